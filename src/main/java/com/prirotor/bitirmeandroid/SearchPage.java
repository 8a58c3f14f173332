/*
 * Lets the user search albums by barcode, album name or artist name, or search users, then lists
 * the hits and opens an album or friend page when a row is tapped. Four mode buttons set urlPath,
 * highlight themselves and empty the shared result lists. In barcode mode the search button
 * launches an external scanner and onActivityResult queries the server with the scanned code; in
 * every other mode it runs LoadData. recordNames and albumIds are parallel lists that stay
 * index-aligned with the list rows, and albumoruser decides which page a tapped row opens.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.prirotor.adapters.TinyInfoAdapter;
import com.prirotor.records.TinyInfoRecord;
import com.prirotor.servercomm.ServerCom;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPage extends Activity
{
	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.SearchPage";

	private Button barcodeButton, albumButton, artistButton, userButton, searchButton;
	private EditText searchEditText;
	private ListView lv;
	/**
	 * Mode selector holding one of four paths set by the mode buttons and compared
	 * case-insensitively. LoadData does nothing for any value it does not match.
	 */
	private String urlPath = "";
	/**
	 * Parallel to albumIds: index i of both lists describes list row i.
	 */
	private ArrayList<String> recordNames = new ArrayList<String>();
	/**
	 * Holds album ids in the album modes and user ids in user mode, because both are read from the
	 * reply's "albumIds" array.
	 */
	private ArrayList<Integer> albumIds = new ArrayList<Integer>();
	/**
	 * Backing data for the list adapter, rebuilt from the two parallel lists after each search.
	 */
	private ArrayList<TinyInfoRecord> tinyInfoRecords = new ArrayList<TinyInfoRecord>();
	private ProgressDialog progDialog;
	/**
	 * 0 makes tapped rows open AlbumPage and 1 makes them open FriendInfoPage. Only the mode
	 * buttons set it, and its default is 0.
	 */
	private int albumoruser;


	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.searchPage));
		setContentView(R.layout.search_page);

		barcodeButton = (Button) findViewById(R.id.searchByBarcode);
		albumButton = (Button) findViewById(R.id.searchByAlbum);
		artistButton = (Button) findViewById(R.id.searchByArtist);
		userButton = (Button) findViewById(R.id.searchUser);
		searchButton = (Button) findViewById(R.id.searchButton);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		lv = (ListView) findViewById(R.id.searchRecordsList);
		// Starts in barcode mode to match the highlighted barcode button, so the first search
		// click opens the scanner.
		urlPath="/searchByBarcode";
		searchEditText.setHint(getResources().getString(R.string.searchPageClickSearch));
		barcodeButton.setBackgroundColor(Color.rgb(110, 140, 148));
		albumButton.setBackgroundColor(Color.LTGRAY);
		artistButton.setBackgroundColor(Color.LTGRAY);
		userButton.setBackgroundColor(Color.LTGRAY);

		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Barcode mode ignores typed text and launches the scanner with request code 0,
				// the code that onActivityResult checks for.
				if(urlPath.equalsIgnoreCase("/searchByBarcode")){
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
					try {
						startActivityForResult(intent, 0);
					} catch (ActivityNotFoundException e) {
						// Shown when no installed activity handles the scan action.
						Toast.makeText(SearchPage.this, "No barcode scanner found", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					new LoadData().execute();
				}
			}
		});

		// Each mode button also clears the field, the three lists and the adapter, so rows from
		// another mode can never be tapped against the wrong ids.
		barcodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				barcodeButton.setBackgroundColor(Color.rgb(110, 140, 148));
				albumButton.setBackgroundColor(Color.LTGRAY);
				artistButton.setBackgroundColor(Color.LTGRAY);
				userButton.setBackgroundColor(Color.LTGRAY);
				urlPath="/searchByBarcode";
				searchEditText.setText("");
				searchEditText.setHint(getResources().getString(R.string.searchPageClickSearch));
				recordNames.clear();
				albumIds.clear();
				tinyInfoRecords.clear();
				lv.setAdapter(null);
				albumoruser = 0;
			}});

		albumButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				barcodeButton.setBackgroundColor(Color.LTGRAY);
				albumButton.setBackgroundColor(Color.rgb(110, 140, 148));
				artistButton.setBackgroundColor(Color.LTGRAY);
				userButton.setBackgroundColor(Color.LTGRAY);
				urlPath="/searchByAlbum";
				searchEditText.setText("");
				searchEditText.setHint(getResources().getString(R.string.searchPageEnterAlbum));
				recordNames.clear();
				albumIds.clear();
				tinyInfoRecords.clear();
				lv.setAdapter(null);
				albumoruser = 0;
			}});

		artistButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				barcodeButton.setBackgroundColor(Color.LTGRAY);
				albumButton.setBackgroundColor(Color.LTGRAY);
				artistButton.setBackgroundColor(Color.rgb(110, 140, 148));
				userButton.setBackgroundColor(Color.LTGRAY);
				urlPath="/searchByArtist";
				searchEditText.setText("");
				searchEditText.setHint(getResources().getString(R.string.searchPageEnterArtist));
				recordNames.clear();
				albumIds.clear();
				tinyInfoRecords.clear();
				lv.setAdapter(null);
				albumoruser = 0;
			}});

		userButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				barcodeButton.setBackgroundColor(Color.LTGRAY);
				albumButton.setBackgroundColor(Color.LTGRAY);
				artistButton.setBackgroundColor(Color.LTGRAY);
				userButton.setBackgroundColor(Color.rgb(110, 140, 148));
				urlPath="/searchUsers";
				searchEditText.setText("");
				searchEditText.setHint(getResources().getString(R.string.searchPageEnterUser));
				recordNames.clear();
				albumIds.clear();
				tinyInfoRecords.clear();
				lv.setAdapter(null);
				// The only mode that sets 1, so its rows open FriendInfoPage.
				albumoruser = 1;
			}});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) 
			{
				// position indexes the parallel lists directly, which holds because the adapter
				// was built from them in the same order. For example, tapping the third row reads
				// albumIds.get(2).
				if (albumoruser == 0){
					Intent albumPageIntent = new Intent("com.prirotor.bitirmeandroid.AlbumPage");
					albumPageIntent.putExtra("AlbumId", albumIds.get(position));
					startActivity(albumPageIntent);
				}
				else{
					Intent finfoPageIntent = new Intent("com.prirotor.bitirmeandroid.FriendInfoPage");
					// In user mode this id is a user id, and the name travels with it so the
					// friend page can show it.
					finfoPageIntent.putExtra("FriendId", albumIds.get(position));
					finfoPageIntent.putExtra("FriendName", recordNames.get(position));
					startActivity(finfoPageIntent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A page closed while it loads takes its loading dialog with it.
		if (progDialog != null)
			progDialog.dismiss();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 0 is the request code used when the scanner was launched.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// SCAN_RESULT carries the scanned code. It is shown in the field and then passed
				// as the query.
				String contents = intent.getStringExtra("SCAN_RESULT");
				searchEditText.setText(contents);

				// The request runs off the UI thread, and its answer is shown on it.
				new AsyncTask<String, String, JSONObject>() {
					@Override
					protected JSONObject doInBackground(String... args) {
						return ServerCom.getAlbumsByBarcode(args[0]);
					}

					@Override
					protected void onPostExecute(JSONObject recordList) {
						try 
						{
							recordNames.clear();
							albumIds.clear();
							// Reads the "recordNames" and "albumIds" arrays by the same index. If
							// albumIds is shorter, getInt throws JSONException, the catch below
							// handles it, and the adapter is not replaced.
							for(int i = 0; i < recordList.getJSONArray("recordNames").length(); i++){
								recordNames.add(recordList.getJSONArray("recordNames").getString(i));
								albumIds.add(recordList.getJSONArray("albumIds").getInt(i));							
							}
							// The list is cleared in place here, whereas LoadData assigns a new
							// list.
							tinyInfoRecords.clear();
							for(int i = 0; i < recordNames.size(); i++){
								TinyInfoRecord current = new TinyInfoRecord(recordNames.get(i),albumIds.get(i));
								tinyInfoRecords.add(current);
							}
							lv.setAdapter(new TinyInfoAdapter(SearchPage.this, android.R.layout.simple_list_item_1, tinyInfoRecords));
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}.execute(searchEditText.getText().toString());
			} else if (resultCode == RESULT_CANCELED) {
				Toast toast = Toast.makeText(this, "RESULT CANCELED", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * Shows a spinner, runs the query for the current mode in the background to refill the lists,
	 * then sets a new adapter on the UI thread from tinyInfoRecords.
	 */
	class LoadData extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Kept in a field so that onDestroy can dismiss it if the page closes mid-load.
			progDialog = new ProgressDialog(SearchPage.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			// Barcode mode never reaches this point because the search click handles it, so only
			// the three typed-query modes are matched here.
			if(urlPath.equalsIgnoreCase("/searchByAlbum")){
				try 
				{
					// Empty text sends no request and only shows a toast. onPostExecute still runs
					// and re-shows whatever tinyInfoRecords already holds.
					if(searchEditText.getText().toString().length() >= 1 )
					{
						Log.i("Deneme-Album",searchEditText.getText().toString());
						JSONObject recordList =  ServerCom.getAlbumsByAlbumName(searchEditText.getText().toString());
						Log.i("GELDİ","GELDi");
						recordNames.clear();
						albumIds.clear();
						for(int i = 0; i < recordList.getJSONArray("recordNames").length(); i++){
							recordNames.add(recordList.getJSONArray("recordNames").getString(i));
							albumIds.add(recordList.getJSONArray("albumIds").getInt(i));							
						}
						// A fresh list is assigned, so the adapter currently shown keeps its old
						// list until onPostExecute replaces the adapter.
						tinyInfoRecords = new ArrayList<TinyInfoRecord>();
						for(int i = 0; i < recordNames.size(); i++){
							TinyInfoRecord current = new TinyInfoRecord(recordNames.get(i),albumIds.get(i));
							tinyInfoRecords.add(current);
						}
					}
					else
					{
						// toasts must be shown from the UI thread
						runOnUiThread(new Runnable() {
							public void run() {
								Toast toast = Toast.makeText(SearchPage.this, getResources().getString(R.string.searchPageInvalidAlbum), Toast.LENGTH_SHORT);
								toast.show();
							}
						});
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			else if(urlPath.equalsIgnoreCase("/searchByArtist")){
				try 
				{
					if(searchEditText.getText().toString().length() >= 1 )
					{
						Log.i("Deneme-Artist",searchEditText.getText().toString());
						// Same parsing as album mode, but queried by artist name.
						JSONObject recordList =  ServerCom.getAlbumsByArtistName(searchEditText.getText().toString());
						recordNames.clear();
						albumIds.clear();
						for(int i = 0; i < recordList.getJSONArray("recordNames").length(); i++){
							recordNames.add(recordList.getJSONArray("recordNames").getString(i));
							albumIds.add(recordList.getJSONArray("albumIds").getInt(i));							
						}
						tinyInfoRecords = new ArrayList<TinyInfoRecord>();
						for(int i = 0; i < recordNames.size(); i++){
							TinyInfoRecord current = new TinyInfoRecord(recordNames.get(i),albumIds.get(i));
							tinyInfoRecords.add(current);
						}
					}
					else
					{
						runOnUiThread(new Runnable() {
							public void run() {
								Toast toast = Toast.makeText(SearchPage.this, getResources().getString(R.string.searchPageInvalidArtist), Toast.LENGTH_SHORT);
								toast.show();
							}
						});
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			else if(urlPath.equalsIgnoreCase("/searchUsers")){
				try 
				{
					if(searchEditText.getText().toString().length() >= 1 )
					{
						Log.i("Deneme-User",searchEditText.getText().toString());
						// User search returns the same two arrays, with user ids in "albumIds".
						JSONObject recordList =  ServerCom.getUsers(searchEditText.getText().toString());
						recordNames.clear();
						albumIds.clear();
						for(int i = 0; i < recordList.getJSONArray("recordNames").length(); i++){
							recordNames.add(recordList.getJSONArray("recordNames").getString(i));
							albumIds.add(recordList.getJSONArray("albumIds").getInt(i));							
						}
						tinyInfoRecords = new ArrayList<TinyInfoRecord>();
						for(int i = 0; i < recordNames.size(); i++){
							TinyInfoRecord current = new TinyInfoRecord(recordNames.get(i),albumIds.get(i));
							tinyInfoRecords.add(current);
						}
					}
					else
					{
						runOnUiThread(new Runnable() {
							public void run() {
								Toast toast = Toast.makeText(SearchPage.this, getResources().getString(R.string.searchPageInvalidUser), Toast.LENGTH_SHORT);
								toast.show();
							}
						});
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}



			// The result is unused because onPostExecute reads the fields directly.
			return null;
		}

		@Override
		protected void onPostExecute(String unused){
			super.onPostExecute(unused);
			// Dismissed before the adapter is set, whether or not the query succeeded.
			progDialog.dismiss();
			lv.setAdapter(new TinyInfoAdapter(SearchPage.this, android.R.layout.simple_list_item_1, tinyInfoRecords));
		}
	}
}
