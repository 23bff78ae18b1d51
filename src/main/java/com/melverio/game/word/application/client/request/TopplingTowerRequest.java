/*
 * Sends op 3503 with a JSON body that holds only the op code.
 */
package com.melverio.game.word.application.client.request;

public class TopplingTowerRequest extends BaseRequest {

    public TopplingTowerRequest() {
        super(3503);
    }

    @Override
    public String toString() {
        return "TopplingTowerRequest " + json.toString();
    }

}
