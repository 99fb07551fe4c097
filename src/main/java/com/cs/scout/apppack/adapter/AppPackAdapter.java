/*
 * Feeds a list of app packs into rows, adding one trailing loading row while more results are
 * expected. Each pack row shows the name, the description and the first associated app's icon,
 * rating, review count and price. Its detail button opens AppPackDetails with the whole list and
 * the row's position. Like and dislike buttons carry a map tag of action and position and send
 * their clicks to the adapter's own onClick, which remembers the vote per position in positionMap
 * and sends it to the server through a RecordEvent. Button states are read from shared preferences
 * under the same keys AppPackDetails uses, so a vote saved under them shows on both screens.
 */
package com.cs.scout.apppack.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.apppack.activities.AppPackDetails;
import com.cs.scout.bean.AppPackBean;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Adapter for App Pack
 * 
 */
public class AppPackAdapter extends ArrayAdapter<AppPackBean> implements View.OnClickListener{

	/** The context. */
	public Activity activity;
	
	
	/** The layout. */
	public LayoutInflater inflatedLayout;
	
	/** The image loader. */
	public ImageLoader imageLoader;
	
	/** The data. */
	private List<AppPackBean> items;
	/** The app pack. */
	public AppPackBean appPack;
	/**
	 * When true, getCount reports one extra row, which getView renders as the loading row.
	 */
	private boolean hasMoreResults;
	private static final String LIST_DETAIL="list";
	private static final String EXTRA_POSITION="position";
	/**
	 * selAppPackId, likeOrDislike and appPackTitle are set by onClick just before a RecordEvent
	 * copies them.
	 */
	private String selAppPackId;
	private String likeOrDislike;
	private Typeface gRnMedium,gRnBook,arialRegular;
	private String appPackTitle;
	public SharedPrefrences pref = new SharedPrefrences();
/**
 * Maps a row position (Integer) to "like" or "dislike"; any entry blocks further votes on that
 * position for the adapter's lifetime, and entries follow positions, not pack IDs.
 */
private HashMap positionMap = new HashMap();
	/**
	 * Backgrounds alternated by position on the loading row: position 7 gives 7 % 2 = 1, the light
	 * cell.
	 */
	private int[] colors = {R.drawable.bg_cel_dark, R.drawable.bg_cell_light};
	
	/**
	 * Instantiates a new app pack adapter.
	 *
	 * @param context the context
	 * @param data the data
	 */
	public AppPackAdapter(Activity context,
			List<AppPackBean> data) {
		super(context, R.layout.recommendedappsrow, data);
		this.activity = context;
		this.items = data;
		gRnMedium = Typeface.createFromAsset(activity.getAssets(),
				"gothamrndmedium.ttf");
		gRnBook = Typeface.createFromAsset(activity.getAssets(),
				"gothamnarrowbook.ttf");
		inflatedLayout = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	

	
	public boolean isHasMoreResults() {
		return hasMoreResults;
	}

	public void setHasMoreResults(boolean hasMoreResults) {
		this.hasMoreResults = hasMoreResults;
	}

	@Override
	public int getCount() {
		// With 10 packs and more to come this returns 11, and index 10 is the loading row.
		return hasMoreResults ? items.size() + 1 : items.size();
	}

	/**
	 * Records the like or dislike of an app pack on the server.
	 */
	private class RecordEvent extends AsyncTask<Void, Void, Void>{
    	
		RecordDataProvider recordProvider=new RecordDataProvider();
		/**
		 * Copied from the adapter at construction, so a later click can change those fields
		 * without affecting this task.
		 */
		private final String vote = likeOrDislike;
		private final String packId = selAppPackId;
		private final String packTitle = appPackTitle;
		private int responseCode;
		
    	@Override
		protected void onPreExecute() {
		   	
		}
        
    	@Override
		protected Void doInBackground(Void... voids) {
    		
    		// Two calls: the activity record gets "like" or "dislike", and the like call gets
    		// "likeApp" or "dislikeApp", the same values AppPackDetails sends.
    		recordProvider.recordActivityProvider(activity, vote);
    		recordProvider.likeAppProvider(activity, vote + "App", packId, packTitle);
           
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
			
		}

		@Override
		protected void onPostExecute(Void result) {
			
		}
	}
	/**
	 * Gets the view.
	 *
	 * @param position the position
	 * @param convertView the convert view
	 * @param parent the parent
	 * @return the view
	 */
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View view = convertView;
		HashMap<String, Object> appPosValue =  new HashMap<String, Object>();
		 int colorPos ;
		 Random androidColors = new Random();
		 Button likeButton, disLikeButton;

		TextView costButton;
		// The loading row is always inflated fresh and tagged "moreresults", so the check below
		// never reuses it as a pack row.
		if (hasMoreResults && position == getCount() - 1) {
			
			view = inflatedLayout.inflate(R.layout.more_result_row,
					null);
			view.setTag("moreresults");
			TextView loadingText = (TextView) view
					.findViewById(R.id.TextViewProgressBarLogin);
			loadingText.setGravity(Gravity.CENTER);
			loadingText.setText(activity.getResources().getString(
					R.string.TextViewProgressBarLogin));

			colorPos = position % colors.length;
			view.setBackgroundResource(colors[colorPos]);

		} else {

			// Recycled pack rows are reused; a recycled loading row has different children and is
			// replaced.
			if (view == null || (view.getTag() != null && view.getTag().equals("moreresults"))) {
				view = inflatedLayout.inflate(R.layout.recommendedappsrow,
						null);
			}
			// The listener is set on every bind so that its captured position matches the row now
			// shown.
			view.findViewById(R.id.appPack_detailbutton).setOnClickListener(							
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(activity,
									AppPackDetails.class);
							// items must really be an ArrayList, or this cast fails when the
							// button is clicked.
							intent.putExtra(LIST_DETAIL,
									(ArrayList<AppPackBean>) items);
							intent.putExtra(EXTRA_POSITION, position);
			
							activity.startActivity(intent);
							
						}
					});

			// The index is in range here: the loading row is handled above, and every other
			// position is below items.size().
			appPack = items.get(position);
			if (appPack != null) {
				
				ImageView imageView = (ImageView) view
						.findViewById(R.id.appPacks_row_icon);
				
				costButton = (TextView) view
						.findViewById(R.id.appPacks_price);
				
				TextView appName = (TextView) view
						.findViewById(R.id.appPacks_row_header);
			
				TextView userReview = (TextView) view
						.findViewById(R.id.appPacks_rating_txt);
				
				TextView description = (TextView) view
						.findViewById(R.id.appPacks_description_text);
				
				 likeButton = (Button)view.findViewById(R.id.appPacks_likebtn);
        		 disLikeButton = (Button)view.findViewById(R.id.appPacks_dislikebtn);
        		 
				appName.setTypeface(gRnMedium);
				userReview.setTypeface(gRnBook);
                description.setTypeface(arialRegular);
				
				appName.setText(appPack.getDisplayName());
				// Names longer than 28 characters drop from 20 sp to 15 sp; a 30-character name
				// gets 15.
				if (appPack.getDisplayName().length() > 28){
					appName.setTextSize(15);
				}else{
					appName.setTextSize(20);
				}

				
				RatingBar ratingBar = (RatingBar) view
						.findViewById(R.id.appPacks_ratingBar);
				
				// Rating, review count, icon and price all come from the first associated app; a
				// pack without associated apps leaves these views as they were.
				if (appPack.getAssociatedApps()!=null && appPack.getAssociatedApps().size()>0){
					
					String rating = appPack.getAssociatedApps().get(0).getAverageOverallRating(); 
					
					if (rating != null){
					// The rating string must parse as a float, otherwise a NumberFormatException
					// is thrown.
					Float floatRating = new Float(rating);
					ratingBar.setNumStars(5);
					ratingBar.setRating(floatRating);
					ratingBar.setStepSize(0.5f);
					ratingBar.setIsIndicator(true);
					
					}
					description.setText(appPack.getDescription());

					userReview.setText(appPack.getAssociatedApps().get(0).getNumUsersRated());
					
					imageLoader = ImageLoader
							.getIMAGELOADER(activity);

					imageView.setTag(appPack.getAssociatedApps().get(0).getSmallImage());
					
					imageLoader.displayImage(appPack.getAssociatedApps().get(0).getSmallImage(), activity, imageView);
						costButton.setText(appPack.getAssociatedApps().get(0).getPrice());
					
				}
				//setting like & dislike buttons
				
				appPosValue =  new HashMap<String, Object>();
   	    		appPosValue.put("action", "likeapp");
   	    		appPosValue.put("position", position);
   	    		
   	    		likeButton.setTag(appPosValue);
   	    		likeButton.setBackgroundResource(R.drawable.thumbup);
   	    		likeButton.setOnClickListener(this);
   	    		
   	    		appPosValue =  new HashMap<String, Object>();
   	    		appPosValue.put("action", "dislikeapp");
   	    		appPosValue.put("position", position);
   	    		
   	    		disLikeButton.setTag(appPosValue);
   	    		disLikeButton.setBackgroundResource(R.drawable.thumbdown);
   	    		disLikeButton.setOnClickListener(this);
   	    		
   	    		Log.e("AppPackAdapter.java", "title----"+appPack.getDisplayName());
				Log.e("AppPackAdapter.java", "position----"+position);
				Log.e("AppPackAdapter.java", "appId----"+selAppPackId);
   	    		
   	    		//getting liked & disliked apps
   	    		
   	    		String profileID = null;
   	    	
   	    		SharedPrefrences pref = new SharedPrefrences();

   				// Same profile resolution as AppPackDetails: the logged-in ID first, then the
   				// non-logged-in ID, else null.
   				if(pref.readBooleanPreferences(activity, "shLogin", "LoggedIn", false) ){
   					profileID = pref.readStringPreferences(activity, "shLogin", "LoginProfileID", null);
   					
   				}else if(new SharedPrefrences().readBooleanPreferences(activity, "shLogin", "NonLoggedIn", false)){
   					profileID = new SharedPrefrences().readStringPreferences(activity, "shLogin", "NonLoginProfileID", null);

   				}
   				String apPackTitle = appPack.getDisplayName();
   			
   				
   				// Keys are the profile ID plus the display name, as in AppPackDetails; a stored
   				// dislike is applied after a like and overrides the like image.
   				String selectLike = pref.readStringPreferences(activity, "likeApp", profileID+apPackTitle, null);
   				if(selectLike!=null)
   				if(selectLike.equalsIgnoreCase("likeApp"))
   				{
   					likeButton.setBackgroundResource(R.drawable.likebuttonon);
   					likeButton.setClickable(false);
   				}
   				String selectDislike = pref.readStringPreferences(activity, "disLikeApp", profileID+apPackTitle, null);
   				if(selectDislike!=null)
   				if(selectDislike.equalsIgnoreCase("dislikeApp") ){
   					likeButton.setBackgroundResource(R.drawable.thumbup);
   					disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
   					disLikeButton.setClickable(false);
   					}
   				
			}
		}

		return view;
	}
	
	/**
	 * Handles the like and dislike button clicks.
	 */
	@Override
	public void onClick(View v) {
		// Only views tagged in getView carry a map; anything else is logged and ignored.
		if(v.getTag() instanceof HashMap
				){
			HashMap<String,Object> appPosValue = (HashMap<String,Object>)v.getTag();
			
			selAppPackId = items.get((Integer) appPosValue.get("position")).getAppPackId();
			likeOrDislike = null;
			// A position that already has a vote in positionMap makes the click do nothing, so
			// each row is sent at most once.
			String votedAs = (String) positionMap.get( appPosValue.get("position"));
			appPackTitle = items.get((Integer) appPosValue.get("position")).getDisplayName();
			
			String action = (String)appPosValue.get("action");
					if(votedAs == null){
					
					// Comparing with == works here because the tag holds the same string literal
					// set in getView, and Java interns literals.
					if(action == "likeapp"){
						likeOrDislike = "like"; // put as voted up
						v.setBackgroundResource(R.drawable.likebuttonon);
						v.setClickable(false);
						// The key is the Integer position taken from the tag, matching the lookup
						// above.
						positionMap.put(appPosValue.get("position"), likeOrDislike);
						
					}else if(action == "dislikeapp"){
						
						likeOrDislike = "dislike"; // put as voted down
						v.setBackgroundResource(R.drawable.dislikebuttonon);
						v.setClickable(false);
						
				positionMap.put(appPosValue.get("position"), likeOrDislike);

					}
					
					// RecordEvent keeps likeOrDislike, selAppPackId and appPackTitle as they are
					// when it is created, so they are all set above before it.
					new RecordEvent().execute();
				}


		}else{
			Log.e("Load Albums","unable to find the List position in App list");
		}
		
	}


}
