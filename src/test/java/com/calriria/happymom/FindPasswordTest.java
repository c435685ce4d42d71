/*
 * Checks that the forgotten-password screen resets a password with an SMS code. A registered user
 * reaches it from sign-in and asks for a code, which the test then reads from the backend. A
 * second tap during the countdown must send nothing. Mismatched passwords, a wrong code and the
 * right code are then submitted, each judged by the toast it raises. Afterwards the old password
 * must fail to sign in and the new one must succeed.
 */
package com.calriria.happymom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calriria.happymom.activity.ActivityFindPassword;
import com.calriria.happymom.activity.ActivitySelectHospital;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

	private static void reset(Activity find, String code, String pwd, String again) throws Exception {
		Screens.type(find, R.id.find_realcore, code);
		Screens.type(find, R.id.find_new_password, pwd);
		Screens.type(find, R.id.find_again_password, again);
		// Clearing toasts first means the wait ends only on the toast that this submission raises.
		ShadowToast.reset();
		find.findViewById(R.id.find_commit).performClick();
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	/** A finger's tap on v (a disabled view takes none). */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Real touch events are used because performClick would run the listener even on a
		// disabled view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void codeResetsThePasswordAndTheNewOneSignsIn() throws Exception {
		Activity sign = SignInTest.register("13900000304", "old304");
		sign.findViewById(R.id.sgin_find).performClick();
		Activity find = Screens.next(sign);
		assertEquals(ActivityFindPassword.class, find.getClass());
		Screens.type(find, R.id.find_phonenum, "13900000304");
		ShadowToast.reset();
		find.findViewById(R.id.find_send_realcore).performClick();
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("发送成功，请注意查收短信!", ShadowToast.getTextOfLatestToast());
		String code = Screens.backend().code("13900000304");
		// 倒计时中再点获取验证码：不再发送
		tap(find.findViewById(R.id.find_send_realcore));
		// No progress dialog and an unchanged stored code together show that no second code was
		// sent.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(code, Screens.backend().code("13900000304"));

		reset(find, code, "new304", "new305");
		assertEquals("两次的密码不一致!", ShadowToast.getTextOfLatestToast());
		// Prefixing "x" guarantees a code that cannot match.
		reset(find, "x" + code, "new304", "new304");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		reset(find, code, "new304", "new304");
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());

		// signIn gives null when sign-in fails. The new password leads on to hospital selection.
		assertEquals(null, SignInTest.signIn(sign, "13900000304", "old304"));
		assertEquals(ActivitySelectHospital.class.getName(), SignInTest.signIn(sign, "13900000304", "new304").getComponent().getClassName());
	}
}
