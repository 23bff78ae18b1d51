/*
 * Builds a 2407 request with no json fields; sent for "openbox".
 */
package com.melverio.game.word.application.client.request;

public class GetBoxListRequest extends BaseRequest {

	public GetBoxListRequest() {
		super(2407);
	}

	public String toString() {
		return "GetBoxListRequest " + json.toString();
	}

}
