/*
 * Binds ApplicationBean rows into app cards with icon, price, rating, description and like/dislike
 * buttons. It can also replace the hosting list's contents with apps from one category. getCount
 * adds one footer row while hasMoreResults is set, and getView fills that row with loading text.
 * Tapping a category link runs loadlistIfnull, which fetches that category in the background,
 * appends it to appRecomFullList and installs a second adapter over that list; scrolling to the
 * end then runs loadMoreResult to append the next page. Both tasks post a delayed NETWORK_FAILURE
 * message to AppsLoadHandler, which can cancel a running load after 30 seconds and offer Retry or
 * Cancel; each task removes the message in its onPostExecute. Votes are kept per position in
 * positionMap, and only the first vote on a position is sent, through RecordEvent.
 */
package com.cs.scout.apprecomm.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.apppack.activities.AppPackDetails;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.apps.criticpicks.CriticPicksApp;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.search.dataproviders.AppSearchDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Also acts as the shared click listener for each row's like and dislike buttons, whose tags are
 * HashMaps holding an action string and the row position.
 */
public class AppRecomAdapter extends ArrayAdapter<ApplicationBean> implements View.OnClickListener
{
	private List<ApplicationBean> completeList = new ArrayList<ApplicationBean>();
	public Activity                                   activity;
	public ApplicationBean                            appBean;
	public LayoutInflater                             inflatedLayout;
	private static final String LIST_DETAIL = "list";
	private static final String EXTRA_POSITION = "position";
	public SharedPrefrences                               pref                  = new SharedPrefrences();
	/**
	 * When true, getCount reports one extra row, and getView turns that last row into the loading
	 * footer.
	 */
	private boolean                                   hasMoreResults;
	private View                                      view;
	/**
	 * Holds the page most recently returned by appCategoryProvider; it is shuffled and then
	 * appended to appRecomFullList.
	 */
	private List<ApplicationBean>                     appRecomList          = new ArrayList<ApplicationBean>();
	/**
	 * Accumulates every fetched page and backs mAdapter, so its size is the offset asked for when
	 * the next page is fetched.
	 */
	private List<ApplicationBean>                     appRecomFullList      = new ArrayList<ApplicationBean>();
	private AppSearchDataProvider                       appCategoryProvider;
	private String similarAppCategory = null;
	private ImageLoader                               imageLoader;
	private List<ApplicationBean> items;
	/**
	 * Maps an Integer row position to "likeApp" or "dislikeApp"; once a position has an entry,
	 * later taps on its buttons send nothing.
	 */
	private HashMap positionMap = new HashMap();
	private String pos;
	private Typeface arialRegular;
	private String likeOrDislike;
	private String selAppId;
	private String recordFlag;
	private String appTitle;
	private Button likeButton;
	private Button disLikeButton;
	/**
	 * The two load tasks are kept in fields so AppsLoadHandler can check their status and cancel a
	 * running one.
	 */
	private loadlistIfnull                      loadFirstTime;
	private loadMoreResult                      loadNextSet;
	/**
	 * 1 while the category load is the current load, 2 for a next-page load; the Retry button in
	 * errorPopup uses it to choose which task to restart.
	 */
	private int                                       loadingFlag           = 0;
	private ProgressDialog                      pbarDialog;
	/**
	 * True while a next-page load is pending, which stops the scroll listener from starting a
	 * second one.
	 */
	private boolean                             loadingMoreResult;		
	private ListView 	                          appList;  
	private TextView                                    txtNotFoundLT;
	private AppsLoadHandler                           appsLoadHandler;
	final int NETWORK_FAILURE = 1;
	private Typeface gRnMedium;
	private Typeface gRnBook;
	/**
	 * Second adapter built over appRecomFullList during a category load; it receives the footer
	 * flag and is set on appList.
	 */
	private AppRecomAdapter mAdapter;
	public AppRecomAdapter(Activity a, List<ApplicationBean> items) {
		// The row layout depends on the host: CSAppTabActivity gets apps_page_row, and every other
		// activity gets apps_pack_page_row, the same choice getView makes when inflating.
		super(a, (a instanceof CSAppTabActivity) ? R.layout.apps_page_row : R.layout.apps_pack_page_row, items);
		activity = a;
		// Runs after activity is assigned because it looks views up in that activity.
		setRecomParams();
		imageLoader = ImageLoader.getIMAGELOADER(activity);
		this.items = items;
		appCategoryProvider = new AppSearchDataProvider();
		appsLoadHandler = new AppsLoadHandler();
		gRnMedium = Typeface.createFromAsset(activity.getAssets(), "gothamrndmedium.ttf");
		gRnBook = Typeface.createFromAsset(activity.getAssets(), "gothamnarrowbook.ttf");

		inflatedLayout = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        }

	/**
	 * @return value of hasMoreResults
	 */
	public boolean isHasMoreResults() 
	{
		return hasMoreResults;
	}

	/**
	 * @param hasMoreResults
	 *            sets as the updated hasMoreResults value
	 */
	public void setHasMoreResults(boolean hasMoreResults) 
	{
		this.hasMoreResults = hasMoreResults;
	}

	/**
	 * @return value of completeList
	 */
	public List<ApplicationBean> getCompleteList() 
	{
		return completeList;
	}

	 /**
	 * @param completeList
	 *            sets as the updated completeList value
	 */
	public void setCompleteList(List<ApplicationBean> completeList) 
	{
		this.completeList = completeList;
	}
	
/**
 * Finds the list and the no-records text in the host: CriticPicksApp uses CriticsList, and
 * AppPackDetails and the rest use RecommList. The final branch casts to CSAppTabActivity, so the
 * host must be one of these three types.
 */
private void setRecomParams() 
{
	
		if(activity instanceof CriticPicksApp)
		{
			appList = (ListView)((CriticPicksApp)activity).findViewById(R.id.CriticsList);
			txtNotFoundLT    = (TextView)((CriticPicksApp)activity).findViewById(R.id.TextNoRecords);
		}
		else if(activity instanceof AppPackDetails)
		{
			appList = (ListView)((AppPackDetails)activity).findViewById(R.id.RecommList);
			txtNotFoundLT    = (TextView)((AppPackDetails)activity).findViewById(R.id.TextNoRecords);
		}
		else
		{
			appList = (ListView)((CSAppTabActivity)activity).findViewById(R.id.RecommList);
			txtNotFoundLT    = (TextView)((CSAppTabActivity)activity).findViewById(R.id.TextNoRecords);
		}	

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	public int getCount() {
		// Example: 10 items with hasMoreResults set gives 11 rows, and position 10 becomes the
		// footer.
		int count;
		if (hasMoreResults) 
		{
			count = items.size() + 1;
		} 
		else 
		{
			count = items.size();
		}
		return count;
	}


	/*
	 * 
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position,
			View convertView, ViewGroup parent) {
		view = convertView;
		      pos = String.valueOf(position);
		      HashMap<String, Object> appPosValue = new HashMap<String, Object>();
		      
		final Random rand = new Random();
		
		
			 int takeImage;
			 int size ;
			 if(items.size() <= items.size()) 
			  {
				  size = items.size();
			  }
			  else
			  {
				  size = items.size();
			  }
		 
		// The footer is inflated fresh on every call and tagged "moreresults" so the next branch
		// does not reuse it as an app row.
		if (hasMoreResults&& position == getCount() - 1) 
			{
			view = inflatedLayout.inflate(R.layout.more_result_row, null);
			view.setTag("moreresults");
			TextView loadingText = (TextView) view.findViewById(R.id.TextViewProgressBarLogin);
			loadingText.setGravity(Gravity.CENTER);
			loadingText.setText(activity.getResources().getString(R.string.TextViewProgressBarLogin));
			
			} 
		else 
			{
				// A recycled view is kept unless it is null or is the footer, which lacks the app
				// row widgets.
				if (view == null || view.getTag() != null&& view.getTag().equals("moreresults")) 
				{
					if(activity instanceof CSAppTabActivity)
					view = inflatedLayout.inflate(R.layout.apps_page_row, null);
					else
					view = inflatedLayout.inflate(R.layout.apps_pack_page_row, null);	
					
				}
				
								
				// Opens AppDetail with the whole item list and this row's position; the cast
				// requires items to be an ArrayList at runtime.
				view.findViewById(R.id.app_detailbutton).setOnClickListener(new View.OnClickListener() 
				{
					
					public void onClick(View v)
					{
												
						Intent intent = new Intent(activity, AppDetail.class);
						intent.putExtra(LIST_DETAIL, (ArrayList) items);
						intent.putExtra(EXTRA_POSITION, position);	
					    activity.startActivity(intent);
					    GeneralUtilities.unbindDrawables(view,activity);
					}
					});
				
		
				appBean = getItem(position);
				if(appBean != null)
				{
					ImageView iconImage = (ImageView) view.findViewById(R.id.apps_row_icon);

					TextView costButton = (TextView) view.findViewById(R.id.apps_price);
					TextView appName = (TextView) view.findViewById(R.id.apps_row_header);
					TextView userReview = (TextView) view.findViewById(R.id.apps_rating_txt);
					TextView description = (TextView) view.findViewById(R.id.apps_description_text);
					final TextView category = (TextView) view.findViewById(R.id.app_load_text);
					likeButton = (Button) view.findViewById(R.id.apps_likebtn);

					disLikeButton = (Button) view.findViewById(R.id.apps_dislikebtn);
					appName.setTypeface(gRnMedium);
					userReview.setTypeface(gRnBook);
					description.setText(appBean.getDescription());
					description.setTypeface(arialRegular);
					
					costButton.setText(appBean.getPrice());
					appName.setText(appBean.getDisplayName());

					// Shrinks long names: a 60-character name gets size 10, a 30-character name
					// size 12, and a 20-character name size 20.
					if(appBean.getDisplayName().length() > 56)
					{
						appName.setTextSize(10);
					}
					else if( appBean.getDisplayName().length() > 28 && appBean.getDisplayName().length() <= 56)
					{
						appName.setTextSize(12);
						
					}
					else
					{
						appName.setTextSize(20);
						
					}
					
					// The category link is only set up when the host is CSAppTabActivity, which
					// matches the casts in errorPopup, AppsLoadHandler and the load tasks. Its tag
					// holds the category name, which the click handler reads back.
					if (appBean.getDefaultCategoryName() != null&& activity instanceof CSAppTabActivity)
					{
						category.setText("See More "+appBean.getDefaultCategoryName());
						category.setTag(appBean.getDefaultCategoryName());
						category.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) 
							{
								FlurryManager.recordEvent(activity, FlurryManager.showSimilarApps);
	
								// Stores the tapped category for the load tasks, then starts the
								// first-page load.
								similarAppCategory = (String) view.getTag();
								loadFirstTime = new loadlistIfnull();
								loadFirstTime.execute();
							}
	
						});
						Log.i("category", appBean.getDefaultCategoryName());
					}
	
					RatingBar ratingBar = (RatingBar) view.findViewById(R.id.apps_ratingBar);
					String rating = appBean.getAverageOverallRating();
					if (rating != null) {
						// Parses the rating string, so a non-numeric value throws
						// NumberFormatException; with 5 stars and 0.5 steps, a rating of "3.7"
						// shows as 3.5.
						Float floatRating = new Float(rating);
						ratingBar.setNumStars(5);
						ratingBar.setRating(floatRating);
						ratingBar.setStepSize(0.5f);
					}
					
					ratingBar.setIsIndicator(true);
					userReview.setText(appBean.getNumUsersRated());
	
					// Without a small image URL the row shows a placeholder drawable; otherwise
					// the URL goes into the icon's tag before the loader is asked to fill it.
					if (appBean.getSmallImage() == null) 
					{
						iconImage.setImageResource(R.drawable.ratinglargestarfull);
					} 
					else 
					{
						iconImage.setTag(appBean.getSmallImage());
						imageLoader.displayImage(appBean.getSmallImage(), activity, iconImage);
					
					}
	
					costButton.setTag(appBean.getMarketUrl());
	
					// Each button gets its own map, so onClick can tell the action and the row
					// apart from the shared listener.
					appPosValue.put("action","likeapp");
					appPosValue.put("position",position);
					likeButton.setTag(appPosValue);
					likeButton.setBackgroundResource(R.drawable.thumbup);
					likeButton.setOnClickListener(this);
					HashMap<String, Object> appPosValue1 = new HashMap<String, Object>();
					appPosValue1.put("action","dislikeapp");
					appPosValue1.put("position",position);
					disLikeButton.setTag(appPosValue1);
					disLikeButton.setBackgroundResource(R.drawable.thumbdown);
					disLikeButton.setOnClickListener(this);
					Log.e("AppRecomAdapter.java","title----"+appBean.getDisplayName());
					Log.e("AppRecomAdapter.java","position----"+pos);
					Log.e("AppRecomAdapter.java","appId----"+selAppId);
					// Profile id comes from shared preferences: the logged-in id when LoggedIn is
					// set, else the non-logged-in id when NonLoggedIn is set, else null. With
					// null, the key built below begins with the text "null".
					String profileID = null;
					SharedPrefrences pref = new SharedPrefrences();
					boolean loginflag = pref.readBooleanPreferences(activity, "shLogin","LoggedIn", false);
					if (loginflag == true) 
					{
						profileID = pref.readStringPreferences(activity,"shLogin", "LoginProfileID", null);
					} 
					else if (new SharedPrefrences().readBooleanPreferences(activity,"shLogin", "NonLoggedIn", false) == true) 
					{
						profileID = new SharedPrefrences().readStringPreferences(activity, "shLogin","NonLoginProfileID", null);						
					}
					
					String likePref;
					String dislikePref;
					String apTitle = appBean.getDisplayName();
					
					// Restores a stored vote for this profile and title: a stored like shows the
					// pressed like button and makes it unclickable, and a stored dislike shows the
					// pressed dislike button and resets the like image.
					likePref = pref.readStringPreferences(activity,"likeApp", profileID+apTitle, null);
					if(likePref != null)
					{
					if(likePref.equalsIgnoreCase("likeApp"))
					{
						
						likeButton.setBackgroundResource(R.drawable.likebuttonon);
						likeButton.setClickable(false);
					}
					}
					dislikePref = pref.readStringPreferences(activity,"disLikeApp", profileID+apTitle, null);
					if(dislikePref != null)
					{
					if(dislikePref.equalsIgnoreCase("dislikeApp"))
					{
						
						likeButton.setBackgroundResource(R.drawable.thumbup);
						
						disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
						disLikeButton.setClickable(false);
						
					}
					}
					
					
				}
				
			}
			
			return view;
			
	}

    
	public void onClick(View v)
	{
		// Only the like and dislike buttons carry a HashMap tag, so any other view just logs.
		if(v.getTag() instanceof HashMap)
		{
			HashMap<String, Object> appPosValue = (HashMap<String, Object>) v.getTag();
			selAppId = items.get((Integer)appPosValue.get("position")).getId();
	    	
			likeOrDislike = null;
			// A position that already has an entry in positionMap is ignored, so at most one vote
			// per position is sent while this adapter exists.
			String votedAs = (String) positionMap.get((Integer)appPosValue.get("position"));
			appTitle = items.get((Integer)appPosValue.get("position")).getDisplayName();
			String action = (String) appPosValue.get("action");
			
		if(votedAs == null)
		{
			// The sibling buttons are found through the clicked view's parent, because the
			// likeButton and disLikeButton fields point at the buttons of whichever row was bound
			// last.
			likeButton = (Button) ((View) v.getParent()).findViewById(R.id.apps_likebtn);
			disLikeButton = (Button) ((View) v.getParent()).findViewById(R.id.apps_dislikebtn);
	  		if(action == "likeapp")
			{
				likeOrDislike = "likeApp";
				recordFlag = "LIKES_CLICKS";
				
				
				v.setBackgroundResource(R.drawable.likebuttonon);
				disLikeButton.setBackgroundResource(R.drawable.thumbdown);
				disLikeButton.setClickable(true);
				v.setClickable(false);
				// Recording the position here makes later taps on either button of this row take
				// the votedAs branch and do nothing.
				positionMap.put((Integer)appPosValue.get("position"), likeOrDislike);
				Log.e("AppRecomAdapter.java","position after setting----"+pos);
				
			}
			else if(action == "dislikeapp")
			{
				likeOrDislike = "dislikeApp";
				recordFlag = "MOBILE_APP_DISLIKE";
				
				v.setBackgroundResource(R.drawable.dislikebuttonon);
				likeButton.setBackgroundResource(R.drawable.thumbup);
				likeButton.setClickable(true);
				v.setClickable(false);
				positionMap.put((Integer)appPosValue.get("position"), likeOrDislike);
			}
				
			// RecordEvent keeps likeOrDislike, selAppId and appTitle as they are when it is
			// created. It is started only for the first vote on a position.
			new RecordEvent().execute();
				
		}
		
		}
		else
		{
			Log.e("AppRecomAdapter.java","Load Albums--unable to find the List position in App list");
		}
		
	}	
	
	/**
	 * Posts to the UI thread because the load tasks call it from doInBackground, where dialogs
	 * cannot be shown.
	 */
	public void showdialog(Context context, final String string) 
	  {
	    	final Activity activity = (Activity)context;
	    	activity.runOnUiThread(new Runnable() 
			{
                public void run() 
                {
                	AppRecomondationExceptionHandler appRecomexchandler = new AppRecomondationExceptionHandler();
    		      	appRecomexchandler.showAlertDialog(context,string); 
                }
			});
	  }
	
	/**
	 * Sends the vote copied from the adapter fields at creation. Nothing is done with the result.
	 */
	private class RecordEvent extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * The three vote fields are copied when the task is built in onClick on the UI thread, so
		 * a later tap that changes the adapter fields does not change what this task sends.
		 */
		RecordDataProvider recordProvider = new RecordDataProvider();
		private final String voteValue = likeOrDislike;
		private final String voteAppId = selAppId;
		private final String voteTitle = appTitle;
		private int responseCode; 
		
		
		@Override
		protected void onPreExecute() 
		{
	
		}
		

	@Override
	protected Void doInBackground(Void... openId) 
		{
			
		recordProvider.likeAppProvider(activity, voteValue, voteAppId, voteTitle);
		
		return null;
		}	
		
		protected void onProgressUpdate(Integer... progress) 
		{
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{	
			
		}
		
		
}
	
	/**
	 * Shows a non-cancellable dialog only when the context is an Activity. Retry restarts the load
	 * chosen by loadingFlag, and Cancel clears loadingMoreResult and moves the list selection back
	 * to the top. Any exception while building the dialog is only logged.
	 */
	private void errorPopup(final Context context, String msg) 
	{
		try 
			{
				if (context instanceof Activity)
				{
					final AlertDialog.Builder alertDialog;
					TextView txt = new TextView(context);
					txt.setGravity(Gravity.CENTER_HORIZONTAL);
					txt.setPadding(5, 5, 5, 5);
					txt.setText(msg);
					txt.setTextSize(50);
					txt.setTextColor(Color.RED);
					alertDialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
														.setPositiveButton("Retry",new DialogInterface.OnClickListener()
																				{
																					public void onClick(DialogInterface dialog,int id) 
																					{
																						dialog.dismiss();
																						// The apps_moreresult view is looked up in the
																						// CSAppTabActivity host and made visible again when
																						// it exists there.
																						if(((CSAppTabActivity) activity).findViewById(R.id.apps_moreresult) != null)
																						{
																						((CSAppTabActivity)activity).findViewById(R.id.apps_moreresult).setVisibility(View.VISIBLE);
																						}
																						
																						if(loadingFlag == 1)
																						{
																						loadFirstTime = new loadlistIfnull();
																						loadFirstTime.execute();
																						}
																						else
																						{
																							// Set before the restart so the scroll listener does
																							// not start a second next-page load alongside this
																							// one.
																							loadingMoreResult = true;																							
																							loadNextSet = new loadMoreResult();
																							loadNextSet.execute();
																						}
																					} // end onClick()
																				}
																		)// end setPositiveButton()
														.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
																						{
																							public void onClick(DialogInterface dialog,int id) 
																							{
																								dialog.dismiss();
																								loadingMoreResult = false;
																								appList.setSelectionAfterHeaderView();
																							}
																						}
																			);// end setNegativeButton()
					alertDialog.create().show();
				}
			} 
		catch (Exception e1) 
			{
				Log.e("CSAppTabActivity","Exception while displaying the network error popup");
			}
	}
	
	/**
	 * Created in the constructor, so it handles messages on the looper of the thread that built
	 * the adapter.
	 */
	private class AppsLoadHandler extends Handler 
	{	
		@Override
		 public void handleMessage(Message msg) 
		 {
		   super.handleMessage(msg);
		   switch (msg.what) 
		   {
		  case NETWORK_FAILURE:  
			  // As the code stands, this leaves without action when neither load task is running,
			  // because appRecomFullList is never null here. Otherwise the running task is
			  // cancelled, the progress dialog is closed and the retry popup is shown.
			  if (appRecomFullList == null && appRecomFullList.isEmpty() 
					 || (loadFirstTime == null || loadFirstTime.getStatus() != AsyncTask.Status.RUNNING)
					 && (loadNextSet == null || loadNextSet.getStatus() != AsyncTask.Status.RUNNING)) 
			  {
					break;
			  }
			  
			  else if (loadFirstTime.getStatus() == AsyncTask.Status.RUNNING) 
			  {
					loadFirstTime.cancel(true);
							
			  } 
			  else if (loadNextSet.getStatus() == AsyncTask.Status.RUNNING) 
			  {
					loadNextSet.cancel(true);
							
			  }		  
			  pbarDialog.dismiss();
			  errorPopup(activity, ((CSAppTabActivity)activity).getResources().getString(R.string.MSG_network_failure));
			  break;
		   
		      default:
		   	}
		 }
		
	}

    /**
     * Loads the first page of the chosen category. A blocking progress dialog covers the fetch,
     * and the results are shown through a fresh adapter.
     */
    private class loadlistIfnull extends AsyncTask<Void, Void, Void> 
    {
		
		@Override
		protected void onPreExecute() 
		{
			// Marks the category load as current, so Retry in errorPopup restarts this task.
			loadingFlag = 1;
			// The new adapter shares appRecomFullList, so pages appended later appear in it after
			// notifyDataSetChanged.
			mAdapter = new AppRecomAdapter(activity, appRecomFullList);
			pbarDialog = new ProgressDialog(activity);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);	
			if(appList != null)
			appList.setVisibility(View.INVISIBLE);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... openId) 
		{
			try 
			{
			    // Watchdog: if onPostExecute has not removed this message within 30 seconds (30 *
			    // 1000 ms), AppsLoadHandler treats the load as a network failure.
			    appsLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30 * 1000);
			    if(similarAppCategory != null)
			    {
			    	// Offset 0 asks for the first page; when no category is set, appRecomList
			    	// keeps its previous value.
			    	appRecomList = appCategoryProvider.appProvider(null, similarAppCategory, activity, 0, "all");
			    }
		    	
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				showdialog(activity, ((CSAppTabActivity)activity).getResources().getString(R.string.MSG_communicationError));
				
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// The footer flag is copied as returned by isLastSetOfResult.
			hasMoreResults = appCategoryProvider.isLastSetOfResult();
			try
			{	
				if (appRecomList == null || appRecomList.isEmpty()) 
				{	
					txtNotFoundLT.setVisibility(View.VISIBLE);
				} 
				else
				{					
						// The shuffle reorders only this page; pages already in appRecomFullList
						// keep their order.
						Collections.shuffle(appRecomList);
						appRecomFullList.addAll(appRecomList);					
						mAdapter.setHasMoreResults(hasMoreResults);
						mAdapter.notifyDataSetChanged();
						loadingMoreResult = false;
						appList.invalidateViews();				
						appList.setAdapter(mAdapter);				
						appList.setVisibility(View.VISIBLE);
						txtNotFoundLT.setVisibility(View.GONE);
						appList.setOnScrollListener(new AbsListView.OnScrollListener() 
						{
							public void onScrollStateChanged(AbsListView view,
									int scrollState) 
							{
							}
	
							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) 
							{
								// Example: first visible 5, 6 visible and 11 total gives 11 >= 11,
								// so the end has been reached.
								boolean loadMore = firstVisibleItem+ visibleItemCount >= totalItemCount;
								// this need to be there in order not to load new result set if a
								// set is already loading
								if(mAdapter.isHasMoreResults())
								{
									if (loadMore && !loadingMoreResult) 
									{	
										loadingMoreResult = true;
										loadNextSet = new loadMoreResult();
										loadNextSet.execute();
									} // end of if()
									else 
									{	
										System.gc();
									}

								} //end hasmoreresult
							}
	
						});
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally 
			{
				// Runs even if filling the list failed, so the dialog always closes and the
				// watchdog is cleared once this method runs.
				pbarDialog.dismiss();				
				appsLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
		
	}
	
    /**
     * Fetches the next page and appends it without a progress dialog; it is started from the
     * scroll listener or from Retry.
     */
    private class loadMoreResult extends AsyncTask<Void, Void, Void> 
    {
		
		@Override
		protected void onPreExecute() 
		{	
			// Marks a next-page load as current, so Retry in errorPopup restarts this task.
			loadingFlag = 2;			
			
		}

		@Override
		protected Void doInBackground(Void... openId) 
		{
			
			try 
			{
			        				        	
						appsLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30 * 1000);
						// The offset is the number already held; for example, with 20 apps loaded
						// it asks for results from 20.
						appRecomList = appCategoryProvider.appProvider(null, similarAppCategory, activity, appRecomFullList.size(), "all");

		    	
			} 
			
			catch (Exception e) 
			{
				e.printStackTrace();
				showdialog(activity, ((CSAppTabActivity)activity).getResources().getString(R.string.MSG_communicationError));
				
			}
			
			
				
			return null;

		}

		@Override
		protected void onPostExecute(Void result) 
		{
			try
			{

					if (appRecomList == null || appRecomList.isEmpty()) 
					{ 
					}
					else
					{
						Log.e("AppRecomAdapter.java---More, Applistsize after removal",String.valueOf(appRecomList.size()));		
						Collections.shuffle(appRecomList);					
						
						appRecomFullList.addAll(appRecomList);
						
					}	
						// The footer flag and redraw are applied even when the page is empty, and
						// clearing loadingMoreResult lets the next scroll to the end fetch again.
						hasMoreResults = appCategoryProvider.isLastSetOfResult();					
						mAdapter.setHasMoreResults(hasMoreResults);
						
						mAdapter.notifyDataSetChanged();

						loadingMoreResult = false;
				
			} 

			catch (Exception e) 
			{
			}
			finally 
			{			
				// Clears the watchdog so AppsLoadHandler does not act on a load that has already
				// finished.
				appsLoadHandler.removeMessages(NETWORK_FAILURE);				
			}
		}
		
	}	
    
}
