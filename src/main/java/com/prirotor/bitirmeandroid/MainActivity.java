/*
 * The login page. It sends either the typed user name and password or a Facebook sign-in to the
 * server in a background LoginLoad. LoginLoad writes the server's answer into loginResult and then
 * hands control to openUserPage on the main thread. openUserPage either shows an error toast or
 * stores the user in PrirotorApplication and starts UserPage. The login kind travels as the number
 * of arguments given to execute.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirotor.servercomm.ServerCom;
import com.prirotor.utils.Constants;
import com.prirotor.utils.FacebookConnector;
import com.prirotor.utils.PrirotorApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login page, the app's start: a user name and password, or Facebook, lead to UserPage.
 */
public class MainActivity extends Activity
{
	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.MainActivity";
	/**
	 * Static, and replaced by every onCreate, so code reaching it through MainActivity gets the
	 * connector of the last created login page.
	 */
	public static FacebookConnector facebookConnector;

	private EditText userNameText, passwordText;
	private Button loginButton, fbLoginButton;
	private ProgressDialog progDialog;
	/**
	 * Written by LoginLoad in the background and read afterwards by openUserPage; it is null when
	 * the Facebook profile could not be read.
	 */
	private JSONObject loginResult;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.loginPage));
		setContentView(R.layout.activity_main);
		facebookConnector = new FacebookConnector(Constants.FACEBOOK_APPID, Constants.FACEBOOK_PERMISSION);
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

	private void handleInterfaceCreation()
	{
		userNameText = (EditText) findViewById(R.id.editText1);
		passwordText = (EditText) findViewById(R.id.editText2);
		loginButton = (Button) findViewById(R.id.loginButton);
		fbLoginButton = (Button) findViewById(R.id.fbLoginButton);
	}

	private void handleUserInterface()
	{
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Exactly two arguments mark a password login; LoginLoad tells the login kind by
				// the argument count.
				new LoginLoad().execute(userNameText.getText().toString(), passwordText.getText().toString());
			}
		});

		fbLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				facebookConnector.login(MainActivity.this, new Runnable() {
					public void run() {
						// No arguments marks a Facebook login; this runs only after
						// FacebookConnector reports that sign-in completed.
						new LoginLoad().execute();
					}
				});
			}
		});
	}

	/**
	 * No answer shows loginError, userId -1 shows loginPageWrongEntry; any other user is kept as
	 * the current one and UserPage opens.
	 */
	private void openUserPage(boolean fromWhere)
	{
		try
		{
			if (loginResult == null)
			{
				Toast.makeText(this, getResources().getString(R.string.loginError), Toast.LENGTH_SHORT).show();
			}
			else if (loginResult.getInt("userId") == -1)
			{
				Toast.makeText(this, getResources().getString(R.string.loginPageWrongEntry), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// If any key is missing, getInt or getString throws before setUserInfo runs, so
				// the user stays unset and the catch shows loginError.
				PrirotorApplication.setUserInfo(loginResult.getInt("userId"), loginResult.getString("userName"),
						loginResult.getString("name"), loginResult.getString("surname"),
						loginResult.getString("mailAddress"), fromWhere);
				PrirotorApplication._isLogin = true;
				// UserPage is started by its action string, which the manifest must resolve to the
				// UserPage class.
				startActivity(new Intent(UserPage.CLASS_NAME));
			}
		}
		catch (JSONException e)
		{
			Toast.makeText(this, getResources().getString(R.string.loginError), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With a user name and password it logs in by them; with no arguments it logs in the user
	 * Facebook has signed in.
	 */
	class LoginLoad extends AsyncTask<String, String, String> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it on the
		 * main thread.
		 */
		private boolean fromWhere;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = new ProgressDialog(MainActivity.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// For example, execute("ann", "pw") gives false and execute() gives true.
			fromWhere = args.length == 0;
			if (!fromWhere) {
				loginResult = ServerCom.sendLoginRequest(args[0], args[1]);
				return null;
			}
			try {
				JSONObject profile = facebookConnector.getProfile();
				// The server receives 1 for "male" and 0 for any other gender value.
				int gender = profile.getString("gender").equals("male") ? 1 : 0;
				loginResult = ServerCom.sendFacebookLoginRequest(profile.getString("id"),
						profile.getString("first_name"), profile.getString("last_name"),
						profile.getString("email"), gender, profile.getString("birthday"));
			} catch (JSONException e) {
				// A missing profile key or an unparseable profile leaves loginResult null, which
				// openUserPage reports as loginError.
				loginResult = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			// The dialog is closed before the answer is acted on, so an error toast or the next
			// page is not hidden behind it.
			progDialog.dismiss();
			openUserPage(fromWhere);
		}
	}
}
