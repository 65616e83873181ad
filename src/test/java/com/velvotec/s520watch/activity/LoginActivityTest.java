/*
 * Robolectric tests of the sign-in screen against WatchPlatform. A good sign-in must leave the
 * user, the first watch and the platform's token in ManbuConfig, the cache and stored settings,
 * make one SetTimeZone call, and show the map. Empty fields are refused before any request. A
 * wrong password reaches the platform once and leaves no user, no further calls and no new screen.
 */
package com.velvotec.s520watch.activity;

import android.widget.EditText;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.fragment.MapFragment;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Before the app's first start here: ManbuConfig reads "server.example" once, when the app's logger first loads it. */
	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();
	}

	@Test
	public void rightPasswordKeepsUserAndFirstWatchAndOpensMapOnMainScreen() throws Exception {
		// reset() comes before signIn() so accounts and call counts start from the platform's
		// known state.
		WatchPlatform platform = TestApp.reset();
		MainActivity main = TestApp.signIn();

		assertEquals(WatchPlatform.LOGIN_NAME, ManbuConfig.curUser.getLoginName());
		assertEquals(ManbuConfig.curUser, ManbuApplication.cache.get("curUser"));
		// The flag is stored as the string "True".
		assertEquals("True", ManbuConfig.getFromConfig(main, "hasLogined", String.class));
		// No watch was chosen before, so sign-in takes the account's first watch, WATCH_1.
		assertEquals(WatchPlatform.WATCH_1, ManbuConfig.CurDevice.getSerialnumber());
		// The token kept on the phone must match the one the platform holds for this account.
		assertEquals(ManbuConfig.getFromConfig(main, "Token", String.class), platform.account(WatchPlatform.LOGIN_NAME).Token);
		assertEquals(1, platform.calls("SetTimeZone"));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof MapFragment);
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequestAndWrongPasswordStaysOnLogin() throws Exception {
		final WatchPlatform platform = TestApp.reset();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText name = (EditText) login.findViewById(R.id.userName);
		EditText password = (EditText) login.findViewById(R.id.passWord);

		// Name empty and password set: the name check refuses first.
		password.setText(WatchPlatform.PASSWORD);
		login.findViewById(R.id.Button_login).performClick();
		assertEquals(login.getString(R.string.tips_login_check_loginNameIsNull), ShadowToast.getTextOfLatestToast());
		name.setText(WatchPlatform.LOGIN_NAME);
		// Name set and password empty: the password check refuses.
		password.setText("");
		login.findViewById(R.id.Button_login).performClick();
		assertEquals(login.getString(R.string.tips_login_check_passwordIsNull), ShadowToast.getTextOfLatestToast());
		// Both refusals happen before any Login request reaches the platform.
		assertEquals(0, platform.calls("Login"));

		// A wrong password does reach the platform; the failure toast comes from the background
		// reply, so the test waits for it.
		password.setText("654321");
		login.findViewById(R.id.Button_login).performClick();
		TestApp.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.getString(R.string.tips_login_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, platform.calls("Login"));
		// After a refused login, SaveAndroidToken is not called and no user is kept.
		assertEquals(0, platform.calls("SaveAndroidToken"));
		assertNull(ManbuConfig.curUser);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
