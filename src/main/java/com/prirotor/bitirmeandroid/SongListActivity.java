/*
 * Shows a list of songs by reading parallel name and length lists from the launching intent's
 * extras, pairing them by index into SongRecord objects, and binding them to the layout's list
 * view through SongItemAdapter.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.prirotor.adapters.SongItemAdapter;
import com.prirotor.records.SongRecord;

import java.util.ArrayList;

public class SongListActivity extends Activity {
	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.SongListActivity";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.song_list_activity);
        
        // Both the "songnames" and "lengths" extras must be present, since the loop dereferences
        // them without null checks.
        ArrayList<String> songnames = getIntent().getExtras().getStringArrayList("songnames");
        ArrayList<String> lengths = getIntent().getExtras().getStringArrayList("lengths");
        
        ArrayList<SongRecord> songRecords = new ArrayList<SongRecord>();
        // The loop is sized by songnames, so lengths needs at least as many entries: with 3 names
        // and 2 lengths, get(2) throws at i=2.
        for (int i = 0; i < songnames.size(); i++) {
        	SongRecord current = new SongRecord(songnames.get(i), lengths.get(i));
        	songRecords.add(current);
        }
        
        ListView lv = (ListView) findViewById(R.id.songListView);
        
        lv.setAdapter(new SongItemAdapter(this, android.R.layout.simple_list_item_1, songRecords));
    }
}
