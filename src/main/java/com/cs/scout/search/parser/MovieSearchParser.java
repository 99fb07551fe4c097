/*
 * Turns a JSON response into RoviMovieBean objects, one per result entry with a movie key. The
 * results array may sit under forYouResponse, similarItemsResponse or searchResponse, tried in
 * that order with the first found used. Each movie's keys are matched case-insensitively to fill
 * title, release year, id, rating, an image URL and the first two cast names. Image and cast
 * errors are logged and skip only that field, while any other exception ends parsing and returns
 * the movies collected so far.
 */
package com.cs.scout.search.parser;

import android.content.Context;
import android.util.Log;

import com.cs.scout.bean.RoviMovieBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser for Movie Search.
 */
public class MovieSearchParser {

	private static final String TAG = MovieSearchParser.class.getName();
	/**
	 * Rebuilt at each inputParser call, so results never carry over between calls.
	 */
	private List<RoviMovieBean> movieList = new ArrayList<RoviMovieBean>();

	/**
	 * Parser for Movie Search.
	 */
	public List<RoviMovieBean> inputParser(String inputstream, Context context)
			throws Exception {
		movieList = new ArrayList<RoviMovieBean>();
		JSONArray jarray = null;
		JSONObject jobj = null;
		// Each lookup parses the whole input again; a failure just leaves jobj null so the next
		// wrapper name is tried.
		try {
			jobj = new JSONObject(inputstream).getJSONObject("forYouResponse");

		} catch (Exception e) {
			jobj = null;
			// Nothing to be done if the tag does not match.
		}
		if (jobj == null) {
			try {
				jobj = new JSONObject(inputstream)
						.getJSONObject("similarItemsResponse");
			} catch (Exception e) {
				jobj = null;
				// Nothing to be done if the tag does not match.
			}
		}
		if (jobj == null) {
			jobj = null;
			try {
				jobj = new JSONObject(inputstream)
						.getJSONObject("searchResponse");
			} catch (Exception excep) {
				// Nothing to be done if the tag does not match.
			}
		}
		try {

			// If no wrapper matched, jarray stays null and the loop's length call throws into the
			// outer catch, returning an empty list.
			if (jobj != null) {
				jarray = jobj.getJSONArray("results");
			}

			for (int position = 0; position < jarray.length(); position++) {
				RoviMovieBean roviBean = new RoviMovieBean();
				JSONObject jsonObject = jarray.getJSONObject(position);

				for (int appLength = 0; appLength < jsonObject.length(); appLength++) {
					String tagName = jsonObject.names().get(appLength)
							.toString();
					jsonObject.getString(tagName);

					if (tagName.equalsIgnoreCase("movie")) {
						for (int movie = 0; movie < jsonObject.getJSONObject(
								"movie").length(); movie++) {
							String movieTagName = jsonObject.getJSONObject(
									"movie").names().get(movie).toString();
							if (movieTagName.equalsIgnoreCase("title")) {
								roviBean.setMovieTitle(jsonObject
										.getJSONObject("movie").get("title")
										.toString());
							} else if (movieTagName
									.equalsIgnoreCase("releaseYear")) {
								roviBean.setReleaseYear(jsonObject
										.getJSONObject("movie")
										.get("releaseYear").toString());
							} else if (movieTagName.equalsIgnoreCase("ids")) {
								JSONObject jobje = jsonObject
										.getJSONObject("movie");
								JSONObject jobje1 = jobje.getJSONObject("ids");
								roviBean.setMovieId(jobje1.getString("movieId"));

							}

							else if ("rating".equalsIgnoreCase(movieTagName)) {
								roviBean.setRating(jsonObject.getJSONObject(
										"movie").get("rating").toString());
							} else if (movieTagName.equalsIgnoreCase("images")) {
								try {

									// Every url seen is stored as the scan goes, so if no image
									// passes the height test the bean keeps the last url visited.
									JSONArray frontArray = (JSONArray) jsonObject
											.getJSONObject("movie").get(
													"images");
									imageLoop: for (int frontImage = 0; frontImage < frontArray
											.length(); frontImage++) {
										JSONObject frontimgObj = frontArray
												.getJSONObject(frontImage);
										for (int x = 0; x < frontimgObj
												.length(); x++) {
											String frontimgName = frontimgObj
													.names().get(x).toString();
											if (frontimgName
													.equalsIgnoreCase("url"))
												roviBean.setImageUrl(frontimgObj
														.getString("url"));
											if (frontimgName
													.equalsIgnoreCase("height")) {
												// Key order within an image object is not fixed, so
												// the first image taller than 150 with a URL of its
												// own gives the URL and ends the scan.
												boolean isTallEnough = Integer
														.parseInt(frontimgObj
																.getString("height")) > 150;
												// If the height text is not an integer, parseInt
												// throws before this point and the catch below ends
												// the image scan, keeping any URL already stored.
												isTallEnough &= frontimgObj.has("url");
												if (isTallEnough) {
													roviBean.setImageUrl(frontimgObj
															.getString("url"));
													break imageLoop;
												}
											}

										}
									}

								} catch (Exception e) {
									Log.e(TAG + "Error",
											"Unable to load the image URL");
								}

							} else if ("cast"
									.equalsIgnoreCase(movieTagName)) {
								try {
									String cast = "";
									JSONArray castArray = (JSONArray) jsonObject
											.getJSONObject("movie").get("cast");
									// Only the first two names are used, and "..." is appended to
									// any non-empty result: A, B, C gives "A,B..." and a single A
									// gives "A...".
									for (int artistLength = 0; artistLength < castArray
											.length() && artistLength < 2; artistLength++) {
										JSONObject artist = castArray
												.getJSONObject(artistLength);
										cast += artist.get("name") + ",";
									}
									if (cast.length() > 0) {
										cast = cast.substring(0,
												cast.length() - 1)
												+ "...";
									}
									roviBean.setCast(cast);
								} catch (Exception e) {
									Log.e(TAG + "JSONException",
											"Unable to parse the cast details");
								}
							}
						}
						movieList.add(roviBean);
					}
				}
			}
		} catch (Exception exception) {
			Log.e(TAG + "JSONException", "Unable to parse the data ", exception);
		}
		return movieList;
	}
}
