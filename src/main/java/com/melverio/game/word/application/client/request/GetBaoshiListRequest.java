/*
 * Builds a 3701 request with no json fields; RobotThread sends it for "sellbaoshi".
 */
package com.melverio.game.word.application.client.request;

public class GetBaoshiListRequest extends BaseRequest {

	public GetBaoshiListRequest() {
		super(3701);
	}

	public String toString() {
		return "GetBaoshiListRequest " + json.toString();
	}

}
