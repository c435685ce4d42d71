/*
 * Covers registering, signing in and the agreement popup of the first screen against the back-end.
 * register goes from the sign-in screen to the registration screen, fills it through
 * fillRegistration and returns to the sign-in screen, which signIn then types into. Both helpers
 * clear old toasts before submitting and then wait for a toast or a finishing screen, so an
 * earlier toast cannot end the wait. signIn answers the next activity started, so a test can tell
 * where a successful sign-in leads. agreementOk searches the sign-in window's views for the
 * agreement's OK button.
 */
package com.calriria.happymom;

import static com.calriria.happymom.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calriria.happymom.activity.ActivityLogin;
import com.calriria.happymom.activity.ActivitySelectHospital;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** Fills the registration screen; ticks the agreement when agree; submits and waits for the answer. */
	static void fillRegistration(Activity login, String phone, String pwd, String again, boolean agree) throws Exception {
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, pwd);
		type(login, R.id.login_password_again, again);
		type(login, R.id.login_realname, "测试妈妈");
		type(login, R.id.login_code, "000000199001010000");
		((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(agree);
		ShadowToast.reset();
		login.findViewById(R.id.login_submit).performClick();
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	/** Registers through the sign-in screen's register button; answers the sign-in screen. */
	static Activity register(String phone, String pwd) throws Exception {
		Activity sign = Screens.launch();
		sign.findViewById(R.id.sgin_go_login).performClick();
		Activity login = Screens.next(sign);
		assertEquals(ActivityLogin.class, login.getClass());
		// The same password goes into both fields and the agreement is ticked, so the form holds
		// nothing the screen itself would refuse.
		fillRegistration(login, phone, pwd, pwd, true);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// On success the registration screen finishes, which leaves the sign-in screen it came
		// from in front.
		assertTrue(login.isFinishing());
		return sign;
	}

	/** Types and signs in; answers the intent started (null when the sign-in stays). */
	static Intent signIn(Activity sign, String phone, String pwd) throws Exception {
		type(sign, R.id.sgin_username, phone);
		type(sign, R.id.sgin_password, pwd);
		ShadowToast.reset();
		sign.findViewById(R.id.sgin_commit).performClick();
		// A sign-in either leaves the screen or stays with a toast; waiting for only one of them
		// would never end on the other outcome.
		Screens.waitFor(() -> sign.isFinishing() || ShadowToast.getLatestToast() != null);
		return shadowOf(sign).getNextStartedActivity();
	}

	@Test
	public void registeredMotherSignsInToHospitalChoiceAndIsRemembered() throws Exception {
		Activity sign = register("13900000301", "pw301");
		((CheckBox) sign.findViewById(R.id.checkbox)).setChecked(true);
		Intent next = signIn(sign, "13900000301", "pw301");
		assertEquals(ActivitySelectHospital.class.getName(), next.getComponent().getClassName());

		// With the checkbox ticked, a fresh launch of the sign-in screen shows the remembered
		// phone, password and ticked box.
		Activity again = Screens.launch();
		assertEquals("13900000301", ((EditText) again.findViewById(R.id.sgin_username)).getText().toString());
		assertEquals("pw301", ((EditText) again.findViewById(R.id.sgin_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
	}

	@Test
	public void emptyFieldsAndWrongPasswordStayWithTheirMessages() throws Exception {
		Activity sign = Screens.launch();
		// An empty password gets 用户名或密码不能为空! and a wrong one gets 密码错误; the screen stays open
		// after both.
		signIn(sign, "13800000001", "");
		assertEquals("用户名或密码不能为空!", ShadowToast.getTextOfLatestToast());
		signIn(sign, "13800000001", "wrong");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(sign.isFinishing());
	}

	@Test
	public void motherWithoutAvatarSignsIn() throws Exception {
		Backend b = Screens.backend();
		String phone = Screens.newMother("13900000305");
		// addUser always gives a mother the default avatar, so it is removed afterwards, under the
		// lock the back-end's handlers share.
		synchronized (b) {
			b.userByPhone(phone).remove("avatar");
		}
		Intent next = signIn(Screens.launch(), phone, "123456");
		assertEquals(ActivitySelectHospital.class.getName(), next.getComponent().getClassName());
	}

	/** The agreement's OK button, when the popup is showing over the sign-in window. */
	private static View agreementOk(Activity sign) {
		// The main looper is first run two seconds ahead, so any delayed step that shows the popup
		// has happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A popup is its own view in the window manager, outside the activity's window, so every
		// attached view is searched. A button that exists but is not shown does not count.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(sign.getWindowManager())).getViews()) {
			View ok = v.findViewById(R.id.xieyi_ok);
			if (ok != null && ok.isShown())
				return ok;
		}
		return null;
	}

	@Test
	public void agreementShowsOnFirstStartOnlyUntilOk() throws Exception {
		View ok = agreementOk(Screens.launch());
		assertTrue(ok != null);
		// After OK the popup is gone, and a second launch in the same test shows none, so the
		// choice is kept across launches.
		ok.performClick();
		assertFalse(ok.isShown());
		assertEquals(null, agreementOk(Screens.launch()));
	}
}
