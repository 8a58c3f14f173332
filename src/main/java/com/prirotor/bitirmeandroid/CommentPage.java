/*
 * Lists an album's comments and lets the user post one; the album id comes from the "AlbumId"
 * Intent extra. CommentLoad fetches the comments in the background into three parallel lists,
 * pairs them into CommentRecords, and on the main thread sets a new CommentAdapter over them.
 * Sending a comment posts it in the background and then starts another CommentLoad, so the list is
 * rebuilt from the server after every post.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.prirotor.adapters.CommentAdapter;
import com.prirotor.records.CommentRecord;
import com.prirotor.servercomm.ServerCom;
import com.prirotor.utils.PrirotorApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPage extends Activity {
	private ListView uiCommentsListView;
	private Button uiSendComment;
	private EditText uiCommentText;
	private int albumId;
	/**
	 * These three lists are parallel and are cleared at the start of each load; only CommentLoad's
	 * background step touches them.
	 */
	private ArrayList<String> commentorNames = new ArrayList<String>();
	private ArrayList<String> comments = new ArrayList<String>();
	private ArrayList<String> commentDates = new ArrayList<String>();
	private ProgressDialog progDialog;
	private JSONObject commentList;
	/**
	 * Replaced by a new list on every load instead of being cleared, so the adapter on show keeps
	 * its own list.
	 */
	private ArrayList<CommentRecord> commentRecords = new ArrayList<CommentRecord>();
	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.CommentPage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(getResources().getString(R.string.commentPage));
		this.setContentView(R.layout.comment_page);
		// Must run first, because it sets albumId and the views that the listener and CommentLoad
		// read.
		handleInterfaceCreation();
		handleUserInterface();
		new CommentLoad().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A page closed while it loads takes its loading dialog with it.
		if (progDialog != null)
			progDialog.dismiss();
	}

	private void handleUserInterface() {
		uiSendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects empty text and text that is exactly one space. Text longer than 150
				// characters gets the long-text toast, so 150 characters pass and 151 do not.
				if (uiCommentText.getText().toString().equalsIgnoreCase(" ")
						|| uiCommentText.getText().toString().length() < 1) {
					Toast.makeText(CommentPage.this,
							getResources().getString(R.string.commentPageEnterText), Toast.LENGTH_SHORT)
							.show();
				} else if (uiCommentText.getText().toString().length() > 150) {
					Toast.makeText(CommentPage.this,
							getResources().getString(R.string.commentPageLongText), Toast.LENGTH_SHORT)
							.show();
				} else {
					// Sent off the main thread, then the list reloads so the new comment appears.
					new AsyncTask<String, String, String>() {
						@Override
						protected String doInBackground(String... args) {
							// The text is taken when the button is clicked and handed in as
							// args[0].
							return ServerCom.sendComment(PrirotorApplication.getUserInfo().getUserId(), albumId, args[0]);
						}

						@Override
						protected void onPostExecute(String response) {
							// Reloads whatever the server answered, and the answer itself is never
							// shown.
							new CommentLoad().execute();
						}
					}.execute(uiCommentText.getText().toString());

				}
			}
		});

	}

	private void handleInterfaceCreation() {
		albumId = getIntent().getExtras().getInt("AlbumId");
		uiSendComment = (Button) findViewById(R.id.commentSend);
		uiCommentText = (EditText) findViewById(R.id.commentText);
		uiCommentsListView = (ListView) findViewById(R.id.commentsListView);
	}

	class CommentLoad extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Every load creates a new dialog and overwrites the field, so onDestroy dismisses
			// only the most recent one.
			progDialog = new ProgressDialog(CommentPage.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}

		protected String doInBackground(String... aurl) {
			commentList = ServerCom.getCommentsById(albumId);
			commentDates.clear();
			commentorNames.clear();
			comments.clear();
			try {
				// Bounded by the length of userNames; index i picks the same comment out of all
				// three arrays.
				for (int i = 0; i < commentList.getJSONArray("userNames")
						.length(); i++) {
					commentorNames.add(commentList.getJSONArray("userNames")
							.getString(i));
					commentDates.add(commentList.getJSONArray("commentDates")
							.getString(i));
					comments.add(commentList.getJSONArray("commentTexts")
							.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new list, so that the adapter on show keeps its own until onPostExecute replaces it.
			commentRecords = new ArrayList<CommentRecord>();

			// Bounded by commentorNames, and reads the other two lists at that same index.
			for(int i=0 ; i<commentorNames.size(); i++) {
				CommentRecord current = new CommentRecord(commentorNames.get(i), comments.get(i), commentDates.get(i));
				commentRecords.add(current);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			progDialog.dismiss();

			// A new adapter on every load, built over the list just filled, so the rows always
			// match the latest fetch.
			uiCommentsListView.setAdapter(new CommentAdapter(CommentPage.this, android.R.layout.simple_list_item_1, commentRecords));
		}
	}


}
