// Stand-in for the push service SDK's JPushInterface: the push service cannot be had here, so nothing is sent anywhere.
// It keeps the SDK's action and extra names; a push reaches the app as the device delivers it, a broadcast with those.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	// 设置别名: 无推送服务, 直接回调成功
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		// Calls back at once, on the caller's thread; the SDK answers later, after its server
		// replies.
		callback.gotResult(0, alias, null);
	}
}
