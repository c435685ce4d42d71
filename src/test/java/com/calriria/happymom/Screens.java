package com.calriria.happymom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** What the screen tests share: the back-end stand-in on the port the build names, the launcher, waiting for replies. */
public final class Screens {
	private static Backend backend;

	public static Backend backend() throws Exception {
		if (backend == null) {
			backend = Backend.start(URI.create(System.getProperty("happymom.chatUrl")).getPort());
		}
		return backend;
	}

	/** Starts the activity that the manifest names as MAIN/LAUNCHER, as the device's launcher would. */
	public static Activity launch() throws Exception {
		backend();
		Context context = RuntimeEnvironment.getApplication();
		return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Signs in with this account on the launcher's sign-in screen and opens the screen that the sign-in started. */
	public static Activity signIn(String phone, String password) throws Exception {
		Activity sign = launch();
		((EditText) sign.findViewById(R.id.sgin_username)).setText(phone);
		((EditText) sign.findViewById(R.id.sgin_password)).setText(password);
		sign.findViewById(R.id.sgin_commit).performClick();
		waitFor(sign::isFinishing);
		return next(sign);
	}

	/** Opens the activity that from started last, as the system would. */
	public static Activity next(Activity from) throws Exception {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Creates, starts and resumes the activity that intent names. */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the HTTP threads answer and the main looper run their callbacks until done holds (20 s at most). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts of the visible TextViews (buttons and fields too) under view, one a line. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0 || hint != null) {
				out.append(text.length() > 0 ? text : "[" + hint + "]").append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
