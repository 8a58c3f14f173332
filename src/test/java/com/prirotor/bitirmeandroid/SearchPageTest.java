package com.prirotor.bitirmeandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchPageTest extends AppTestBase {

	private static List<String> search(SearchPage page, int modeButton, String text) {
		click(page, modeButton);
		((EditText) page.findViewById(R.id.searchEditText)).setText(text);
		click(page, R.id.searchButton);
		return rows(page, R.id.searchRecordsList, R.id.tinyInfoRecord);
	}

	private static SearchPage searchPage() {
		logIn(1, "Alice", "Archer", false);
		return open(SearchPage.class, new Intent(SearchPage.CLASS_NAME));
	}

	@Test
	public void albumArtistAndUserSearchesListWhatTheServerFinds() {
		SearchPage page = searchPage();
		assertEquals(Arrays.asList("Miles Davis - Kind of Blue", "John Coltrane - Blue Train"),
				search(page, R.id.searchByAlbum, "blue"));
		tapRow(page, R.id.searchRecordsList, 1);
		Intent album = shadowOf(page).getNextStartedActivity();
		assertResolves(page, album, AlbumPage.class);
		assertEquals(3, album.getIntExtra("AlbumId", -1));

		assertEquals(Arrays.asList("The Beatles - Abbey Road"), search(page, R.id.searchByArtist, "beatles"));

		assertEquals(Arrays.asList("Bob Baker"), search(page, R.id.searchUser, "bo"));
		tapRow(page, R.id.searchRecordsList, 0);
		Intent user = shadowOf(page).getNextStartedActivity();
		assertResolves(page, user, FriendInfoPage.class);
		assertEquals(2, user.getIntExtra("FriendId", -1));
		assertEquals("Bob Baker", user.getStringExtra("FriendName"));
	}

	@Test
	public void anEmptyTextIsRefusedInEachMode() {
		SearchPage page = searchPage();
		int[][] modes = { { R.id.searchByAlbum, R.string.searchPageInvalidAlbum },
				{ R.id.searchByArtist, R.string.searchPageInvalidArtist }, { R.id.searchUser, R.string.searchPageInvalidUser } };
		for (int[] mode : modes) {
			search(page, mode[0], "");
			assertEquals(page.getString(mode[1]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void barcodeModeListsTheScannedBarcodesAlbums() {
		SearchPage page = searchPage();
		click(page, R.id.searchByBarcode);
		click(page, R.id.searchButton);
		Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		act(() -> shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0000000000048")));
		assertEquals(Arrays.asList("Fleetwood Mac - Rumours"), rows(page, R.id.searchRecordsList, R.id.tinyInfoRecord));
	}

	@Test
	public void withNoScannerBarcodeModeSaysSo() {
		SearchPage page = searchPage();
		shadowOf(page.getApplication()).checkActivities(true);
		click(page, R.id.searchByBarcode);
		click(page, R.id.searchButton);
		assertEquals("No barcode scanner found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptySearchInAnotherModeShowsNoOldResults() {
		SearchPage page = searchPage();
		search(page, R.id.searchByAlbum, "blue");
		assertEquals(Collections.emptyList(), search(page, R.id.searchByArtist, ""));
	}
}
