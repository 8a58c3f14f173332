/*
 * Wraps calls to one REST server as static methods that each build a GET URL from path segments,
 * send it, and turn the reply into a result. Every method creates its own DefaultHttpClient, so
 * calls share no connection or cookie state and can run in any order. A request runs synchronously
 * and is used only when the status is exactly 200 and the reply has a body, which is read through
 * CommonOperations.convertStreamToString. Methods then parse that text into a JSONObject, return
 * it as a String, or reduce the outcome to a boolean. Exceptions are caught and logged, and a
 * failed call ends in a fixed fallback value (or nothing, for the void methods) rather than a
 * thrown exception.
 */
package com.prirotor.servercomm;

import android.util.Log;

import com.prirotor.bitirmeandroid.MainActivity;
import com.prirotor.utils.CommonOperations;

import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods. The server address is repeated as a literal in each
 * method, so pointing the app at another host means editing every URL string.
 */
public class ServerCom 
{
	/**
	 * Sends the user name and password as the last two path segments and returns the server's JSON
	 * reply. Returns null when the status is not 200, the body is absent, the body is not valid
	 * JSON, or an exception is caught.
	 */
	public static JSONObject sendLoginRequest (String name, String password)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/login";
		
		// URLEncoder.encode applies form encoding, so a name such as "ali veli/x" becomes
		// "ali+veli%2Fx" and cannot split into an extra path segment. The password that follows
		// gets the same treatment, and the order is name then password.
		url += "/" + URLEncoder.encode(name);
		url += "/" + URLEncoder.encode(password);

    	// A new client is made for every call and never reused, so no connection state carries
    	// from one request to the next.
    	HttpClient httpclient = new DefaultHttpClient();
    	// The context lives only for this request; execute fills it with per-request attributes,
    	// and nothing in this method reads them afterwards.
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		// execute blocks the calling thread until the status line and headers arrive. Network
    		// errors surface as exceptions, land in the outer catch, and end in the null return
    		// below.
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		// Only an exact 200 is accepted. Any other code, including other 2xx codes, skips
    		// straight to the null return without logging anything.
    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			// getEntity can return null for a reply with no body, and that case also ends in
    			// the null return.
    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				// The body text must be a single JSON object; a reply whose top level is an
    				// array or a bare value makes the JSONObject constructor throw JSONException.
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					// The return value is built before finally runs, so the stream is closed
    					// on both the success path and the JSONException path.
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }

		// Reached on a non-200 status, a missing body, a JSON parse failure, or a caught
		// exception, so callers must check for null.
		return null;
	}
	
	/**
	 * Uses the same fetch-and-parse flow as sendLoginRequest, with the numeric user id as the only
	 * segment; user 7 requests .../getUserCategories/7.
	 */
	public static JSONObject getUserCategories (int user_id)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getUserCategories";
		
		// An int is appended in decimal and needs no encoding; a negative id keeps its sign, as in
		// "/-1".
		url += "/" + user_id;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				// The body is read before the try, so a failure while reading goes to the
    				// outer catch rather than the JSONException handler.
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
		
		// Every failure path gives the same null, so the cause is only visible in the log.
		return null;
	}

	/**
	 * Fetches all of one user's albums. It applies the same status, body and parse checks as the
	 * other JSON methods, with the user id as the only segment.
	 */
	public static JSONObject getUserAllAlbums (int user_id)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getUserAllAlbums";
		
		url += "/" + user_id;
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					// A parsed object is returned only on a 200 reply with a body that is a
    					// valid JSON object.
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
    	
		return null;
	}
	
	/**
	 * Builds the path as /user_id/category, in that order; (3, "Jazz Rock") requests
	 * .../getUserAlbumsByCategory/3/Jazz+Rock.
	 */
	public static JSONObject getUserAlbumsByCategory (int user_id, String category_name)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getUserAlbumsByCategory";
		
		url += "/" + user_id;

		// Only the category text is encoded, because the id is numeric.
		String category_name_encoded = URLEncoder.encode(category_name);
		
		url += "/" + category_name_encoded;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
    	
		return null;
	}
	
	/**
	 * Requests one album's details by album id and returns the JSON reply, or null on any failure.
	 */
	public static JSONObject getAlbumInfo (int albumId)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getAlbumInfo";
		
		url += "/" + albumId;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
    	
		return null;
	}
	/**
	 * Unlike the JSON methods, returns the raw response body as text. The literal "Error!" is
	 * returned for a non-200 status, a missing body, or an exception, so a caller cannot tell it
	 * apart from a body that reads "Error!".
	 */
	public static String addCategory (int user_id, String category_name)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/addCategory";
		
		url += "/" + user_id;

		// Encoding keeps spaces and slashes in the category name inside a single path segment.
		String category_name_encoded = URLEncoder.encode(category_name);
		
		url += "/" + category_name_encoded;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();
    			
    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result = CommonOperations.convertStreamToString(instream);
    				// The body has already been copied into a String, so the stream can be closed
    				// before the text is returned.
    				instream.close();
    				return result;
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR",  String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem");}
    	
    	// The fallback is the same for all three failure causes.
    	return "Error!";
	}

	/**
	 * Reports the outcome as a boolean. It returns true for any 200 reply, with or without a body,
	 * and false for other codes or when an exception is caught.
	 */
	public static boolean sendAddAlbumReq (String barcode, int user_id)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/addBarcode";
		
		// The barcode goes into the path as given, without URLEncoder, and comes before the user
		// id; ("123", 4) requests .../addBarcode/123/4.
		url += "/" + barcode;
		url += "/" + user_id;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result = CommonOperations.convertStreamToString(instream);
    				// The body is only logged under the tag DDDDDDD; its content has no effect on
    				// the returned value.
    				Log.i("DDDDDDD",result);
    				instream.close();
    			}
    			
    			// Reached even when getEntity is null, so true means only that the status was 200.
    			return true;
    		}
        }
    	catch (Exception e) { Log.e("REST_ERR",  String.valueOf(e.getMessage())); }
    	
		// Reached on a non-200 status or after an exception; this catch logs only the REST_ERR
		// line.
		return false;
	}
	
	/**
	 * Fetches the song list for an album id as a JSONObject, or null on any failure.
	 */
	public static JSONObject getSongsByAlbumId (int albumId)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getSongsByAlbumId";
		
		url += "/" + albumId;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
    	
		return null;
	}
	/**
	 * Looks up albums by barcode. Like sendAddAlbumReq, it appends the barcode to the path as
	 * given.
	 */
	public static JSONObject getAlbumsByBarcode (String barcode)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getAlbumsByBarcode";
		
		url += "/" + barcode;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
    	
		return null;
	}
	/**
	 * Searches albums by name. The name is encoded so spaces and slashes stay inside one segment;
	 * "Blue Sky" is sent as Blue+Sky.
	 */
	public static JSONObject getAlbumsByAlbumName (String albumName)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getAlbumsByAlbumName";
		
		String name_query_encoded = URLEncoder.encode(albumName);
		
		url += "/" + name_query_encoded;
		
		// Logs the final request URL under the tag OUZ before the request is sent.
		Log.i("OUZ",url);
		
		// Declared as DefaultHttpClient rather than through the HttpClient interface; execute
		// behaves the same either way.
		DefaultHttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
		
    	
    	try 
    	{
    		HttpResponse responseGET = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = responseGET.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = responseGET.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
    	
		return null;
	}
	
	/**
	 * Same search flow, keyed on artist name. It calls execute without an HttpContext, so the
	 * client uses its own default context for this request.
	 */
	public static JSONObject getAlbumsByArtistName (String artistName)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getAlbumsByArtistName";
		
		String name_query_encoded = URLEncoder.encode(artistName);
		
		url += "/" + name_query_encoded;
		
		HttpClient httpclient = new DefaultHttpClient();

    	HttpGet httpget = new HttpGet(url); 
		
    	try 
    	{
    		// Without a caller-supplied context the request and response handling are otherwise
    		// identical to the methods that pass one.
    		HttpResponse responseGET = httpclient.execute(httpget);
    		StatusLine requestSuccess = responseGET.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = responseGET.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
    	
		return null;
	}
	
	/**
	 * Path order is /userId/albumId/category; (2, 15, "Pop") requests
	 * .../deleteAlbumByIdCategory/2/15/Pop. Returns the body text, or "Error!" on failure.
	 */
	public static String deleteAlbumByIdCategory (int userId, int albumId, String category)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/deleteAlbumByIdCategory";
		
		url += "/" + userId;
		url += "/" + albumId;

		String category_name_encoded = URLEncoder.encode(category);
		
		url += "/" + category_name_encoded;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();
    			
    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result = CommonOperations.convertStreamToString(instream);
    				instream.close();
    				return result;
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR",  String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem");}
    	
    	return "Error!";
	}
	
	/**
	 * Uses the same three segments in the same order as deleteAlbumByIdCategory but calls the add
	 * endpoint. Returns the body text, or "Error!" on failure.
	 */
	public static String addAlbumByIdCategory (int userId, int albumId, String category)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/addAlbumByIdCategory";
		
		url += "/" + userId;
		url += "/" + albumId;

		String category_name_encoded = URLEncoder.encode(category);
		
		url += "/" + category_name_encoded;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();
    			
    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result = CommonOperations.convertStreamToString(instream);
    				instream.close();
    				return result;
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR",  String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem");}
    	
    	return "Error!";
	}

	/**
	 * The path segment order differs from the parameter order: id, name, surname, gender, email,
	 * birthday. ("42", "A B", "C", "e", 1, "d") requests .../facebookLogin/42/A+B/C/1/e/d and
	 * returns the JSON reply or null.
	 */
	public static JSONObject sendFacebookLoginRequest (String user_id, String name, String surname, String email, int gender, String birthday)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/facebookLogin";
		
		// Only name and surname are encoded. The id, email and birthday strings are appended
		// unchanged, and gender is an int.
		url += "/" + user_id;
		url += "/" + URLEncoder.encode(name);
		url += "/" + URLEncoder.encode(surname);
		url += "/" + gender;
		url += "/" + email;
		url += "/" + birthday;
		

		// Logs the complete request URL under the tag URL.
		Log.i("URL",url);
    	HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
    	
    	return null;
	}
	
	/**
	 * Album id comes before user id here, the reverse of sendComment and addInfoByAlbumId; (12, 5)
	 * requests .../incrementLike/12/5. Returns the body text, or "0" on failure.
	 */
	public static String incrementLike (int albumId, int userId)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/incrementLike";
		
		url += "/" + albumId + "/" + userId;
		// Logs the request URL under the tag OUZ.
		Log.i("OUZ",url);
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();
    			
    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result = CommonOperations.convertStreamToString(instream);
    				instream.close();
    				return result;
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR",  String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem");}
    	
    	// A caller cannot tell this fallback apart from a successful body of "0".
    	return "0";
	}
	
	
	/**
	 * Returns the like count for an album as the server's raw body text, without parsing it. "0"
	 * is returned for any failure.
	 */
	public static String getLikeCount (int albumId)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getLikeCount";
		
		url += "/" + albumId;
		Log.i("OUZ",url);
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();
    			
    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result = CommonOperations.convertStreamToString(instream);
    				instream.close();
    				return result;
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR",  String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem");}
    	
    	return "0";
	}

	/**
	 * Sends a comment as the last of three segments, /userId/albumId/comment, and returns the body
	 * text or "0".
	 */
	public static String sendComment(int userId, int albumId, String comment)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/addComment";
		
		// Free text can contain spaces, slashes or '?', which would end or split the path, so it
		// is encoded first; "nice one?" becomes nice+one%3F.
		String comment_query_encoded = URLEncoder.encode(comment);
		
		
		url += "/" + userId + "/" + albumId + "/" + comment_query_encoded;
		
		HttpClient httpclient = new DefaultHttpClient();

    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
		
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();
    			
    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result = CommonOperations.convertStreamToString(instream);
    				instream.close();
    				return result;
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR",  String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem");}
    	
    	// Also returned after an exception, because the catch only logs.
    	return "0";
	}
	
	/**
	 * Fetches the comments for an album id as a JSONObject, or null on failure.
	 */
	public static JSONObject getCommentsById (int albumId)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getCommentsById";
		
		url += "/" + albumId;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
    	
		return null;
	}
	/**
	 * The method name and endpoint name differ: this calls getFriendsById, with the user id as the
	 * only segment.
	 */
	public static JSONObject getFriends (int user_id)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getFriendsById";
		
		url += "/" + user_id;
		
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
		
		return null;
	}
	
	/**
	 * Fetches the getRequestsById reply for a user id and returns the parsed JSON or null.
	 */
	public static JSONObject getRequestsById (int user_id)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getRequestsById";
		
		url += "/" + user_id;
		
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
		
		return null;
	}
	
	/**
	 * Searches users by a name query, encoded into one segment, and returns the JSON reply or
	 * null.
	 */
	public static JSONObject getUsers (String userName)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getUsers";
		
		// Encoding keeps a query such as "a b" as the single segment a+b.
		String userName_encoded = URLEncoder.encode(userName);
		url += "/" + userName_encoded;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
		
		return null;
	}
	/**
	 * Returns nothing. The status code is read and discarded, and only exceptions are logged.
	 */
	public static void responseFriendRequest (Integer userId, int requesterId, int response)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/responseFriendRequest";
		
		// userId is an Integer, so string concatenation calls its toString, and a null value
		// becomes the text "null" in the path instead of throwing. (4, 9, 1) requests
		// .../responseFriendRequest/4/9/1.
		url += "/" + userId + "/" + requesterId + "/" + response;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		// Named responseHTTP because the int parameter already uses the name response.
    		HttpResponse responseHTTP = httpclient.execute(httpget, localContext);
    		responseHTTP.getStatusLine().getStatusCode();
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
	}
	
	/**
	 * Path is /user_id/friend_id. Returns the body text unparsed, or "0" when the request fails.
	 */
	public static String getFriendshipSituation (int user_id, int friend_id)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getFriendshipSituation";
		
		url += "/" + user_id + "/" + friend_id;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();
    			
    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result = CommonOperations.convertStreamToString(instream);
    				instream.close();
    				return result;
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR",  String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem");}
    	
    	return "0";
	}
	
	/**
	 * Sender comes before receiver in the path; (3, 8) requests .../sendFriendRequest/3/8. The
	 * status is read but not returned.
	 */
	public static void sendFriendshipRequest(int sender, int receiver)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/sendFriendRequest";
		
		url += "/" + sender + "/" + receiver;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		response.getStatusLine().getStatusCode();

    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
	}
	
	/**
	 * Returns whether the server answered exactly 200; the response body is never read.
	 */
	public static boolean sendMessage(int senderId, int receiverId, String message)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/sendMessage";
		
		// The message is encoded so free text stays within one segment after the two ids.
		String message_query_encoded = URLEncoder.encode(message);
		
		url += "/" + senderId + "/" + receiverId + "/" + message_query_encoded;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget);
    		// The comparison happens inside the try, so an exception skips it and the method falls
    		// through to false.
    		return response.getStatusLine().getStatusCode() == 200;
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
    	
    	return false;
	}
	
	/**
	 * Uses the same JSON flow as getUserOutbox, but calls execute without a context.
	 */
	public static JSONObject getUserInbox (int user_id)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getUserInbox";
		
		url += "/" + user_id;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
		
		return null;
	}
	
	/**
	 * Fetches the getUserOutbox reply for a user id and returns the parsed JSON or null.
	 */
	public static JSONObject getUserOutbox (int user_id)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getUserOutbox";
		
		url += "/" + user_id;
		
		HttpClient httpclient = new DefaultHttpClient();
    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();

    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result= CommonOperations.convertStreamToString(instream);
    				try
    				{
    					return new JSONObject(result);
    				}
    				catch (JSONException e) { Log.i(MainActivity.class.toString(), "JSON Exception"); }
    				finally { instream.close(); }
    			}
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR", String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem"); }
		
		return null;
	}
	
	/**
	 * Segment order is /user_id/album_id/info. Returns the body text, with "Error" on failure,
	 * which has no exclamation mark, unlike addCategory.
	 */
	public static String addInfoByAlbumId (int user_id, int album_id, String info)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/addInfoByAlbumId";
		
		// The info text is encoded so it stays the final segment; "a/b" becomes a%2Fb.
		String info_query_encoded = URLEncoder.encode(info);
		
		
		url += "/" + user_id + "/" + album_id + "/" + info_query_encoded;
		
		HttpClient httpclient = new DefaultHttpClient();

    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 
		
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();
    			
    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result = CommonOperations.convertStreamToString(instream);
    				instream.close();
    				return result;
    			}	
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR",  String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem");}
    	
    	return "Error";
	}
	
	/**
	 * Requests /user_id/album_id from getInfoByAlbumId and returns the body text, or "Error" on
	 * any failure.
	 */
	public static String getInfoByAlbumId (int user_id, int album_id)
	{
		String url = "http://prirotor-server.example:8080/Prirotor_Server/rest/getInfoByAlbumId";
		
		url += "/" + user_id + "/" + album_id;
		
		HttpClient httpclient = new DefaultHttpClient();

    	HttpContext localContext = new BasicHttpContext();

    	HttpGet httpget = new HttpGet(url); 		
    	
    	try 
    	{
    		HttpResponse response = httpclient.execute(httpget, localContext);
    		StatusLine requestSuccess = response.getStatusLine();

    		if (requestSuccess.getStatusCode() == 200)
    		{
    			HttpEntity entity = response.getEntity();
    			
    			if (entity != null) 
    			{
    				InputStream instream = entity.getContent();
    				String result = CommonOperations.convertStreamToString(instream);
    				instream.close();
    				return result;
    			}	
    		}
    	}
    	catch (Exception e) { Log.e("REST_ERR",  String.valueOf(e.getMessage())); Log.i(MainActivity.class.toString(), "Houston we have a problem");}
    	
    	// The same value covers a non-200 status, a missing body, and any caught exception.
    	return "Error";
	}
}
