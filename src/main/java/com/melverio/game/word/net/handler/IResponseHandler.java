/*
 * Contract for handling one server reply: parse its JSON, act on the session, and expose the
 * parsed response.
 */
package com.melverio.game.word.net.handler;

import com.melverio.game.word.net.response.IResponse;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public interface IResponseHandler {

    void readResponse(JSONObject json);

    void doProcess(IoSession session) throws InterruptedException;

    IResponse getResponse();
}
