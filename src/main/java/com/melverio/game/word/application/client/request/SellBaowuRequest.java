/*
 * Builds a 3105 request that sends the given id under the key jewelryId.
 */
package com.melverio.game.word.application.client.request;

public class SellBaowuRequest extends BaseRequest {

	public SellBaowuRequest(int id) {
		super(3105);
		this.json.put("jewelryId", id);
	}

	public String toString() {
		return "SellBaowuRequest " + json.toString();
	}

}
