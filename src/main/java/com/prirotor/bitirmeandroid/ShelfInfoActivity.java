/*
 * Shows and edits the signed-in user's text note for one album. onCreate reads the album id, and
 * InfoLoad fetches the stored note in the background and fills the field unless the reply starts
 * with "-NoData-". The update button sends the field text back for the same user and album and
 * toasts the server's reply. The user id comes from PrirotorApplication's user info.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirotor.servercomm.ServerCom;
import com.prirotor.utils.PrirotorApplication;

/**
 * Shelf Info Page<br>
 */
public class ShelfInfoActivity extends Activity
{
	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.SongListActivity";

	private EditText uiShelfText;
	private Button uiUpdateInfo;
	private String data;
	private int albumId;
	private ProgressDialog progDialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.shelfPage));
		setContentView(R.layout.shelf_info_activity);
		// retrieve extras from android activity
		Bundle extras = getIntent().getExtras();
		// The caller must supply "AlbumId". If that key is absent from the extras, getInt returns
		// 0.
		albumId = extras.getInt("AlbumId");
		handleInterfaceCreation();
		handleUserInterface();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A page closed while it loads takes its loading dialog with it.
		if (progDialog != null)
			progDialog.dismiss();
	}


	void handleInterfaceCreation()
	{

		uiShelfText = (EditText) findViewById(R.id.ShelfText);	
		uiUpdateInfo = (Button) findViewById(R.id.ShelfUpdate);
		// Loading starts right after the views are found, so the field exists by the time
		// onPostExecute writes to it.
		new InfoLoad().execute();
	}

	void handleUserInterface()
	{
		uiUpdateInfo.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Refuses empty text and text that begins with a space. For example, " note" is
				// rejected with the toast below.
				if(uiShelfText.getText().toString() != null && !uiShelfText.getText().toString().startsWith(" ") && uiShelfText.getText().toString().length() > 0 )
				{

					// Saved off the main thread; the server's reply string is shown as is in the toast.
					new AsyncTask<String, String, String>() {
						@Override
						protected String doInBackground(String... args) {
							return ServerCom.addInfoByAlbumId(PrirotorApplication.getUserInfo().getUserId(),
									albumId, args[0]);
						}

						@Override
						protected void onPostExecute(String response) {
							Toast.makeText(ShelfInfoActivity.this, response, Toast.LENGTH_LONG).show();
						}
					}.execute(uiShelfText.getText().toString());

				}
				else
				{
					Toast.makeText(ShelfInfoActivity.this, "There must be an info", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	class InfoLoad extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			progDialog = new ProgressDialog(ShelfInfoActivity.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			// Written off the UI thread and read in onPostExecute, which runs after doInBackground
			// returns.
			data =  ServerCom.getInfoByAlbumId(PrirotorApplication.getUserInfo().getUserId(), albumId);		

			return null;
		}

		@Override
		protected void onPostExecute(String unused){
			super.onPostExecute(unused);
			progDialog.dismiss();
			// A "-NoData-" prefix means no note is stored, so the field keeps its empty or typed
			// text.
			if(!data.startsWith("-NoData-"))
			{
				uiShelfText.setText(data);
			}
		}

	}


}
