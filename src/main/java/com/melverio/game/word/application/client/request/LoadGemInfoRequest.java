/*
 * Builds a 3719 request with no json fields; sent for "canjuan" and "test".
 */
package com.melverio.game.word.application.client.request;

public class LoadGemInfoRequest extends BaseRequest {

	public LoadGemInfoRequest() {
		super(3719);
	}

	public String toString() {
		return "LoadGemInfoRequest " + json.toString();
	}

}
