/*
 * Drives AlbumPage against the stub server. Each test makes a seeded user current, opens the page
 * through its action with an "AlbumId" extra, and clicks views through AppTestBase. It then checks
 * the shown texts, toasts and started intents, and also the server's state and the posts recorded
 * in Facebook.postedFeed.
 */
package com.prirotor.bitirmeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.facebook.android.Facebook;
import com.prirotor.servercomm.ServerCom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AlbumPageTest extends AppTestBase {

	/**
	 * Opens through AppTestBase.open, so the page's background loads have run and shown before it
	 * returns.
	 */
	static AlbumPage albumPage(int albumId) {
		return open(AlbumPage.class, new Intent(AlbumPage.CLASS_NAME).putExtra("AlbumId", albumId));
	}

	/**
	 * The bitmap behind the cover view; it is null when the page shows no downloaded picture.
	 */
	private static Object cover(AlbumPage page) {
		return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.albumPageCover)).getDrawable()).getBitmap();
	}

	@Test
	public void showsTheAlbumWithItsCover() {
		logIn(1, "Alice", "Archer", false);
		AlbumPage page = albumPage(1);
		assertEquals("Kind of Blue", text(page, R.id.albumPageName));
		assertEquals("1959-08-17", text(page, R.id.albumPageDate));
		assertEquals("0", text(page, R.id.albumPageLikeCount).trim());
		assertNotNull(cover(page));
		assertNull(cover(albumPage(5)));
	}

	@Test
	public void likeCountsOncePerUser() {
		logIn(2, "Bob", "Baker", false);
		AlbumPage page = albumPage(2);
		click(page, R.id.albumPageLike);
		// A second tap by the same user must leave the count at 1.
		click(page, R.id.albumPageLike);
		assertEquals("1", text(page, R.id.albumPageLikeCount).trim());
	}

	@Test
	public void shelfOpensOnlyOnceTheCoverTapHasAddedTheAlbum() throws Exception {
		logIn(1, "Alice", "Archer", false);
		AlbumPage page = albumPage(4);
		// Album 4 is not yet in user 1's albums, so the info button only shows a toast and starts
		// no page.
		click(page, R.id.albumPageInfo);
		assertEquals(page.getString(R.string.albumPageInfo), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		// Tapping the cover adds the album to the user's albums, which the test checks by asking
		// the server directly.
		click(page, R.id.albumPageCover);
		assertTrue(ServerCom.getUserAllAlbums(1).getJSONArray("albumIDs").toString().contains("4"));
		click(page, R.id.albumPageInfo);
		Intent shelf = shadowOf(page).getNextStartedActivity();
		assertResolves(page, shelf, ShelfInfoActivity.class);
		assertEquals(4, shelf.getIntExtra("AlbumId", -1));
	}

	@Test
	public void commentButtonOpensTheAlbumsComments() {
		logIn(1, "Alice", "Archer", false);
		AlbumPage page = albumPage(3);
		click(page, R.id.albumPageComment);
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertResolves(page, comments, CommentPage.class);
		assertEquals(3, comments.getIntExtra("AlbumId", -1));
	}

	@Test
	public void onlyAFacebookUserSharesToTheFeed() {
		logIn(1, "Alice", "Archer", false);
		// The count is taken first, so the checks hold whatever posts earlier tests made.
		int posts = Facebook.postedFeed.size();
		click(albumPage(2), R.id.albumPageShare);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.albumPageFacebook), ShadowToast.getTextOfLatestToast());
		assertEquals(posts, Facebook.postedFeed.size());

		// A Facebook login through the real login page makes the current user a Facebook one
		// before sharing again.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.fbLoginButton);
		follow(main, UserPage.class);
		click(albumPage(2), R.id.albumPageShare);
		// The post at the old count is the one this share made.
		Bundle post = Facebook.postedFeed.get(posts);
		assertEquals("Abbey Road", post.getString("name"));
		assertEquals("1969-09-26", post.getString("caption"));
		assertTrue(post.getString("picture").endsWith("/albumcover-2.png"));
	}
}
