/*
 * Sends op 3717 with a fixed "treasureboxid" field added to the inherited JSON body.
 */
package com.melverio.game.word.application.client.request;

public class BuyGemRequest extends BaseRequest {

    public BuyGemRequest() {
        super(3717);
        json.put("treasureboxid", 980973);
    }

    @Override
    public String toString() {
        return "BuyGemRequest " + json.toString();
    }

}
