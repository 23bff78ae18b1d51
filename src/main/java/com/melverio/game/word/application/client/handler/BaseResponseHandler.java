package com.melverio.game.word.application.client.handler;

import com.melverio.game.word.application.client.util.Utils;
import com.melverio.game.word.net.handler.IResponseHandler;
import com.melverio.game.word.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * A reply whose body is one JSON object. On its own it answers nothing, which serves every op that
 * needs no answer, such as the login and version replies.
 */
public class BaseResponseHandler implements IResponseHandler, IResponse {

	protected int op;
	protected JSONObject json;

	/**
	 * Parses everything left in the buffer, up to a NUL byte or the limit, as a single JSON
	 * object; a body that is not a JSON object throws from the JSONObject constructor.
	 */
	@Override
	public void read(int op, IoBuffer buffer) {
		this.op = op;
		readResponse(new JSONObject(Utils.getUTF8String(buffer)));
	}

	@Override
	public void readResponse(JSONObject json) {
		this.json = json;
	}

	/**
	 * Does nothing, so a reply handled only by this class never leads to another request.
	 */
	@Override
	public void doProcess(IoSession session) throws InterruptedException {
	}

	/**
	 * The handler is its own response, so read and readResponse must have run before the response
	 * is used.
	 */
	@Override
	public IResponse getResponse() {
		return this;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + op + " " + json;
	}

}
