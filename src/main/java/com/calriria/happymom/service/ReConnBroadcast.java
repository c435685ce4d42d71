/*
 * Any broadcast it receives makes it start ChatService with action reConn, which reconnects the
 * socket when it is connected.
 */
package com.calriria.happymom.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReConnBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 收到广播后请求服务重连
		Intent intent_chat = new Intent(context, ChatService.class);
		intent_chat.putExtra("action", "reConn");
		context.startService(intent_chat);
	}

}
