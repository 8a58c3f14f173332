package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirotor.servercomm.ServerCom;
import com.prirotor.utils.PrirotorApplication;

/**
 * Screen for writing one message to the friend whose id arrives in the "FriendId" extra.
 */
public class SendMessagePage extends Activity
{
	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.SendMessagePage";
	
	private EditText messageText;
	private Button sendButton;
	private int friendId;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.sendMessagePage));
		setContentView(R.layout.send_message);
		// retrieve extras from android activity
		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when "FriendId" is absent; a missing extras bundle makes this line
		// throw.
		friendId = extras.getInt("FriendId");
		handleInterfaceCreation();
		handleUserInterface();
	}

	private void handleUserInterface() 
	{
		sendButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Sends off the UI thread with no length check, so an empty text is sent too, and
				// the screen stays open after sending; a message the server did not take is told.
				new AsyncTask<String, String, Boolean>() {
					@Override
					protected Boolean doInBackground(String... args) {
						return ServerCom.sendMessage(PrirotorApplication.getUserInfo().getUserId(), friendId,args[0]);
					}

					@Override
					protected void onPostExecute(Boolean sent) {
						if (!sent)
							Toast.makeText(SendMessagePage.this, getResources().getString(R.string.loginError), Toast.LENGTH_SHORT).show();
					}
				}.execute(messageText.getText().toString());
			}
		});
	
	}

	private void handleInterfaceCreation(){
		messageText = (EditText)findViewById(R.id.sendmessage_text);
		sendButton = (Button)findViewById(R.id.sendmessage_sendButton);
	}



}
