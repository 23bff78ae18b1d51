/*
 * Builds a 1121 request whose json carries the given heroId, logged under its class name.
 */
package com.melverio.game.word.application.client.request;

public class RefuseWashRequest extends BaseRequest {

	public RefuseWashRequest(int heroId) {
		super(1121);
		this.json.put("heroId", heroId);
	}

	public String toString() {
		return "RefuseWashRequest " + json.toString();
	}

}
