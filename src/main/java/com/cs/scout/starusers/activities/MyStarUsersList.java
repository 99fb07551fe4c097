/*
 * Shows the star users the current user follows, fetched a page at a time by loadMyStarUsers from
 * StarUserDataProvider.getStarFollowersList. onStart begins a fresh load. onScroll appends the
 * next page when the last row is visible, the provider reported more results, and no load is
 * running. Tapping a row opens StarUserDetails for a result, and onActivityResult edits the
 * matching bean's follower list in place so the row shows a follow or unfollow without refetching.
 * showdialog posts failure alerts to the UI thread.
 */
package com.cs.scout.starusers.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.StarUserBean;
import com.cs.scout.bean.StarUserDetailsBean;
import com.cs.scout.bean.StarUserFollowers;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.starusers.adapter.StarUserAdapter;
import com.cs.scout.starusers.dataproviders.StarUserDataProvider;
import com.cs.scout.starusers.dataproviders.StarUserDetailDataProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyStarUsersList extends Activity  implements View.OnClickListener,
AbsListView.OnScrollListener {

    private ListView listview;
	private TextView noRecords ;
	private LinearLayout progressBarLayout;
	private StarUserAdapter mAdapter;
	/**
	 * Row position read from the tapped view's tag, used as an index into starUserBeanList.
	 */
	private int starId;
	/**
	 * Set from the provider after each page load; onScroll fetches another page only while this is
	 * true.
	 */
	private boolean hasMoreStarUsers =  false;
	/**
	 * True from when a load is requested until its onPostExecute. onScroll reads it to avoid
	 * overlapping loads, and onPreExecute reads it to choose between appending to the list and
	 * replacing it.
	 */
	private boolean loadingMoreResult = false;
	/**
	 * Every bean loaded so far, in display order. The adapter is built on this list, and its size
	 * is the paging offset sent to the provider.
	 */
	private List<StarUserBean> starUserBeanList  = new ArrayList<StarUserBean>();

 	  /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starusersalllist); 

        listview = (ListView)findViewById(R.id.StarUserRecommList);
    	progressBarLayout = (LinearLayout)findViewById(R.id.CsEditLayoutProgress);
    	noRecords = (TextView)findViewById(R.id.FollowingNoRecords);
    	
    	// The activity receives scroll events itself, so onScroll can request the next page.
    	listview.setOnScrollListener(this);
    	
        //Flurry Analytics
    	FlurryManager.recordEvent(this,FlurryManager.appExpertsFollowing);

    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
		// Runs on every start, including a return to this screen. Because loadingMoreResult is
		// normally false at this point, onPreExecute replaces the list and paging restarts at
		// offset 0.
		new loadMyStarUsers().execute();
    }
    
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Drawables in these containers are released when the activity is destroyed.
    	if (findViewById(R.id.statUseralllist) != null)
		{
			GeneralUtilities.unbindDrawables(findViewById(R.id.statUseralllist), this);
		}
    	if (findViewById(R.id.CSEditors_Layout) != null)
		{
			GeneralUtilities.unbindDrawables(findViewById(R.id.CSEditors_Layout), this);
		}
    	
    	if (findViewById(R.id.apps_moreresult) != null)
		{
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_moreresult), this);
		}
    	

    }

    @Override
    protected void onStop()
    {
    	super.onStop();
    }
  
   public void onClick(View v)
    {
		try {
			// The row's tag holds its position as an Integer. A missing or non-Integer tag, or a
			// position past the end of the list, throws; the catch then shows the follow error
			// alert.
			starId = ((Integer) v.getTag()).intValue();
			StarUserBean sbean =  new StarUserBean();
			StarUserDetailsBean detailsBean =  new StarUserDetailsBean();
			
			sbean =  starUserBeanList.get(starId);
			
			// Only the star's profile id is passed. Request code 0 routes the reply to
			// onActivityResult, which reads the toggleFollow and staruserProfileId extras.
			Intent intent = new Intent(this, StarUserDetails.class);
			intent.putExtra("starProfileId", sbean.getStarProfileId());
			int requestCode = 0;
			startActivityForResult(intent,requestCode);
		  } catch (Exception e) {
			e.printStackTrace();
			showdialog(this, getResources().getString(R.string.MSG_followError));
			e.printStackTrace();
		 }
    }
    

	/**
	 * Casts the context to Activity and posts the alert to that activity's UI thread, so callers
	 * on any thread can use it. A non-Activity context throws ClassCastException.
	 */
	public void showdialog(final Context context, final String message)
	{
	    Activity activity = (Activity) context;
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	            AppRecomondationExceptionHandler _arHandler = new AppRecomondationExceptionHandler();
	        	_arHandler.showAlertDialog(context, message);
		    }
	    });
	}
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    	try {
    		// A null intent or a missing toggleFollow extra throws here. The catch swallows it,
    		// and the list stays as it was.
    		String result = intent.getStringExtra("toggleFollow");
			String starProfileId = intent.getStringExtra("staruserProfileId");
			if(result.equalsIgnoreCase("add") || result.equalsIgnoreCase("delete"))
			{
				// Linear search for the first bean whose profile id matches the returned id,
				// ignoring case; any later duplicates are left unchanged.
				for (int iCount = 0; iCount < starUserBeanList.size(); iCount++) 
				{
					StarUserBean sb  = (StarUserBean)starUserBeanList.get(iCount);
					if((sb.getStarProfileId()).equalsIgnoreCase(starProfileId))
					{
						StarUserFollowers starUserFollowers = new StarUserFollowers();
						
						if(result.equalsIgnoreCase("add")){
							// On add, a follower record with the current user's profile id is
							// appended. A follower list is created first if the bean has none, and
							// the adapter is told to redraw.
							starUserFollowers.setFollowerProfileId(GeneralUtilities.getUserProfileId(this));
							if(sb.getFollowersList() == null){
								List<StarUserFollowers> starFollowersList = new ArrayList<StarUserFollowers>();
								starFollowersList.add(starUserFollowers);
								sb.setFollowersList(starFollowersList);
							}else{
								sb.getFollowersList().add(starUserFollowers);
							}
							mAdapter.notifyDataSetChanged();

						}else if(result.equalsIgnoreCase("delete")){
							List<StarUserFollowers> followerList = sb.getFollowersList();
							if(followerList!=null && followerList.size()>0){
									// On delete, only the first record whose follower id matches
									// the current user is removed. The loop breaks right after
									// remove, so it never walks the shifted indices.
									for(int i=0;i<followerList.size();i++){
										if(followerList.get(i).getFollowerProfileId().equalsIgnoreCase(GeneralUtilities.getUserProfileId(this))){
											followerList.remove(i);
											sb.setFollowersList(followerList);
											mAdapter.notifyDataSetChanged();
											break;	
									}
								}
							}
						}

						// Writes the same bean back at its index, and the loop then stops, so at
						// most one star is updated per result.
						starUserBeanList.set(iCount, sb);

						break;
					}	
				}
			}
    	}catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	
    	
    }

	/****************************************
	 * Result UI Elements are Updated here
	 ***************************************/
	private class loadMyStarUsers extends AsyncTask<Void, Void, Void> {
		/**
		 * First visible position and its pixel offset, captured before the load. They are restored
		 * after the new adapter is set, because replacing the adapter would otherwise scroll back
		 * to the top.
		 */
		int index; 
		int top; 
        View v;
		/**
		 * Page fetched in the background; it joins starUserBeanList only on the UI thread in
		 * onPostExecute.
		 */
		List<StarUserBean> starUsersPage;
		@Override
		protected void onPreExecute() 
		{
			// Hides the list. A load from onStart starts a new data list, so it rebuilds the rows from
			// the provider; a load from onScroll appends the next page. The first visible position
			// and its pixel offset are kept so the scroll can be restored later.
			listview.setVisibility(View.GONE);
			if (!loadingMoreResult)
				starUserBeanList = new ArrayList<StarUserBean>();
			index = listview.getFirstVisiblePosition();
		    v = listview.getChildAt(0);
			top = (v == null ? 0 : v.getTop());
			// Also set for loads started from onStart, so onScroll does not request another page
			// until this load finishes.
			loadingMoreResult = true;
			
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// The number of beans already held is the offset for the next page. For example, after
			// two pages of 10 the provider is asked from offset 20, and after a fresh start from
			// 0.
			int pagingCount = starUserBeanList==null?0:starUserBeanList.size();
			StarUserDataProvider starUserDataProvider  =  new StarUserDataProvider();
			List<StarUserBean> starUsersList  = starUserDataProvider.getStarFollowersList(MyStarUsersList.this,pagingCount);
			// Each page is shuffled on its own before it is appended. Order varies within the new
			// page, but earlier pages keep their positions.
			Collections.shuffle(starUsersList);
			// Read after the fetch. It decides whether onScroll may request another page and is
			// also passed to the adapter.
			hasMoreStarUsers = starUserDataProvider.isHasMoreStarUsers();

			starUsersPage = starUsersList;
						
			return null;
		}

		/******************************************************************
		 * This method is run  at Ui Thread after publishing doInBackground
		 ******************************************************************/
		
		protected void onProgressUpdate(Integer... progress) {
		}
		
		/******************************************************************
		 * This method is run  at Finishing of doInBackground Thread 
		 ******************************************************************/
		@Override
		protected void onPostExecute(Void result) {
			
			try {
				// Cleared first, so a later scroll can start a load even if building the adapter
				// below throws.
				loadingMoreResult = false;
				if(starUserBeanList !=null){
					starUserBeanList.addAll(starUsersPage);
				}
				if(starUserBeanList != null && !starUserBeanList.isEmpty())
				{
					// A new adapter over the whole accumulated list is built after each page, then
					// the list is scrolled back to the saved row and offset.
					mAdapter = new StarUserAdapter(MyStarUsersList.this, starUserBeanList);
					mAdapter.setHasMoreResults(hasMoreStarUsers);
					listview.setAdapter(mAdapter);
					listview.setVisibility(View.VISIBLE);
					listview.setSelectionFromTop(index, top);
					noRecords.setVisibility(View.GONE);
					
				}				
				else
				{
					// With nothing loaded, only the empty-state text is shown; the list stays
					// hidden from onPreExecute.
					noRecords.setVisibility(View.VISIBLE);
				}	
			
			} catch (Exception e) {
				e.printStackTrace();	
				showdialog(MyStarUsersList.this, getResources().getString(R.string.MSG_followError));
				e.printStackTrace();	
			}finally{
				// Runs after both success and failure, so the progress layout is always hidden at
				// the end of a load.
				progressBarLayout.setVisibility(View.GONE);
			}
			
			
		}

	}

	
	/****************************************
	 * scroll functionality start
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 ***************************************/
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// True when the last visible row is the last item: for example, first 5 plus 6 visible
		// gives 11, which is >= 11 total. An empty list also counts, since 0 + 0 >= 0.
		boolean endHit = ((firstVisibleItem + visibleItemCount)>= totalItemCount); 
	
		if(hasMoreStarUsers && endHit && !loadingMoreResult){
				// Set before execute, so further scroll callbacks in the same gesture see that a
				// load is already running.
				loadingMoreResult =  true;
			    new loadMyStarUsers().execute();
		}				
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	
		/*******************************************
		 * Moves control to searchCategory Screen
		 ********************************************/
		public boolean onSearchRequested()
		{
			// Opens the search category screen instead of a search dialog, and returns false to
			// report that no search was started here.
			Intent intent = new Intent(this,SearchCategory.class);
	        startActivity(intent);
	        return false;
		}
	
		/**
		 * Shows a non-cancelable progress dialog on the parent activity and creates a detail
		 * provider off the UI thread. Afterwards it dismisses the dialog and opens StarUserDetails
		 * with detailsBean, but only when detailsBean is non-null.
		 */
		private class starUsersDetails_AT extends AsyncTask<Void, Void, Void> 
		{

			private ProgressDialog pbarDialog;
			private StarUserDetailsBean detailsBean;
			
			@Override
			protected void onPreExecute() 
			{
				    pbarDialog = new ProgressDialog(MyStarUsersList.this.getParent());
					pbarDialog.setMessage("Processing...");
					pbarDialog.setCancelable(false);
					pbarDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				
				StarUserDetailDataProvider detailDataProvider = new StarUserDetailDataProvider();
				return null;
			}

			/******************************************************************
			 * This method is run  at Ui Thread after publishing doInBackground
			 ******************************************************************/
			
			protected void onProgressUpdate(Integer... progress) {
			}
			
			/******************************************************************
			 * This method is run  at Finishing of doInBackground Thread 
			 ******************************************************************/
			@Override
			protected void onPostExecute(Void result) {
				pbarDialog.dismiss();
				
				if(detailsBean!=null){
					try {
						
						Intent intent  = new Intent(MyStarUsersList.this,StarUserDetails.class);
						intent.putExtra("starUserDetails",detailsBean);
						startActivity(intent);
			
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}		
			
		}



	
}
