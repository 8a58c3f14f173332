/*
 * Shows one user's received or sent messages in a list and switches between the two. The two
 * buttons flip showInbox, recolor themselves and start a MessageLoad. MessageLoad reads the
 * matching box from the server in the background, builds a new list of CommentRecord rows and sets
 * a fresh CommentAdapter on the main thread. The loading dialog is shared through progDialog, so
 * onDestroy can dismiss whichever load is showing.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.prirotor.adapters.CommentAdapter;
import com.prirotor.records.CommentRecord;
import com.prirotor.servercomm.ServerCom;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inbox and outbox of the user whose id arrives in the "userId" extra; opens on the inbox.
 */
public class MessagePage extends Activity
{
	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.MessagePage";

	private Button inboxButton, outboxButton;
	private ListView listView;
	/**
	 * Read from the "userId" extra in onCreate, so the starting intent must carry extras.
	 */
	private int userId;
	/**
	 * Which box the next MessageLoad fetches; the buttons change it before they start a load.
	 */
	private boolean showInbox = true;
	private ProgressDialog progDialog;
	private ArrayList<CommentRecord> messageRecords = new ArrayList<CommentRecord>();

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.messagePage));
		setContentView(R.layout.message_page);
		userId = getIntent().getExtras().getInt("userId");
		handleInterfaceCreation();
		handleUserInterface();
		new MessageLoad().execute();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A page closed while it loads takes its loading dialog with it.
		if (progDialog != null)
			progDialog.dismiss();
	}

	private void handleInterfaceCreation()
	{
		inboxButton = (Button) findViewById(R.id.inbox);
		outboxButton = (Button) findViewById(R.id.outbox);
		listView = (ListView) findViewById(R.id.MessageRecordsList);
		// The selected box's button gets rgb(110, 140, 148) and the other gets light gray; both
		// click handlers keep this pairing.
		inboxButton.setBackgroundColor(Color.rgb(110, 140, 148));
		outboxButton.setBackgroundColor(Color.LTGRAY);
	}

	private void handleUserInterface()
	{
		inboxButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the box already shown starts no reload.
				if (!showInbox) {
					showInbox = true;
					inboxButton.setBackgroundColor(Color.rgb(110, 140, 148));
					outboxButton.setBackgroundColor(Color.LTGRAY);
					new MessageLoad().execute();
				}
			}
		});

		outboxButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (showInbox) {
					showInbox = false;
					inboxButton.setBackgroundColor(Color.LTGRAY);
					outboxButton.setBackgroundColor(Color.rgb(110, 140, 148));
					new MessageLoad().execute();
				}
			}
		});
	}

	/**
	 * Loads the box that showInbox names; each row holds the other side's name, the text and the
	 * time.
	 */
	class MessageLoad extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = new ProgressDialog(MessagePage.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// showInbox is read when the task runs, so the fetch follows the selection made before
			// execute.
			JSONObject messageList = showInbox ? ServerCom.getUserInbox(userId) : ServerCom.getUserOutbox(userId);
			// A new list, so that the adapter on show keeps its own until onPostExecute replaces it.
			messageRecords = new ArrayList<CommentRecord>();
			try {
				// All three arrays are read at the same index and userNames sets the count, so a
				// shorter messageTexts or messageDates throws and the catch keeps only the rows
				// built before it.
				for (int i = 0; i < messageList.getJSONArray("userNames").length(); i++) {
					messageRecords.add(new CommentRecord(messageList.getJSONArray("userNames").getString(i),
							messageList.getJSONArray("messageTexts").getString(i),
							messageList.getJSONArray("messageDates").getString(i)));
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
			// A fresh adapter over the newly built list replaces whatever list was on show, even
			// when that list is empty.
			listView.setAdapter(new CommentAdapter(MessagePage.this, android.R.layout.simple_list_item_1, messageRecords));
		}
	}
}
