package com.prirotor.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in through Facebook, reads the signed-in profile and posts to the user's feed.
 */
public class FacebookConnector {

	private Facebook facebook;
	private String[] permissions;

	public FacebookConnector(String appId, String[] permissions) {
		this.facebook = new Facebook(appId);
		this.permissions = permissions;
	}

	/**
	 * Runs onLogin once Facebook says the user is signed in.
	 */
	public void login(Activity activity, final Runnable onLogin) {
		// Only onComplete runs onLogin, so a sign-in that does not complete starts nothing.
		facebook.authorize(activity, permissions, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				onLogin.run();
			}
		});
	}

	/**
	 * The signed-in user's profile: id, first_name, last_name, email, gender, birthday.
	 */
	public JSONObject getProfile() throws JSONException {
		// Throws JSONException when the answer is not a JSON object.
		return new JSONObject(facebook.request("me"));
	}

	/**
	 * Posts a link with its picture and text to the signed-in user's feed; the answer is only
	 * logged.
	 */
	public void fbOnlineImageSubmit(String picture, String caption, String description, String name,
			String link) {
		Bundle params = new Bundle();
		params.putString("picture", picture);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("name", name);
		params.putString("link", link);
		Log.i("Facebook", facebook.request("me/feed", params, "POST"));
	}
}
