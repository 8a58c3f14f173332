/*
 * Shows the signed-in user's albums one category at a time. The user can swipe between categories,
 * add a category, delete an album, or add an album by scanning a barcode. Each onResume clears the
 * album list and runs Load. Load fetches categories and the current category's albums on a
 * background thread, then builds the list and wires the listeners on the UI thread.
 * _currentAlbums, _categories and _currentCategory are shared by all handlers. updatePageContent
 * appends to _currentAlbums, so every caller clears it first.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotor.adapters.AlbumRecordAdapter;
import com.prirotor.records.AlbumRecord;
import com.prirotor.servercomm.ServerCom;
import com.prirotor.utils.PrirotorApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePage extends Activity {

	/**
	 * Albums in the order shown, so a list position indexes straight into it; the same list object
	 * is also stored in PrirotorApplication._allAlbums.
	 */
	private ArrayList<AlbumRecord> _currentAlbums;
	/**
	 * Set by the deleteAlbum menu item and used up by the next list click; handleInterfaceCreation
	 * resets it on every reload.
	 */
	private boolean _willErase;
	private ProgressDialog progDialog;
	/**
	 * Its order defines previous and next for swipes.
	 */
	private ArrayList<String> _categories;
	private ListView _listView;
	private Button _addCategory;
	private Button _searchButton;
	private Button _messageButton;
	private EditText _categoryName;
	private TextView _secondType;
	
	/**
	 * Written on the background thread by getProfileInfo and read on the UI thread by
	 * handleInterfaceCreation once Load finishes.
	 */
	private JSONObject albumsJs;

	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.ProfilePage";

	/**
	 * Category name sent to the server; swipes match it against _categories ignoring case.
	 */
	private String _currentCategory;
	
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * A fling counts as a swipe only if vertical drift is at most 250 px, horizontal travel is
	 * over 90 px and horizontal speed is over 150 px/s.
	 */
	private static final int SWIPE_MIN_DISTANCE = 90;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_currentAlbums = new ArrayList<AlbumRecord>();
		_categories = new ArrayList<String>();
		setTitle(getResources().getString(R.string.profilePage));
		setContentView(R.layout.profile_page);

		Log.i("Prirotor Profile Informations : ",
				PrirotorApplication.getUserInfo().getUserId()
						+ PrirotorApplication.getUserInfo().getUserName()
						+ PrirotorApplication.getUserInfo().getName()
						+ PrirotorApplication.getUserInfo().getSurname()
						+ PrirotorApplication.getUserInfo().getMailAddress());

		// Starting category for the first Load that onResume runs.
		_currentCategory = "All Albums";
		
	}

	/**
	 * Runs after every Load, so view lookups and the list are redone on each resume.
	 */
	private void handleInterfaceCreation() {
		_willErase = false;

		_listView = (ListView) findViewById(R.id.profileList);
		_addCategory = (Button) findViewById(R.id.addCategoryButton);
		_secondType = (TextView) findViewById(R.id.secondType);
		_categoryName = (EditText) findViewById(R.id.categoryText);
		_searchButton = (Button) findViewById(R.id.searchButton);
		_messageButton = (Button) findViewById(R.id.messageButton);

		updatePageContent(albumsJs);
	}

	/**
	 * Also runs after every Load, replacing every listener and the gesture detector each time.
	 */
	private void handleUserInterface() {

		_searchButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent searchPageIntent = new Intent(
						"com.prirotor.bitirmeandroid.SearchPage");
				
				startActivity(searchPageIntent);
			}
		});

		_addCategory.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only a non-empty name is sent; a name of spaces alone still goes to the server.
				if (_categoryName.getText() != null
						&& _categoryName.getText().toString().length() > 0) {
					new AsyncTask<String, String, String>() {
						@Override
						protected String doInBackground(String... args) {
							return ServerCom
									.addCategory(PrirotorApplication.getUserInfo()
											.getUserId(), args[0]);
						}

						@Override
						protected void onPostExecute(String response) {
							// The reply is judged by prefix: "Name conflict" and "Error" show
							// their own messages, and anything else counts as success and is shown
							// as is.
							if (response.startsWith("Name conflict")) {
								Toast.makeText(
										ProfilePage.this,
										getResources().getString(R.string.profilePageCategoryExist),
										Toast.LENGTH_LONG).show();

							} else if (response.startsWith("Error")) {
								Toast.makeText(
										ProfilePage.this,
										getResources().getString(R.string.profilePageCategoryInvalid),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ProfilePage.this, response,
										Toast.LENGTH_SHORT).show();
								// The old list is emptied in place, which also empties any other
								// holder of that object, then a fresh list is filled.
								_categories.clear();
								_categories = new ArrayList<String>();
								new AsyncTask<String, String, JSONObject>() {
									@Override
									protected JSONObject doInBackground(String... args) {
										return ServerCom
												.getUserCategories(PrirotorApplication
														.getUserInfo().getUserId());
									}

									@Override
									protected void onPostExecute(JSONObject categoriesJs) {
										try {
											// If "categories" is missing, JSONException stops the
											// loop and _categories is left with only the entries
											// added so far.
											for (int i = 0; i < categoriesJs.getJSONArray(
													"categories").length(); ++i) {
												_categories.add(categoriesJs.getJSONArray(
														"categories").getString(i));
											}
											PrirotorApplication._categories = _categories;
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}.execute();
							}
						}
					}.execute(_categoryName.getText().toString());

					// Safe to clear here, because the text was already passed to execute as the
					// task's argument.
					_categoryName.setText("");
				}
			}
		});

		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemClicked,
					int position, long id) {
				if (_willErase) {
					// The id is read on the UI thread before the task runs, because the refetch
					// clears _currentAlbums.
					final int albumId = _currentAlbums.get(position)._albumId;
					new CategoryLoad() {
						@Override
						protected JSONObject doInBackground(String... args) {
							ServerCom.deleteAlbumByIdCategory(PrirotorApplication
									.getUserInfo().getUserId(),
									albumId, args[0]);
							// The list is then fetched again so that the page shows what the
							// server now holds for this category.
							return super.doInBackground(args);
						}
					}.execute(_currentCategory);
					// Reset straight away so that one menu choice deletes only one album.
					_willErase = false;
				} else {
					Intent albumPageIntent = new Intent(
							"com.prirotor.bitirmeandroid.AlbumPage");
					// Otherwise the clicked album's id is passed to the album page under the key
					// "AlbumId".
					albumPageIntent.putExtra("AlbumId",
							_currentAlbums.get(position)._albumId);
					startActivity(albumPageIntent);
				}

			}
			
		});
		
		_messageButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent messageIntent = new Intent("com.prirotor.bitirmeandroid.MessagePage");
				messageIntent.putExtra("userId", PrirotorApplication.getUserInfo().getUserId());
				
				
				startActivity(messageIntent);
			}
		});
		
		// The list and the category label share one detector, so a swipe on either changes
		// category.
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		
		_listView.setOnTouchListener(gestureListener);
		_secondType.setOnTouchListener(gestureListener);
	}

	/**
	 * Runs on the background thread; it fills a new list from the server and only then puts it
	 * in _categories, so the swipes on the UI thread never read a list being filled.
	 */
	private void getProfileInfo() {
		JSONObject categoriesJs = ServerCom.getUserCategories(PrirotorApplication
				.getUserInfo().getUserId());
		ArrayList<String> categories = new ArrayList<String>();
		try {
			for (int i = 0; i < categoriesJs.getJSONArray("categories")
					.length(); ++i) {
				categories.add(categoriesJs.getJSONArray("categories")
						.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		_categories = categories;
		
		// Fetched after the categories, for the category held at the time; handleInterfaceCreation
		// reads the result.
		albumsJs = ServerCom
				.getUserAlbumsByCategory(PrirotorApplication
						.getUserInfo().getUserId(), _currentCategory);
	}

	/**
	 * Reads three parallel arrays by index, bounded by the length of albumIDs. For example,
	 * albumIDs [4,9] gives two records, each pairing entry i of albumNames and albumDates. If a
	 * shorter array throws, the records already added stay, but no adapter is set.
	 */
	private void updatePageContent(JSONObject albumsJs) {

		try {
			for (int i = 0; i < albumsJs.getJSONArray("albumIDs").length(); ++i) {
				String curAlbName = albumsJs.getJSONArray("albumNames")
						.getString(i);
				String curDate = albumsJs.getJSONArray("albumDates")
						.getString(i);
				int curAlbId = albumsJs.getJSONArray("albumIDs").getInt(i);
				_currentAlbums.add(new AlbumRecord(curAlbName, curDate,
						curAlbId));
			}
			PrirotorApplication._allAlbums = _currentAlbums;
			PrirotorApplication._categories = _categories;
			// A new adapter over the same list is set on each update.
			_listView.setAdapter(new AlbumRecordAdapter(this,
					android.R.layout.simple_list_item_1, _currentAlbums));

			_secondType.setText(_currentCategory);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.profile_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean returnValue = true;
		switch (item.getItemId()) {
		case R.id.addAlbum:
			// Asks a ZXing-style scanner app for a product barcode; request code 0 is matched in
			// onActivityResult.
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
			try {
				startActivityForResult(intent, 0);
			} catch (ActivityNotFoundException e) {
				// Shown when no installed app answers the scan intent.
				Toast.makeText(this, "No barcode scanner found", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.addAlbumToCategory:
			Intent intent2 = new Intent("com.prirotor.bitirmeandroid.AlbumAddCatPage");
			startActivity(intent2);

			break;
		case R.id.deleteAlbum:
			// Turns on delete mode, then the superclass handles the item and its result is
			// returned.
			_willErase = true;
			// falls through to the superclass handling
		default:
			// Invoke the superclass to handle it.
			returnValue = super.onOptionsItemSelected(item);

		}
		return returnValue;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				// Handle successful scan
				Log.i("Barcode", contents);
				new AsyncTask<String, String, JSONObject>() {
					@Override
					protected JSONObject doInBackground(String... args) {
						// Sends the scanned code; on success, all of the user's albums are
						// fetched, otherwise null leaves the list as it is.
						if (ServerCom.sendAddAlbumReq(args[0], PrirotorApplication
								.getUserInfo().getUserId())) {
							return ServerCom
									.getUserAllAlbums(PrirotorApplication
											.getUserInfo().getUserId());
						}
						return null;
					}

					@Override
					protected void onPostExecute(JSONObject albumsJs) {
						if (albumsJs != null) {
							// After a scan adds an album, the list is filled from all of the
							// user's albums, under their name.
							_currentCategory = "All Albums";
							_currentAlbums.clear();
							updatePageContent(albumsJs);
						}
					}
				}.execute(contents);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "RESULT CANCELED", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared because updatePageContent only appends; Load refills the list.
		if(_currentAlbums != null)
			_currentAlbums.clear();
		
		new Load().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A page closed while it loads takes its loading dialog with it.
		if (progDialog != null)
			progDialog.dismiss();
	}

	/**
	 * Shows a spinner, loads categories and albums off the main thread, then builds the page.
	 */
	class Load extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A new dialog is made for each run, and the field keeps only the latest one for
			// onDestroy.
			progDialog = new ProgressDialog(ProfilePage.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}

		@Override
		protected String doInBackground(String... aurl) {
			getProfileInfo();
			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);

			progDialog.dismiss();
			// Views and list come first, because the listeners attached next use these fields.
			handleInterfaceCreation();
			handleUserInterface();

		}

	}
	
	/**
	 * Fetches the albums of the category given to it off the main thread, then lists them in
	 * place of the shown ones; with no answer the shown ones stay.
	 */
	class CategoryLoad extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			return ServerCom
					.getUserAlbumsByCategory(PrirotorApplication
							.getUserInfo().getUserId(), args[0]);
		}

		@Override
		protected void onPostExecute(JSONObject albumsJs) {
			if (albumsJs != null) {
				_currentAlbums.clear();
				updatePageContent(albumsJs);
			}
		}
	}

	/**
	 * A horizontal fling moves _currentCategory one step through _categories, wrapping at both
	 * ends, and reloads the list.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A mostly vertical fling is ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					
					
					// If the current name is not in the list, no entry matches and the same
					// category is loaded again.
					for (int i=0; i < _categories.size(); ++i){
						if(_categories.get(i).equalsIgnoreCase(_currentCategory)){
							if(i-1 >= 0){
								_currentCategory = _categories.get(i-1);
							}
							else{
								_currentCategory = _categories.get(_categories.size()-1);
							}
							break;
						}
					}

					Log.i("Current Category", _currentCategory);
					
					new CategoryLoad().execute(_currentCategory);
					
				}

				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					for (int i=0; i < _categories.size(); ++i){
						if(_categories.get(i).equalsIgnoreCase(_currentCategory)){
							if(i+1 <= _categories.size()-1){
								_currentCategory = _categories.get(i+1);
							}
							else{
								_currentCategory = _categories.get(0);
							}
							break;
						}
					}

					Log.i("Current Category", _currentCategory);
					
					new CategoryLoad().execute(_currentCategory);
				}
			} catch (Exception e) {
			}
			// Returns false in every case, so the fling is never reported as consumed.
			return false;
		}
	}

}
