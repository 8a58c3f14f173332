package com.prirotor.bitirmeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prirotor.servercomm.ServerCom;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SocialPagesTest extends AppTestBase {

	private static FriendInfoPage friendInfoPage(int friendId, String name) {
		return open(FriendInfoPage.class, new Intent(FriendInfoPage.CLASS_NAME).putExtra("FriendId", friendId)
				.putExtra("FriendName", name));
	}

	private static int background(Activity page, int id) {
		return ((ColorDrawable) page.findViewById(id).getBackground()).getColor();
	}

	private static boolean shown(Activity page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String answerRequest(FriendsPage page, int which) {
		tapRow(page, R.id.friendsPageList, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String question = shadowOf(dialog).getMessage().toString();
		act(() -> dialog.getButton(which).performClick());
		return question;
	}

	@Test
	public void friendsPageListsFriendsAndOpensOne() {
		logIn(2, "Bob", "Baker", false);
		FriendsPage page = open(FriendsPage.class, new Intent(FriendsPage.CLASS_NAME));
		assertEquals(Arrays.asList("Alice Archer", "Carol Cole"), rows(page, R.id.friendsPageList, R.id.friendsPageUserName));
		tapRow(page, R.id.friendsPageList, 1);
		Intent friend = shadowOf(page).getNextStartedActivity();
		assertResolves(page, friend, FriendInfoPage.class);
		assertEquals(3, friend.getIntExtra("FriendId", -1));
		assertEquals("Carol Cole", friend.getStringExtra("FriendName"));
	}

	@Test
	public void aTabsReloadLeavesTheShownListAsItIsUntilItEnds() {
		logIn(2, "Bob", "Baker", false);
		FriendsPage page = open(FriendsPage.class, new Intent(FriendsPage.CLASS_NAME));
		ListView list = (ListView) page.findViewById(R.id.friendsPageList);
		page.findViewById(R.id.friendsPageRequestButton).performClick();
		runBackground();
		assertEquals(list.getCount(), list.getAdapter().getCount());
		settle();
		assertEquals(Collections.emptyList(), rows(page, R.id.friendsPageList, R.id.friendsPageUserName));
	}

	@Test
	public void waitingRequestsAreAcceptedOrDropped() throws Exception {
		ServerCom.sendFriendshipRequest(4, 3);
		ServerCom.sendFriendshipRequest(1, 3);
		Locale.setDefault(Locale.US);
		logIn(3, "Carol", "Cole", false);
		FriendsPage page = open(FriendsPage.class, new Intent(FriendsPage.CLASS_NAME));
		assertEquals(Color.RED, background(page, R.id.friendsPageRequestButton));
		click(page, R.id.friendsPageRequestButton);
		assertEquals(Arrays.asList("Dave Dunn", "Alice Archer"), rows(page, R.id.friendsPageList, R.id.friendsPageUserName));

		assertEquals("Do you want to add Dave Dunn as friend?", answerRequest(page, DialogInterface.BUTTON_POSITIVE));
		assertEquals(Arrays.asList("Alice Archer"), rows(page, R.id.friendsPageList, R.id.friendsPageUserName));
		answerRequest(page, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Collections.emptyList(), rows(page, R.id.friendsPageList, R.id.friendsPageUserName));
		assertEquals("1", ServerCom.getFriendshipSituation(3, 4).trim());
		assertEquals("-1", ServerCom.getFriendshipSituation(3, 1).trim());
	}

	@Test
	public void aStrangerCanBeAskedToBeAFriend() {
		logIn(4, "Dave", "Dunn", false);
		FriendInfoPage page = friendInfoPage(2, "Bob Baker");
		assertEquals("Bob Baker", text(page, R.id.finfo_username));
		assertEquals(Arrays.asList("Rumours"), rows(page, R.id.finfo_albums, R.id.albumNameProfile));
		assertTrue(shown(page, R.id.finfo_addfriend) && !shown(page, R.id.finfo_friends) && !shown(page, R.id.finfo_albumsbutton));

		click(page, R.id.finfo_addfriend);
		assertEquals(page.getString(R.string.friendInfoPageRequestSent), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(page, R.id.finfo_requestsent) && !shown(page, R.id.finfo_addfriend));
	}

	@Test
	public void nothingOnAFriendsPageCanBeTappedAmissBeforeItHasLoaded() {
		logIn(1, "Alice", "Archer", false);
		FriendInfoPage page = Robolectric.buildActivity(FriendInfoPage.class, new Intent(FriendInfoPage.CLASS_NAME)
				.putExtra("FriendId", 2).putExtra("FriendName", "Bob Baker")).setup().get();
		page.findViewById(R.id.finfo_username).performClick();
		settle();
		assertNull(shadowOf(page).getNextStartedActivity());

		page.findViewById(R.id.finfo_friends).performClick();
		assertEquals(Collections.emptyList(), rows(page, R.id.finfo_albums, R.id.albumNameProfile));
		settle();
	}

	@Test
	public void aFriendsPageShowsTheirFriendsAndAlbumsAndLeadsOn() {
		logIn(1, "Alice", "Archer", false);
		FriendInfoPage page = friendInfoPage(2, "Bob Baker");
		assertTrue(shown(page, R.id.finfo_friends) && shown(page, R.id.finfo_albumsbutton) && !shown(page, R.id.finfo_addfriend));

		click(page, R.id.finfo_friends);
		assertEquals(Arrays.asList("Carol Cole"), rows(page, R.id.finfo_albums, R.id.friendsPageUserName));
		tapRow(page, R.id.finfo_albums, 0);
		Intent friend = shadowOf(page).getNextStartedActivity();
		assertResolves(page, friend, FriendInfoPage.class);
		assertEquals(3, friend.getIntExtra("FriendId", -1));
		assertEquals("Carol Cole", friend.getStringExtra("FriendName"));

		click(page, R.id.finfo_albumsbutton);
		tapRow(page, R.id.finfo_albums, 0);
		assertEquals(4, shadowOf(page).getNextStartedActivity().getIntExtra("AlbumId", -1));

		click(page, R.id.finfo_username);
		Intent message = shadowOf(page).getNextStartedActivity();
		assertResolves(page, message, SendMessagePage.class);
		assertEquals(2, message.getIntExtra("FriendId", -1));
	}

	@Test
	public void aSentMessageReachesTheFriendsInbox() throws Exception {
		logIn(1, "Alice", "Archer", false);
		SendMessagePage page = open(SendMessagePage.class, new Intent(SendMessagePage.CLASS_NAME).putExtra("FriendId", 2));
		((EditText) page.findViewById(R.id.sendmessage_text)).setText("Hello Bob");
		click(page, R.id.sendmessage_sendButton);
		assertEquals("Hello Bob", ServerCom.getUserInbox(2).getJSONArray("messageTexts").getString(0));
		assertEquals("Alice Archer", ServerCom.getUserInbox(2).getJSONArray("userNames").getString(0));
		assertEquals("Bob Baker", ServerCom.getUserOutbox(1).getJSONArray("userNames").getString(0));

		SendMessagePage toNobody = open(SendMessagePage.class, new Intent(SendMessagePage.CLASS_NAME).putExtra("FriendId", 99));
		click(toNobody, R.id.sendmessage_sendButton);
		assertEquals(page.getString(R.string.loginError), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messagePageShowsTheInboxThenTheOutbox() {
		ServerCom.sendMessage(3, 4, "Swap records?");
		logIn(4, "Dave", "Dunn", false);
		MessagePage inbox = open(MessagePage.class, new Intent(MessagePage.CLASS_NAME).putExtra("userId", 4));
		assertEquals(Arrays.asList("Carol Cole"), rows(inbox, R.id.MessageRecordsList, R.id.commentor));
		assertEquals(Arrays.asList(" Swap records?"), rows(inbox, R.id.MessageRecordsList, R.id.comment));
		assertTrue(rows(inbox, R.id.MessageRecordsList, R.id.commentDate).get(0).matches(" \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		logIn(3, "Carol", "Cole", false);
		MessagePage outbox = open(MessagePage.class, new Intent(MessagePage.CLASS_NAME).putExtra("userId", 3));
		assertEquals(Collections.emptyList(), rows(outbox, R.id.MessageRecordsList, R.id.comment));
		click(outbox, R.id.outbox);
		assertEquals(Color.LTGRAY, background(outbox, R.id.inbox));
		assertEquals(Arrays.asList("Dave Dunn"), rows(outbox, R.id.MessageRecordsList, R.id.commentor));
		assertEquals(Arrays.asList(" Swap records?"), rows(outbox, R.id.MessageRecordsList, R.id.comment));
	}
}
