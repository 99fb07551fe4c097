/*
 * Turns JSON movie responses into RoviMovieBean lists and genre responses into CategorySearchBean
 * lists. inputParser tries the wrapper objects forYouResponse, similarItemsResponse and
 * searchResponse in that order and reads their results array. If none is present, it falls back to
 * a top-level movies array handled by parseSignificantMovies. Both movie paths replace the shared
 * movieList field before filling it, so a list returned earlier is not changed by a later call.
 * Parse errors are logged rather than thrown, and whatever was built so far is returned.
 */
package com.cs.scout.appfrontend.parser;

import android.content.Context;
import android.util.Log;

import com.cs.scout.bean.CategorySearchBean;
import com.cs.scout.bean.RoviMovieBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoviMovieParser {

	public static final String TAG = RoviMovieParser.class.getName();
	private List<RoviMovieBean> movieList = new ArrayList<RoviMovieBean>();

	public List<RoviMovieBean> inputParser(String jsonString,Context context) throws Exception{
		movieList = new ArrayList<RoviMovieBean>();
		JSONObject jobj = null;
		JSONArray jarray = null;
		try
		{
		// Each attempt re-parses the whole string. A failed attempt, including malformed JSON,
		// just leaves jobj null for the next one.
		jobj = new JSONObject(jsonString).getJSONObject("forYouResponse");
		}
		catch(Exception E)
		{
			jobj = null;
		}
		if(jobj == null)
		{
			try
			{
			jobj = new JSONObject(jsonString).getJSONObject("similarItemsResponse");
			}
			catch(Exception E)
			{
				jobj = null;
			}
		}
		if(jobj == null)
		{
			try
			{
			jobj = new JSONObject(jsonString).getJSONObject("searchResponse");
			}
			catch(Exception E)
			{
				jobj = null;
			}
		}
		if(jobj == null)
		{
			JSONArray surpriseMeMovies = null;
			try{
				jobj = null;
			// Reached only when none of the three wrappers exist. If movies is missing too, the
			// exception is swallowed and jarray stays null. The results loop then throws, the
			// outer catch logs it, and an empty list is returned.
			surpriseMeMovies = new JSONObject(jsonString).getJSONArray("movies");
			return parseSignificantMovies(surpriseMeMovies);
			}
			catch(Exception e)
			{
			}
		}
		try {
			if(jobj != null){
			JSONArray array = jobj.getJSONArray("results");
			jarray = array;
			}
			 for(int i1 = 0; i1 < jarray.length(); i1++){
				 RoviMovieBean roviBean = new RoviMovieBean();
				 JSONObject jsonObject = jarray.getJSONObject(i1);
				 // Only a result that has a movie key adds a bean, so results without one are
				 // skipped. All keys are matched case-insensitively.
				 for(int i2=0; i2 <jsonObject.length();i2++){
					String key = jsonObject.names().get(i2).toString();
					jsonObject.getString(key);
					
					if(key.equalsIgnoreCase("movie")){
						for(int p = 0; p < jsonObject.getJSONObject("movie").length(); p++){
							String movieTagName = jsonObject.getJSONObject("movie").names().get(p).toString();
							if(movieTagName.equalsIgnoreCase("title"))
							{
								roviBean.setMovieTitle(jsonObject.getJSONObject("movie").get("title").toString());
							}
							else if(movieTagName.equalsIgnoreCase("releaseYear"))
							{
								roviBean.setReleaseYear(jsonObject.getJSONObject("movie").get("releaseYear").toString());
							}
							else if(movieTagName.equalsIgnoreCase("ids"))
							{
								JSONObject jobje = jsonObject.getJSONObject("movie");
								JSONObject jobje1 = jobje.getJSONObject("ids");
								roviBean.setMovieId(jobje1.getString("movieId"));
								
							}
							else if("rating".equalsIgnoreCase(movieTagName)){
								roviBean.setRating(jsonObject.getJSONObject("movie").get("rating").toString());
							}
							else if("images".equalsIgnoreCase(movieTagName)){
								try{
									JSONArray frontArray = (JSONArray) jsonObject.getJSONObject("movie").get("images");
									// Picks the image a third of the way into the array. With 7
									// images, 7/3 is 2, so the third image is used. An empty array
									// throws, which is logged and leaves the URL unset.
									JSONObject frontimgObj= frontArray.getJSONObject(frontArray.length()/3);
									for(int x = 0; x < frontimgObj.length(); x++){
										String frontimgName = frontimgObj.names().get(x).toString();
										if(frontimgName.equalsIgnoreCase("url")){
											roviBean.setImageUrl(frontimgObj.getString("url"));
											break;
										}
									}
								} catch(Exception e){
									Log.e(TAG + "Error", "Unable to load the image URL");
								}
							}
							else if("cast".equalsIgnoreCase(movieTagName)){
								String cast = "";
								try{
									JSONArray castArray = (JSONArray) jsonObject.getJSONObject("movie").get("cast");
									// Takes at most the first two cast names. For names A and B
									// the string becomes "A,B,", and then "A,B..." once the
									// trailing comma is replaced.
									for(int y = 0; y < castArray.length() && y<2; y++){
										JSONObject artist = castArray.getJSONObject(y);
										cast += "" + artist.get("name") + ",";
										if(y>2){break;}
									}
									if(cast.length()>0){
										cast = cast.substring(0, cast.length()-1)+"...";
									}
									roviBean.setCast(cast);
								} catch(Exception e){
									Log.e(TAG + "JSONException", "Unable to parse the cast details");
								}
							}
						}
						movieList.add(roviBean);
					}
				}
			}
		} catch(Exception e){
			Log.e(TAG + "JSONException", "Unable to parse the data ", e);
		}
		return movieList;
	}
	
	/**
	 * Reads the genres array into beans with id and name, leaving a field unset when its key is
	 * absent. Any error is swallowed, and the genres parsed before it are returned, or an empty
	 * list for malformed input.
	 */
	public List<CategorySearchBean> parseMovieCatDet(String response, Context context) {
		List<CategorySearchBean> catList = new ArrayList<CategorySearchBean>();
		try
		{
			JSONObject jobj = new JSONObject(response);
	
			JSONArray jarray = jobj.getJSONArray("genres");

			
			for(int i = 0; i< jarray.length(); i++){

				CategorySearchBean categorySearchBean = new CategorySearchBean();
				JSONObject jsonObject = jarray.getJSONObject(i);

				for(int j=0; j <jsonObject.length();j++){
					
					String key = jsonObject.names().get(j).toString();
				    if("id".equalsIgnoreCase(key)){
						categorySearchBean.setGenreId(jsonObject.getString("id"));
					}else if("name".equalsIgnoreCase(key)){
						categorySearchBean.setGenreName(jsonObject.getString("name"));
					}
				}
			catList.add(categorySearchBean);
			}
		}
		catch(Exception E)
		{
			//Nothing to do
		}
		return catList;
	}
	
	/**
	 * Reads the top-level movies array. The movie id comes from id and the image URL from
	 * thumbnail. All genre names are joined by commas into the cast field, so "Drama" and "Comedy"
	 * give "Drama,Comedy".
	 */
	public List<RoviMovieBean> parseSignificantMovies(JSONArray surpriseMeAlbums){
		movieList = new ArrayList<RoviMovieBean>();
		try{
			for(int i = 0; i < surpriseMeAlbums.length(); i++){
				
				RoviMovieBean roviBean = new RoviMovieBean();

				JSONObject jsonObject = surpriseMeAlbums.getJSONObject(i);
				for(int j=0; j <jsonObject.length();j++){
					
					String key = jsonObject.names().get(j).toString();

					if("title".equalsIgnoreCase(key)){
						roviBean.setMovieTitle(jsonObject.getString("title"));
					}else if("releaseYear".equalsIgnoreCase(key)){
						roviBean.setReleaseYear(jsonObject.getString("releaseYear"));
					}else if("id".equalsIgnoreCase(key)){
						roviBean.setMovieId(jsonObject.getString("id"));
					}else if("genres".equalsIgnoreCase(key)){
						String cast = "";
						JSONArray castArray = (JSONArray) jsonObject.get("genres");
						for(int y = 0; y < castArray.length(); y++){
							JSONObject artist = castArray.getJSONObject(y);
							cast += "" + artist.get("name") + ",";
							
						}
						if(cast.length()>0){
							cast = cast.substring(0, cast.length()-1);
						}
						roviBean.setCast(cast);
					}else if("thumbnail".equalsIgnoreCase(key)){
						roviBean.setImageUrl(jsonObject.getString("thumbnail"));
						
					}
				}
			movieList.add(roviBean);
			}

		}catch (Exception e) {
			Log.e(TAG+"RoviMusicParser", "Exception while parsing the response for Significant albums: ", e);
		}
		return movieList;
	}
	
}
