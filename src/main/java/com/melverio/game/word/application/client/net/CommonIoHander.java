/*
 * Receives MINA events for the robot's game connection and logs each of them through Utils.print.
 * Inbound messages are already decoded by the codec filter that RobotThread.connect installs, and
 * messageReceived runs each one's own doProcess against the session. Errors are logged with the
 * USER_ID and SESSION_ID attributes that RobotThread puts on the session. Only a
 * BufferDataException closes the session, and RobotThread's wait loop then sees it disconnected
 * and reconnects.
 */
package com.melverio.game.word.application.client.net;

import com.melverio.game.word.application.client.util.Utils;
import com.melverio.game.word.net.handler.IResponseHandler;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.BufferDataException;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class CommonIoHander extends IoHandlerAdapter {

	private static final Logger logger = Logger.getLogger(CommonIoHander.class);

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		// USER_ID and SESSION_ID are set by RobotThread after connecting, so they print null for
		// errors raised before that.
		Long userID = (Long) session.getAttribute("USER_ID");
		Long sessionID = (Long) session.getAttribute("SESSION_ID");
		Utils.print("Exception {userID=" + userID + ",sessionID=" + sessionID + "}" + cause);
		// Any other exception is only logged, and the session stays open.
		if (cause instanceof BufferDataException) {
			// Passing true closes at once, without flushing writes still queued.
			session.close(true);
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		// The cast holds only if the codec turns every frame into an IResponseHandler.
		IResponseHandler command = (IResponseHandler) message;

		Utils.print("msgRecv " + command.toString());
		// The same session is the one RobotThread's wait loop checks for the NEED_STOP and
		// NEED_RESTART attributes.
		command.doProcess(session);
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		// The message's toString is what appears here, which is why each request class builds its
		// own.
		Utils.print("msgSent " + message);
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		Utils.print("sessionCreated: " + session.getId());
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		Utils.print("sessionOpened: " + session.getId());
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		Utils.print("sessionClosed: " + session.getId());
	}

}
