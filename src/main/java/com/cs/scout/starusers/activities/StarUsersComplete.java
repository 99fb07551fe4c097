/*
 * Shows every star user, fetched a page at a time by loadAllUsers from
 * StarUserDataProvider.starUserListProvider and appended to starUserBeanList. The first page is
 * requested once in onCreate. Later pages come only from onScroll, when the last row is visible,
 * the provider reported more results, and no load is running. Tapping a row opens StarUserDetails
 * for a result, and onActivityResult edits the matching bean's follower list in place and
 * refreshes the adapter. Failures are reported through showdialog on the UI thread.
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

import com.cs.scout.R;
import com.cs.scout.bean.StarUserBean;
import com.cs.scout.bean.StarUserDetailsBean;
import com.cs.scout.bean.StarUserFollowers;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.starusers.adapter.StarUserAdapter;
import com.cs.scout.starusers.dataproviders.StarUserDataProvider;
import com.cs.scout.starusers.dataproviders.StarUserDetailDataProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

public class StarUsersComplete extends Activity implements View.OnClickListener,
AbsListView.OnScrollListener {

	List starUserList;
	private LinearLayout progressBarLayout;
	private LinearLayout starUserRecommListLayout;
	private LinearLayout starUsersLayout;

	private int starId;
	/**
	 * All beans loaded so far. The list is never replaced, so pages keep accumulating and its size
	 * is always the offset for the next page.
	 */
	private List<StarUserBean> starUserBeanList  = new ArrayList<StarUserBean>();
	private boolean hasMoreStarUsers =  false;
	/**
	 * Raised when a page load is requested and cleared in onPostExecute; onScroll checks it to
	 * avoid starting overlapping loads.
	 */
	private boolean loadingMoreResult = false;

	private ListView listview;
	private StarUserAdapter mAdapter;
	public static final String TAG = StarUsersComplete.class.getSimpleName();
	
  /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
  			  super.onCreate(savedInstanceState);
  			  setContentView(R.layout.starusersalllist);
  			  starUsersLayout = (LinearLayout)findViewById(R.id.LayoutStarUsersList);
  			  progressBarLayout = (LinearLayout)findViewById(R.id.CsEditLayoutProgress);
  			  starUserRecommListLayout = (LinearLayout)findViewById(R.id.statUseralllist);
  			  listview = (ListView)findViewById(R.id.StarUserRecommList);
  			  listview.setOnScrollListener(this);
  			  // This is the only load not triggered by scrolling. Returning from StarUserDetails
  			  // keeps the current list and relies on onActivityResult for follow changes.
  			  new loadAllUsers().execute();

  			
		  } catch (Exception e) {
			// Failures while inflating or finding views land here; the analytics event below is
			// still recorded afterwards.
			showdialog(this, getResources().getString(R.string.MSG_followError));
			e.printStackTrace();
		 }
		
		//Flurry Analytics
    	FlurryManager.recordEvent(this,FlurryManager.appExpertsAllstarusers);
	}
	
	
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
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
			// The tag carries the row's position as an Integer. A bad tag or an out-of-range
			// position throws into the catch, which shows the follow error alert.
			starId = ((Integer) v.getTag()).intValue();
			StarUserBean sbean =  new StarUserBean();
			StarUserDetailsBean detailsBean =  new StarUserDetailsBean();
			
			sbean =  starUserBeanList.get(starId);
			
			// Passes only the star's profile id. Request code 0 sends the reply to
			// onActivityResult, which expects the toggleFollow and staruserProfileId extras.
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
	 * Casts the context to Activity and runs the alert on its UI thread, so callers on any thread
	 * can use it; a non-Activity context throws ClassCastException.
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
    		// A null intent or a missing toggleFollow extra throws here; the catch swallows it and
    		// leaves the list unchanged.
    		String result = intent.getStringExtra("toggleFollow");
			String starProfileId = intent.getStringExtra("staruserProfileId");
			if(result.equalsIgnoreCase("add") || result.equalsIgnoreCase("delete"))
			{
				for (int iCount = 0; iCount < starUserBeanList.size(); iCount++) 
				{
					StarUserBean sb  = (StarUserBean)starUserBeanList.get(iCount);
					// Stops at the first bean whose profile id matches the returned id, ignoring
					// case.
					if((sb.getStarProfileId()).equalsIgnoreCase(starProfileId))
					{
						StarUserFollowers starUserFollowers = new StarUserFollowers();
						
						if(result.equalsIgnoreCase("add")){
							// On add, a follower record with the current user's profile id is
							// appended, and a follower list is created first if the bean has none.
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
									// On delete, the first record whose follower id matches the
									// current user is removed, and the loop breaks at once so the
									// shifted indices are not walked.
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

						// Stores the same bean back at its index, then breaks, so at most one star
						// changes per result.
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
	private class loadAllUsers extends AsyncTask<Void, Void, Void> {
		/**
		 * Scroll position captured before the load and restored after the new adapter is set, so
		 * appending a page does not jump back to the top.
		 */
		int index; 
		int top; 
        View v;
		List<StarUserBean> starUsersPage;
		@Override
		protected void onPreExecute() {
						
			index = listview.getFirstVisiblePosition();
		    v = listview.getChildAt(0);
			top = (v == null ? 0 : v.getTop());
			loadingMoreResult = true;
			// hasMoreStarUsers starts false, and onScroll loads only while it is true. As a
			// result, the progress layout appears only for the first page requested from onCreate.
			if(!hasMoreStarUsers)
			progressBarLayout.setVisibility(View.VISIBLE);
			
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Offset equals the count already held. For example, after one page of 15 the next
			// request starts at 15.
			int pagingCount = starUserBeanList==null?0:starUserBeanList.size();
			StarUserDataProvider starUserDataProvider  =  new StarUserDataProvider();
			// No shuffle here, so rows keep the order the provider returned.
			List<StarUserBean> starUsersList  = starUserDataProvider.starUserListProvider(StarUsersComplete.this,pagingCount);
			// Decides whether onScroll may fetch another page; it is also passed to the adapter.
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
				// Cleared before the UI work, so scrolling can start another load even if the code
				// below throws.
				loadingMoreResult = false;
				if(starUserBeanList !=null){
					starUserBeanList.addAll(starUsersPage);
				}
				if(starUserBeanList != null && !starUserBeanList.isEmpty())
				{
					// A new adapter over the whole accumulated list replaces the old one after
					// every page, and the saved row and offset are then restored.
					mAdapter = new StarUserAdapter(StarUsersComplete.this, starUserBeanList);
					mAdapter.setHasMoreResults(hasMoreStarUsers);
					listview.setAdapter(mAdapter);
					progressBarLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					listview.setSelectionFromTop(index, top);
				}				
				else
				{
					// When no beans exist, only the progress layout is hidden; this screen has no
					// empty-state view.
					progressBarLayout.setVisibility(View.GONE);
				}	
			
			} catch (Exception e) {
				e.printStackTrace();	
				showdialog(StarUsersComplete.this, getResources().getString(R.string.MSG_followError));
				e.printStackTrace();	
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
		
		// True once the last visible row reaches the item count: for example, 8 + 7 = 15 >= 15. An
		// empty list also satisfies 0 + 0 >= 0.
		boolean endHit = ((firstVisibleItem + visibleItemCount)>= totalItemCount); 
	
		if(hasMoreStarUsers &&  endHit && !loadingMoreResult){
				// Raised before execute, so repeated scroll callbacks do not queue a second load.
				loadingMoreResult =  true;
			    new loadAllUsers().execute();
		}				
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
		

		/**
		 * Shows a non-cancelable progress dialog on the parent activity and creates a detail
		 * provider in the background. Afterwards it dismisses the dialog and starts
		 * StarUserDetails with detailsBean only when detailsBean is non-null.
		 */
		private class starUsersDetails_AT extends AsyncTask<Void, Void, Void> 
		{

			private ProgressDialog pbarDialog;
			private StarUserDetailsBean detailsBean;
			
			@Override
			protected void onPreExecute() 
			{
					pbarDialog = new ProgressDialog(StarUsersComplete.this.getParent());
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
						
						Intent intent  = new Intent(StarUsersComplete.this,StarUserDetails.class);
						intent.putExtra("starUserDetails",detailsBean);
						startActivity(intent);
			
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}		
			
		}


		
	}
