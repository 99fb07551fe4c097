/*
 * Turns JSON replies from a music search service into lists of RoviMusicBean and RoviProfileBean.
 * inputParser tries the searchResponse, forYouResponse and similarItemsResponse wrappers in turn.
 * When none of them is there, it hands a top-level albums array to parseSignificantAlbums. Both of
 * those methods reset and fill the shared albumList field. inputParserForYou reads only
 * forYouResponse into albumListforYou, which is created once per instance.
 * getDataForProfileResponse maps a ProfileVectorResponse into profile beans and keeps no state.
 */
package com.cs.scout.appfrontend.parser;

import android.content.Context;
import android.util.Log;

import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.bean.RoviProfileBean;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoviMusicParser {

	private static final String TAG = RoviMusicParser.class.getName();
	/**
	 * Filled by inputParser and parseSignificantAlbums, and each of them first replaces it with a
	 * new list, so a list returned earlier is not changed by a later call.
	 */
	private List<RoviMusicBean> albumList = new ArrayList<RoviMusicBean>();
	/**
	 * Only inputParserForYou adds to this list and nothing clears it, so a second call on the same
	 * instance returns the first call's albums followed by the new ones.
	 */
	private List<RoviMusicBean> albumListforYou = new ArrayList<RoviMusicBean>();	

	public RoviMusicParser(){
		super();
	}

	/**
	 * Returns one bean per results entry that has an album object, minus those removed by the
	 * artist filter below. A JSON error outside the image and review branches is logged, ends
	 * parsing and returns the albums gathered so far.
	 */
	public List<RoviMusicBean> inputParser(String response,Context context) throws IllegalArgumentException,
		MalformedURLException, ClientProtocolException, URISyntaxException, IOException, JSONException, Exception {		
		albumList = new ArrayList<RoviMusicBean>();
		RoviMusicBean roviBean;
		JSONObject jobj = null;
		JSONArray jarray=null;
		JSONArray surpriseMeAlbums = null;
		// Records which wrapper lookup failed last, so each fallback runs only after the one
		// before it threw: 1 after searchResponse, 2 after forYouResponse, 3 after
		// similarItemsResponse.
		int flag=0;
		try{
			jobj= new JSONObject(response).getJSONObject("searchResponse");			
		}
		catch (Exception e) {
			Log.e(TAG, "Response does not have the tag searchResponse");
			flag=1;
		}
		if(jobj==null && flag==1){
			try{
				jobj= new JSONObject(response).getJSONObject("forYouResponse");
			}
			catch (Exception e) {
				Log.e(TAG, "Response does not have the tag forYouResponse");
				flag=2;
			}
		}
		if(jobj==null && flag==2){
			try{
				jobj= new JSONObject(response).getJSONObject("similarItemsResponse");
			}
			catch (Exception e) {
				Log.e(TAG, "Response does not have the tag similarItemsResponse");
				flag=3;
			}
		}
		if(jobj==null && flag==3){
			try{
				// Last fallback: a reply with a top-level albums array returns straight from
				// parseSignificantAlbums and never reaches the results loop.
				surpriseMeAlbums = new JSONObject(response).getJSONArray("albums");
				return parseSignificantAlbums(surpriseMeAlbums);
			}
			catch (Exception e) {
				Log.e(TAG, "Response does not have the tag albums for the service significantalbums");
				flag=4;
			}
		}

		try{
			if(jobj!=null){
				jarray=jobj.getJSONArray("results");
			}

			int i= 0;
			// If no wrapper was found, jarray is still null here and the length call throws. The
			// outer catch logs it, so the method returns an empty list.
			for (i = 0; i<jarray.length();i++) {

				int j,k =0;                   
				roviBean =new RoviMusicBean();

				JSONObject jsonObject = jarray.getJSONObject(i);
				for(j = 0; j < jsonObject.length(); j++)
				{
					// Only the album key of each entry is used. The inner loop walks the album's
					// keys in whatever order JSONObject gives them, so each branch fetches its
					// field by name.
					String name = jsonObject.names().get(j).toString();
					String value = jsonObject.getString(name);

					if(name.equalsIgnoreCase("album")){
						for(k=0;k<jsonObject.getJSONObject("album").length();k++){

							String name1= jsonObject.getJSONObject("album").names().get(k).toString();;
							if("title".equalsIgnoreCase(name1)){
								roviBean.setmovieTitle((jsonObject.getJSONObject("album").get("title").toString()));
							}
							else if("originalReleaseDate".equalsIgnoreCase(name1)){
								roviBean.setReleaseYear((jsonObject.getJSONObject("album").get("originalReleaseDate").toString()));	     		
							}
							else if("ids".equalsIgnoreCase(name1)){
								JSONObject jobje = jsonObject.getJSONObject("album");
								JSONObject jobjeId= jobje.getJSONObject("ids");
								// An ids object without albumId throws here. That reaches the
								// outer catch, so this album and every later entry are not parsed.
								roviBean.setId((jobjeId.getString("albumId")));
							}

							else if(name1.equalsIgnoreCase("rating")){
								roviBean.setRating(jsonObject.getJSONObject("album").get("rating").toString());
							}
							else if("genres".equalsIgnoreCase(name1)){
								// Genre names are joined with commas and the trailing comma is
								// cut, e.g. [{name:Rock},{name:Pop}] gives "Rock,Pop". An empty
								// array gives an empty string.
								String genre = "";
								JSONArray myJsonArray = (JSONArray)jsonObject.getJSONObject("album").get("genres");
								for(int l = 0; l < myJsonArray.length(); l = l + 1)
								{
									JSONObject genreJsonObj = myJsonArray.getJSONObject(l);
									genre = genre + genreJsonObj.get("name") + ",";
								}   
								if(genre.length() > 0)
									genre = genre.substring(0, genre.length() - 1);
								roviBean.setGenre(genre);
							}
							else if("images".equalsIgnoreCase(name1)){
								try{
									// Only the first element of images.front is read, and its url,
									// if present, becomes the bean's URL. A missing or empty front
									// array is logged without stopping this album.
									JSONObject albumObj = jsonObject.getJSONObject("album");
									JSONObject imageArray = albumObj.getJSONObject("images");
									JSONArray frontArray = imageArray.getJSONArray("front");
									JSONObject frontimgObj = frontArray.getJSONObject(0);

									for(int x = 0; x<frontimgObj.length(); x++) {
										String frontimgName = frontimgObj.names().get(x).toString();

										if(frontimgName.equalsIgnoreCase("url")){
											roviBean.setURL((frontimgObj.getString("url")));break;
										}
									}

								}
								catch(JSONException e){
									Log.e(TAG, "Unable to load the image URL");
								}   		  		  

							}

							else if("primaryArtists".equalsIgnoreCase(name1)){
								// Artist names are joined like the genres, e.g. two artists A and
								// B give "A,B", and an empty array gives "".
								String primaryArtists = "";
								JSONArray primaryArtistsArray = (JSONArray)jsonObject.getJSONObject("album").get("primaryArtists");
								for(int l = 0; l < primaryArtistsArray.length(); l = l + 1)
								{
									JSONObject artist = primaryArtistsArray.getJSONObject(l);
									primaryArtists = primaryArtists + artist.get("name") + ",";     
								}   
								if(primaryArtists.length() > 0)
									primaryArtists = primaryArtists.substring(0, primaryArtists.length() - 1);
								roviBean.setPrimaryArtists(primaryArtists);
							}
							else if("primaryReview".equalsIgnoreCase(name1)){
								try{
									JSONObject headlineReview = jsonObject.getJSONObject("album").getJSONObject("primaryReview");
									String headlineReviewComments = headlineReview.get("text").toString();

									// strip bracketed link markup from the review text
									String linkToRemove;
									// Each pass cuts from the last "[" through the next "]", or
									// through the end when no "]" follows, and removes every copy
									// of that text, e.g. "Fine [x] work" becomes "Fine  work".
									while(headlineReviewComments.contains("[")){
										int linkStart = headlineReviewComments.lastIndexOf("[");
										int linkEnd = headlineReviewComments.indexOf("]", linkStart);
										if(linkEnd < 0){
											linkEnd = headlineReviewComments.length() - 1;
										}
										linkToRemove = headlineReviewComments.substring(linkStart, linkEnd + 1);
										headlineReviewComments = headlineReviewComments.replace(linkToRemove, "");

									}


									roviBean.setHeadlineReviewComments(headlineReviewComments);
								}
								catch (Exception excep) {
									// Any failure, such as a review with no text, leaves an empty
									// review instead of stopping the album.
									roviBean.setHeadlineReviewComments("");
									Log.e(TAG, "unable to load the primaryReview for the album: " ,excep);
								}   			    			  					
							}

						}


						// The album is kept only when "The Chap" does not contain the artist
						// string. An empty artist array gives "", which every string contains, so
						// that album is dropped, as is one whose artist string is "Chap".
						if(!"The Chap".contains(roviBean.getPrimaryArtists()))
							albumList.add(roviBean);
					}

				}

			}

		}catch(Exception excep){
			Log.e(TAG, "Unable to parse the data : " ,excep);
		}
		return albumList;
	}

	/**
	 * Reads ProfileVectorResponse.results into beans holding each entry's name, id and score as
	 * strings. A reply without the wrapper gives an empty list. An entry missing one of the three
	 * keys throws, and the list built before that entry is returned.
	 */
	public List<RoviProfileBean> getDataForProfileResponse(String response, Context context){
		List<RoviProfileBean>  roviProfileBeanList = new ArrayList<RoviProfileBean>();
		RoviProfileBean roviProfileBean;
		JSONObject jobj = null;
		try{
			jobj= new JSONObject(response).getJSONObject("ProfileVectorResponse");			
		}
		catch (Exception e) {
			Log.e(TAG, "Response does not have the tag ProfileVectorResponse");

		}
		try{
			if(jobj!=null){
				JSONArray jarray=jobj.getJSONArray("results");
				int i= 0;
				for (i = 0; i<jarray.length();i++) {
					roviProfileBean = new RoviProfileBean();
					JSONObject jsonObject = jarray.getJSONObject(i);
					roviProfileBean.setName(jsonObject.get("name").toString());
					roviProfileBean.setId(jsonObject.get("id").toString());
					roviProfileBean.setScore(jsonObject.get("score").toString());
					roviProfileBeanList.add(roviProfileBean);
				}
			}
		}catch(JSONException exception){
			Log.e(TAG, "JSONException at getDataForProfileResponse : " + exception);
		}catch(Exception exception){
			Log.e(TAG, "Exception at getDataForProfileResponse : " + exception);
		}
		return roviProfileBeanList;		
	}

	/*
	 * For you parser for Rovi music response
	 */

	public List<RoviMusicBean> inputParserForYou(String response,Context context) throws IllegalArgumentException,
		MalformedURLException, ClientProtocolException, URISyntaxException, IOException, JSONException, Exception {

		// Unlike inputParser, this reads only the title, release date and album id, applies no
		// artist filter, and lets JSON errors reach the caller.
		RoviMusicBean roviBeanforYou;
		JSONObject jobj = null;
		JSONArray jarray=null;
		try{
			jobj= new JSONObject(response).getJSONObject("forYouResponse");			
		}
		catch (Exception e) {
			Log.e(TAG, "Unable to find the tag forYouResponse in the response");
		}

		if(jobj!=null){
			// A missing forYouResponse leaves jarray null, so the loop below throws to the caller
			// instead of returning a list.
			jarray=jobj.getJSONArray("results");
		}

		int i= 0;
		for (i = 0; i<jarray.length();i++) {

			int j,k =0;                   
			roviBeanforYou =new RoviMusicBean();

			JSONObject jsonObject = jarray.getJSONObject(i);            

			for(j = 0; j < jsonObject.length(); j++)
			{

				String name = jsonObject.names().get(j).toString();
				String value = jsonObject.getString(name);

				if(name.equalsIgnoreCase("album")){
					for(k=0;k<jsonObject.getJSONObject("album").length();k++){

						String name1= jsonObject.getJSONObject("album").names().get(k).toString();;

						if(name1.equalsIgnoreCase("title")){
							roviBeanforYou.setmovieTitle(jsonObject.getJSONObject("album").get("title").toString());

						}
						if(name1.equalsIgnoreCase("originalReleaseDate")){

							roviBeanforYou.setReleaseYear(jsonObject.getJSONObject("album").get("originalReleaseDate").toString());

						}

						if(name1.equalsIgnoreCase("ids")){
							roviBeanforYou.setId(jsonObject.getJSONObject("album").getJSONObject("ids").getString("albumId"));
						}
					}

					// Appended to the field, not to a local list, so results build up across calls
					// (see albumListforYou).
					albumListforYou.add(roviBeanforYou);
				}
			}          
		}
		return albumListforYou;
	}


	/**
	 * Reads flat album objects: id, title and release date as strings, the name inside a genre
	 * object, the thumbnail as the image URL, and artists joined with commas. It applies the same
	 * artist filter as inputParser. Any error is logged and the albums gathered before it are
	 * returned.
	 */
	public List<RoviMusicBean> parseSignificantAlbums(JSONArray surpriseMeAlbums) {
		albumList = new ArrayList<RoviMusicBean>();
		try{
			for(int i =0; i<surpriseMeAlbums.length();i++){
				int j;                   
				RoviMusicBean roviBean =new RoviMusicBean();
				JSONObject jsonObject = surpriseMeAlbums.getJSONObject(i);
				for(j = 0; j < jsonObject.length(); j++)
				{
					String tagName = jsonObject.names().get(j).toString();
					if("title".equalsIgnoreCase(tagName)){
						roviBean.setmovieTitle((jsonObject.getString("title")));
					}
					else if("originalReleaseDate".equalsIgnoreCase(tagName)){
						roviBean.setReleaseYear((jsonObject.getString("originalReleaseDate")));		     		
					}
					else if("id".equalsIgnoreCase(tagName)){
						roviBean.setId((jsonObject.getString("id")));
					}
					else if("genre".equalsIgnoreCase(tagName)){
						// Here genre is a single object, not the genres array of search results. A
						// value that is not an object throws a ClassCastException, which the catch
						// below logs.
						JSONObject genreJson = (JSONObject) jsonObject.get("genre");
						roviBean.setGenre(genreJson.getString("name"));
					}
					else if("thumbnail".equalsIgnoreCase(tagName)){
						roviBean.setURL(jsonObject.getString("thumbnail"));
					}

					else if("primaryArtists".equalsIgnoreCase(tagName)){
						String primaryArtists = "";
						JSONArray primaryArtistsArray = (JSONArray)jsonObject.get("primaryArtists");
						for(int l = 0; l < primaryArtistsArray.length(); l = l + 1)
						{
							JSONObject artist = primaryArtistsArray.getJSONObject(l);
							primaryArtists = primaryArtists + artist.get("name") + ",";     
						}   
						if(primaryArtists.length() > 0)
							primaryArtists = primaryArtists.substring(0, primaryArtists.length() - 1);
						roviBean.setPrimaryArtists(primaryArtists);
					}

				}

				if(!"The Chap".contains(roviBean.getPrimaryArtists()))
					albumList.add(roviBean);

			}

		}catch(Exception e){
			Log.e("RoviMusicParser", "Exception while parsing the response for Significant albums: " ,e);
		}

		return albumList;
	}

}
