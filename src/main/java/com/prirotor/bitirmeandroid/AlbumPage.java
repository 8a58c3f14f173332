/*
 * Shows one album, whose id arrives as the "AlbumId" Intent extra. Load shows a progress dialog
 * and, in the background, builds the process-wide album list in PrirotorApplication if it is still
 * null. It then fetches the album's info and cover, reading the cover from a file on external
 * storage or downloading and saving it. Back on the main thread, it binds the views and only then
 * wires the buttons. The shelf button checks the shared album list, and tapping the cover appends
 * to that list, so both depend on Load having run first.
 */
package com.prirotor.bitirmeandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotor.records.AlbumRecord;
import com.prirotor.servercomm.ServerCom;
import com.prirotor.utils.CommonOperations;
import com.prirotor.utils.PrirotorApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumPage extends Activity {
	private Button uiShelfButton, uiShareButton, uiCommentButton,
			uiLikeButton;
	private TextView uiAlbumName, uiAlbumDate;
	public static final String CLASS_NAME = "com.prirotor.bitirmeandroid.AlbumPage";
	/**
	 * Set on Load's background thread. It is read by the click handlers and LikeLoad, which are
	 * only created after Load's onPostExecute.
	 */
	private int albumId;
	/**
	 * linkImageFacebook is passed only to the share call; the other two are shown in the views and
	 * are also used to build the AlbumRecord appended on a cover tap.
	 */
	private String curAlbName, curDate, linkImageFacebook;
	/**
	 * Stays null when the album has no usable image link or the file fails to decode, and
	 * setImageBitmap(null) then shows no image.
	 */
	private Bitmap curImage = null;
	private ProgressDialog progDialog;
	private ImageView uiImageView;
	private TextView uiLikeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(getResources().getString(R.string.albumPage));
		this.setContentView(R.layout.album_page);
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
	 * Runs on Load's background thread and does blocking network and file I/O. It fills the fields
	 * that handleInterfaceCreation later copies into the views.
	 */
	private void getAlbumInfo() {
		albumId = getIntent().getExtras().getInt("AlbumId");

		JSONObject albumInfo = ServerCom.getAlbumInfo(albumId);
		try {
			linkImageFacebook = albumInfo.getString("linkFacebook");
			curAlbName = albumInfo.getString("name");
			curDate = albumInfo.getString("date");
			String imageLink = albumInfo.getString("image");
			Log.i("ImageLink", imageLink);
			// The link counts as missing when it is the literal text "null" or has at most one
			// character.
			if (!imageLink.equals("null") && imageLink.length() >1)
			{
				// The Prirotor folder is not created here. If it does not exist, the
				// FileOutputStream below throws FileNotFoundException, which is only printed, and
				// the downloaded image is still shown.
				File direct = new File(Environment.getExternalStorageDirectory() + "/Prirotor");
				// The cache file name is the whole link, encoded, so each link has a file of its own.
				File imagepath=new File(direct,URLEncoder.encode(imageLink));
				if (imagepath.exists())
				{
					curImage = BitmapFactory.decodeFile(imagepath.getAbsolutePath());
				}
				else {
					Bitmap image = CommonOperations.downloadBitmap(imageLink);
					FileOutputStream outStream;
					try {
						outStream = new FileOutputStream(imagepath);
						// Saved as JPEG at quality 100, so a later visit decodes this file instead
						// of downloading again.
						image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
						try {
							outStream.flush();
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// Set even when saving failed, so the cover still appears for this visit.
					curImage = image;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs the views found in handleInterfaceCreation, which is why onPostExecute calls that
	 * method first.
	 */
	private void handleUserInterface() {
		uiImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the cover adds the album to the user's "All Albums" off the main thread,
				// and appends it to the in-memory list so the shelf check below sees it at once.
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... args) {
						return ServerCom.addAlbumByIdCategory(PrirotorApplication
								.getUserInfo().getUserId(), albumId, "All Albums");
					}

					@Override
					protected void onPostExecute(String response) {
						Toast.makeText(AlbumPage.this, response, Toast.LENGTH_SHORT).show();
					}
				}.execute();
				// Skipped when the shared list failed to load, in which case the shelf check keeps
				// treating the album as not owned.
				if (PrirotorApplication._allAlbums != null)
					PrirotorApplication._allAlbums.add(new AlbumRecord(curAlbName, curDate, albumId));
			}


		});

		uiCommentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens CommentPage by its action string, passing the album id under the same
				// "AlbumId" key that CommentPage reads.
				Intent intent = new Intent(
						"com.prirotor.bitirmeandroid.CommentPage");
				intent.putExtra("AlbumId", albumId);
				startActivity(intent);
			}
		});

		uiLikeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Just a counter
				new LikeLoad().execute("like");
			}
		});

		uiShelfButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The song list opens only for albums the user owns, judged by the cached album
				// list, which stays null while the albums could not be read.
				boolean willOpen = false;
				// The null check is part of the loop condition, so a missing list ends the loop at
				// once and the toast is shown.
				for (int i=0; PrirotorApplication._allAlbums != null && i<PrirotorApplication._allAlbums.size(); i++) {
					if (PrirotorApplication._allAlbums.get(i)._albumId == albumId) {
						willOpen = true;
						break;
					}
				}

				if (willOpen) {
					Intent intent = new Intent(
							"com.prirotor.bitirmeandroid.SongListActivity");
					intent.putExtra("AlbumId", albumId);
					startActivity(intent);
				} else {
					Toast.makeText(AlbumPage.this, getResources().getString(R.string.albumPageInfo), Toast.LENGTH_SHORT).show();
				}

			}
		});

		uiShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Shares only when isFromWhere() is true, and otherwise explains by toast; the
				// post goes through MainActivity's static facebookConnector.
				if (PrirotorApplication.getUserInfo().isFromWhere()) {
					String description = "Prirotor Album Share";
					MainActivity.facebookConnector.fbOnlineImageSubmit(linkImageFacebook, curDate,
							description, curAlbName, "http://project.example/share/");
				}
				else
				{
					Toast.makeText(AlbumPage.this, getResources().getString(R.string.albumPageFacebook),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Must run after Load has filled the fields, since it copies them into the views; the like
	 * count is fetched off the main thread by LikeLoad.
	 */
	private void handleInterfaceCreation() {
		uiImageView = (ImageView) findViewById(R.id.albumPageCover);
		uiShelfButton = (Button) findViewById(R.id.albumPageInfo);
		uiShareButton = (Button) findViewById(R.id.albumPageShare);
		uiCommentButton = (Button) findViewById(R.id.albumPageComment);
		uiLikeButton = (Button) findViewById(R.id.albumPageLike);
		uiAlbumName = (TextView) findViewById(R.id.albumPageName);
		uiAlbumDate = (TextView) findViewById(R.id.albumPageDate);
		uiLikeCount = (TextView) findViewById(R.id.albumPageLikeCount);

		uiImageView.setImageBitmap(curImage);
		uiAlbumName.setText(curAlbName);
		uiAlbumDate.setText(curDate);
		new LikeLoad().execute();
	}

	/**
	 * Shows the like count that the server answers; given "like", it likes the album first.
	 */
	class LikeLoad extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... args) {
			// Any argument at all selects the increment, since its value is never read. The
			// server's answer is then shown as the count, just as getLikeCount's answer is.
			if (args.length > 0)
				return ServerCom.incrementLike(albumId, PrirotorApplication.getUserInfo().getUserId());
			return ServerCom.getLikeCount(albumId);
		}

		@Override
		protected void onPostExecute(String likeCount) {
			// Runs on the main thread, and replaces the count text with whatever string the server
			// call returned.
			uiLikeCount.setText(likeCount);
		}
	}

	class Load extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in a field so that onDestroy can dismiss it if the page closes before the task
			// ends.
			progDialog = new ProgressDialog(AlbumPage.this);
			progDialog.setMessage("Loading...");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancelling hides the dialog but does not stop the task, so onPostExecute still binds
			// the page when the task finishes.
			progDialog.setCancelable(true);
			progDialog.show();
		}

		/**
		 * Builds the shared album list only once per process; later pages reuse
		 * PrirotorApplication._allAlbums. On a JSON error it stays null and is retried next time.
		 */
		protected String doInBackground(String... aurl) {
			if (PrirotorApplication._allAlbums == null) {
				ArrayList<AlbumRecord> _currentAlbums = new ArrayList<AlbumRecord>();
				JSONObject albumsJs = ServerCom.getUserAlbumsByCategory(
						PrirotorApplication.getUserInfo().getUserId(), "All Albums");

				String tempName;
				String tempDate;
				int tempId;

				try {
					// Reads the three parallel arrays by index, bounded by the length of albumIDs,
					// in the same way as AlbumAddCatPage.
					for (int i = 0; i < albumsJs.getJSONArray("albumIDs").length(); i++) {
						tempName = albumsJs.getJSONArray("albumNames").getString(
								i);
						tempDate = albumsJs.getJSONArray("albumDates").getString(i);
						tempId = albumsJs.getJSONArray("albumIDs").getInt(i);

						_currentAlbums.add(new AlbumRecord(tempName, tempDate,
								tempId));
					}

					// Published only after every entry has parsed, so a partly read list never
					// becomes the shared one.
					PrirotorApplication._allAlbums = _currentAlbums;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs even when building the shared list failed, so the album itself still loads.
			getAlbumInfo();
			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			// The dialog is closed first; the order of the two calls after it matters, because the
			// listeners use the views that handleInterfaceCreation finds.
			progDialog.dismiss();
			handleInterfaceCreation();
			handleUserInterface();
		}
	}


}
