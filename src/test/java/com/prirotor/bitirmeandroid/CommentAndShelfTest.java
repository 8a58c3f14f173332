/*
 * Drives CommentPage and ShelfInfoActivity against the stub server. Each test opens a page for an
 * album, types into its text field, clicks send or update, and checks the toast and the reloaded
 * rows or text. Where nothing should be stored, it asks the server directly.
 */
package com.prirotor.bitirmeandroid;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.prirotor.servercomm.ServerCom;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentAndShelfTest extends AppTestBase {

	private static CommentPage commentPage(int albumId) {
		return open(CommentPage.class, new Intent(CommentPage.CLASS_NAME).putExtra("AlbumId", albumId));
	}

	private static ShelfInfoActivity shelfPage(int albumId) {
		return open(ShelfInfoActivity.class, new Intent(ShelfInfoActivity.CLASS_NAME).putExtra("AlbumId", albumId));
	}

	@Test
	public void aSentCommentShowsInTheReloadedList() {
		logIn(1, "Alice", "Archer", false);
		CommentPage page = commentPage(1);
		// Album 1 starts with no comments.
		assertEquals(Collections.emptyList(), rows(page, R.id.commentsListView, R.id.comment));
		((EditText) page.findViewById(R.id.commentText)).setText("Great record");
		click(page, R.id.commentSend);
		// A row shows its sender by user name, the lower-case name that logIn sets, and the text
		// with a leading space.
		assertEquals(Arrays.asList("alice"), rows(page, R.id.commentsListView, R.id.commentor));
		assertEquals(Arrays.asList(" Great record"), rows(page, R.id.commentsListView, R.id.comment));
	}

	@Test
	public void anEmptyOrOverlongCommentIsNotSent() throws Exception {
		logIn(1, "Alice", "Archer", false);
		CommentPage page = commentPage(2);
		click(page, R.id.commentSend);
		assertEquals(page.getString(R.string.commentPageEnterText), ShadowToast.getTextOfLatestToast());
		// 151 characters are expected to be refused as too long.
		char[] longText = new char[151];
		Arrays.fill(longText, 'a');
		((EditText) page.findViewById(R.id.commentText)).setText(new String(longText));
		click(page, R.id.commentSend);
		assertEquals(page.getString(R.string.commentPageLongText), ShadowToast.getTextOfLatestToast());
		// Asking the server directly shows that neither refused attempt stored a comment.
		assertEquals(0, ServerCom.getCommentsById(2).getJSONArray("userNames").length());
	}

	@Test
	public void theShelfNoteIsSavedAndShownAgain() {
		logIn(1, "Alice", "Archer", false);
		ShelfInfoActivity page = shelfPage(1);
		assertEquals("", text(page, R.id.ShelfText));
		((EditText) page.findViewById(R.id.ShelfText)).setText("First pressing");
		click(page, R.id.ShelfUpdate);
		// The toast names the album, Kind of Blue for album 1; trim removes surrounding
		// whitespace.
		assertEquals("Info on Kind of Blue is saved", ShadowToast.getTextOfLatestToast().trim());
		// A new page for album 1 must load the saved note back from the server.
		assertEquals("First pressing", text(shelfPage(1), R.id.ShelfText).trim());
	}

	@Test
	public void aBlankShelfNoteIsNotSent() {
		logIn(1, "Alice", "Archer", false);
		ShelfInfoActivity page = shelfPage(2);
		((EditText) page.findViewById(R.id.ShelfText)).setText(" leading space");
		click(page, R.id.ShelfUpdate);
		assertEquals("There must be an info", ShadowToast.getTextOfLatestToast());
		// The server still has no note for user 1's album 2.
		assertEquals("-NoData-", ServerCom.getInfoByAlbumId(1, 2).trim());
	}
}
