/*
 * Keeps process-wide app state in static fields: login and request flags, cached category and
 * album lists, and the current user. setUserInfo builds a fresh UserDTO on every call, replacing
 * any earlier one, and getUserInfo returns null until that first call.
 */
package com.prirotor.utils;

import android.app.Application;

import com.prirotor.DTO.UserDTO;
import com.prirotor.records.AlbumRecord;

import java.util.ArrayList;

public class PrirotorApplication extends Application {

	public static boolean _isLogin = false;
	/**
	 * Both lists start as null rather than empty, so readers must null-check them before use.
	 */
	public static ArrayList<String> _categories = null;
	public static ArrayList<AlbumRecord> _allAlbums = null;
	
	public static boolean hasRequest = false;
	
	public static boolean isFriendsPageFirstLoad = true;
	
	public static boolean activityStarted = false;
	
	private static UserDTO userInfo;

	public static UserDTO getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(int userId,String userName, String name, String surname, String mailAddress,
			boolean fromWhere
			) {
		userInfo = new UserDTO();
		userInfo.setUserId(userId);
		userInfo.setUserName(userName);
		userInfo.setName(name);
		userInfo.setSurname(surname);
		userInfo.setMailAddress(mailAddress);
		userInfo.setFromWhere(fromWhere);
	}
	
	
	
	
}
