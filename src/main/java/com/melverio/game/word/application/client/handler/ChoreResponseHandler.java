package com.melverio.game.word.application.client.handler;

import com.melverio.game.word.application.client.util.RequestUtil;
import com.melverio.game.word.net.request.IRequest;

import java.util.function.Function;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * Reply in a chore: "result" 0 means the server did what was asked, and the next request made
 * from the reply goes out; anything else means it refused, and the robot stops.
 */
public class ChoreResponseHandler extends BaseResponseHandler {

	private final Function<JSONObject, IRequest> next;

	public ChoreResponseHandler(Function<JSONObject, IRequest> next) {
		this.next = next;
	}

	@Override
	public void doProcess(IoSession session) throws InterruptedException {
		// A reply without a numeric "result" throws JSONException here, before either branch runs.
		if (json.getInt("result") != 0) {
			// Only the key matters; RobotThread's poll loop checks for it with containsAttribute
			// and then closes the session.
			session.setAttribute("NEED_STOP");
			return;
		}
		proceed(session);
	}

	/**
	 * Runs only after a 0 result. Subclasses override it to send more before the next request; the
	 * JSON passed to next is the whole reply.
	 */
	protected void proceed(IoSession session) {
		RequestUtil.send(session, next.apply(json));
	}

}
