/*
 * Sends op 3709 with the given id as the "id" field of the JSON body.
 */
package com.melverio.game.word.application.client.request;

public class SellGemRequest extends BaseRequest {

    public SellGemRequest(int id) {
        super(3709);
        json.put("id", id);
    }

    @Override
    public String toString() {
        return "SellGemRequest " + json.toString();
    }

}
