package com.prirotor.bitirmeandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test class against a fresh stub server, and drives the app's pages as the app joins
 * them: by the intents they start. The AsyncTasks that the pages start are held and run in turn
 * by settle(), so an action fails where the main thread itself asks the server anything.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static StubServer server;
	/**
	 * AsyncTask work queued by hold(), run in order by act() or runBackground().
	 */
	private static final List<Runnable> background = new ArrayList<Runnable>();

	@BeforeClass
	public static void startServer() throws Exception {
		// Stub answers come from the stubs directory, relative to the working directory.
		server = new StubServer(Paths.get("stubs"));
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void holdBackground() {
		hold();
	}

	static void hold() {
		background.clear();
		// From here AsyncTasks only queue; nothing runs until act() or runBackground() drains the
		// list.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
	}

	/** Does action and settles, asserting that the main thread made no request of the server. */
	static void act(Runnable action) {
		// Requests counted while a held task runs belong to the background; any others came from
		// the main thread.
		int start = requests(), inBackground = 0;
		action.run();
		// Runs what the action posted to the main thread, which may queue more tasks.
		shadowOf(Looper.getMainLooper()).idle();
		while (!background.isEmpty()) {
			int before = requests();
			// One task at a time, idling after each so its onPostExecute runs and any task it
			// starts joins the queue.
			background.remove(0).run();
			inBackground += requests() - before;
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("requests made on the main thread", 0, requests() - start - inBackground);
	}

	/** The stub server's count; ./start runs it apart, where none is counted. */
	private static int requests() {
		return server == null ? 0 : server.requests();
	}

	/** Runs the held AsyncTasks' background work alone, with none of their results shown yet. */
	static void runBackground() {
		while (!background.isEmpty()) {
			background.remove(0).run();
		}
	}

	/** Makes the seeded user the current one, with none of an earlier test's shared state. */
	static void logIn(int userId, String name, String surname, boolean facebook) {
		PrirotorApplication.setUserInfo(userId, name.toLowerCase(), name, surname,
				name.toLowerCase() + "@example.org", facebook);
		// PrirotorApplication's statics outlive a test, so they are reset here.
		PrirotorApplication._allAlbums = null;
		PrirotorApplication._categories = null;
		PrirotorApplication.isFriendsPageFirstLoad = true;
		PrirotorApplication.hasRequest = false;
	}

	static <T extends Activity> T open(Class<T> page, Intent intent) {
		List<T> activity = new ArrayList<T>();
		// A list because a lambda captures only effectively final locals; creating the page inside
		// act() runs its first loads too.
		act(() -> activity.add(Robolectric.buildActivity(page, intent).setup().get()));
		return activity.get(0);
	}

	/** The page that from started last, checked to resolve through the manifest to page. */
	static <T extends Activity> T follow(Activity from, Class<T> page) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertResolves(from, next, page);
		return open(page, next);
	}

	static void assertResolves(Activity from, Intent intent, Class<? extends Activity> page) {
		// Compares class names, since resolving gives an ActivityInfo rather than a class.
		assertEquals(page.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
	}

	/** Runs what is pending until the pages have shown all that they loaded. */
	static void settle() {
		act(() -> {
		});
	}

	static void click(Activity activity, int id) {
		act(() -> activity.findViewById(id).performClick());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text each row of the list shows in the view textId. */
	static List<String> rows(Activity activity, int listId, int textId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		// A list with no adapter set gives an empty result.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is built anew, with no recycled view.
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static void tapRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// The row position doubles as the item id.
		act(() -> list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
	}
}
