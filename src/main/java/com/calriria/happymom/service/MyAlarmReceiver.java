/*
 * Fired by the repeating alarm that ChatService schedules after a disconnect. It restarts
 * ChatService with action check_link, which leads to a reconnect when the socket is down.
 */
package com.calriria.happymom.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("调用闹钟广播");
		Intent intent_chat = new Intent(context, ChatService.class);
		intent_chat.putExtra("action", "check_link");
		context.startService(intent_chat);
	}

}
