package com.prirotor.bitirmeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserPageTest extends AppTestBase {

	@Test
	public void buttonsStartTheCollectionFriendsAndMessagesPages() {
		logIn(2, "Bob", "Baker", false);
		UserPage page = Robolectric.buildActivity(UserPage.class).setup().get();
		click(page, R.id.userPageMyCollection);
		assertResolves(page, shadowOf(page).getNextStartedActivity(), ProfilePage.class);
		click(page, R.id.userPageFriends);
		assertResolves(page, shadowOf(page).getNextStartedActivity(), FriendsPage.class);
		click(page, R.id.userPageMessage);
		Intent messages = shadowOf(page).getNextStartedActivity();
		assertResolves(page, messages, MessagePage.class);
		assertEquals(2, messages.getIntExtra("userId", -1));
	}

	@Test
	public void backAsksBeforeLeaving() {
		logIn(2, "Bob", "Baker", false);
		UserPage page = Robolectric.buildActivity(UserPage.class).setup().get();
		page.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.userPageExit), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertFalse(page.isFinishing());

		page.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(page.isFinishing());
	}
}
