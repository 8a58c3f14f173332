package com.prirotor.bitirmeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.prirotor.servercomm.ServerCom;
import com.prirotor.utils.PrirotorApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfilePageTest extends AppTestBase {

	private static ProfilePage profilePage() {
		return open(ProfilePage.class, new Intent(ProfilePage.CLASS_NAME));
	}

	private static List<String> albums(Activity page) {
		return rows(page, R.id.profileList, R.id.albumNameProfile);
	}

	private static void fling(Activity page, float fromX, float toX) {
		View label = page.findViewById(R.id.secondType);
		long t = SystemClock.uptimeMillis();
		act(() -> {
			label.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
			label.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
			label.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
		});
	}

	@Test
	public void flingStepsThroughCategoriesAndDeleteRemovesFromOne() throws Exception {
		logIn(1, "Alice", "Archer", false);
		ProfilePage page = profilePage();
		assertEquals("All Albums", text(page, R.id.secondType));
		assertEquals(Arrays.asList("Kind of Blue", "Abbey Road", "Blue Train"), albums(page));

		fling(page, 100, 400);
		assertEquals("Road Trip", text(page, R.id.secondType));
		assertEquals(Arrays.asList("Abbey Road"), albums(page));
		fling(page, 400, 100);
		assertEquals("All Albums", text(page, R.id.secondType));
		fling(page, 400, 100);
		assertEquals("Road Trip", text(page, R.id.secondType));

		shadowOf(page).clickMenuItem(R.id.deleteAlbum);
		tapRow(page, R.id.profileList, 0);
		assertEquals(Collections.emptyList(), albums(page));
		assertEquals(3, ServerCom.getUserAllAlbums(1).getJSONArray("albumIDs").length());
	}

	@Test
	public void addsANewCategoryButNoTakenOrBlankOne() {
		logIn(2, "Bob", "Baker", false);
		ProfilePage page = profilePage();
		EditText name = (EditText) page.findViewById(R.id.categoryText);
		name.setText("Jazz Night");
		click(page, R.id.addCategoryButton);
		assertEquals("Category Jazz Night is added", ShadowToast.getTextOfLatestToast().trim());
		assertEquals(Arrays.asList("All Albums", "Jazz Night"), PrirotorApplication._categories);

		name.setText("jazz night");
		click(page, R.id.addCategoryButton);
		assertEquals(page.getString(R.string.profilePageCategoryExist), ShadowToast.getTextOfLatestToast());
		name.setText(" ");
		click(page, R.id.addCategoryButton);
		assertEquals(page.getString(R.string.profilePageCategoryInvalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aScannedBarcodeAddsItsAlbum() {
		logIn(3, "Carol", "Cole", false);
		ProfilePage page = profilePage();
		assertEquals(Collections.emptyList(), albums(page));
		shadowOf(page).clickMenuItem(R.id.addAlbum);
		Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		act(() -> shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0000000000017")));
		assertEquals(Arrays.asList("Kind of Blue"), albums(page));
	}

	@Test
	public void tappingAnAlbumOpensItsPage() {
		logIn(4, "Dave", "Dunn", false);
		ProfilePage page = profilePage();
		tapRow(page, R.id.profileList, 1);
		Intent album = shadowOf(page).getNextStartedActivity();
		assertResolves(page, album, AlbumPage.class);
		assertEquals(2, album.getIntExtra("AlbumId", -1));
	}

	@Test
	public void categoriesAreListedOnceAfterThePageResumes() {
		logIn(4, "Dave", "Dunn", false);
		ActivityController<ProfilePage> controller = Robolectric.buildActivity(ProfilePage.class,
				new Intent(ProfilePage.CLASS_NAME)).setup();
		settle();
		act(() -> controller.pause().resume());
		assertEquals(Arrays.asList("All Albums", "Road Trip"), PrirotorApplication._categories);
	}

	@Test
	public void closingThePageWhileItLoadsClosesItsLoadingDialog() {
		logIn(4, "Dave", "Dunn", false);
		ActivityController<ProfilePage> controller = Robolectric.buildActivity(ProfilePage.class,
				new Intent(ProfilePage.CLASS_NAME)).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		controller.pause().stop().destroy();
		assertFalse(loading.isShowing());
		settle();
	}

	@Test
	public void anAlbumTappedLandsInTheSelectedCategory() throws Exception {
		logIn(4, "Dave", "Dunn", false);
		ProfilePage page = profilePage();
		shadowOf(page).clickMenuItem(R.id.addAlbumToCategory);
		AlbumAddCatPage addPage = follow(page, AlbumAddCatPage.class);
		Spinner spinner = (Spinner) addPage.findViewById(R.id.categorySpinner);
		List<Object> categories = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++) {
			categories.add(spinner.getItemAtPosition(i));
		}
		assertEquals(Arrays.asList((Object) "Road Trip"), categories);

		tapRow(addPage, R.id.add_category_list, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Kind of Blue is added to Road Trip"));
		assertEquals(2, ServerCom.getUserAlbumsByCategory(4, "Road Trip").getJSONArray("albumIDs").length());
	}
}
