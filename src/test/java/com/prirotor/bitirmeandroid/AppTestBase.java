package com.prirotor.bitirmeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotor.stubserver.StubServer;
import com.prirotor.utils.PrirotorApplication;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs each test class against a fresh stub server, and drives the app's pages as the app joins
 * them: by the intents they start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(Paths.get("stubs"));
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Makes the seeded user the current one, with none of an earlier test's shared state. */
	static void logIn(int userId, String name, String surname, boolean facebook) {
		PrirotorApplication.setUserInfo(userId, name.toLowerCase(), name, surname,
				name.toLowerCase() + "@example.org", facebook);
		PrirotorApplication._allAlbums = null;
		PrirotorApplication._categories = null;
		PrirotorApplication.isFriendsPageFirstLoad = true;
		PrirotorApplication.hasRequest = false;
	}

	static <T extends Activity> T open(Class<T> page, Intent intent) {
		T activity = Robolectric.buildActivity(page, intent).setup().get();
		settle();
		return activity;
	}

	/** The page that from started last, checked to resolve through the manifest to page. */
	static <T extends Activity> T follow(Activity from, Class<T> page) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertResolves(from, next, page);
		return open(page, next);
	}

	static void assertResolves(Activity from, Intent intent, Class<? extends Activity> page) {
		assertEquals(page.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
	}

	/** Idles the main looper until the page's loading dialog is gone. */
	static void settle() {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog == null || !dialog.isShowing() || !(dialog instanceof android.app.ProgressDialog)) {
				return;
			}
			assertTrue("page still loading", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text each row of the list shows in the view textId. */
	static List<String> rows(Activity activity, int listId, int textId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static void tapRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}
}
