/*
 * Acts as the home screen: it shows the user's full name, three buttons open the profile, friends
 * and messages pages, and the back key asks for confirmation before finishing. The name is read
 * from PrirotorApplication's user info in onCreate and copied into the TextView during view setup.
 * onCreate also resets PrirotorApplication.activityStarted to false and creates the
 * external-storage folder.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirotor.utils.PrirotorApplication;

import java.io.File;

/**
 * UserPage.java<br>
 */
public class UserPage extends Activity
{
	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.UserPage";
	private Button myCollection, friends, messages;
	private TextView userName;
	private String userNameText;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.userPage));
		setContentView(R.layout.user_page);
		
		PrirotorApplication.activityStarted = false;
	
		// Must be built before handleInterfaceCreation, which copies it into the name TextView.
		// For example, a name of "Ada" and a surname of "Lee" give "Ada Lee".
		userNameText = PrirotorApplication.getUserInfo().getName() + " " + PrirotorApplication.getUserInfo().getSurname();
		
		// handle user interface passing
		handleInterfaceCreation();
		// Runs after handleInterfaceCreation because the listeners attach to the button fields
		// that it assigns.
		handleUserInterface();
		// Creates the Prirotor folder on external storage if it is missing; mkdir's result is
		// ignored.
		File direct = new File(Environment.getExternalStorageDirectory() + "/Prirotor");
        
	    if(!direct.exists())
	    {
	    	direct.mkdir(); //directory is created;
	    }
	}
	
	private void handleInterfaceCreation(){
		myCollection = (Button) findViewById(R.id.userPageMyCollection);
		friends = (Button) findViewById(R.id.userPageFriends);
		messages = (Button) findViewById(R.id.userPageMessage);
		userName = (TextView) findViewById(R.id.userPageName);

		userName.setText(userNameText);
	}
	
	/**
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() 
	{
		// Back does not finish the page directly. The dialog cannot be cancelled, so only Yes,
		// which calls finish, or No, which just closes the dialog, dismisses it.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(getResources().getString(R.string.userPageExit)).setCancelable(
				false).setPositiveButton(getResources().getString(R.string.userPageYes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				}).setNegativeButton(getResources().getString(R.string.userPageNo), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.setTitle(getResources().getString(R.string.userPageLogout));
		alert.show();
	}
	
	private void handleUserInterface(){
		myCollection.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The collection button opens the page reached through the ProfilePage action.
				Intent profileIntent = new Intent("com.prirotor.bitirmeandroid.ProfilePage");
				startActivity(profileIntent);
			}
		});
		
		friends.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent friendsIntent = new Intent("com.prirotor.bitirmeandroid.FriendsPage");
				startActivity(friendsIntent);
			}
		});

		messages.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent messageIntent = new Intent("com.prirotor.bitirmeandroid.MessagePage");
				// Only the messages page receives the user id, under the "userId" extra.
				messageIntent.putExtra("userId", PrirotorApplication.getUserInfo().getUserId());
				startActivity(messageIntent);
			}
		});
	}

}
