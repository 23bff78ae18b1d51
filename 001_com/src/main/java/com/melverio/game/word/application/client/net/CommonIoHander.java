package com.melverio.game.word.application.client.net;

import com.melverio.game.word.net.handler.IResponseHandler;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.BufferDataException;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Logs every session event and hands each decoded message to its own handler.
 */
public class CommonIoHander extends IoHandlerAdapter {

    private static final Logger logger = Logger.getLogger(CommonIoHander.class);

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        // Either attribute may be unset, in which case null is logged.
        Long userID = (Long) session.getAttribute("USER_ID");
        Long sessionID = (Long) session.getAttribute("SESSION_ID");
        logger.error("Exception In Session{" + "userID=" + userID + ",sessionID=" + sessionID + "}" + cause);
        // Only a BufferDataException closes the session; other errors are logged and the session
        // stays open.
        if (cause instanceof BufferDataException) {
            // true closes at once without flushing queued writes.
            session.close(true);
        }
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        // The decoder ahead of this handler must emit IResponseHandler objects, or this cast
        // throws ClassCastException.
        IResponseHandler responseHandler = (IResponseHandler) message;
        logger.info("msgRecv " + responseHandler.toString());
        System.out.println("msgRecv " + responseHandler.toString());
        responseHandler.doProcess(session);
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        logger.info("msgSent " + message);
        System.out.println("msgSent " + message);

    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        logger.info("sessionCreated: " + session.getId());
        System.out.println("sessionCreated " + session.getId());
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        logger.info("sessionOpened: " + session.getId());
        System.out.println("sessionOpened " + session.getId());
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        logger.info("sessionClosed: " + session.getId());
        System.out.println("sessionClosed " + session.getId());
    }
}
