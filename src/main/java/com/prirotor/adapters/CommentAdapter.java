/*
 * Binds CommentRecord entries to comment_item rows, showing each comment's author, text and date.
 * The rows are built by the same recycle-or-inflate steps as the other adapters.
 */
package com.prirotor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirotor.bitirmeandroid.R;
import com.prirotor.records.CommentRecord;

import java.util.ArrayList;

public class CommentAdapter extends ArrayAdapter<CommentRecord> {
	
	/**
	 * This is the list shared with the superclass; CommentPage hands in a fresh list on every
	 * load.
	 */
	private ArrayList<CommentRecord> comments;
	
	public CommentAdapter(Context context, int textViewResourceId, ArrayList<CommentRecord> comments){
		super(context, textViewResourceId, comments);
		this.comments = comments;
	}
	
	/**
	 * Inflates comment_item only when no recycled row is given; the constructor's resource id is
	 * not used here. A null record leaves a recycled row showing its earlier comment.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.comment_item, null);
		}

		CommentRecord commentRecord = comments.get(position);
		if (commentRecord != null) {
			TextView commentor = (TextView) v.findViewById(R.id.commentor);
			TextView comment = (TextView) v.findViewById(R.id.comment);
			TextView commentDate = (TextView) v.findViewById(R.id.commentDate);
			if (commentor != null) {
				commentor.setText(commentRecord.username);
			}
			if (comment != null) {
				// The text and the date each get one leading space, while the name does not; for
				// example, a date of 2020-01-01 is shown as " 2020-01-01".
				comment.setText(" " + commentRecord.comment);
			}
			if (commentDate != null){
				commentDate.setText(" " + commentRecord.commentDate);
			}
		}
		return v;
	}

}
