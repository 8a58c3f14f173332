/*
 * Stand-in for the Facebook SDK's Facebook class: the sign-in service can't be had here. It holds
 * only what com.prirotor.utils.FacebookConnector calls. Signing in completes at once for one
 * stand-in user, the graph path "me" answers that user's profile as JSON, and a post to "me/feed"
 * is kept in memory (postedFeed) and answered with an id. Nothing leaves this machine.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);
	}

	/** Every feed post made through any instance, oldest first, for a run to read back. */
	public static final List<Bundle> postedFeed = new ArrayList<Bundle>();

	private static final String USER_ID = "100000000000001";
	private static final String USER_PROFILE = "{\"id\":\"" + USER_ID + "\",\"first_name\":\"Fiona Mae\","
			+ "\"last_name\":\"Fairfax\",\"email\":\"fiona.fairfax@example.org\",\"gender\":\"female\","
			+ "\"birthday\":\"07/21/1990\"}";
	private static final String NOT_SIGNED_IN = "{\"error\":{\"message\":\"Sign in first\"}}";

	private boolean signedIn = false;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		signedIn = true;
		Bundle values = new Bundle();
		values.putString("access_token", "stand-in-token-" + USER_ID);
		listener.onComplete(values);
	}

	public String request(String graphPath) {
		if (!signedIn) {
			return NOT_SIGNED_IN;
		}
		if (graphPath.equals("me")) {
			return USER_PROFILE;
		}
		return "{\"error\":{\"message\":\"Unknown path " + graphPath + "\"}}";
	}

	public String request(String graphPath, Bundle params, String httpMethod) {
		if (!signedIn) {
			return NOT_SIGNED_IN;
		}
		if (graphPath.equals("me/feed") && httpMethod.equals("POST")) {
			synchronized (postedFeed) {
				postedFeed.add(new Bundle(params));
				return "{\"id\":\"" + USER_ID + "_" + postedFeed.size() + "\"}";
			}
		}
		return request(graphPath);
	}
}
