/*
 * Lets the user file one of their albums under a category. On create, a background task fetches
 * the user's "All Albums" albums, and on the main thread it appends them to _allAlbums and
 * refreshes the list, whose adapter shares that list. The spinner lists every known category
 * except "All Albums". Tapping a row sends that album's id and the category selected at that
 * moment to the server in the background, then toasts the server's reply.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.prirotor.adapters.AlbumRecordAdapter;
import com.prirotor.records.AlbumRecord;
import com.prirotor.servercomm.ServerCom;
import com.prirotor.utils.PrirotorApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumAddCatPage extends Activity {

	private Spinner _categories;
	private ListView _albums;
	/**
	 * Row positions in the ListView match indices here, because the adapter shows this same list
	 * in order. It is only changed on the main thread, in onPostExecute.
	 */
	private ArrayList<AlbumRecord> _allAlbums = new ArrayList<AlbumRecord>();
	public final static String CLASS_NAME = "com.prirotor.bitirmeandroid.AlbumAddCatPage";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(getResources().getString(R.string.albumToCatPage));
		this.setContentView(R.layout.album_add_cat_page);

		_categories = (Spinner) findViewById(R.id.categorySpinner);
		_albums = (ListView) findViewById(R.id.add_category_list);

		// The albums are fetched off the main thread, and the list is told once they are in.
		new AsyncTask<String, String, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... args) {
				// This blocks on the network, so it runs only inside doInBackground.
				return ServerCom.getUserAlbumsByCategory(
						PrirotorApplication.getUserInfo().getUserId(), "All Albums");
			}

			@Override
			protected void onPostExecute(JSONObject albumsJs) {
				// Fills the list first and notifies second, so the adapter only redraws once the
				// entries are in place.
				updatePageContent(albumsJs);
				((ArrayAdapter<?>) _albums.getAdapter()).notifyDataSetChanged();
			}
		}.execute();

		// The adapter shares _allAlbums, which the load above fills before it notifies the adapter.
		_albums.setAdapter(new AlbumRecordAdapter(this,
				android.R.layout.simple_list_item_1, _allAlbums));

		List<String> list = new ArrayList<String>();

		// Compares without regard to case, so "all albums" is left out too. Albums can therefore
		// only be filed under the other categories from this page.
		for(int i=0; i<PrirotorApplication._categories.size();i++) {
			if( !PrirotorApplication._categories.get(i).equalsIgnoreCase("All Albums")) {
				list.add(PrirotorApplication._categories.get(i));	
			}
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		// Drop down layout style - list view with radio button
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		_categories.setAdapter(dataAdapter);

		_albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked,
					int position, long id) {

				// Read at tap time from the shared list, so the position maps straight to the
				// album shown in that row.
				final int albumId = _allAlbums.get(position)._albumId;
				// The category travels as args[0]. String.valueOf turns a null selection (an empty
				// spinner) into the text "null".
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... args) {
						return ServerCom.addAlbumByIdCategory(PrirotorApplication
								.getUserInfo().getUserId(), 
								albumId,args[0]);
					}

					@Override
					protected void onPostExecute(String response) {
						Toast.makeText(AlbumAddCatPage.this, response, Toast.LENGTH_SHORT).show();
					}
				}.execute(String.valueOf(_categories.getSelectedItem()));
			}
		});

	}


	/**
	 * Walks three parallel JSON arrays by index, bounded by the length of albumIDs; the name and
	 * date at index i belong to the id at index i. It appends rather than replaces, and a
	 * JSONException stops the loop while keeping the albums already added.
	 */
	private void updatePageContent(JSONObject albumsJs) {
		String curAlbName;
		String curDate;
		int curAlbId;

		try {
			for (int i = 0; i < albumsJs.getJSONArray("albumIDs").length(); i++) {
				curAlbName = albumsJs.getJSONArray("albumNames").getString(i);
				curDate = albumsJs.getJSONArray("albumDates").getString(i);
				curAlbId = albumsJs.getJSONArray("albumIDs").getInt(i);

				_allAlbums.add(new AlbumRecord(curAlbName, curDate, curAlbId));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
