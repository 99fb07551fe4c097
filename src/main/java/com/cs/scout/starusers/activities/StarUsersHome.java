/*
 * Shows star users in a ListView and loads them page by page through the loadStarRecommendations
 * task, which asks StarUserDataProvider for the records after those already loaded and appends the
 * parsed users to starUserBeanList ahead of a trailing "lastRecord" row. Scrolling to the end
 * starts another load only while the provider reports more users and no load is running. Tapping a
 * user opens its details for a result, while tapping the trailing row opens the complete list.
 * Follow changes come back either as result extras or through the static follow and profId fields,
 * and both paths add or remove the signed-in user's profile id in that star's followers list and
 * refresh the adapter.
 */
package com.cs.scout.starusers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cs.scout.R;
import com.cs.scout.bean.StarUserBean;
import com.cs.scout.bean.StarUserFollowers;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.starusers.adapter.StarUserAdapter;
import com.cs.scout.starusers.dataproviders.StarUserDataProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * StarUsersHome.
 * This activity is used to display the list of Star Users.
 */
public class StarUsersHome extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Created on the first load and handed the whole starUserBeanList, so rows read the same list that
	 * onResume and onActivityResult change.
	 */
	private StarUserAdapter mAdapter;

	/**
	 * Holds every star user loaded so far, plus one "lastRecord" row at the end, moved there after
	 * each load. Its size less that row is sent to the provider as the count already loaded.
	 */
	private List<StarUserBean> starUserBeanList = new ArrayList<StarUserBean>();

	/**
	 * Set from the provider after each load. onScroll starts a new load only while it is true, and
	 * onPreExecute shows the full progress layout only while it is false, as on the first load.
	 */
	private boolean hasMoreStarUsers = false;
	
	/**
	 * Set true by onScroll before execute and again in onPreExecute, and cleared in onPostExecute
	 * on both success and exception, so scrolling never starts a second load while one is running.
	 */
	private boolean loadingMoreResult = false;
	
	private LinearLayout starUserRecommListLayout, starUsersLayout, progressBarLayout; // LL object to display and hide the text view
	
	private LinearLayout  searchLayout;

	private ImageView  myStarUsersList;

	List starUserList;
	/**
	 * Public and static: when it holds "add" or "delete" and profId is not empty, onResume applies
	 * that follow change to the row with that profile id. onCreate, onResume and onActivityResult
	 * set it back to "none".
	 */
	public static String follow = "none";
	public static String profId = "";

	/**
	 * Position of the last tapped row, read from the row's tag and used as an index into
	 * starUserBeanList.
	 */
	private int starId;

	public static final String TAG= StarUsersHome.class.getSimpleName();

	/** The listview. */
	ListView listview;

	
	/**
	 * The layouts are looked up before the first load starts because onPreExecute uses
	 * progressBarLayout and starUserRecommListLayout. follow is reset here because the static
	 * value outlives earlier instances of this activity.
	 */
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.staruserlist);
			follow = "none";
			
			
			
			starUsersLayout = (LinearLayout) findViewById(R.id.LayoutStarUsersList);
			progressBarLayout = (LinearLayout)findViewById(R.id.CsEditLayoutProgress);
			starUserRecommListLayout = (LinearLayout) findViewById(R.id.statUserlist_main);

			listview = (ListView) findViewById(R.id.StarUserRecommList);

			listview.setOnScrollListener(this);
			// On this first load the list is empty, so the provider is asked for records from 0.
			new loadStarRecommendations().execute();
		} catch(Exception e) {
			e.printStackTrace();
		}

		FlurryManager.recordEvent(this,FlurryManager.appExpertsStaruser);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each layout is unbound only when it exists in the current content view, because
		// findViewById returns null otherwise.
		if(findViewById(R.id.statUserlist_main)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.statUserlist_main),this);
		if(findViewById(R.id.CSEditors_Layout)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.CSEditors_Layout),this);
		if(findViewById(R.id.apps_moreresult)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_moreresult),this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onClick(View v) {

		try {
			// The tag is the row position that StarUserAdapter.getView sets. A bad tag or index
			// goes to the catch below, which shows the follow error dialog.
			starId = (Integer)v.getTag();

			StarUserBean sbean = new StarUserBean();
			sbean = starUserBeanList.get(starId);

			// The trailing row opens StarUsersComplete without a result. A user row opens
			// StarUserDetails for a result so that onActivityResult can apply the returned follow
			// change.
			if("lastRecord".equals(sbean.getStarProfileId()))
			{
				// display all users
				Intent intent = new Intent(StarUsersHome.this, StarUsersComplete.class);
				startActivity(intent);
			}else{

				Intent intent = new Intent(StarUsersHome.this,StarUserDetails.class);
				intent.putExtra("starProfileId", sbean.getStarProfileId());
				startActivityForResult(intent, 0);
			}

		} catch(Exception e) {
			e.printStackTrace();
			showdialog(this, getResources().getString(R.string.MSG_followError));
		}
	}

	/**
	 * The context must be an Activity. The alert is posted with runOnUiThread, so this method can
	 * be called from any thread.
	 */
	public void showdialog(final Context context, final String string) {
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// another way of calling exception handler to display the alert dailog
				AppRecomondationExceptionHandler curruptJsonError = new AppRecomondationExceptionHandler();
				curruptJsonError.showAlertDialog(context, string);
			}

		});
	}

	@Override
	protected void onResume() {
		try {
			if (follow != "none" && profId != "") {

				if (follow
						.equalsIgnoreCase("add")
						|| follow
						.equalsIgnoreCase("delete")) {

					final String profId1 = profId;

					// Only the first row whose profile id matches, ignoring case, is changed. The
					// loop then breaks.
					for (int iCount = 0; iCount < starUserBeanList.size(); iCount++) {
						StarUserBean sb = starUserBeanList.get(iCount);

						if (sb.getStarProfileId().equalsIgnoreCase(profId1)) {

							StarUserFollowers starUserFollowers = new StarUserFollowers();

							if (follow
									.equalsIgnoreCase("add")) {

								// "add" appends an entry carrying the signed-in user's profile id
								// and creates the followers list when the row has none.
								starUserFollowers.setFollowerProfileId(GeneralUtilities
										.getUserProfileId(StarUsersHome.this));

								if (sb.getFollowersList() == null) {
									List<StarUserFollowers> starFollowersList = new ArrayList<StarUserFollowers>();
									starFollowersList.add(starUserFollowers);

									sb.setFollowersList(starFollowersList);
								} else {
									sb.getFollowersList().add(starUserFollowers);
								}

								mAdapter.notifyDataSetChanged();

							} else if (follow
									.equalsIgnoreCase("delete")) {
								List<StarUserFollowers> followerList = sb.getFollowersList();

								if (followerList != null && followerList.size() > 0) {
									// "delete" removes only the first entry with the signed-in
									// user's id. For example, followers [A, me, me] become [A,
									// me].
									for (int i = 0; i < followerList.size(); i++) {

										if (followerList.get(i).getFollowerProfileId()
												.equalsIgnoreCase(GeneralUtilities.getUserProfileId(StarUsersHome.this))) {
											followerList.remove(i);

											sb.setFollowersList(followerList);
											mAdapter.notifyDataSetChanged();
											break;
										}
									}
								}

							}
							starUserBeanList.set(iCount, sb);
							break;
						}
					}
				}
				// Applied once: onActivityResult and later resumes must not apply it again.
				follow = "none";
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(final int requestCode,
									final int resultCode, final Intent data) {
		try {
			// When the details screen returns no Intent, data is null and the exception is caught,
			// so no row changes.
			String result = data.getStringExtra("toggleFollow");
			String starProfileId = data.getStringExtra("staruserProfileId");
			// The same change also arrives through the static fields; it is applied here only.
			follow = "none";

			// This applies the same add and delete rules as onResume, but matches the profile id
			// returned in the extras.
			if (result.equalsIgnoreCase("add")
					|| result.equalsIgnoreCase("delete")) {

				for (int iCount = 0; iCount < starUserBeanList.size(); iCount++) {
					StarUserBean sb = starUserBeanList.get(iCount);

					if (sb.getStarProfileId().equalsIgnoreCase(starProfileId)) {

						StarUserFollowers starUserFollowers = new StarUserFollowers();

						if (result
								.equalsIgnoreCase("add")) {

							starUserFollowers.setFollowerProfileId(GeneralUtilities
									.getUserProfileId(StarUsersHome.this));

							if (sb.getFollowersList() == null) {
								List<StarUserFollowers> starFollowersList = new ArrayList<StarUserFollowers>();
								starFollowersList.add(starUserFollowers);

								sb.setFollowersList(starFollowersList);
							} else {
								sb.getFollowersList().add(starUserFollowers);
							}

							mAdapter.notifyDataSetChanged();

						} else if (result
								.equalsIgnoreCase("delete")) {
							List<StarUserFollowers> followerList = sb.getFollowersList();

							if (followerList != null && followerList.size() > 0) {
								for (int i = 0; i < followerList.size(); i++) {

									if (followerList.get(i).getFollowerProfileId()
											.equalsIgnoreCase(GeneralUtilities.getUserProfileId(StarUsersHome.this))) {
										followerList.remove(i);

										sb.setFollowersList(followerList);
										mAdapter.notifyDataSetChanged();
										break;
									}
								}
							}

						}
						starUserBeanList.set(iCount, sb);
						break;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	// download more results in background
	private class loadStarRecommendations extends
	AsyncTask<Void, Void, Void> {

		/**
		 * Raw reply from the provider, filled in by doInBackground and parsed on the UI thread in
		 * onPostExecute.
		 */
		String response;
		StarUserDataProvider starUserDataProvider;

		@Override
		protected void onPreExecute() {
			loadingMoreResult = true;
			if(!hasMoreStarUsers)
				progressBarLayout.setVisibility(View.VISIBLE);
			starUserRecommListLayout.setBackgroundDrawable(null);
			// A fresh provider is made for each task, and hasMoreStarRecommendations is read from
			// that same instance after parsing.
			starUserDataProvider = new StarUserDataProvider();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The trailing "lastRecord" row is not counted. For example, 10 users plus that row
			// make 11 entries, so 10 is sent, and an empty list sends 0.
			int starUserBeanListSize = (starUserBeanList == null || starUserBeanList.isEmpty()) ? 0
					: starUserBeanList.size() - 1;
			response = starUserDataProvider.starUserRecommProvider(
					StarUsersHome.this, starUserBeanListSize);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				List<StarUserBean> starUsersList = starUserDataProvider
						.parseStarUserRecomm(response, StarUsersHome.this);
				hasMoreStarUsers = starUserDataProvider.isHasMoreStarRecommendations();
				// The old trailing row is removed before new users are added so that it stays
				// last. For example, [u1..u10, last] plus 10 new users becomes [u1..u20, last].
				if (starUserBeanList != null && !starUserBeanList.isEmpty())
					starUserBeanList.remove(starUserBeanList.size() - 1);
				if (starUserBeanList != null)
					starUserBeanList.addAll(starUsersList);
				loadingMoreResult = false;

				// On each load that leaves the list non-empty, the "lastRecord" row is appended and
				// the adapter is set or refreshed. Otherwise only the progress layout is hidden.
				if (starUserBeanList != null && !starUserBeanList.isEmpty()) {
					StarUserBean starUserBean = new StarUserBean();
					starUserBean.setStarProfileId("lastRecord");
					starUserBeanList.add(starUserBean);// load more
					//display all
					if (mAdapter == null) {
						// The adapter gets this same list object, so later edits to
						// starUserBeanList only need notifyDataSetChanged.
						mAdapter = new StarUserAdapter(StarUsersHome.this, starUserBeanList);
						listview.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					progressBarLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}else{
					progressBarLayout.setVisibility(View.GONE);
				}
			} catch(Exception e) {
				e.printStackTrace();
				// Clearing the flag on failure lets a later scroll retry the load.
				loadingMoreResult = false;
				progressBarLayout.setVisibility(View.GONE);
			}
		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the end. For example, first 5, visible 6 and
		// total 11 give 11 >= 11.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		if ((hasMoreStarUsers) && (loadMore) && (loadingMoreResult == false)) {
			loadingMoreResult = true;
			// Download
			new loadStarRecommendations().execute();
		}
	}

	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent(StarUsersHome.this, SearchCategory.class);
		startActivity(intent);
		// Opens SearchCategory in place of the system search and returns false.
		return false;
	}
}
