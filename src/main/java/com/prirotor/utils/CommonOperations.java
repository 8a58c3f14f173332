package com.prirotor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Helpers shared by the server calls and the pages.
 */
public class CommonOperations {

	/**
	 * Reads every line of the stream and ends each with "\n", so a one-line answer "1" comes back
	 * as "1\n".
	 */
	public static String convertStreamToString(InputStream is) {
		// Read as UTF-8; a read error keeps the lines read so far.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line gets a trailing "\n", the last one too, so callers comparing the
				// answer must trim it.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Fetches the image at url and decodes it; null when the fetch or the decoding fails.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			// Any status other than 200, or no body, returns null without decoding.
			if (response.getStatusLine().getStatusCode() == 200 && entity != null) {
				InputStream instream = entity.getContent();
				try {
					return BitmapFactory.decodeStream(instream);
				} finally {
					// Closed even when decoding throws. decodeStream itself returns null for data
					// it cannot decode.
					instream.close();
				}
			}
		} catch (Exception e) {
			// Any failure, network or stream, ends here and gives null.
			Log.e("IMAGE_ERR", "Could not download " + url);
		}
		return null;
	}
}
