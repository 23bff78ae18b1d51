/*
 * Picks a response handler from the op code of an incoming reply.
 */
package com.melverio.game.word.net.handler;

public interface IResponseHandlerFactory {

    IResponseHandler createResponseHandler(int responseOp);

}
