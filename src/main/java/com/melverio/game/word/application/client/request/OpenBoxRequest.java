/*
 * Builds a 2405 request whose json carries the given id.
 */
package com.melverio.game.word.application.client.request;

public class OpenBoxRequest extends BaseRequest {

	public OpenBoxRequest(int id) {
		super(2405);
		this.json.put("id", id);
	}

	public String toString() {
		return "OpenBoxRequest " + json.toString();
	}

}
