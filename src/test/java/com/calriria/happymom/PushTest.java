/*
 * Sends the notification-opened broadcast that JPush delivers and checks which activity the app's
 * receiver starts. opened() builds that broadcast with a JSON extra holding a message id and a
 * push type, and returns the intent the receiver started. A room push signs in again with the
 * saved account and ends on the chat. A push with no extra only opens sign-in. School and notice
 * pushes open the message with that id, even after the signed-in user fields are cleared.
 */
package com.calriria.happymom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calriria.happymom.activity.ActivityChat;
import com.calriria.happymom.activity.ActivityMessageContent;
import com.calriria.happymom.activity.ActivitySchoolContent;
import com.calriria.happymom.activity.ActivitySign;
import com.calriria.happymom.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** A push opened from the notification, delivered as the device's broadcast to the manifest's PushBroadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static Intent opened(String msgId, String pushType) {
		Application app = RuntimeEnvironment.getApplication();
		// Clearing earlier queued launches ensures the intent returned below is the one this
		// broadcast caused.
		shadowOf(app).clearNextStartedActivities();
		// The package and a category equal to the package name keep the broadcast to this app's
		// own receiver.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()).addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgId\":\"" + msgId + "\",\"pushType\":\"" + pushType + "\"}");
		app.sendBroadcast(push);
		// The receiver runs on the main looper, so idling it delivers the broadcast before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void roomPushSignsInWithTheSavedAccountAndOpensTheChat() throws Exception {
		Activity sign = Screens.launch();
		((EditText) sign.findViewById(R.id.sgin_username)).setText("13800000001");
		((EditText) sign.findViewById(R.id.sgin_password)).setText("123456");
		// Ticking the checkbox before committing saves the account, which the room push needs in
		// order to sign in again.
		sign.findViewById(R.id.checkbox).performClick();
		sign.findViewById(R.id.sgin_commit).performClick();
		Screens.waitFor(sign::isFinishing);
		String token = MyApplication.token;

		Activity again = Screens.open(opened("", "room"));
		assertEquals(ActivitySign.class, again.getClass());
		Screens.waitFor(again::isFinishing);
		// A different token shows the push caused a fresh sign-in rather than reusing the earlier
		// session.
		assertNotEquals(token, MyApplication.token);
		// Sign-in starts one screen, which in turn starts the chat. Each next() opens the latest
		// launch of the screen it is given.
		Activity chat = Screens.next(Screens.next(again));
		assertEquals(ActivityChat.class, chat.getClass());
		assertEquals("王医生", ((TextView) chat.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void pushWithoutExtraDataOpensTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()).addCategory(app.getPackageName());
		app.sendBroadcast(push.putExtra("cn.jpush.android.ALERT", "您有一条新消息"));
		shadowOf(Looper.getMainLooper()).idle();
		// With only an alert and no extra JSON, the receiver starts the sign-in activity.
		assertEquals(ActivitySign.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void schoolAndNoticePushesOpenTheirArticle() throws Exception {
		Screens.signIn("13800000001", "123456");
		MyApplication.id = null; // the app may have been closed: the receiver takes the user from the saved sign-in
		MyApplication.projectName = null;
		JSONArray informs = Screens.backend().seed.getJSONArray("informs");
		for (String kind : new String[] { "school", "tongzhi" }) {
			JSONObject m = null;
			// Scanning from the end and overwriting m on each match leaves the match with the
			// lowest index. With that kind at indices 2 and 5, m is set at 5 and then replaced at
			// 2.
			for (int i = informs.size() - 1; i >= 0; i--) {
				m = kind.equals(informs.getJSONObject(i).getString("kind")) ? informs.getJSONObject(i) : m;
			}
			// The push carries that message's id, so the opened screen must fetch and show this
			// very message.
			Activity screen = Screens.open(opened(m.getString("id"), kind));
			assertEquals(kind.equals("school") ? ActivitySchoolContent.class : ActivityMessageContent.class, screen.getClass());
			assertEquals(kind.equals("school") ? "孕妇学校" : "通知", ((TextView) screen.findViewById(R.id.title)).getText().toString());
			WebView web = (WebView) screen.findViewById(R.id.webview);
			// The message arrives by reply and is shown through loadDataWithBaseURL. The wait
			// polls until the shadow has recorded such a load, and the stored text must then
			// appear in the loaded data.
			Screens.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			String shown = shadowOf(web).getLastLoadDataWithBaseURL().data;
			assertTrue(shown, shown.contains(m.getString("msg")));
		}
	}
}
