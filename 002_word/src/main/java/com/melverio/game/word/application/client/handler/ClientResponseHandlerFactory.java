package com.melverio.game.word.application.client.handler;

import com.melverio.game.word.net.handler.IResponseHandler;
import com.melverio.game.word.net.handler.IResponseHandlerFactory;

/**
 * Picks the handler of each reply op; a reply's op is its request's op + 1.
 */
public class ClientResponseHandlerFactory implements IResponseHandlerFactory {

	@Override
	public IResponseHandler createResponseHandler(int responseOp) {
		switch (responseOp) {
		case 3720:
			return new GemInfoResponseHandler();
		default:
			return new BaseResponseHandler();
		}
	}

}
