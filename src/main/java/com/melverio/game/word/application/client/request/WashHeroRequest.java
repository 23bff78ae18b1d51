/*
 * Builds a 1117 request with the given heroId and type fixed at 1; RobotThread sends it for
 * "wash".
 */
package com.melverio.game.word.application.client.request;

public class WashHeroRequest extends BaseRequest {

	public WashHeroRequest(int heroId) {
		super(1117);
		this.json.put("heroId", heroId);
		this.json.put("type", 1);
	}

	public String toString() {
		return "WashHeroRequest " + json.toString();
	}

}
