/*
 * Binds AlbumRecord entries to list rows, so that each row shows one album's date and name in the
 * profile_list_item layout.
 */
package com.prirotor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirotor.bitirmeandroid.R;
import com.prirotor.records.AlbumRecord;

import java.util.ArrayList;

public class AlbumRecordAdapter extends ArrayAdapter<AlbumRecord> {
	
	/**
	 * This is the same list object given to the superclass, so getView indexes the same entries
	 * that the ArrayAdapter counts as rows.
	 */
	private ArrayList<AlbumRecord> _albums;
	
	public AlbumRecordAdapter(Context context, int textViewResourceId,
			ArrayList<AlbumRecord> albums) {
		super(context, textViewResourceId, albums);
		_albums = albums;
	}

	/**
	 * Reuses the recycled row when the ListView passes one, and otherwise inflates
	 * profile_list_item, whatever resource id the constructor got. A null record or a missing
	 * TextView leaves that view untouched, so a recycled row keeps the previous album's text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.profile_list_item, null);
		}

		AlbumRecord album = _albums.get(position);
		if (album != null) {
			TextView albumDate = (TextView) v.findViewById(R.id.albumDateProfile);
			TextView albumName = (TextView) v.findViewById(R.id.albumNameProfile);
			if (albumDate != null) {
				albumDate.setText(album._date);
			}
			if (albumName != null) {
				albumName.setText(album._albumname);
			}
		}
		return v;
	}

}
