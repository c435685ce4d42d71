/*
 * Helpers shared by the screen tests, which all run on Robolectric's paused main looper. backend()
 * starts the HTTP back end once per JVM, on the port of the happymom.chatUrl property. launch(),
 * signIn(), next() and open() build activities one at a time from the intents the app starts.
 * waitFor() lets background replies land by idling the main looper until a condition holds.
 * texts() flattens a view tree into lines for the checks.
 */
package com.calriria.happymom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** What the screen tests share: the back-end stand-in on the port the build names, the launcher, waiting for replies. */
public final class Screens {
	/**
	 * Static, so every test class in the JVM shares one server and its data, and changes a test
	 * makes remain for the next.
	 */
	private static Backend backend;

	public static Backend backend() throws Exception {
		if (backend == null) {
			// Only the port of that URL is taken, and the server listens on it.
			backend = Backend.start(URI.create(System.getProperty("happymom.chatUrl")).getPort());
		}
		return backend;
	}

	/** Starts the activity that the manifest names as MAIN/LAUNCHER, as the device's launcher would. */
	public static Activity launch() throws Exception {
		// The back end must be running before the first screen sends a request.
		backend();
		Context context = RuntimeEnvironment.getApplication();
		return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Signs in with this account on the launcher's sign-in screen and opens the screen that the sign-in started. */
	public static Activity signIn(String phone, String password) throws Exception {
		Activity sign = launch();
		type(sign, R.id.sgin_username, phone);
		type(sign, R.id.sgin_password, password);
		sign.findViewById(R.id.sgin_commit).performClick();
		// Sign-in finishes its screen only on success, so a failed sign-in ends in the 20 s
		// timeout.
		waitFor(sign::isFinishing);
		return next(sign);
	}

	/** Opens the activity that from started last, as the system would. */
	public static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so each launch can be opened
		// only once.
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Creates, starts and resumes the activity that intent names. */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, post-create, resume and becoming
		// visible, as a launch would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Registers a mother at the stand-in (password 123456), as the registration screen would; answers her phone. */
	public static String newMother(String phone) throws Exception {
		// Opening and closing the stream sends the GET and discards the reply body.
		new URL(backend().baseUrl() + "/remote/user/regist?password=123456&identity=110101199003071234&mobile=" + phone
				+ "&fullName=" + URLEncoder.encode("新妈妈", "UTF-8")).openStream().close();
		return phone;
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Scrolls the list of a pull-to-refresh container to its end, pulls it further up with a finger and waits out its delay. */
	public static void pullUp(Activity a, AbsListView list) {
		// The pull works from the end of the list, so the list is scrolled there first.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = a.findViewById(R.id.main_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		// All events share the time t. The finger goes down at y 400, moves to 300, 200, 100 and
		// 0, then lifts, a 400-pixel pull upward.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int y = 300; y >= 0; y -= 100)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 0, 0));
		// A second of looper time runs the refresh's delayed callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Lets the HTTP threads answer and the main looper run their callbacks until done holds (20 s at most). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is tested before the deadline, so one that is already true returns at once
		// without idling.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			// Each 20 ms sleep gives the HTTP threads time, and idling runs what they posted to
			// the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts of the visible TextViews (buttons and fields too) under view, one a line. */
	public static String texts(View view) {
		// INVISIBLE and GONE views both give nothing, and their children are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0 || hint != null) {
				// An empty field with a hint shows as [hint] so placeholders can be matched. An
				// empty view without a hint adds no line.
				out.append(text.length() > 0 ? text : "[" + hint + "]").append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children are read depth first in layout order, so the lines follow the tree.
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
