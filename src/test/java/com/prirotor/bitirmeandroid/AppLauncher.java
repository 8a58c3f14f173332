package com.prirotor.bitirmeandroid;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this machine (./start): Robolectric launches MainActivity against the stub
 * server that ./start runs, logs in with the given user name and password, and prints the pages
 * it reaches. Not a test: surefire's name patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		// The test runs in Robolectric's own class loader, so the login reaches it as a property.
		System.setProperty("prirotor.login", args.length == 2 ? args[0] + " " + args[1] : "alice alice123");
		// Exit status 1 when the launch fails an assertion.
		System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() {
		// Split on a space, so a user name or password holding one does not come through whole.
		String[] login = System.getProperty("prirotor.login").split(" ");
		// This class does not extend AppTestBase, so its @Before hold() is called by hand.
		// Otherwise the pages' AsyncTasks are not queued for click to run.
		AppTestBase.hold();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Started " + main.getTitle() + " as " + login[0]);
		((EditText) main.findViewById(R.id.editText1)).setText(login[0]);
		((EditText) main.findViewById(R.id.editText2)).setText(login[1]);
		AppTestBase.click(main, R.id.loginButton);
		// A toast means the login failed; it is printed and nothing further is opened.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println(main.getTitle() + ": " + ShadowToast.getTextOfLatestToast());
			return;
		}
		UserPage userPage = AppTestBase.follow(main, UserPage.class);
		System.out.println(userPage.getTitle() + ": " + AppTestBase.text(userPage, R.id.userPageName));
		userPage.findViewById(R.id.userPageMyCollection).performClick();
		ProfilePage profile = AppTestBase.follow(userPage, ProfilePage.class);
		System.out.println(profile.getTitle() + " (" + AppTestBase.text(profile, R.id.secondType) + "): "
				+ AppTestBase.rows(profile, R.id.profileList, R.id.albumNameProfile));
	}
}
