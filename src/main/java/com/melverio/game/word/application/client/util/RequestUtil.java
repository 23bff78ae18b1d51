/*
 * Passes a request to a MINA session for writing, without waiting on the write future that the
 * session returns.
 */
package com.melverio.game.word.application.client.util;

import com.melverio.game.word.net.request.IRequest;

import org.apache.mina.core.session.IoSession;

public class RequestUtil {

    public static void send(IoSession ioSession, IRequest request) {
        ioSession.write(request);
    }

}
