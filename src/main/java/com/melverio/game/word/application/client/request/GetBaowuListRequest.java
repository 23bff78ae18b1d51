/*
 * Builds a 3101 request with no json fields; sent for "sellbaowu".
 */
package com.melverio.game.word.application.client.request;

public class GetBaowuListRequest extends BaseRequest {

	public GetBaowuListRequest() {
		super(3101);
	}

	public String toString() {
		return "GetBaowuListRequest " + json.toString();
	}

}
