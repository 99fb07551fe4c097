/*
 * Turns a JSON search response into RoviMusicBean objects, one per result entry that has an album
 * key. The searchResponse object must hold a results array; each album's keys are matched
 * case-insensitively to fill title, release date, id, rating, joined genre and artist names, a
 * front image URL and review text with bracketed markup removed. Failures in the image or review
 * parts are logged and skip only that field, while any other exception ends parsing and returns
 * the albums collected so far.
 */
package com.cs.scout.search.parser;

import android.content.Context;
import android.util.Log;

import com.cs.scout.bean.RoviMusicBean;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumSearchParser {

	private static final String TAG = AlbumSearchParser.class.getName();

	/**
	 * Rebuilt at the start of each inputParser call, so results never carry over between calls.
	 */
	private List<RoviMusicBean> albumList = new ArrayList<>();

	public List<RoviMusicBean> inputParser(String inputstream, Context context)
			throws IllegalArgumentException, MalformedURLException,
			ClientProtocolException, URISyntaxException, IOException,
			Exception {
		albumList = new ArrayList<RoviMusicBean>();
		JSONArray jarray = null;
		JSONObject jobj = null;
		// A missing searchResponse is logged rather than thrown, leaving jobj null.
		try{
			jobj = new JSONObject(inputstream)
					.getJSONObject("searchResponse");
			}
		catch(Exception e)
		{
			jobj=null;
			Log.e(TAG, "Response does not have the tag searchResponse");
		}
	try{	
			// With jobj null, jarray stays null and the length call in the loop throws into the
			// outer catch, so the method returns an empty list.
			if(jobj != null)
			jarray = jobj.getJSONArray("results");

			for (int position = 0; position < jarray.length(); position++) {
				RoviMusicBean roviBean = new RoviMusicBean();
				JSONObject jsonObject = jarray.getJSONObject(position);

				// Every key of the result is visited, but only the album key fills and adds the
				// bean; a result without it adds nothing.
				for (int appLength = 0; appLength < jsonObject.length(); appLength++) {
					String tagName = jsonObject.names().get(appLength)
							.toString();
					jsonObject.getString(tagName);

					if (tagName.equalsIgnoreCase("album")) {
						for (int movie = 0; movie < jsonObject.getJSONObject(
								"album").length(); movie++) {
							String albumTagName = jsonObject.getJSONObject(
									"album").names().get(movie).toString();
							if ("title".equalsIgnoreCase(albumTagName)) {
								roviBean.setmovieTitle(jsonObject
										.getJSONObject("album").get("title")
										.toString());
							} else if ("originalReleaseDate"
									.equalsIgnoreCase(albumTagName)) {
								roviBean.setReleaseYear(jsonObject
										.getJSONObject("album")
										.get("originalReleaseDate").toString());
							}

							else if ("ids".equalsIgnoreCase(albumTagName)) {
								JSONObject jobje = jsonObject
										.getJSONObject("album");
								JSONObject jobjeId = jobje.getJSONObject("ids");
								roviBean.setId(jobjeId.getString("albumId"));
							}

							else if (albumTagName.equalsIgnoreCase("rating")) {
								roviBean.setRating(jsonObject.getJSONObject(
										"album").get("rating").toString());
							}

							else if ("genres".equalsIgnoreCase(albumTagName)) {
								// Names are joined with commas and the trailing comma is trimmed,
								// so genres Rock and Pop give "Rock,Pop," and then "Rock,Pop".
								String genre = "";
								JSONArray genreArray = (JSONArray) jsonObject
										.getJSONObject("album").get("genres");
								for (int genreLength = 0; genreLength < genreArray
										.length(); genreLength++) {
									JSONObject genreJsonObj = genreArray
											.getJSONObject(genreLength);
									genre += genreJsonObj.get("name") + ",";
								}
								if (genre.length() > 0) {
									genre = genre.substring(0,
											genre.length() - 1);
								}
								roviBean.setGenre(genre);
							}

							else if ("images".equalsIgnoreCase(albumTagName)) {

								try{
									JSONObject albumObj = jsonObject
											.getJSONObject("album");
									JSONObject imageArray = albumObj
											.getJSONObject("images");
									JSONArray frontArray = imageArray
											.getJSONArray("front");
									// Only the first entry of the front array is read, and only
									// its url key; a missing images, front or url leaves the URL
									// unset.
									JSONObject frontimgObj = frontArray
											.getJSONObject(0);
				
									for (int x = 0; x < frontimgObj.length(); x++) {
										String frontimgName = frontimgObj
												.names().get(x).toString();
				
										if (frontimgName.equalsIgnoreCase("url")) {
											roviBean.setURL(frontimgObj
													.getString("url"));
											break;
										}
										
									}
								}
								catch(Exception excep)
								{
									Log.e(TAG,"Unable to load the image URL ", excep);
								}

							} else if ("primaryArtists"
									.equalsIgnoreCase(albumTagName)) {
								String primaryArtists = "";
								JSONArray primaryArtistsArray = (JSONArray) jsonObject
										.getJSONObject("album").get(
												"primaryArtists");
								for (int artistLength = 0; artistLength < primaryArtistsArray
										.length(); artistLength++) {
									JSONObject artist = primaryArtistsArray
											.getJSONObject(artistLength);
									primaryArtists += artist.get("name") + ",";
								}
								if (primaryArtists.length() > 0) {
									primaryArtists = primaryArtists.substring(
											0, primaryArtists.length() - 1);
								}
								roviBean.setPrimaryArtists(primaryArtists);
							} else if ("headlineReview"
									.equalsIgnoreCase(albumTagName)) {
								try {
									JSONObject headlineReview = jsonObject
											.getJSONObject("album")
											.getJSONObject("headlineReview");
									String headlineReviewComments = headlineReview
											.get("text").toString();

									// strip bracketed link markup from the review text; an
									// unclosed "[" takes the rest of the text with it
									while (headlineReviewComments.contains("[")) {
										// Starting from the last "[" removes inner brackets first:
										// "a [b [c] d] e" loses "[c]" and then "[b  d]", leaving
										// "a  e"; replace drops every copy of the matched text at
										// once.
										int linkStart = headlineReviewComments.lastIndexOf('[');
										int linkEnd = headlineReviewComments.indexOf(']', linkStart);
										if (linkEnd < 0) {
											linkEnd = headlineReviewComments.length() - 1;
										}
										String linkToRemove = headlineReviewComments
												.substring(linkStart, linkEnd + 1);
										headlineReviewComments = headlineReviewComments
												.replace(linkToRemove, "");
									}
									roviBean.setHeadlineReviewComments(headlineReviewComments);
								} catch (JSONException e) {
									roviBean.setHeadlineReviewComments("");
									Log.e(TAG,
											"unable to load the headlineReview for the album");

								}
							}
						}
						// The bean is added only when its joined artist text is not a substring of
						// the literal "The Chap".
						if(!"The Chap".contains(roviBean.getPrimaryArtists()))
						albumList.add(roviBean);
						
					}
				
				}
				
			}
	}
		catch(Exception jsonException)
		{
			Log.e(TAG,"Unable to parse the data : ", jsonException);
		}

		return albumList;
	}
}
