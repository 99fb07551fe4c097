/*
 * Binds a list of TV series beans to ListView rows that show title, cast, release year, image,
 * like and dislike buttons, a details link and a show-similar link. It also pages more rows in as
 * the list is scrolled to its end. A show-similar click runs LoadTVSeries, which fetches the first
 * page, drops disliked titles and installs a new adapter. Scrolling then runs loadMoreResult,
 * which appends further pages from the shared offset. Each fetch posts a delayed failure message
 * to TVLoadHandler, which cancels a still-running task and shows a retry popup; loadingFlag tells
 * the retry which task to restart.
 */
package com.cs.scout.tvseries.adapters;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.albums.activities.AlbumsSurpriseMe;
import com.cs.scout.bean.RoviTVSeriesBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.tvseries.activities.TVSeriesDetails;
import com.cs.scout.tvseries.dataproviders.TVSearchDataProvider;
import com.cs.scout.tvseries.dataproviders.TVSeriesProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Also handles like and dislike clicks: each row's buttons carry a tag map with "action" and
 * "position", which onClick reads back.
 */
public class SearchedCategoryTVAdapter extends BaseAdapter implements View.OnClickListener {
	public static final String LOG_CLASS = SearchedCategoryTVAdapter.class.getName();
	public Activity activity;
	ImageLoader imageLoader;
	private Filter filter;
	private List<RoviTVSeriesBean> filteredArray;
	private List<RoviTVSeriesBean> completeList = new ArrayList<RoviTVSeriesBean>();
	private List<RoviTVSeriesBean> letterFiltered = new ArrayList<RoviTVSeriesBean>();
	private final int[] colors = new int[] { R.drawable.bg_cell_light, R.drawable.bg_cel_dark };
	/**
	 * Static, so the paging offset is shared by every instance of this adapter, including the one
	 * LoadTVSeries creates; loadMoreResult sends it as the start index of the next page.
	 */
	private static int indexCount;
	/**
	 * When true, getCount adds a footer row and the scroll listeners may request another page; it
	 * is set from the provider's isLastSetOfResult after each fetch.
	 */
	private boolean hasMoreResults;
	public transient LayoutInflater layoutInflater;
	private ProgressDialog pbarDialog;
	public Context context;
	private LoadTVSeries loadFirstTime;
	private loadMoreResult loadNextSet;
	/**
	 * Stops a second loadMoreResult from starting while one runs; it is cleared when that task
	 * finishes or fails, or when the error popup is cancelled.
	 */
	private boolean loadingMoreResult;
	/**
	 * 1 after a first-page load starts and 2 after a further-page load starts; the Retry button of
	 * errorPopup reads it to choose which task to rerun.
	 */
	private int loadingFlag = 0;
	/**
	 * Hold the buttons of the row bound last, overwritten on each getView call.
	 */
	private Button likeButton, disLikeButton;
	/**
	 * Set by onClick for the vote that RecordEvent then sends in the background.
	 */
	private String selTvId, likeOrDislike, tvTitle;
	public SharedPrefrences pref = new SharedPrefrences();
	private ListView listView;
	/**
	 * The adapter that the scroll listeners check and the paging task refreshes: this one after
	 * pageSearch, the new one after LoadTVSeries.
	 */
	private SearchedCategoryTVAdapter tvAdapter;
	private TextView noRecords;
	private Typeface gRnMedium, gRnBook;
	/**
	 * Series id whose similar titles are fetched; null until a show-similar link is clicked.
	 */
	private String similarTvId = null;
	/**
	 * Non-null only after pageSearch, where it makes paging use the search provider instead of the
	 * similar-series provider; LoadTVSeries resets it to null.
	 */
	private String pagedQuery = null;
	/**
	 * Message code posted with a delay before each fetch and removed once the fetch ends.
	 */
	final int NETWORK_FAILURE = 1;
	private TVLoadHandler tvLoadHandler;
	/**
	 * Maps a row position to the vote cast on it in this adapter, so each row can be voted on
	 * once.
	 */
	private HashMap positionMap = new HashMap();

	public boolean isHasMoreResults() {
		return hasMoreResults;
	}

	public void setHasMoreResults(boolean hasMoreResults) {
		this.hasMoreResults = hasMoreResults;
	}

	/** Pages search results for the query on from the next offset while the list shows this adapter. */
	public void pageSearch(String query) {
		pagedQuery = query;
		// The next page starts after the rows already shown, e.g. 20 rows give offset 20.
		indexCount = filteredArray.size();
		tvAdapter = this;
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Loads only when this adapter is still the list's, more results exist, the last
				// row is visible and no page is loading; e.g. first 15, visible 6, total 21
				// triggers a load.
				if (listView.getAdapter() == tvAdapter && hasMoreResults && first + visible >= total && !loadingMoreResult) {
					loadingMoreResult = true;
					loadNextSet = new loadMoreResult();
					loadNextSet.execute();
				}
			}
		});
	}

	public List<RoviTVSeriesBean> getCompleteList() {
		return completeList;
	}

	public void setCompleteList(List<RoviTVSeriesBean> completeList) {
		this.completeList = completeList;
	}

	/**
	 * The context must be an Activity because it is cast to one, and the list must be an ArrayList
	 * or the cast throws.
	 */
	public SearchedCategoryTVAdapter(Context contextSec, List<RoviTVSeriesBean> tvSearchList, ListView listView) {
		this.listView = listView;
		context = contextSec;
		activity = (Activity) contextSec;
		tvLoadHandler = new TVLoadHandler();
		imageLoader = ImageLoader.getIMAGELOADER(context);
		// The list is kept by reference, not copied, so pages appended later also land in the
		// caller's list until a filter result replaces it.
		filteredArray = (ArrayList<RoviTVSeriesBean>) tvSearchList;
		this.layoutInflater = (LayoutInflater) contextSec.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Found in the host activity's layout; shown when the first page comes back null.
		noRecords = (TextView) activity.findViewById(R.id.TextNoResults);
		gRnMedium = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
		gRnBook = Typeface.createFromAsset(context.getAssets(), "gothamnarrowbook.ttf");
	}

	/**
	 * Copies the current rows into completeList and letterFiltered so NameFilter has a base to
	 * filter from; with completeList empty, every filter returns no rows.
	 */
	public void notifyDataSetChangedfromOutside() {
		completeList.clear();
		letterFiltered.clear();
		completeList.addAll(filteredArray);
		letterFiltered.addAll(filteredArray);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// One extra row for the footer, e.g. 10 beans with more results give a count of 11.
		if (hasMoreResults) {
			return filteredArray.size() + 1;
		} else {
			return filteredArray.size();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int colorIndex = position % colors.length;
		HashMap<String, Object> actPosValue = new HashMap<String, Object>();
		String profileID = null;
		View view;
		if (hasMoreResults && position == filteredArray.size()) {
			// the extra row of getCount is the "more results" footer
			view = layoutInflater.inflate(R.layout.more_result_search, null);
			view.setTag("moreresults");
			return view;
		}
		// A recycled footer lacks the row widgets, so a fresh row is inflated in its place.
		if (convertView == null
				|| (convertView.getTag() != null && convertView.getTag().equals(
						"moreresults"))) {
			view = layoutInflater.inflate(R.layout.albums_page_row, null);
		} else {
			view = convertView;
		}
		final TextView mMenuOption = (TextView) view.findViewById(R.id.row_header);
		final TextView view1 = (TextView) view.findViewById(R.id.description_text);
		ImageView img = (ImageView) view.findViewById(R.id.row_icon);
		likeButton = (Button) view.findViewById(R.id.likebtn);
		disLikeButton = (Button) view.findViewById(R.id.dislikebtn);
		TextView mArtistName = (TextView) view.findViewById(R.id.artist_name);
		final TextView showSimilar = (TextView) view.findViewById(R.id.album_load_text);
		TextView mReleaseYr = (TextView) view.findViewById(R.id.release_year);
		Button mDetailsButton = (Button) view.findViewById(R.id.albums_details_btn);
		mMenuOption.setTypeface(gRnMedium);
		mArtistName.setTypeface(gRnBook);
		final RoviTVSeriesBean tvBeanObj = getItem(position);
		mMenuOption.setText(tvBeanObj.getTvTitle());
		// Title size steps down with length: over 56 characters gets 10, 29 to 56 gets 12, shorter
		// gets 20; e.g. a 30-character title gets 12.
		if (tvBeanObj.getTvTitle().length() > 56) {
			mMenuOption.setTextSize(10f);
		} else if (tvBeanObj.getTvTitle().length() > 28 && tvBeanObj.getTvTitle().length() <= 56) {
			mMenuOption.setTextSize(12f);
		} else {
			mMenuOption.setTextSize(20f);
		}
		mArtistName.setText(tvBeanObj.getCast());
		// Keeps the first four characters, e.g. "2009-05-01" becomes "2009"; a shorter release
		// year is shown as it is, a missing one as blank.
		mReleaseYr.setText(GeneralUtilities.releaseYear(tvBeanObj.getReleaseYear()));
		// Without an image URL a bundled drawable is shown instead.
		if (tvBeanObj.getImageUrl() == null) {
			img.setImageResource(R.drawable.ratinglargestarfull);
		} else {
			img.setTag(tvBeanObj.getImageUrl());
			imageLoader.displayImage(tvBeanObj.getImageUrl(),activity, img);
		}
		// Each button gets its own map so onClick can tell the action and the row; the position
		// indexes filteredArray.
		actPosValue.put("action", "likeTV");
		actPosValue.put("position", position);
		likeButton.setTag(actPosValue);
		likeButton.setBackgroundResource(R.drawable.thumbup);
		likeButton.setOnClickListener(this);
		HashMap<String, Object> actPosValue1 = new HashMap<String, Object>();
		actPosValue1.put("action", "dislikeTV");
		actPosValue1.put("position", position);
		disLikeButton.setTag(actPosValue1);
		disLikeButton.setBackgroundResource(R.drawable.thumbdown);
		disLikeButton.setOnClickListener(this);
		// Passes the whole bean as the "tvSeriesDetail" extra, so the bean must be Serializable or
		// Parcelable.
		mDetailsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, TVSeriesDetails.class);
				Log.w("Search Adapter", "---Rovi TVSeries Bean----"+tvBeanObj.getTvTitle());
				i.putExtra("tvSeriesDetail", tvBeanObj);
				activity.startActivity(i);
			}
		});
		// The series id rides in the tag, so the click reads the id of the row that was last bound
		// to this view.
		showSimilar.setTag(tvBeanObj.getTvId());
		showSimilar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryManager.recordEvent(activity, FlurryManager.showSimilarTV);
				similarTvId = showSimilar.getTag().toString();
				loadFirstTime = new LoadTVSeries();
				loadFirstTime.execute();
			}
		});
		// Votes are stored per profile: the logged-in id, else the non-login id; with neither, the
		// key starts with "null".
		if (pref.readBooleanPreferences(activity, "shLogin", "LoggedIn", false)) {
			profileID = pref.readStringPreferences(activity, "shLogin", "LoginProfileID",
					null);
		} else if (pref.readBooleanPreferences(activity, "shLogin", "NonLoggedIn", false)) {
			profileID = new SharedPrefrences().readStringPreferences(activity, "shLogin",
					"NonLoginProfileID", null);
		}
		String albmTitle = tvBeanObj.getTvTitle();
		// The key is the profile id plus the title, e.g. "p1" and "Lost" give "p1Lost"; a stored
		// like locks the like button.
		String selectLike = pref.readStringPreferences(activity, "likeTV", profileID + albmTitle,
				null);
		if (selectLike != null && selectLike.equalsIgnoreCase("like")) {
			likeButton.setBackgroundResource(R.drawable.likebuttonon);
			likeButton.setClickable(false);
		}

		String selectDislike = pref.readStringPreferences(
				activity, "disLikeTV", profileID + albmTitle, null);
		// A stored dislike resets the like button's look and locks the dislike button.
		if (selectDislike != null && selectDislike.equalsIgnoreCase("dislike")) {
			likeButton.setBackgroundResource(R.drawable.thumbup);
			disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
			disLikeButton.setClickable(false);

		}
		return view;
	}

	/**
	 * A single filter is created lazily and reused.
	 */
	public Filter getFilter() {
		if (filter == null) {
			filter = new NameFilter();
		}
		return filter;
	}

	private class NameFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is a case-insensitive substring test on the title, e.g. "los" matches
			// "Lost"; an empty constraint returns the whole completeList.
			CharSequence searchText = constraint.toString().toLowerCase();

			FilterResults result = new FilterResults();

			ArrayList<RoviTVSeriesBean> filt = new ArrayList<RoviTVSeriesBean>();
			ArrayList<RoviTVSeriesBean> lItems = new ArrayList<RoviTVSeriesBean>();
			// Filtering runs on a worker thread, so completeList is copied before it is scanned.
			synchronized (this) {
				lItems.addAll(completeList);
			}
			if (searchText != null && searchText.toString().length() > 0) {
				int l = lItems.size();
				RoviTVSeriesBean tvBeanlist;
				for (int position = 0; position < l; position++) {

					tvBeanlist = lItems.get(position);
					if (tvBeanlist.getTvTitle().toLowerCase().contains(searchText)) {
						filt.add(tvBeanlist);
					}
				}
				result.count = filt.size();
				result.values = filt;
			} else {
				synchronized (this) {
					result.values = completeList;
					result.count = completeList.size();
				}
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			letterFiltered.clear();
			// The results refill letterFiltered and become a fresh filteredArray copy, so the list
			// passed to the constructor stops changing.
			letterFiltered.addAll((ArrayList<RoviTVSeriesBean>) results.values);
			filteredArray = new ArrayList<RoviTVSeriesBean>(letterFiltered);
			notifyDataSetChanged();
		}
	}

	private class loadMoreResult extends AsyncTask<Void, Void, Void> {
		TVSeriesProvider tvProvider = new TVSeriesProvider();
		TVSearchDataProvider searchProvider = new TVSearchDataProvider();
		List<RoviTVSeriesBean> newTVList, searched;
		HashMap response;

		@Override
		protected void onPreExecute() {
			// Marks a further-page load, so a retry from the error popup reruns loadMoreResult.
			loadingFlag = 2;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Posts the failure message 30 seconds ahead; it fires only if onPostExecute has not
			// removed it by then.
			tvLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000L);
			if (pagedQuery != null) {
				// Continues the search query from the shared offset; otherwise the next page of
				// similar series is fetched.
				searched = searchProvider.tvSeriesProvider(pagedQuery, null, activity, indexCount);
			} else
			response = tvProvider.tvSeriesListProvider(activity, indexCount, false, similarTvId, null);
			return null;
		}

		@Override
		protected void onPostExecute(Void arg0) {
			try {
				// Search results arrive already parsed; the similar-series map is parsed here from
				// its "response" string and "validProfile" flag, and a null map throws into the
				// catch.
				newTVList = pagedQuery != null ? searched : tvProvider.parseTVSeriesDetails(false, 0, activity, (String) response.get("response"), (Boolean) response
						.get("validProfile"));
				if (newTVList != null) {
					tvLoadHandler.removeMessages(NETWORK_FAILURE);
					// The offset counts items before dislikes are removed, e.g. offset 20 with 10
					// items received becomes 30.
					indexCount = indexCount + newTVList.size();
					newTVList = removeDislikes(newTVList,activity);
					// Appends to the list shared with the adapter LoadTVSeries created, so that
					// adapter shows the new rows once tvAdapter is notified.
					filteredArray.addAll(newTVList);
					hasMoreResults = pagedQuery != null ? searchProvider.isLastSetOfResult() : tvProvider.isLastSetOfResult();

				}
				loadingMoreResult = false;
				tvAdapter.setHasMoreResults(hasMoreResults);
				tvAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				// A failure leaves hasMoreResults unchanged and frees the flag, so the next scroll
				// to the end tries again.
				loadingMoreResult = false;
			} finally {
				// Removes the pending failure message on every path.
				tvLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}
		/**
		 * To remove dislikes which got from server response
		 */
	private static List<RoviTVSeriesBean> removeDislikes(List<RoviTVSeriesBean> freshList, Context context) {
		// Reads the profile the same way getView does, so keys match those the votes were stored
		// under.
		SharedPrefrences pref = new SharedPrefrences();
		String profileID = null;
		if (pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false)) {
			profileID = pref.readStringPreferences(context, "shLogin", "LoginProfileID", null);
		} else if (pref.readBooleanPreferences(context, "shLogin", "NonLoggedIn", false)) {
			profileID = new SharedPrefrences().readStringPreferences(context, "shLogin", "NonLoginProfileID", null);
		}

		// Removes beans from the given list in place, so the list must support iterator removal;
		// null or empty input is returned as is. E.g. five beans with one stored dislike leave
		// four.
		if (freshList != null && freshList.size() > 0) {
			Iterator<RoviTVSeriesBean> roviTVSeriesIterator = freshList.iterator();
			while (roviTVSeriesIterator.hasNext()) {
				String seriesTitle = roviTVSeriesIterator.next().getTvTitle();
				String select = pref.readStringPreferences(context, "disLikeTV", profileID + seriesTitle,
						null);
				if (select != null && select.equalsIgnoreCase("dislike")) {
					pref.writeStringPreferences(context, "disLikeTV", profileID + seriesTitle, "dislike");
					roviTVSeriesIterator.remove();

				}
				
			}
		}
		return freshList;

	}

	private class LoadTVSeries extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pbarDialog;
		HashMap response;
		TVSeriesProvider tvProvider;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A first-page load restarts the offset at zero and drops any search query, so later
			// pages continue the similar-series results.
			indexCount = 0;
			pagedQuery = null;
			loadingFlag = 1;
			tvProvider = new TVSeriesProvider();
			listView.setVisibility(View.INVISIBLE);
			// The dialog uses the parent activity as its context, so the adapter's activity must
			// have a parent.
			pbarDialog = new ProgressDialog(activity.getParent());
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
			// Shared with the outer field so TVLoadHandler can dismiss it on timeout.
			SearchedCategoryTVAdapter.this.pbarDialog = pbarDialog;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			tvLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000L);
			response = tvProvider.tvSeriesListProvider(activity, 0, false, similarTvId, null);
			return null;
		}

		protected void onPostExecute(Void arg) {
			try {
				List<RoviTVSeriesBean> parsed = tvProvider.parseTVSeriesDetails(false, 0, activity, (String) response.get("response"),
						(Boolean) response.get("validProfile"));
				if (parsed != null) {
					filteredArray = parsed;
					// On the first page the offset is the count received, before dislikes are
					// removed, with no extra one.
					indexCount = indexCount + filteredArray.size();
					filteredArray = removeDislikes(filteredArray,
							activity);
					hasMoreResults = tvProvider.isLastSetOfResult();
					// A fresh adapter wraps this page and replaces the current one on the list;
					// the listener below replaces any that pageSearch set, and it checks the new
					// adapter but runs this instance's loadMoreResult.
					tvAdapter = new SearchedCategoryTVAdapter(activity, filteredArray, listView);
					tvAdapter.setHasMoreResults(hasMoreResults);
					listView.invalidateViews();
					listView.setAdapter(tvAdapter);
					listView.setVisibility(View.VISIBLE);
					noRecords.setVisibility(View.GONE);
					listView.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {

						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// True once the last row is visible, e.g. first 15, visible 6, total
							// 21.
							boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
							if (tvAdapter.isHasMoreResults()) {
								if (loadMore && !loadingMoreResult) {
									loadingMoreResult = true;
									loadNextSet = new loadMoreResult();
									loadNextSet.execute();
								} else {

									System.gc();

								}
							}

						}
					});
				} else {
					// A null parse shows the no-results text.
					noRecords.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorPopup(activity, activity.getResources().getString(R.string.MSG_network_failure));
			} finally {
				tvLoadHandler.removeMessages(NETWORK_FAILURE);
				// The progress dialog is dismissed on every path.
				pbarDialog.dismiss();
			}
		}
	}

	/**
	 * Bound to the looper of the thread that built the adapter, so its messages run on that thread
	 * and can touch dialogs.
	 */
	private class TVLoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NETWORK_FAILURE:
				if (filteredArray != null || !filteredArray.isEmpty()) {
					// Only a still-running task is cancelled, with the first-page load taking
					// precedence; a cancelled AsyncTask skips onPostExecute, so the progress
					// dialog is dismissed here instead.
					if ((loadFirstTime != null && loadFirstTime.getStatus() == AsyncTask.Status.RUNNING)
							|| (loadNextSet != null && loadNextSet.getStatus() == AsyncTask.Status.RUNNING)) {
						if (loadFirstTime != null && loadFirstTime.getStatus() == AsyncTask.Status.RUNNING) {
							loadFirstTime.cancel(true);
						} else if (loadNextSet.getStatus() == AsyncTask.Status.RUNNING) {
							loadNextSet.cancel(true);
						}
						if (pbarDialog != null) {
							pbarDialog.dismiss();
						}
						errorPopup(activity, activity.getResources().getString(R.string.MSG_network_failure));
					}
				}
			}
		}
	}

	/**
	 * Builds a dialog that cannot be dismissed by back: Retry reruns the first-page load when
	 * loadingFlag is 1 and a further page otherwise, and Cancel frees paging and selects the first
	 * row.
	 */
	private void errorPopup(Context context, String msg) {

		try {
			// Only an Activity can host the dialog; any other context shows nothing.
			if (!(context instanceof Activity)) {
				return;
			}
			TextView txt = new TextView(context);
			txt.setGravity(Gravity.CENTER_HORIZONTAL);
			txt.setPadding(5, 5, 5, 5);
			txt.setText(msg);
			txt.setTextSize(50);
			txt.setTextColor(Color.RED);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setMessage(msg).setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.dismiss();
					// Re-shows the footer area, if the layout has one, before retrying.
					if (((Activity) context).findViewById(R.id.more_result_search_main) != null) {
						((Activity) context).findViewById(R.id.more_result_search_main).setVisibility(View.VISIBLE);
					}
					if (loadingFlag == 1) {
						loadFirstTime = new LoadTVSeries();
						loadFirstTime.execute();
					} else {
						loadingMoreResult = true;
						loadNextSet = new loadMoreResult();
						loadNextSet.execute();
					}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.dismiss();
					loadingMoreResult = false;
					listView.setSelectionAfterHeaderView();
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
			return;
		} catch (Exception e1) {
			Log.e(LOG_CLASS + "AlbumsAdapter", "Exception while displaying the network error popup");
			return;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the like and dislike buttons carry a map tag; other views are logged and ignored.
		if (v.getTag() instanceof HashMap) {
			HashMap<String, Object> actPosValue = (HashMap<String, Object>) v.getTag();
			selTvId = filteredArray.get((Integer) actPosValue.get("position")).getTvId();
			likeOrDislike = null;
			String votedAs = (String) positionMap.get(actPosValue
					.get("position"));
			tvTitle = filteredArray.get((Integer) actPosValue.get("position")).getTvTitle();
			String action = (String) actPosValue.get("action");
			// A position already voted on in this adapter is ignored, so each row sends at most
			// one vote.
			if (votedAs == null) {
				// Reference comparison matches here because the tags hold the same string literals
				// set in getView.
				if (action == "likeTV") {
					likeOrDislike = "like";
					v.setBackgroundResource(R.drawable.likebuttonon);
					v.setClickable(false);
					positionMap.put(actPosValue.get("position"),
							likeOrDislike);
				} else if (action == "dislikeTV") {
					likeOrDislike = "dislike";
					v.setBackgroundResource(R.drawable.dislikebuttonon);
					v.setClickable(false);
					// the like button of the clicked row, not the last-bound one
					((View) v.getParent()).findViewById(R.id.likebtn).setBackgroundResource(R.drawable.thumbup);
					((View) v.getParent()).findViewById(R.id.likebtn).setClickable(true);
					positionMap.put(actPosValue.get("position"),
							likeOrDislike);
				} 
				// Sends the vote in the background using the fields set above.
				new RecordEvent().execute();
			}
		} else {
			Log.w(LOG_CLASS + "Load TVSeries", "unable to find the List position in TV list");
		}

	}
	/**
	 * Sends one vote using selTvId, likeOrDislike and tvTitle as they stand when doInBackground
	 * runs.
	 */
	private class RecordEvent extends AsyncTask<Void, Void, Void> {
		private int responseCode;

		@Override

		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			TVSeriesProvider tvProvider = new TVSeriesProvider();

			// Nothing is sent while no title has been set.
			if (tvTitle != null) {
				responseCode = tvProvider.likeTVSeries(activity, selTvId, likeOrDislike, tvTitle);
			}

			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Void result) {

		}
	}

	/**
	 * Reads filteredArray directly; getView handles the footer position before calling this.
	 */
	public RoviTVSeriesBean getItem(int position) {
		return filteredArray.get(position);
	}

	/**
	 * The row position also serves as its id.
	 */
	public long getItemId(int position) {
		return position;
	}
}
