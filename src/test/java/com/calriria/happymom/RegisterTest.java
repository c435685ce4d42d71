/*
 * Opens registration from the sign-in screen and submits three bad forms through
 * SignInTest.fillRegistration: differing passwords, an unticked agreement, and a phone already
 * registered. Each is rejected with its own message while the screen stays open.
 */
package com.calriria.happymom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registrationRefusesDifferentPasswordsNoAgreementAndATakenPhone() throws Exception {
		Activity sign = Screens.launch();
		sign.findViewById(R.id.sgin_go_login).performClick();
		Activity login = Screens.next(sign);
		SignInTest.fillRegistration(login, "13900000302", "pw302", "pw303", true);
		assertEquals("两次的密码不一致!", ShadowToast.getTextOfLatestToast());
		SignInTest.fillRegistration(login, "13900000302", "pw302", "pw302", false);
		assertEquals("请先阅读并同意使用协议!", ShadowToast.getTextOfLatestToast());
		// This is the demo mother's phone, which already exists, so registration must be refused.
		SignInTest.fillRegistration(login, "13800000001", "pw302", "pw302", true);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
