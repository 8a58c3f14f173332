/*
 * Lists the signed-in user's friends or pending friend requests in one list view, switched by two
 * tab buttons whose background colour marks the chosen tab. FriendsLoad and RequestsLoad call
 * getFriends or getRequest off the main thread to refill the parallel name, surname and id lists
 * and a fresh userRecords, then hand userRecords to a new adapter. Tapping a friend opens
 * FriendInfoPage; tapping a request asks whether to accept it, and RequestAnswer sends the answer
 * and reloads the requests. Two application-wide flags make only the first friends load in the
 * process check for requests, and keep the request button red until the requests tab is opened.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.prirotor.adapters.UserRecordAdapter;
import com.prirotor.records.UserRecord;
import com.prirotor.servercomm.ServerCom;
import com.prirotor.utils.PrirotorApplication;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsPage extends Activity {

	private ProgressDialog progDialog;
	private ListView listView;

	private ArrayList<UserRecord> userRecords = new ArrayList<UserRecord>();
	private ArrayList<String> userNames = new ArrayList<String>(),
			userSurnames = new ArrayList<String>();
	/**
	 * Kept in step with userNames and userSurnames, so one index names one user and one list row.
	 */
	private ArrayList<Integer> userIds = new ArrayList<Integer>();
	/**
	 * The field starts at 1, the friends tab that onCreate highlights and loads.
	 */
	private int tabIndex = 1;

	/**
	 * The chosen tab gets the grey-blue colour and the other light grey; the request button turns
	 * red while unseen requests exist.
	 */
	private Button requestButton, friendsButton;

	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.FriendsPage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.friendsPage));

		setContentView(R.layout.friends_page);

		handleInterfaceCreation();
		handleUserInterface();

		// The page opens on the friends tab, matching the starting tabIndex.
		new FriendsLoad().execute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A page closed while it loads takes its loading dialog with it.
		if (progDialog != null)
			progDialog.dismiss();
	}

	/**
	 * Called from RequestsLoad.doInBackground, so the server call runs off the main thread; it
	 * fetches requests sent to the signed-in user and rebuilds all lists from the three parallel
	 * arrays, counted by friendNames.
	 */
	private void getRequest() {

		// Sets the requests tab again from the background thread, matching the value the click
		// listener already set.
		tabIndex = 0;
		try {
			JSONObject userList = ServerCom
					.getRequestsById(PrirotorApplication.getUserInfo()
							.getUserId());

			userNames.clear();
			userSurnames.clear();
			userIds.clear();
			for (int i = 0; i < userList.getJSONArray("friendNames").length(); i++) {
				userNames.add(userList.getJSONArray("friendNames").getString(i));
				userSurnames.add(userList.getJSONArray("friendSurnames")
						.getString(i));
				userIds.add(userList.getJSONArray("friendIds").getInt(i));
			}

			// A new list, so that the adapter on show keeps its own until onPostExecute replaces it.
			userRecords = new ArrayList<UserRecord>();
			for (int i = 0; i < userNames.size(); i++) {

				UserRecord current = new UserRecord(userNames.get(i),
						userSurnames.get(i), userIds.get(i));
				userRecords.add(current);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same as getRequest but for the signed-in user's friends, and marks the friends tab.
	 */
	private void getFriends() {

		tabIndex = 1;
		try {
			JSONObject userList = ServerCom.getFriends(PrirotorApplication
					.getUserInfo().getUserId());

			userNames.clear();
			userSurnames.clear();
			userIds.clear();
			for (int i = 0; i < userList.getJSONArray("friendNames").length(); i++) {
				userNames.add(userList.getJSONArray("friendNames").getString(i));
				userSurnames.add(userList.getJSONArray("friendSurnames")
						.getString(i));
				userIds.add(userList.getJSONArray("friendIds").getInt(i));
			}

			// A new list, so that the adapter on show keeps its own until onPostExecute replaces it.
			userRecords = new ArrayList<UserRecord>();
			for (int i = 0; i < userNames.size(); i++) {

				UserRecord current = new UserRecord(userNames.get(i),
						userSurnames.get(i), userIds.get(i));
				userRecords.add(current);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void handleInterfaceCreation() {

		listView = (ListView) findViewById(R.id.friendsPageList);
		requestButton = (Button) findViewById(R.id.friendsPageRequestButton);
		friendsButton = (Button) findViewById(R.id.friendsPageFriendsButton);

		// Initial colours for the default friends tab.
		friendsButton.setBackgroundColor(Color.rgb(110, 140, 148));
		requestButton.setBackgroundColor(Color.LTGRAY);
	}

	private void handleUserInterface() {

		requestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only a real tab change recolours and reloads; a tap on the chosen tab does
				// nothing.
				if (tabIndex != 0) {
					tabIndex = 0;
					requestButton.setBackgroundColor(Color
							.rgb(110, 140, 148));
					friendsButton.setBackgroundColor(Color.LTGRAY);
					new RequestsLoad().execute();
				}

			}
		});

		friendsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (tabIndex != 1) {
					tabIndex = 1;
					requestButton.setBackgroundColor(Color.LTGRAY);
					friendsButton.setBackgroundColor(Color.rgb(110, 140, 148));
					new FriendsLoad().execute();
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked,
					int position, long id) {

				// In the requests tab a tap opens a yes/no dialog for that requester rather than a
				// profile.
				if (tabIndex == 0) {

					AlertDialog.Builder alt_bld = new AlertDialog.Builder(
							FriendsPage.this);
					// Only an exact en_US default locale gets the English message; every other
					// locale gets the other text, while the button labels stay "Yes" and "No" in
					// both.
					if (Locale.getDefault().equals(new Locale("en", "US"))) {
						alt_bld.setMessage(
								"Do you want to add " + userNames.get(position)
										+ " " + userSurnames.get(position)
										+ " as friend?")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {

												// The id is read from userIds when the button is
												// pressed, so it is the requester at that row then.
												new RequestAnswer().execute(
														userIds.get(position), 1);

											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {

												new RequestAnswer().execute(
														userIds.get(position), 0);

											}
										});

					} else {
						alt_bld.setMessage(
								userNames.get(position) + " "
										+ userSurnames.get(position)
										+ "'ı arkadaş olarak eklemek istiyormusunuz?")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {

												new RequestAnswer().execute(
														userIds.get(position), 1);

											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {

												new RequestAnswer().execute(
														userIds.get(position), 0);

											}
										});
					}
					// The dialog cannot be cancelled, so the user must answer yes or no.
					AlertDialog alert = alt_bld.create();
					alert.setTitle(getResources().getString(R.string.friendsPageFriendRequest));
					alert.show();

				} else {

					Intent finfoPageIntent = new Intent(
							FriendInfoPage.CLASS_NAME);
					finfoPageIntent.putExtra("FriendId", userIds.get(position));
					finfoPageIntent.putExtra("FriendName", userNames
							.get(position) + " " + userSurnames.get(position));
					startActivity(finfoPageIntent);

				}

			}
		});

	}

	/**
	 * Loads the friends tab and, once per process, checks whether any requests are waiting.
	 */
	class FriendsLoad extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progDialog = new ProgressDialog(FriendsPage.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();

		}

		@Override
		protected String doInBackground(String... aurl) {

			// The flag lives on the application, so later FriendsLoad runs, even from a new
			// FriendsPage, skip this extra request call.
			if (PrirotorApplication.isFriendsPageFirstLoad) {
				PrirotorApplication.isFriendsPageFirstLoad = false;

				try {
					JSONObject userList = ServerCom
							.getRequestsById(PrirotorApplication.getUserInfo()
									.getUserId());
					// Any pending request sets hasRequest; nothing here sets it back to false.
					if (userList.getJSONArray("friendNames").length() > 0) {
						PrirotorApplication.hasRequest = true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// The friends list is fetched on every run.
			getFriends();

			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			// update ui with json
			progDialog.dismiss();

			// Marks the request button red even while the friends tab is chosen, until
			// RequestsLoad clears the flag.
			if (PrirotorApplication.hasRequest) {
				requestButton.setBackgroundColor(Color.RED);

			}

			listView.setAdapter(new UserRecordAdapter(FriendsPage.this,
					android.R.layout.simple_list_item_1, userRecords));

		}
	}

	/**
	 * Off the main thread, answers the request of the user whose id comes first with the answer
	 * that follows (1 accepts, 0 drops it), then reloads the requests.
	 */
	class RequestAnswer extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... args) {
			// The requester id comes first and the signed-in user second, followed by the 1 or 0
			// answer.
			ServerCom.responseFriendRequest(args[0], PrirotorApplication
					.getUserInfo().getUserId(), args[1]);
			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			// Reloads the requests, so an answered request drops from the list if the server no
			// longer returns it.
			new RequestsLoad().execute();
		}
	}

	/**
	 * Loads pending requests through getRequest and shows them, also clearing the "has request"
	 * marking.
	 */
	class RequestsLoad extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progDialog = new ProgressDialog(FriendsPage.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();

		}

		@Override
		protected String doInBackground(String... aurl) {

			getRequest();

			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			// update ui with json
			progDialog.dismiss();

			// Opening the requests tab counts as seeing them: the flag is cleared and the button
			// gets the chosen-tab colour instead of red.
			PrirotorApplication.hasRequest = false;
			requestButton.setBackgroundColor(Color.rgb(110, 140, 148));

			listView.setAdapter(new UserRecordAdapter(FriendsPage.this,
					android.R.layout.simple_list_item_1, userRecords));

		}
	}

}
