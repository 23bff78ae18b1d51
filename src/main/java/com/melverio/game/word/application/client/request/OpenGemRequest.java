/*
 * Sends op 2405 with the given id as the "id" field of the JSON body.
 */
package com.melverio.game.word.application.client.request;

public class OpenGemRequest extends BaseRequest {

    public OpenGemRequest(int id) {
        super(2405);
        json.put("id", id);
    }

    @Override
    public String toString() {
        return "OpenGemRequest " + json.toString();
    }

}
