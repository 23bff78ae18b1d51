/*
 * Maps each reply op to the handler that decides the robot's next request. Chore replies chain one
 * follow-up request, list replies send one request per item and then ask for the list again, and
 * any other op gets a handler that answers nothing. A new handler is built for each reply, so no
 * handler carries state from one frame to the next.
 */
package com.melverio.game.word.application.client.handler;

import com.melverio.game.word.application.client.request.AcceptWashRequest;
import com.melverio.game.word.application.client.request.BuyGemRequest;
import com.melverio.game.word.application.client.request.GetBaoshiListRequest;
import com.melverio.game.word.application.client.request.GetBaowuListRequest;
import com.melverio.game.word.application.client.request.GetBoxListRequest;
import com.melverio.game.word.application.client.request.OpenBoxRequest;
import com.melverio.game.word.application.client.request.RefuseWashRequest;
import com.melverio.game.word.application.client.request.SellBaowuRequest;
import com.melverio.game.word.application.client.request.SellGemRequest;
import com.melverio.game.word.application.client.request.TopplingTowerRequest;
import com.melverio.game.word.application.client.request.WashHeroRequest;
import com.melverio.game.word.net.handler.IResponseHandler;
import com.melverio.game.word.net.handler.IResponseHandlerFactory;

/**
 * Picks the handler of each reply op; a reply's op is its request's op + 1. The replies to the
 * open, sell and upgrade requests need no answer.
 */
public class ClientResponseHandlerFactory implements IResponseHandlerFactory {

	@Override
	public IResponseHandler createResponseHandler(int responseOp) {
		switch (responseOp) {
		case 3504:
			// Each accepted floor sends the next tower request, so the climb goes on until a
			// refusal sets the stop flag.
			return new ChoreResponseHandler(reply -> new TopplingTowerRequest());
		case 3718:
			return new ChoreResponseHandler(reply -> new BuyGemRequest());
		case 2408:
			return new ListResponseHandler(item -> new OpenBoxRequest(item.getInt("id")),
					reply -> new GetBoxListRequest());
		case 3702:
			return new ListResponseHandler(item -> new SellGemRequest(item.getInt("id")),
					reply -> new GetBaoshiListRequest());
		case 3102:
			return new ListResponseHandler(item -> new SellBaowuRequest(item.getInt("id")),
					reply -> new GetBaowuListRequest());
		case 3720:
			return new GemInfoResponseHandler();
		case 1118:
			// Keeps a wash only when the new value is strictly higher: oldValue 100 with newValue
			// 103 is accepted, while 98 or an equal 100 is refused.
			return new ChoreResponseHandler(reply -> reply.getInt("newValue") > reply.getInt("oldValue")
					? new AcceptWashRequest(reply.getInt("heroId")) : new RefuseWashRequest(reply.getInt("heroId")));
		// Both the accept and the refuse reply start the next wash of the same hero, so washing
		// ends only when the server refuses a wash.
		case 1120:
		case 1122:
			return new ChoreResponseHandler(reply -> new WashHeroRequest(reply.getInt("heroId")));
		default:
			return new BaseResponseHandler();
		}
	}

}
