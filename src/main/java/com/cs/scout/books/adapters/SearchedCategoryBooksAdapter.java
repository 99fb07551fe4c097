/*
 * Shows book search results in a ListView and lets the user like or dislike a book, open its
 * details, or load other books by the same author. Rows come from filteredArray, which the
 * NameFilter, the paging tasks and the vote clicks all read or change. LoadBooks fetches the first
 * pages, puts a new adapter on the shared list and attaches a scroll listener. That listener runs
 * loadMoreResult for each later page, and both tasks read and advance the static indexCount. Each
 * task posts a delayed NETWORK_FAILURE message that its onPostExecute removes; if the message
 * fires first, BooksLoadHandler cancels the running task and errorPopup offers a retry.
 */
package com.cs.scout.books.adapters;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.albums.adapters.SearchedCategoryAlbumsAdapter;
import com.cs.scout.albums.dataproviders.AlbumsProvider;
import com.cs.scout.bean.BookBean;
import com.cs.scout.books.activities.BookDetails;
import com.cs.scout.books.dataproviders.BooksDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The inner tasks, the handler and the listeners all work on this instance's fields, so the load
 * state below is shared by every callback of one adapter.
 */
public class SearchedCategoryBooksAdapter extends BaseAdapter  implements
		OnClickListener {
	/**
	 * Logger tag name
	 */
	public static final String LOG_CLASS = SearchedCategoryAlbumsAdapter.class
			.getName();
	public Context context = null;
	public transient LayoutInflater layoutInflater;
	public Activity activity;
	private SearchedCategoryBooksAdapter booksAdapter;
	private Filter filter;
	/**
	 * Source for NameFilter; it stays empty until setCompleteList or
	 * notifyDataSetChangedfromOutside fills it, and until then any filter leaves no rows.
	 */
	private List<BookBean> completeList = new ArrayList<BookBean>();
	private List<BookBean> letterFiltered = new ArrayList<BookBean>();
	/**
	 * Rows the list shows. The constructor keeps the caller's list object itself, so a new adapter
	 * built from this list sees the pages loadMoreResult adds to it later.
	 */
	private List<BookBean> filteredArray;// BookBeanList
	private String similarAuthor;
	private String pagedAuthor;
	private LoadBooks loadFirstTime;
	private loadMoreResult loadNextSet;
	/**
	 * Footer background chosen by position parity, so a footer at position 7 gets colors[1].
	 */
	private final int[] colors = new int[]{R.drawable.bg_cell_light,R.drawable.bg_cel_dark};
      
	/**
	 * Set to 1 by LoadBooks and 2 by loadMoreResult; errorPopup's Retry uses it to pick which task
	 * to rerun.
	 */
	private int loadingFlag = 0;
	public SharedPrefrences pref = new SharedPrefrences();

	ImageLoader imageLoader;

	/**
	 * When true, getCount adds one footer row and the scroll listeners fetch the next page.
	 */
	private boolean hasMoreResults;
	/**
	 * Guards against starting a second page request while one is in flight; cleared in
	 * loadMoreResult's finally block and by the popup's Cancel.
	 */
	private boolean loadingMoreResult;
	private ProgressDialog pbarDialog;
	final int NETWORK_FAILURE = 1;
	/**
	 * Next page number to request. Static, so every instance of this adapter shares one counter.
	 */
	private static int indexCount;
	private BooksLoadHandler booksLoadHandler;
	private ListView listView;
	private String profileID;
	
	private String likeOrDislike;
	private String bookTitle;
    private String selBookId;
    
private Typeface gRnMedium;
private Typeface gRnBook;
	
	/**
	 * Maps a row position to the vote already cast there in this adapter, so a second click on
	 * either button of that row sends nothing.
	 */
	private HashMap positionMap = new HashMap();
	private Button likeButton;
	private Button disLikeButton;
 private TextView noRecords;
	/** Pages search results for the author on from page 2 while the list shows this adapter. */
	public void pageSearch(String author) {
		pagedAuthor = author;
		indexCount = 2;
		booksAdapter = this;
		// Replaces any scroll listener already on the list.
		listView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Requests a page only when the last visible row reaches the end, for example
				// first 10 and visible 5 with total 15, and only while this adapter is the one
				// shown.
				if (listView.getAdapter() == booksAdapter && hasMoreResults && first + visible >= total && !loadingMoreResult) {
					loadingMoreResult = true;
					loadNextSet = new loadMoreResult();
					loadNextSet.execute();
				}
			}
		});
	}

	public boolean isHasMoreResults() {
		return hasMoreResults;
	}

	public void setHasMoreResults(boolean hasMoreResults) {
		this.hasMoreResults = hasMoreResults;
	}

	public List<BookBean> getCompleteList() {
		return completeList;
	}

	public void setCompleteList(List<BookBean> completeList) {
		this.completeList = completeList;
	}

	/**
	 * Copies filteredArray into completeList and letterFiltered, so a filter applied after this
	 * call searches those rows.
	 */
	public void notifyDataSetChangedfromOutside() {
		completeList.clear();
		letterFiltered.clear();
		completeList.addAll(filteredArray);
		letterFiltered.addAll(filteredArray);
		notifyDataSetChanged();
	}

	/**
	 * Needs an Activity as context because of the cast, and looks up the no-results view in that
	 * Activity's layout.
	 */
	public SearchedCategoryBooksAdapter(Context contextSec, List<BookBean> bookSearchList,ListView listView) {
		this.listView = listView;
		context = contextSec;
		activity= (Activity) contextSec;
		// The Handler has no Looper argument, so it is bound to the thread that builds the
		// adapter.
		booksLoadHandler = new BooksLoadHandler();
		imageLoader = ImageLoader.getIMAGELOADER(context);
		filteredArray = (ArrayList<BookBean>) bookSearchList;
		layoutInflater = (LayoutInflater) contextSec
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		noRecords = (TextView)activity.findViewById(R.id.TextNoResults);
		gRnMedium = Typeface.createFromAsset(context.getAssets(),	"gothamrndmedium.ttf");
		gRnBook = Typeface.createFromAsset(context.getAssets(),	"gothamnarrowbook.ttf");		
		
		// A logged-in profile ID wins over the non-logged-in one; with neither flag set the field
		// stays null.
		if (pref.readBooleanPreferences(activity, "shLogin","LoggedIn", false)) {
			profileID = pref.readStringPreferences(activity, "shLogin","LoginProfileID", null);
		} else if (pref.readBooleanPreferences(activity, "shLogin","NonLoggedIn", false)) {
			profileID = new SharedPrefrences().readStringPreferences(activity, "shLogin","NonLoginProfileID", null);
		}
	}

	@Override
	public int getCount() {
		// For example, 20 books with more to load give 21 rows, the last being the footer.
		return hasMoreResults ? filteredArray.size() + 1 : filteredArray.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 int colorPos = position % colors.length;
			
			View row = convertView;

			final HashMap<String, Object> actPosValue= new HashMap<String, Object>();
			String profileID = null;
					
			// The footer is inflated fresh each time and tagged so that it is never reused as a
			// book row.
			if (hasMoreResults && position == getCount() - 1) {
				row = layoutInflater.inflate(R.layout.more_result_search, null);
				row.setTag("moreresults");
				row.setBackgroundResource(colors[colorPos]);
			} else {

				// A recycled footer view lacks the book row's child views, so it is replaced by a
				// newly inflated row.
				if (row == null
						|| row.getTag() != null
						&& row.getTag().equals("moreresults")) {
					row = layoutInflater
							.inflate(R.layout.albums_page_row, null);
				}

				TextView mMenuOption = (TextView) row
						.findViewById(R.id.row_header);
				TextView mCount = (TextView) row.findViewById(R.id.description_text);
				final ImageView img = (ImageView) row.findViewById(R.id.row_icon);
				 
				  // These fields are overwritten for every row bound, so they hold only the last
				  // row's buttons; onClick works on the clicked view instead.
				  likeButton = (Button) row.findViewById(R.id.likebtn);
				  disLikeButton = (Button) row.findViewById(R.id.dislikebtn);
				
				TextView mArtistName = (TextView)row.findViewById(R.id.artist_name);
				final TextView showSimilar = (TextView)row.findViewById(R.id.album_load_text);
				TextView mReleaseYr = (TextView)row.findViewById(R.id.release_year);
				Button mDetailsButton = (Button)row.findViewById(R.id.albums_details_btn);
				final TextView mLoadingText = (TextView) row.findViewById(R.id.album_load_text);
				
				mMenuOption.setTypeface(gRnMedium);
				mArtistName.setTypeface(gRnBook);
				final BookBean bookBeanObj = (BookBean) getItem(position);
				mMenuOption.setText(bookBeanObj.getBookTitle());
				// Title size steps by length: over 56 characters gives 10, 29 to 56 gives 12,
				// anything shorter gives 20, so a 40-character title is drawn at 12.
				if(bookBeanObj.getBookTitle().length()>56){
					mMenuOption. setTextSize(10f);
				}else if(bookBeanObj.getBookTitle().length()>28 && bookBeanObj.getBookTitle().length()<=56){
					mMenuOption.setTextSize(12f);
					}else{
					mMenuOption. setTextSize(20f);
				}
				if(bookBeanObj.getRating() != null){
				// Text longer than 85 characters is cut to its first 85 plus "...", and a null
				// value blanks the field.
				if(bookBeanObj.getRating().length()>85){
					String str = bookBeanObj.getRating().substring(0, 85);
					mCount.setText(str + "...");  //Short description.
				}else
					mCount.setText(bookBeanObj.getRating());
				}else{
					
					mCount.setText("");
				}
				mArtistName.setText(bookBeanObj.getAuthor());
				showSimilar.setText("Show More");
				// Takes the first four characters, so "1999-05-01" shows "1999". A shorter value
				// is shown as it is.
				String strReleaseYr = GeneralUtilities.releaseYear(bookBeanObj.getReleaseYear());
				mReleaseYr.setText(strReleaseYr);
				if (bookBeanObj.getImageUrl() == null) {
					img.setImageResource(R.drawable.ratinglargestarfull);
				} else {
					img.setTag(bookBeanObj.getImageUrl());
					imageLoader.displayImage(bookBeanObj.getImageUrl(), activity, img);
				}
				
				//for like button
				actPosValue.put("action", "likebook");
				// The position is stored in the tag so onClick can find the book in filteredArray.
				actPosValue.put("position", position);
				likeButton.setTag(actPosValue);
				likeButton.setBackgroundResource(R.drawable.thumbup);
				likeButton.setOnClickListener(this);
				
				final HashMap<String, Object> actPosValue1= new HashMap<String, Object>();
				//for disLike button
				actPosValue1.put("action", "dislikebook");
				actPosValue1.put("position", position);
				disLikeButton.setTag(actPosValue1);
				disLikeButton.setBackgroundResource(R.drawable.thumbdown);
				disLikeButton.setOnClickListener(this);
				
				
				mDetailsButton.setTag(bookBeanObj);
				mDetailsButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						
						Intent i;
						i = new Intent(activity, BookDetails.class);
						i.putExtra("bookDetail", (BookBean) view.getTag());
						activity.startActivity(i);
					}
				});
				// The author travels in the tag; a click replaces the whole list with that
				// author's books through LoadBooks.
				mLoadingText.setTag(bookBeanObj.getAuthor());
				mLoadingText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						FlurryManager.recordEvent(activity, FlurryManager.showSimilarBooks);
						similarAuthor = mLoadingText.getTag().toString();
						loadFirstTime = new LoadBooks();
						loadFirstTime.execute();

					}
				});

				// This local profileID shadows the field and is re-read on every bind, so the vote
				// lookups below follow the current login state.
				if (pref.readBooleanPreferences(activity, "shLogin",
						"LoggedIn", false)) {
					profileID = pref.readStringPreferences(activity,
							"shLogin", "LoginProfileID", null);
				} else if (pref.readBooleanPreferences(activity, "shLogin",
						"NonLoggedIn", false)) {
					profileID = new SharedPrefrences()
							.readStringPreferences(activity,
									"shLogin", "NonLoginProfileID",
									null);
				}

				
				
				// for like and unlike button
				String bookTitle = bookBeanObj.getBookTitle();
				// Votes persist under preference key profileID plus title, so a stored like or
				// dislike marks the row's button as on and stops it being clicked.
				String selectLike = pref.readStringPreferences(activity, "likeBook", profileID+bookTitle,null);
				if (selectLike != null) {
					if (selectLike.equalsIgnoreCase("like")) {
						
						likeButton.setBackgroundResource(R.drawable.likebuttonon);
						likeButton.setClickable(false);
					} 
				}
				String selectDislike = pref.readStringPreferences(activity, "disLikeBook", profileID+bookTitle,null);
				if (selectDislike != null) {
					if (selectDislike.equalsIgnoreCase("dislike")) {
						
						// A stored dislike also resets the like button to its plain thumb-up
						// image.
						likeButton.setBackgroundResource(R.drawable.thumbup);
						disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
						disLikeButton.setClickable(false);
					} 
				}
				
			}
			
 
			return row;
	}

	public Filter getFilter() {
		if (filter == null) {
			filter = new NameFilter();
		}
		return filter;
	}

	@Override
	public BookBean getItem(int position) {
		return filteredArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The <code>NameFilter</code> class extends {@link Filter} and overrides
	 * 1. The{@link NameFilter#performFiltering(CharSequence)} method. :to
	 * filter results depending on the charsequence text passed into the method.
	 * 2. The
	 * {@link NameFilter#publishResults(CharSequence, FilterResults)} method.:
	 * publish filtered results into filteredArray and call the
	 * notifyDataSetChanged() method of the adapter.
	 */
	private class NameFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

				// Matching ignores case, and the search text is checked for containment anywhere
				// in the title.
				CharSequence searchText = constraint.toString().toLowerCase();

				FilterResults result = new FilterResults();
				final ArrayList<BookBean> filt = new ArrayList<BookBean>();
				final ArrayList<BookBean> lItems = new ArrayList<BookBean>();
				// Works on a copy of completeList so that the loop does not iterate the live list.
				synchronized (this) {
					lItems.addAll(completeList);
				}
				if (searchText != null && searchText.toString().length() > 0) {

					int l = lItems.size();
					BookBean bookBeanlist;
					for (int position = 0; position < l; position++) {
						bookBeanlist = lItems.get(position);
						if (bookBeanlist.getBookTitle().toLowerCase()
								.contains(searchText)) {
							filt.add(bookBeanlist);
						}
					}
					result.count = filt.size();
					result.values = filt;
				} else {
					synchronized (this) {
						// An empty constraint returns completeList itself; publishResults copies
						// it before clearing filteredArray.
						result.values = completeList;
						result.count = completeList.size();
					}
				}
				return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {
				// Results replace the rows in filteredArray, which getCount and getItem read.
				List<BookBean> values = new ArrayList<BookBean>((List<BookBean>) results.values);
				filteredArray.clear();
				filteredArray.addAll(values);
				notifyDataSetChanged();
		}
	}

	
	@Override
	public void onClick(View view) {
		// Only the like and dislike buttons carry a HashMap tag; other tags are only logged.
		if (view.getTag() instanceof HashMap) {
			HashMap<String, Object> actPosValue = (HashMap<String, Object>) view
					.getTag();
			
			// The book ID and title are saved in fields because RecordEvent copies them when it is
			// created.
			selBookId = filteredArray.get((Integer) actPosValue.get("position")).getBookId();
			 likeOrDislike = null;
			String votedAs = (String) positionMap.get(actPosValue.get("position"));
			
			bookTitle= filteredArray.get((Integer) actPosValue.get("position")).getBookTitle();
			 String action = (String)actPosValue.get("action");
			// Once a position has a vote, further clicks on either of its buttons do nothing.
			if (votedAs == null) {
				if(action == "likebook"){
					likeOrDislike = "like";
					 view.setBackgroundResource(R.drawable.likebuttonon);
					 view.setClickable(false);
					 positionMap.put(actPosValue.get("position"),likeOrDislike);
					 pref.writeStringPreferences(activity, "likeBook",profileID+bookTitle,likeOrDislike);
				}else if(action =="dislikebook"){
					likeOrDislike = "dislike";
					 view.setBackgroundResource(R.drawable.dislikebuttonon);
					 view.setClickable(false);
					 positionMap.put(actPosValue.get("position"),likeOrDislike);
					 pref.writeStringPreferences(activity, "disLikeBook",profileID+bookTitle,likeOrDislike);
				}
				// Created on the UI thread right after the fields are set, so the task keeps this
				// click's values even if another click follows.
				new RecordEvent().execute();
			}
			
		}
	
		else {
			Log.e("Load Albums","unable to find the List position in Book list");
		}

	}
	
	
	private class RecordEvent extends AsyncTask<Void, Void, Void>{

		private int responseCode;
		/**
		 * Field initializers run when the task is constructed, freezing the selection from the
		 * click that created it.
		 */
		private final String bookId = selBookId;
		private final String vote = likeOrDislike;
		private final String title = bookTitle;

	    @Override
	    protected void onPreExecute() {
	        
	    	
	    }

		@Override
		protected Void doInBackground(Void... params) {
			AlbumsProvider albumsProvider = new AlbumsProvider();
			
			if (title != null) {
				// Sends the title, ID and vote the click set when it created this task. Nothing is
				// sent when the title is null.
				responseCode = albumsProvider.likeMusic(activity,bookId,vote,title);
				
	
			}
			 return null;
		}
		protected void onProgressUpdate(Integer... progress) {

	    }

	    @Override
	    protected void onPostExecute(Void result) {
		
			

		}
		
		
	}
	
	
	/**
	 * Loads the first results, either one author's books or the general list, and swaps in a new
	 * adapter.
	 */
	private class LoadBooks extends AsyncTask<Void, Void, Void> {
		ArrayList<String> responseList;
		

		BooksDataProvider booksDataProvider = new BooksDataProvider();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Restarts paging at 1 and empties the list on screen before the fetch starts.
			loadingFlag = 1;
			indexCount=1;
			filteredArray = new ArrayList<BookBean>();
			notifyDataSetChanged();
			 responseList = new ArrayList<String>();
			 // The progress dialog uses the parent Activity as its context and cannot be cancelled
			 // by the user.
			 pbarDialog = new ProgressDialog(activity.getParent());
			 pbarDialog.setMessage("Processing...");
			 pbarDialog.setCancelable(false);
			 pbarDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Reports a network failure if loading takes longer than 30 seconds
			booksLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);
			// Copying the author before it is cleared lets loadMoreResult keep paging the same
			// author.
			pagedAuthor = similarAuthor;
			if(similarAuthor != null){
				// An author search takes one page; the general list takes page 1 and also page 2
				// if page 1 returned a response, leaving indexCount at 3.
				String response = booksDataProvider.bookListProvider(activity, indexCount++, false, similarAuthor,null);
				responseList.add(response);
				similarAuthor = null;
			}else{
				String response = booksDataProvider.bookListProvider(activity, indexCount++, false, null,null);	
				responseList.add(response);
				if(response != null){
					response = booksDataProvider.bookListProvider(activity, indexCount++, false, null,null);
					responseList.add(response);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (responseList != null && !responseList.isEmpty()) {
					for (String res : responseList) {
						filteredArray.addAll(booksDataProvider.parseData(res));
					}
					
				// The new adapter shares filteredArray with this one, and the scroll listener
				// keeps this instance's tasks adding pages to that list.
				if(filteredArray !=null && !filteredArray.isEmpty()){
				booksAdapter = new SearchedCategoryBooksAdapter(
						activity, filteredArray,listView);
				
				 // The provider's flag decides whether the new adapter shows a footer and whether
				 // scrolling fetches more.
				 hasMoreResults = booksDataProvider.isLastSetOfResult();	
				 booksAdapter.setHasMoreResults(hasMoreResults); 
				 listView.invalidateViews();
				listView.setAdapter(booksAdapter);
				
				
				listView.setOnScrollListener(new OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

						if (booksAdapter.isHasMoreResults()) {
							if (loadMore && !loadingMoreResult) {
								loadingMoreResult = true;
								loadNextSet = new loadMoreResult();
								loadNextSet.execute();
							} else {
								// Reached when more pages exist but the end is not yet in view or
								// a page is already loading.
								System.gc();
							}
						}
					}
				});
				
				 
				}
				}}
			catch (Exception e) {
			
			} finally {
				// Runs even if parsing throws, so the dialog closes and the pending timeout
				// message is removed.
				pbarDialog.dismiss();
				booksLoadHandler.removeMessages(NETWORK_FAILURE);
				
			}
		}

	}
	
	/**
	 * Fetches one further page and appends it to the shared list.
	 */
	private class loadMoreResult extends AsyncTask<Void, Void, Void> {
		ArrayList<String> responseList;
		List<BookBean> newBookList;

		BooksDataProvider booksDataProvider = new BooksDataProvider();

		@Override
		protected void onPreExecute() {
			 responseList = new ArrayList<String>();
			 newBookList= new ArrayList<BookBean>(); 
			// Marks the next-page load for errorPopup, so a Retry refetches a page instead of
			// restarting.
			loadingFlag=2;

		}

		@Override
		protected Void doInBackground(Void... params) {
			booksLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);
			// The next page of the same list: the author's books, or the general list.
			String response = booksDataProvider.bookListProvider(activity, indexCount++, false, pagedAuthor,null);
			responseList.add(response);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (responseList != null && !responseList.isEmpty()) {
					for (String res : responseList) {
						
						newBookList.addAll(booksDataProvider.parseData(res));
					}
					if(newBookList !=null && !newBookList.isEmpty()){
					filteredArray.addAll(newBookList);
					hasMoreResults = booksDataProvider.isLastSetOfResult();
					loadingMoreResult = false;
					booksAdapter.setHasMoreResults(hasMoreResults);
					booksAdapter.notifyDataSetChanged();
					}else {
						// An empty page turns off the footer row, so scrolling stops requesting
						// pages.
						loadingMoreResult = false;
						booksAdapter.setHasMoreResults(false);
						booksAdapter.notifyDataSetChanged();
					}
				}
			
			}
			
				catch (Exception e) {
					
				} finally {
					// Cleared whatever the outcome, so the next scroll to the end can request
					// again.
					loadingMoreResult = false;
					// Removes every queued NETWORK_FAILURE message, including one posted by
					// another running task.
					booksLoadHandler.removeMessages(NETWORK_FAILURE);
					
				}
			
		}

	}
	
	
	private class BooksLoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NETWORK_FAILURE:
				// Acts if nothing is loaded yet or if a load task is still running; otherwise a
				// late timeout is ignored.
				if ((filteredArray == null || filteredArray.isEmpty())
						|| (loadFirstTime != null && loadFirstTime.getStatus().equals
								(AsyncTask.Status.RUNNING)) || 
						(loadNextSet != null && loadNextSet.getStatus().equals(AsyncTask.Status.RUNNING))) {
					
					// Cancels only one task, the first load ahead of a next-page load.
					if (loadFirstTime != null && loadFirstTime.getStatus().equals
								(AsyncTask.Status.RUNNING)){
						loadFirstTime.cancel(true);
					}
					else if(loadNextSet != null && loadNextSet.getStatus().equals
								(AsyncTask.Status.RUNNING)){
							loadNextSet.cancel(true);
					}
		                if (pbarDialog != null) {
		                	pbarDialog.dismiss();
		                }
		                
		                errorPopup(activity,activity.getResources().getString(R.string.MSG_network_failure));
				}
				break;
			}
		}
	}
	
	

	/**
	 * Shows a modal popup only when the context is an Activity; any exception while building it is
	 * logged.
	 */
	private void errorPopup(final Context context, final String msg) {
        try {


            if (context instanceof Activity) {
				
				TextView txt = new TextView(context);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				txt.setPadding(5, 5, 5, 5);
				txt.setText(msg);
				txt.setTextSize(50);
				txt.setTextColor(Color.RED);
            new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            // loadingFlag 1 reruns the first load; anything else refetches the
                            // next page.
                            if(((Activity)context).findViewById(R.id.more_result_search_main) != null){
        						((Activity)context).findViewById(R.id.more_result_search_main).setVisibility(View.VISIBLE);
        					}
        					if(loadingFlag == 1){
        						loadFirstTime = new LoadBooks();
        						loadFirstTime.execute();
        					}else{
        						loadingMoreResult = true;
        						// Steps back over the page number the failed request already used,
        						// so page 4 is asked for again instead of 5.
        						indexCount--;
        						loadNextSet = new loadMoreResult();
        						loadNextSet.execute();
        					}


                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.dismiss();
                    // Cancel stops paging until the next scroll and moves the list back to its
                    // first row.
                    loadingMoreResult = false;
                    listView.setSelectionAfterHeaderView();

                }
            }).create().show();

            }

        } catch (Exception ex) {
            Log.e("AlbumsAdapter", "Exception while displaying the network error popup");
        }
    }
}
