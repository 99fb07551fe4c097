/*
 * Turns JSON replies from a TV and movie search service into RoviTVSeriesBean lists and genre
 * category lists. inputParser looks for a results array under searchResponse, then forYouResponse,
 * then similarItemsResponse, and reads each entry's movie object. It resets the tvList field on
 * each call. parseTVCatDet reads a top-level categories array into CategorySearchBean objects and
 * keeps no state.
 */
package com.cs.scout.appfrontend.parser;

import android.content.Context;
import android.util.Log;

import com.cs.scout.bean.CategorySearchBean;
import com.cs.scout.bean.RoviTVSeriesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoviTVSeriesParser {

    public static final String TAG = RoviTVSeriesParser.class.getName();
    private List<RoviTVSeriesBean> tvList = new ArrayList<RoviTVSeriesBean>();

    public RoviTVSeriesParser() {
	super();
    }

    public List<RoviTVSeriesBean> inputParser(String response, Context context)
	    throws Exception {
	tvList = new ArrayList<RoviTVSeriesBean>();
	RoviTVSeriesBean roviBean;
	JSONObject jobj = null;
	JSONArray jarray = null;
	try {
	    jobj = new JSONObject(response).getJSONObject("searchResponse");
	} catch (Exception je) {
	    je.printStackTrace();
	}
	// Each fallback runs only when the previous lookup left jobj null. If all three fail, jarray
	// stays null and the loop's length call throws into the outer catch, giving an empty list.
	if (jobj == null) {
	    try {
		jobj = new JSONObject(response).getJSONObject("forYouResponse");
	    } catch (Exception je) {
		je.printStackTrace();
	    }
	}
	if (jobj == null) {
	    try {
		jobj = new JSONObject(response).getJSONObject("similarItemsResponse");
	    } catch (Exception je) {
		je.printStackTrace();
	    }
	}

	try {

	    if (jobj != null) {
		jarray = jobj.getJSONArray("results");
	    }
	    int i = 0;

	    for (i = 0; i < jarray.length(); i++) {

		int j, k;
		roviBean = new RoviTVSeriesBean();
		List<String> artistList = new ArrayList<String>();

		JSONObject jsonObject = jarray.getJSONObject(i);

		for (j = 0; j < jsonObject.length(); j++) {

		    String name = jsonObject.names().get(j).toString();
		    String value = jsonObject.getString(name);

		    // Only the movie key of an entry is used, and every entry with a movie object is added
		    // without any filter.
		    if (name.equalsIgnoreCase("movie")) {

			for (k = 0; k < jsonObject.getJSONObject("movie").length(); k++) {

			    String name1 = jsonObject.getJSONObject("movie").names()
				    .get(k).toString();
			    if (name1.equalsIgnoreCase("title")) {
				roviBean.setTvTitle(jsonObject.getJSONObject("movie")
					.get("title").toString());
			    } else if (name1.equalsIgnoreCase("releaseYear")) {

				roviBean.setReleaseYear(jsonObject.getJSONObject("movie")
					.get("releaseYear").toString());
			    } else if (name1.equalsIgnoreCase("ids")) {
				JSONObject jobje = jsonObject.getJSONObject("movie");
				JSONObject jobje1 = jobje.getJSONObject("ids");
				// An ids object without movieId throws into the outer catch, so this entry and
				// every later one are not added.
				roviBean.setTvId(jobje1.getString("movieId"));
			    } else if (name1.equalsIgnoreCase("rating")) {
				roviBean.setRating(jsonObject.getJSONObject("movie").get("rating").toString());
			    } else if (name1.equalsIgnoreCase("cast")) {
				// the first two names as "A,B...", as the movie parser gives them
				JSONArray castArray = jsonObject.getJSONObject("movie").getJSONArray("cast");
				String cast = "";
				for (int y = 0; y < castArray.length() && y < 2; y++) {
				    cast += castArray.getJSONObject(y).get("name") + ",";
				}
				// A single name gives "A...", and an empty cast array leaves the cast as an empty
				// string.
				roviBean.setCast(cast.length() > 0 ? cast.substring(0, cast.length() - 1) + "..." : cast);
			    } else if (name1.equalsIgnoreCase("images")) {
				try {
				    JSONArray frontArray = (JSONArray) jsonObject
					    .getJSONObject("movie").get("images");

				    imageLoop: for (int frontImage = 0; frontImage < frontArray
					    .length(); frontImage++) {

					JSONObject frontimgObj = frontArray.getJSONObject(frontImage);

					for (int x = 0; x < frontimgObj.length(); x++) {
					    String frontimgName = frontimgObj.names().get(x)
						    .toString();

					    if (frontimgName.equalsIgnoreCase("url")) {
						// Each url is stored as it is met. When no image passes the height check
						// below, the last url seen across all images is kept.
						roviBean.setImageUrl((frontimgObj.getString("url")));
					    }

					    {
						// Key order within an image object is not fixed, so the first image taller
						// than 150 with a URL of its own gives the URL and ends the scan. A
						// non-numeric height throws and ends image parsing for this entry.
						if (frontimgName.equalsIgnoreCase("height")) {
						    boolean isTallEnough = Integer.parseInt(frontimgObj
							    .getString("height")) > 150;
						    boolean hasImageUrl = frontimgObj.has("url");
						    if (isTallEnough & hasImageUrl) {
							roviBean.setImageUrl(frontimgObj.getString("url"));
							break imageLoop;
						    }
						}
					    }
					}

				    }

				} catch (Exception ex) {

				    Log.e(TAG + "Error", "Unable to load the image URL: ", ex);
				}

			    }

			}

			{
			    tvList.add(roviBean);
			}
		    }
		}

	    }
	} catch (Exception je) {
	    Log.e(TAG + "JSONException", "Unable to parse the data: ", je);

	}
	return tvList;
    }

    /**
     * Each category keeps its id and name as strings, matched case-insensitively by key. Any
     * failure returns the categories collected before it.
     */
    public List<CategorySearchBean> parseTVCatDet(String response, Context context) {
	List<CategorySearchBean> catList = new ArrayList<CategorySearchBean>();
	try {
	    JSONArray jarray = new JSONObject(response).getJSONArray("categories");
	    for (int i = 0; i < jarray.length(); i++) {
		int j;
		CategorySearchBean categorySearchBean = new CategorySearchBean();
		JSONObject jsonObject = jarray.getJSONObject(i);
		for (j = 0; j < jsonObject.length(); j++) {
		    String name = jsonObject.names().get(j).toString();
		    if ("id".equalsIgnoreCase(name)) {
			categorySearchBean.setGenreId(jsonObject.getString("id"));
		    } else if ("name".equalsIgnoreCase(name)) {
			categorySearchBean.setGenreName(jsonObject.getString("name"));
		    }
		}
		catList.add(categorySearchBean);
	    }
	} catch (Exception e) {

	}
	return catList;
    }

}
