/*
 * Static configuration strings: a base host URL, a path prefix, a site URL, and a Facebook app id
 * with the permission names it requests.
 */
package com.prirotor.utils;

public class Constants {
	
	public static final String RECEIVER_CLASS_ADDRESS = "/Prirotor_Server/rest";
	public static final String IP_ADDRESS = "http://server.example:8080";
	
	public static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
	public static final String[] FACEBOOK_PERMISSION = new String[] { "publish_stream", "email",
		"user_birthday" };
	public static final String WEB_SITE_URL = "http://site.example/";
}
