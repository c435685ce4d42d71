/*
 * Checks that the package's launcher intent opens ActivitySign. It also checks that its layout
 * holds the two text fields and the checkbox, and that both buttons and the sgin_find view are
 * shown.
 */
package com.calriria.happymom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calriria.happymom.activity.ActivitySign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherOpensSignInWithItsFieldsAndButtons() throws Exception {
		Activity sign = Screens.launch();
		// launch() resolves the manifest's launcher intent, so this fails if that entry names
		// another activity.
		assertEquals(ActivitySign.class, sign.getClass());
		assertTrue(sign.findViewById(R.id.sgin_username) instanceof EditText);
		assertTrue(sign.findViewById(R.id.sgin_password) instanceof EditText);
		assertTrue(sign.findViewById(R.id.checkbox) instanceof CheckBox);
		assertTrue(((Button) sign.findViewById(R.id.sgin_commit)).isShown());
		assertTrue(((Button) sign.findViewById(R.id.sgin_go_login)).isShown());
		assertTrue(sign.findViewById(R.id.sgin_find).isShown());
	}
}
