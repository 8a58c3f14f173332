/*
 * Feeds a ListView with one row per TinyInfoRecord. getView reuses the recycled row when the list
 * hands one in, inflates tiny_info_record_item otherwise, and writes the record's recordName into
 * the tinyInfoRecord text view.
 */
package com.prirotor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirotor.bitirmeandroid.R;
import com.prirotor.records.TinyInfoRecord;

import java.util.ArrayList;

/**
 * Binds TinyInfoRecord items to tiny_info_record_item rows showing the record name.
 */
public class TinyInfoAdapter extends ArrayAdapter<TinyInfoRecord> {

	/**
	 * The list also given to the ArrayAdapter superclass; getView reads rows from it by position.
	 */
	private ArrayList<TinyInfoRecord> records;

	public TinyInfoAdapter(Context context, int textViewResourceId,
			ArrayList<TinyInfoRecord> records) {
		super(context, textViewResourceId, records);
		this.records = records;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A null convertView means there is no row to reuse, so a new one is inflated without a
		// parent.
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.tiny_info_record_item, null);
		}

		TinyInfoRecord record = records.get(position);
		// A null record, or a layout without the text view, leaves the row's text as it was; a
		// reused row then keeps its earlier name.
		if (record != null) {
			TextView recordName = (TextView) v.findViewById(R.id.tinyInfoRecord);
			if (recordName != null) {
				recordName.setText(record.recordName);
			}
		}
		return v;
	}

}
