package com.melverio.game.word.application.client.handler;

import com.melverio.game.word.main.UserDataManager;

import org.apache.mina.core.session.IoSession;

/**
 * Reply to LoadGemInfoRequest. Under "test" the robot stops once the reply has been printed.
 */
public class GemInfoResponseHandler extends BaseResponseHandler {

	@Override
	public void doProcess(IoSession session) throws InterruptedException {
		if ("test".equals(UserDataManager.getInstance().getCommand())) {
			session.setAttribute("NEED_STOP");
		}
	}

}
