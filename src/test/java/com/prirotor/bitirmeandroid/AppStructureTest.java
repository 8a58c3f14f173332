/*
 * Checks, through the package manager, that each action string the code uses resolves to the page
 * class it expects, and that the launcher opens MainActivity. It also renders SongListActivity
 * from two string-list extras and reads back its rows.
 */
package com.prirotor.bitirmeandroid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStructureTest {

	@Test
	public void everyActionTheCodeStartsResolvesToItsPage() {
		// A bare Activity only supplies the package manager and package name used for resolving.
		Activity any = Robolectric.buildActivity(Activity.class).get();
		// The SongListActivity action string is expected to open ShelfInfoActivity, not the
		// SongListActivity class.
		Object[][] pages = { { UserPage.CLASS_NAME, UserPage.class }, { ProfilePage.CLASS_NAME, ProfilePage.class },
				{ SearchPage.CLASS_NAME, SearchPage.class }, { AlbumPage.CLASS_NAME, AlbumPage.class },
				{ AlbumAddCatPage.CLASS_NAME, AlbumAddCatPage.class }, { CommentPage.CLASS_NAME, CommentPage.class },
				{ FriendsPage.CLASS_NAME, FriendsPage.class }, { FriendInfoPage.CLASS_NAME, FriendInfoPage.class },
				{ SendMessagePage.CLASS_NAME, SendMessagePage.class }, { MessagePage.CLASS_NAME, MessagePage.class },
				{ "com.prirotor.bitirmeandroid.SongListActivity", ShelfInfoActivity.class } };
		for (Object[] page : pages) {
			AppTestBase.assertResolves(any, new Intent((String) page[0]), (Class<? extends Activity>) page[1]);
		}
		// A launcher query limited to this app's package must land on MainActivity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(any.getPackageName());
		AppTestBase.assertResolves(any, launcher, MainActivity.class);
	}

	@Test
	public void songListShowsTheSongsHandedIn() {
		// An explicit intent by class, so this test does not depend on the manifest's actions.
		Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), SongListActivity.class)
				.putStringArrayListExtra("songnames", new ArrayList<String>(Arrays.asList("So What", "Blue in Green")))
				.putStringArrayListExtra("lengths", new ArrayList<String>(Arrays.asList("9:22", "5:37")));
		SongListActivity page = Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
		assertEquals(Arrays.asList("So What", "Blue in Green"), AppTestBase.rows(page, R.id.songListView, R.id.song));
		// Lengths are shown with a leading space, for example "9:22" as " 9:22".
		assertEquals(Arrays.asList(" 9:22", " 5:37"), AppTestBase.rows(page, R.id.songListView, R.id.length));
	}
}
