/*
 * Builds a 1119 request whose json carries the given heroId, logged under its class name.
 */
package com.melverio.game.word.application.client.request;

public class AcceptWashRequest extends BaseRequest {

	public AcceptWashRequest(int heroId) {
		super(1119);
		this.json.put("heroId", heroId);
	}

	public String toString() {
		return "AcceptWashRequest " + json.toString();
	}

}
