/*
 * Drives the real login page: it fills the user name and password fields, clicks a login button,
 * and follows the started intent to UserPage. Each test then checks the shown name and the user
 * stored in PrirotorApplication, or checks the refusal toast and that no page started.
 */
package com.prirotor.bitirmeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.prirotor.utils.PrirotorApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	/**
	 * A new login page with both fields filled and nothing clicked yet.
	 */
	private MainActivity loginPage(String userName, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editText1)).setText(userName);
		((EditText) main.findViewById(R.id.editText2)).setText(password);
		return main;
	}

	@Test
	public void passwordLoginOpensTheUserPage() {
		MainActivity main = loginPage("alice", "alice123");
		click(main, R.id.loginButton);
		UserPage userPage = follow(main, UserPage.class);
		assertEquals("Alice Archer", text(userPage, R.id.userPageName));
		assertEquals(1, PrirotorApplication.getUserInfo().getUserId());
		assertTrue(!PrirotorApplication.getUserInfo().isFromWhere());
	}

	@Test
	public void wrongPasswordStaysOnTheLoginPage() {
		// A password with a space in it must be refused like a wrong one.
		for (String password : new String[] { "wrong", "alice 123" }) {
			MainActivity main = loginPage("alice", password);
			click(main, R.id.loginButton);
			assertEquals(main.getString(R.string.loginPageWrongEntry), ShadowToast.getTextOfLatestToast());
			// No started intent means the login page stays open.
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void facebookLoginMakesTheUserOnceAndFindsItAfter() {
		MainActivity main = loginPage("", "");
		click(main, R.id.fbLoginButton);
		UserPage userPage = follow(main, UserPage.class);
		assertEquals("Fiona Mae Fairfax", text(userPage, R.id.userPageName));
		assertTrue(PrirotorApplication.getUserInfo().isFromWhere());
		int userId = PrirotorApplication.getUserInfo().getUserId();

		// A second Facebook login must find the user the first one made and keep its id, not
		// create another.
		MainActivity again = loginPage("", "");
		click(again, R.id.fbLoginButton);
		follow(again, UserPage.class);
		assertEquals(userId, PrirotorApplication.getUserInfo().getUserId());
	}
}
