/*
 * Builds a 4019 request whose json always holds the same fixed treasureboxid.
 */
package com.melverio.game.word.application.client.request;

public class BuyTotemRequest extends BaseRequest {

	public BuyTotemRequest() {
		super(4019);
		this.json.put("treasureboxid", 981960);
	}

	public String toString() {
		return "BuyTotemRequest " + json.toString();
	}

}
