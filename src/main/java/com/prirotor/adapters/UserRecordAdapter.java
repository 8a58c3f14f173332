/*
 * Feeds a ListView with one row per UserRecord. getView reuses the recycled row when there is one,
 * inflates friends_list_item otherwise, and writes the user's full name into the
 * friendsPageUserName text view.
 */
package com.prirotor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirotor.bitirmeandroid.R;
import com.prirotor.records.UserRecord;

import java.util.ArrayList;

/**
 * Binds UserRecord items to friends_list_item rows showing "name surname".
 */
public class UserRecordAdapter extends ArrayAdapter<UserRecord> {

	/**
	 * The list also given to the ArrayAdapter superclass; getView reads users from it by position.
	 */
	private ArrayList<UserRecord> users;

	public UserRecordAdapter(Context context, int textViewResourceId,
			ArrayList<UserRecord> users) {
		super(context, textViewResourceId, users);
		this.users = users;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.friends_list_item, null);
		}

		UserRecord user = users.get(position);
		if (user != null) {
			TextView userName = (TextView) v.findViewById(R.id.friendsPageUserName);
			if (userName != null) {
				// Name and surname are joined by one space, so "Ann" and "Lee" show as "Ann Lee";
				// a null part prints as "null".
				userName.setText(user.name + " " + user.surname);
			}
		}
		return v;
	}

}
