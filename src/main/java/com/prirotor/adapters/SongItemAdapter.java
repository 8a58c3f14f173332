/*
 * Binds SongRecord entries to song_list_item rows, each showing the song name and its length with
 * a leading space.
 */
package com.prirotor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirotor.bitirmeandroid.R;
import com.prirotor.records.SongRecord;

import java.util.ArrayList;

public class SongItemAdapter extends ArrayAdapter<SongRecord> {
	
	/**
	 * This is the same list the superclass counts rows from, so a position indexes it directly.
	 */
	private ArrayList<SongRecord> songs;
	
	public SongItemAdapter(Context context,
			int song_list_item, ArrayList<SongRecord> songs) {
		super(context, song_list_item, songs);
		this.songs = songs;
	}
	
	/**
	 * Reuses convertView when it is given, and inflates song_list_item otherwise. Null records and
	 * missing views are skipped, and those rows keep whatever they showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.song_list_item, null);
		}

		SongRecord songRecord = songs.get(position);
		if (songRecord != null) {
			TextView song = (TextView) v.findViewById(R.id.song);
			TextView length = (TextView) v.findViewById(R.id.length);
			if (song != null) {
				song.setText(songRecord.song);
			}
			if (length != null) {
				length.setText(" " + songRecord.length);
			}
		}
		return v;
	}

}
