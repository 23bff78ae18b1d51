package com.melverio.game.word.application.client.handler;

import com.melverio.game.word.application.client.util.RequestUtil;
import com.melverio.game.word.net.request.IRequest;

import java.util.function.Function;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply that lists what is left to work on: one request goes out for each item, then the list is
 * asked for again; an empty list ends the chore.
 */
public class ListResponseHandler extends ChoreResponseHandler {

	private final Function<JSONObject, IRequest> forItem;

	public ListResponseHandler(Function<JSONObject, IRequest> forItem, Function<JSONObject, IRequest> again) {
		super(again);
		this.forItem = forItem;
	}

	@Override
	protected void proceed(IoSession session) {
		// A reply without a "list" array throws JSONException.
		JSONArray list = json.getJSONArray("list");
		// For list chores this is the normal end; otherwise only a refusal or the duration stops
		// them.
		if (list.length() == 0) {
			session.setAttribute("NEED_STOP");
			return;
		}
		// All item requests are written, in list order, before the list is asked for again.
		for (int i = 0; i < list.length(); i++) {
			RequestUtil.send(session, forItem.apply(list.getJSONObject(i)));
		}
		super.proceed(session);
	}

}
