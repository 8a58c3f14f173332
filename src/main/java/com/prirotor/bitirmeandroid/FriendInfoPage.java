/*
 * Shows another user's profile page, whose id and display name arrive as intent extras. Once the
 * views are wired, AlbumsLoad asks the server for the friendship situation and the user's albums,
 * then shows or hides the add-friend button, the "request sent" label and the two tab buttons to
 * match. The tabs switch the one list view between the user's albums (AlbumsLoad) and their
 * friends (FriendsLoad). tabIndex, the parallel lists and the shared progress dialog are state
 * these tasks and the click listeners read and replace, so the list row a tap hits is only
 * meaningful for the tab that filled it.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotor.adapters.AlbumRecordAdapter;
import com.prirotor.adapters.UserRecordAdapter;
import com.prirotor.records.AlbumRecord;
import com.prirotor.records.UserRecord;
import com.prirotor.servercomm.ServerCom;
import com.prirotor.utils.PrirotorApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfoPage extends Activity{

	private TextView name, sent;
	private Button albumsButton, addFriend, friends;
	private ListView listView;
	/**
	 * 0 is the albums tab and 1 the friends tab; list taps read this to choose which list their
	 * position indexes.
	 */
	private int tabIndex = 0;
	private ProgressDialog progDialog;
	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.FriendInfoPage";
	/**
	 * Arraylist for showing users in listview
	 */
	private ArrayList<String> userNames = new ArrayList<String>(),
			userSurnames = new ArrayList<String>();
	/**
	 * Kept in step with userNames and userSurnames, so one index names one user and one list row.
	 */
	private ArrayList<Integer> userIds = new ArrayList<Integer>();

	/**
	 * userRecords will be filled for use in listview adapter
	 */
	private ArrayList<UserRecord> userRecords = new ArrayList<UserRecord>();

	/**
	 * Row order of the albums list, so a tapped position in the albums tab is an index here.
	 */
	private ArrayList<AlbumRecord> _currentAlbums = new ArrayList<AlbumRecord>();

	private JSONObject albumsJs;
	private String namesurname, situation;
	/**
	 * The profile owner: the user whose situation, albums and friends are fetched.
	 */
	private int friendId;
	/**
	 * While true, the next AlbumsLoad also fetches the friendship situation; it is cleared on use
	 * and set again after a request is sent.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Stays false until a situation has been fetched, so onPostExecute never compares a null
	 * situation.
	 */
	private boolean isSituationGet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.friendInfoPage));

		setContentView(R.layout.friend_info_page);
		// The starting intent must carry extras, with FriendId and FriendName put there by the
		// caller.
		friendId = this.getIntent().getExtras().getInt("FriendId");
		namesurname = this.getIntent().getExtras().getString("FriendName");

		// Views must be found before listeners are attached and before any load changes their
		// visibility.
		handleInterfaceCreation();
		handleUserInterface();
		new AlbumsLoad().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A page closed while it loads takes its loading dialog with it.
		if (progDialog != null)
			progDialog.dismiss();
	}

	private void handleUserInterface() {
		addFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request goes out off the main thread; the toast and reload wait for it in
				// onPostExecute.
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... args) {
						ServerCom.sendFriendshipRequest(PrirotorApplication
								.getUserInfo().getUserId(), friendId);
						return null;
					}

					@Override
					protected void onPostExecute(String unused) {
						Toast.makeText(FriendInfoPage.this,
								getResources().getString(R.string.friendInfoPageRequestSent),
								Toast.LENGTH_SHORT).show();
						// Forces the reload to fetch the situation again, so the page can change
						// to the "request sent" state if the server now replies "0\n".
						isFirstLoad = true;
						new AlbumsLoad().execute();
					}
				}.execute();
			}
		});

		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The server reply is compared with its trailing newline, as in onPostExecute.
				// "1\n" means the users are friends and only then is messaging allowed. situation
				// is null until the first AlbumsLoad finishes, and a tap before then does nothing.
				if ("1\n".equals(situation)) {

					Intent sendMessagePageIntent = new Intent(
							"com.prirotor.bitirmeandroid.SendMessagePage");
					sendMessagePageIntent.putExtra("FriendId", friendId);
					startActivity(sendMessagePageIntent);
				}

			}
		});

		albumsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a real tab change reloads; tapping the current tab does nothing.
				if (tabIndex != 0) {
					tabIndex = 0;
					// No rows while the other tab loads, so a tap can't index its lists with these.
					listView.setAdapter(null);
					new AlbumsLoad().execute();
				}

			}
		});

		friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tabIndex != 1){
					tabIndex = 1;
					listView.setAdapter(null);
					new FriendsLoad().execute();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked,
					int position, long id) {

				if (tabIndex == 0) {

					Intent albumPageIntent = new Intent(
							"com.prirotor.bitirmeandroid.AlbumPage");
					albumPageIntent.putExtra("AlbumId",
							_currentAlbums.get(position)._albumId);
					startActivity(albumPageIntent);
					
				} else {
					
					// Opens this same page for a friend of the profile owner, with the two extras
					// onCreate reads.
					Intent finfoPageIntent = new Intent(
							FriendInfoPage.CLASS_NAME);
					finfoPageIntent.putExtra("FriendId",
							userIds.get(position));
					finfoPageIntent.putExtra("FriendName",
							userNames.get(position) + " "
									+ userSurnames.get(position));
					startActivity(finfoPageIntent);
					
				}

			}
		});

	}

	private void handleInterfaceCreation() {

		addFriend = (Button) findViewById(R.id.finfo_addfriend);
		friends = (Button) findViewById(R.id.finfo_friends);
		albumsButton = (Button) findViewById(R.id.finfo_albumsbutton);
		sent = (TextView) findViewById(R.id.finfo_requestsent);
		name = (TextView) findViewById(R.id.finfo_username);
		listView = (ListView) findViewById(R.id.finfo_albums);

		name.setText(namesurname);
		// Everything that depends on the friendship situation stays hidden until AlbumsLoad has
		// it.
		sent.setVisibility(TextView.INVISIBLE);
		addFriend.setVisibility(Button.INVISIBLE);
		friends.setVisibility(Button.INVISIBLE);
		albumsButton.setVisibility(Button.INVISIBLE);

	}

	/**
	 * Builds album rows from three parallel JSON arrays, using the length of albumIDs as the
	 * count: three ids give three AlbumRecords. A JSONException stops the loop, keeps any records
	 * already added and skips setting a new adapter.
	 */
	private void updatePageContent(JSONObject albumsJs) {

		try {
			_currentAlbums.clear();
			for (int i = 0; i < albumsJs.getJSONArray("albumIDs").length(); i++) {
				// set values for current album
				String curAlbName = albumsJs.getJSONArray("albumNames")
						.getString(i);
				String curDate = albumsJs.getJSONArray("albumDates").getString(
						i);
				int curAlbId = albumsJs.getJSONArray("albumIDs").getInt(i);
				// add this album to currentAlbums list for add this to listview
				_currentAlbums.add(new AlbumRecord(curAlbName, curDate,
						curAlbId));
			}
			listView.setAdapter(new AlbumRecordAdapter(this,
					android.R.layout.simple_list_item_1, _currentAlbums));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Async task that loads the friendship situation and the friend's albums
	 * */
	class AlbumsLoad extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the main thread; each task replaces the shared dialog field, which
			// onPostExecute and onDestroy then dismiss.
			progDialog = new ProgressDialog(FriendInfoPage.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();

		}

		@Override
		protected String doInBackground(String... aurl) {

			// Only the first run (or the one after a request is sent) hits the server for the
			// situation.
			if (isFirstLoad) {
				isFirstLoad = false;

				situation = ServerCom.getFriendshipSituation(PrirotorApplication
						.getUserInfo().getUserId(), friendId);
				isSituationGet = true;

			}
			// The albums are fetched on every run, including each return to the albums tab.
			albumsJs = ServerCom.getUserAlbumsByCategory(friendId, "All Albums");
			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			// update ui with json
			progDialog.dismiss();

			// The server replies with a trailing newline: "0\n" means a request is pending, "1\n"
			// means friends and opens both tabs, and any other reply offers the add-friend button.
			if (isSituationGet) {
				if (situation.equals("0\n")) {
					// friendship request is sent

					sent.setVisibility(TextView.VISIBLE);
					addFriend.setVisibility(Button.INVISIBLE);
					friends.setVisibility(Button.INVISIBLE);
					albumsButton.setVisibility(Button.INVISIBLE);
				} else if (situation.equals("1\n")) {

					sent.setVisibility(TextView.INVISIBLE);
					addFriend.setVisibility(Button.INVISIBLE);
					friends.setVisibility(Button.VISIBLE);
					albumsButton.setVisibility(Button.VISIBLE);
				} else {

					sent.setVisibility(TextView.INVISIBLE);
					addFriend.setVisibility(Button.VISIBLE);
					friends.setVisibility(Button.INVISIBLE);
					albumsButton.setVisibility(Button.INVISIBLE);
				}
			}

			updatePageContent(albumsJs);

		}
	}

	/**
	 * Loads the profile owner's friends into the parallel lists and userRecords off the main
	 * thread, then shows them.
	 */
	class FriendsLoad extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progDialog = new ProgressDialog(FriendInfoPage.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();

		}

		@Override
		protected String doInBackground(String... aurl) {

			try {
				// Friends of the profile owner, not of the user signed in.
				JSONObject userList = ServerCom.getFriends(friendId);

				userNames.clear();
				userSurnames.clear();
				userIds.clear();
				for (int i = 0; i < userList.getJSONArray("friendNames")
						.length(); i++) {
					int curUserId = userList.getJSONArray("friendIds").getInt(
							i);
					// The signed-in user is left out: if the owner has three friends including the
					// viewer, two rows are shown and the indices stay aligned.
					if (curUserId != PrirotorApplication.getUserInfo()
							.getUserId()) {
						userNames.add(userList.getJSONArray("friendNames")
								.getString(i));
						userSurnames.add(userList.getJSONArray("friendSurnames")
								.getString(i));
						userIds.add(curUserId);
					}
				}

				// Rebuilt from the filtered lists, so row i of the adapter is user i in userIds.
				userRecords.clear();
				for (int i = 0; i < userNames.size(); i++) {

					UserRecord current = new UserRecord(userNames.get(i),
							userSurnames.get(i), userIds.get(i));
					userRecords.add(current);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			progDialog.dismiss();
			listView.setAdapter(new UserRecordAdapter(FriendInfoPage.this,
					android.R.layout.simple_list_item_1, userRecords));

		}
	}
}
