package com.melverio.game.word.application.client.handler;

import com.melverio.game.word.application.client.request.LoadGemInfoRequest;
import com.melverio.game.word.application.client.request.UpgradeCanjuanRequest;
import com.melverio.game.word.main.UserDataManager;

import org.apache.mina.core.session.IoSession;

/**
 * Reply to LoadGemInfoRequest, listing the canjuan types that the gravel held can still upgrade.
 * Under "test" the robot stops once the reply has been printed.
 */
public class GemInfoResponseHandler extends ListResponseHandler {

	public GemInfoResponseHandler() {
		// Each listed item gives one upgrade request carrying its own type and gravelNum; the gem
		// info is then loaded again.
		super(item -> new UpgradeCanjuanRequest(item.getInt("type"), item.getInt("gravelNum")),
				reply -> new LoadGemInfoRequest());
	}

	@Override
	public void doProcess(IoSession session) throws InterruptedException {
		// The stop comes before any list processing, so under "test" no upgrade request is ever
		// sent.
		if ("test".equals(UserDataManager.getInstance().getCommand())) {
			session.setAttribute("NEED_STOP");
			return;
		}
		super.doProcess(session);
	}

}
