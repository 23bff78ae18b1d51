/*
 * Feeds JSON bodies straight into handlers built by the factory over a DummySession, and records
 * each request they write, so the tests can check both the stop flag and what went out.
 */
package com.melverio.game.word.application.client.handler;

import static org.junit.Assert.assertTrue;

import com.melverio.game.word.net.handler.IResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;
import org.junit.Test;

public class ResponseHandlerTest {

	private final DummySession session = new DummySession();
	private final List<String> sent = new ArrayList<String>();

	{
		// Every message sent on the session is recorded as its toString text.
		session.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageSent(IoSession session, Object message) {
				sent.add(message.toString());
			}
		});
	}

	/**
	 * Decoding is skipped: readResponse sets only the body, so the handler's op field stays 0, and
	 * only the op passed here picks the handler.
	 */
	private void reply(int op, String body) throws Exception {
		IResponseHandler handler = new ClientResponseHandlerFactory().createResponseHandler(op);
		handler.readResponse(new JSONObject(body));
		handler.doProcess(session);
	}

	@Test
	public void aRefusalStopsTheRobotAndSendsNothing() throws Exception {
		reply(3702, "{\"result\":1,\"list\":[{\"id\":1}]}");
		assertTrue(session.containsAttribute("NEED_STOP"));
		assertTrue(sent.isEmpty());
	}

	@Test
	public void anEmptyListStopsTheRobot() throws Exception {
		reply(2408, "{\"result\":0,\"list\":[]}");
		assertTrue(session.containsAttribute("NEED_STOP"));
		assertTrue(sent.isEmpty());
	}
}
