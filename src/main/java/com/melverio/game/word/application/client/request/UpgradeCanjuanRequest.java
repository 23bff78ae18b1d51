/*
 * Builds a 3725 request from the caller's type and gravelNum, with goldNum always set to 0.
 */
package com.melverio.game.word.application.client.request;

public class UpgradeCanjuanRequest extends BaseRequest {

	public UpgradeCanjuanRequest(int type, int gravelNum) {
		super(3725);
		this.json.put("type", type);
		this.json.put("goldNum", 0);
		this.json.put("gravelNum", gravelNum);
	}

	public String toString() {
		return "UpgradeCanjuanRequest " + json.toString();
	}

}
