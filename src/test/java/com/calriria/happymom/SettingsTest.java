/*
 * Signs in the seeded mother 13800000001, opens Settings from row 5 of Home's menu and drives its
 * rows: 1 version check, 2 feedback, 3 about, 4 share, 5 help and 6 logout. click hands
 * performItemClick a row built by the adapter, and item clicks a row and returns the screen it
 * started. Some tests change or read the back-end seed directly to set up a case or to check what
 * the app sent, and they put back what they change. The logout test passes the settings screen's
 * result back to Home by hand, which is why settings() keeps Home in a field.
 */
package com.calriria.happymom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calriria.happymom.activity.ActivityAbout;
import com.calriria.happymom.activity.ActivityFeedback;
import com.calriria.happymom.activity.ActivityHelp;
import com.calriria.happymom.activity.ActivitySet;
import com.calriria.happymom.activity.ActivitySign;
import com.calriria.happymom.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, reached from Home's sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static void click(ListView list, int position) {
		// The row comes from the adapter rather than the list's children, so rows the list has not
		// laid out can still be clicked; the position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private Activity home;

	private Activity settings() throws Exception {
		home = Screens.signIn("13800000001", "123456");
		click((ListView) home.findViewById(R.id.menu_listview), 5);
		Activity set = Screens.next(home);
		assertEquals(ActivitySet.class, set.getClass());
		return set;
	}

	private static Activity item(Activity set, int position) throws Exception {
		click((ListView) set.findViewById(R.id.set_listview), position);
		return Screens.next(set);
	}

	@Test
	public void versionCheckSaysCurrentOrOffersTheDownload() throws Exception {
		Activity set = settings();
		ListView list = (ListView) set.findViewById(R.id.set_listview);
		click(list, 1);
		// With the seed's latest version equal to the app's own, the check only shows 当前已是最新版本.
		Screens.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		JSONObject latest = Screens.backend().seed.getJSONObject("latestVersion");
		String version = latest.getString("version");
		// 1.0.150101 is above the app's own 1.0.140918, shown on the About screen, so the check
		// now offers the download.
		latest.put("version", "1.0.150101");
		try {
			click(list, 1);
			// The app shows a ProgressDialog while it checks, so waiting until the latest alert is
			// something else waits for the answer dialog.
			Screens.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		} finally {
			// Later tests share this seed, so the old version is put back even when the wait
			// fails.
			latest.put("version", version);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本，现在升级?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Backend.url makes the seed's relative url absolute by putting baseUrl in front, and the
		// positive button opens that address with ACTION_VIEW.
		assertEquals(Screens.backend().url(latest.getString("url")), view.getDataString());
	}

	@Test
	public void feedbackIsStoredAndAnEmptyOneIsRefused() throws Exception {
		Activity feedback = item(settings(), 2);
		assertEquals(ActivityFeedback.class, feedback.getClass());
		feedback.findViewById(R.id.feedback_commit).performClick();
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());

		// nanoTime makes the text unique, so an entry left by an earlier submit can't satisfy the
		// search below.
		String text = "希望增加胎动计数 " + System.nanoTime();
		((EditText) feedback.findViewById(R.id.feedback_et)).setText(text);
		feedback.findViewById(R.id.feedback_commit).performClick();
		Screens.waitFor(() -> "意见已提交,谢谢!".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray stored = Screens.backend().seed.getJSONArray("feedbacks");
		boolean found = false;
		for (int i = 0; i < stored.size(); i++) {
			// The entry must also carry user id 10001. newId counts up from lastId 10000, so 10001
			// is the first id it gives, which addUser gives to the seed's first user; the test
			// takes her to be the mother signed in.
			found |= text.equals(stored.getJSONObject(i).getString("content")) && "10001".equals(stored.getJSONObject(i).getString("userId"));
		}
		assertTrue(found);
	}

	@Test
	public void aboutHelpAndShareShowTheirContent() throws Exception {
		Activity set = settings();
		Activity about = item(set, 3);
		assertEquals(ActivityAbout.class, about.getClass());
		String texts = Screens.texts(about.getWindow().getDecorView());
		// Passing texts as the message shows the whole screen's text when the check fails.
		assertTrue(texts, texts.contains("版本号：1.0.140918") && texts.contains(about.getString(R.string.about_text1)));

		Activity help = item(set, 5);
		assertEquals(ActivityHelp.class, help.getClass());
		// Help loads a bundled asset rather than a remote page; the next line checks the asset's
		// own content.
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl());
		assertTrue(new String(help.getAssets().open("help.html").readAllBytes(), "UTF-8").contains("使用帮助"));

		// Row 4 shares: the text goes out as ACTION_SEND wrapped in a chooser, so the send intent
		// is read from EXTRA_INTENT.
		click((ListView) set.findViewById(R.id.set_listview), 4);
		Intent chooser = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("倾情推荐下载"));
	}

	@Test
	public void logoutGoesBackToSignInWithTheSessionCleared() throws Exception {
		Activity set = settings();
		click((ListView) set.findViewById(R.id.set_listview), 6);
		// Logout asks for confirmation first, and the test goes on through the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(set.isFinishing());
		// Result code 20 is what the settings screen hands back on logout.
		assertEquals(20, shadowOf(set).getResultCode());

		// Robolectric does not pass results between activities by itself, so the test delivers the
		// settings result to Home. Home then finishes, clears the token and id, and opens the
		// sign-in screen.
		shadowOf(home).receiveResult(set.getIntent(), 20, shadowOf(set).getResultIntent());
		assertTrue(home.isFinishing());
		assertNull(MyApplication.token);
		assertNull(MyApplication.id);
		assertEquals(ActivitySign.class, Screens.next(home).getClass());
	}
}
