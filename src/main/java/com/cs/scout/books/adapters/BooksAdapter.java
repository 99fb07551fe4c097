/*
 * Shows a paged list of books, each with like and dislike buttons, a details button and a link
 * that reloads the list with books by the same author. LoadBooks fetches the first page, drops
 * books this profile disliked, and sets a new BooksAdapter over the result. Scrolling to the end
 * then runs LoadMoreResult, which appends later pages to that same list. Both tasks share the
 * static page counter indexCount and loadingFlag, which tells a retry which task to rerun. They
 * also share a 30-second timeout message that BooksLoadHandler uses to cancel a running load and
 * offer a retry. Votes are stored in shared preferences keyed by profile id plus book title, and
 * also per position in positionMap for the adapter's lifetime.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.BookBean;
import com.cs.scout.books.activities.BookDetails;
import com.cs.scout.books.activities.BookList;
import com.cs.scout.books.dataproviders.BooksDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BooksAdapter extends BaseAdapter implements View.OnClickListener, RatingBar.OnRatingBarChangeListener
{
	public Activity activity;
	/**
	 * Static, so every instance shares the page number. LoadBooks resets it to 1, and each request
	 * post-increments it.
	 */
	private static int indexCount;
	private BooksAdapter booksAdapter;
	private boolean loadingMoreResult;
	private ListView listView;
	private LoadMoreResult loadNextSet;
	private boolean hasMoreResults = Boolean.FALSE;
	private BooksLoadHandler booksLoadHandler;
	private LoadBooks loadFirstTime;
	private ImageLoader imageLoader;
	private String authorForSimilar = null;
	private String pagedAuthor = null;
	private LayoutInflater mInflater;
	private List<BookBean> bookList;
	private ProgressDialog pbarDialog;
	private TextView noRecords;
	private Typeface gRnMedium;
	private Typeface gRnBook;
	private String likeOrDislike;
	private SharedPrefrences prefrences = new SharedPrefrences();
	private String selBookId;
	private Button likeButton;
	private Button disLikeButton;
	private String bookTitle;
	private String profileID;
	/**
	 * Computed once, when the adapter is created, and used to hide release years that lie in the
	 * future.
	 */
	int curentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
	private int loadingFlag=0;
	final int NETWORK_FAILURE = 1;
	private String pos;
	/**
	 * Maps a row position (Integer) to "like" or "dislike" once that row has been voted on through
	 * this instance.
	 */
	private HashMap positionMap= new HashMap();

	public BooksAdapter(Activity context,List<BookBean> bookList, ListView listView)
	{
		this.activity = context;
		imageLoader = ImageLoader.getIMAGELOADER(activity);
		this.listView = listView;
		this.bookList = bookList;
		booksLoadHandler = new BooksLoadHandler();
		// Looked up in the activity's layout and may be null, so every later use checks it first.
		noRecords=(TextView) activity.findViewById(R.id.TextNoResults_albums_main);
		gRnMedium = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
		gRnBook = Typeface.createFromAsset(context.getAssets(), "gothamnarrowbook.ttf");
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The logged-in id wins. If neither flag is set, profileID stays null and the preference
		// keys built from it begin with "null".
		if (prefrences.readBooleanPreferences(activity, "shLogin","LoggedIn",false))
		{
			profileID=prefrences.readStringPreferences(activity, "shLogin", "LoginProfileID", null);
		}
		else if (prefrences.readBooleanPreferences(activity, "shLogin","NonLoggedIn",false))
		{
			profileID=new SharedPrefrences().readStringPreferences(activity, "shLogin", "NonLoginProfileID", null);
		}

	}

	@Override
	public int getCount() {
		// one row more for the loading row while more results exist
		return bookList.size() + (hasMoreResults ? 1 : 0);
	}

	@Override
	public BookBean getItem(int position) {
		return bookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void update(int[] contactCount) 
	{
		notifyDataSetChanged();
	}



	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		// Holds the last position drawn; it is only written to the log.
		pos=Integer.toString(position);
		
		// A new map on each call gives each button its own tag, so a click reads its own row's
		// title and position.
		HashMap<String,Object> actPosValue = new HashMap<String,Object>();

		// When more results exist, the position after the last book is drawn as a loading footer.
		if ((hasMoreResults) && (position == getCount() - 1)) {

			view = mInflater.inflate(R.layout.more_result_row, null);
			view.setTag("moreresults");
			view.setVisibility(View.VISIBLE);

			TextView loadingText = (TextView) view
					.findViewById(R.id.TextViewProgressBarLogin);

			loadingText.setGravity(Gravity.CENTER);

			loadingText.setText(activity.getResources().getString(
					R.string.TextViewProgressBarLogin));

		} 
		else {
			// A recycled loading footer lacks the book row's child views, so it is replaced with a
			// fresh row instead of being reused.
			if (view == null || (view.getTag() != null && view.getTag().equals("moreresults"))
					) {	
				view = mInflater.inflate(R.layout.albums_page_row, null);
			}
			TextView mMenuOption = (TextView) view.findViewById(R.id.row_header);
			TextView view1 = (TextView) view.findViewById(R.id.description_text);
			ImageView img = (ImageView) view.findViewById(R.id.row_icon);
			// These fields are overwritten on every bind. onClick works on the view it is passed,
			// not on these fields.
			likeButton=(Button) view.findViewById(R.id.likebtn);
			disLikeButton=(Button) view.findViewById(R.id.dislikebtn);
			TextView authorName = (TextView) view.findViewById(R.id.artist_name);
			TextView mReleaseYr = (TextView) view.findViewById(R.id.release_year);
			Button bookDetailsButton = (Button) view.findViewById(R.id.albums_details_btn);
			TextView mLoadingText = (TextView) view.findViewById(R.id.album_load_text);
			mMenuOption.setTypeface(gRnMedium);
			authorName.setTypeface(gRnBook);
			final BookBean bookBean = getItem(position);
			mMenuOption.setText(bookBean.getBookTitle());

			// Longer titles get smaller text: for example, a 40-character title is over 28 but at
			// most 56, so it gets size 12. A title of 28 characters or fewer gets 20.
			if (bookBean.getBookTitle().length()>56){
				mMenuOption.setTextSize(10);
			}else if ((bookBean.getBookTitle().length()>28) && (bookBean.getBookTitle().length()<=56)){
				mMenuOption.setTextSize(12);
			}else {
				mMenuOption.setTextSize(20);
			}
			authorName.setText(bookBean.getAuthor());

			if (bookBean.getReleaseYear() == null || bookBean.getReleaseYear().length() < 4) {
				mReleaseYr.setText("");
			} else {
				// The first four characters are read as the year, e.g. "2009-05-01" gives 2009.
				// Shorter values show no year above; non-numeric ones throw.
				int releaseyear=Integer.parseInt(bookBean.getReleaseYear().substring(0,4));
				// A year after the year the adapter was created is hidden: for example,
				// "2099-01-01" shows nothing.
				if (releaseyear>curentYear){
					mReleaseYr.setText("");
				} else {
					mReleaseYr.setText(bookBean.getReleaseYear().substring(0,4));
				}
			}
			img.setTag(bookBean.getImageUrl());
			imageLoader.displayImage(bookBean.getImageUrl(), activity, img);
			String bookTitle = bookBean.getBookTitle();
			actPosValue.put("action", "likebook");
			actPosValue.put("bookTitle", bookTitle);
			actPosValue.put("position", position);
			likeButton.setTag(actPosValue);
			likeButton.setBackgroundResource(R.drawable.thumbup);
			likeButton.setOnClickListener(this);
			
			HashMap<String,Object> actPosValue1 = new HashMap<String,Object>();
			actPosValue1.put("action", "dislikebook");
			actPosValue1.put("bookTitle", bookTitle);
			actPosValue1.put("position", position);
			disLikeButton.setTag(actPosValue1);
			disLikeButton.setBackgroundResource(R.drawable.thumbdown);
			disLikeButton.setOnClickListener(this);

			bookDetailsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(activity, BookDetails.class);
					i.putExtra("bookDetail", bookBean);
					activity.startActivity(i);
				}
			});

			Log.e("BooksAdapter.java","title----"+bookBean.getBookTitle());
			Log.e("BooksAdapter.java","position----"+pos);
			// The author is kept on the link's tag, and a null author starts a general reload
			// instead of an author search.
			mLoadingText.setTag(bookBean.getAuthor());
			mLoadingText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					FlurryManager.recordEvent(activity, FlurryManager.showSimilarBooks);
					if (mLoadingText.getTag() == null){
						authorForSimilar = null;
					} else {
						authorForSimilar = mLoadingText.getTag().toString();
					}

					loadFirstTime = new LoadBooks();
					loadFirstTime.execute();
				}
			});

			// Restores vote state saved earlier for this profile and title. A saved dislike also
			// resets the like button to its plain image.
			String selectLike =  prefrences.readStringPreferences(activity, "likeBook", (profileID+bookTitle), null);
			if(selectLike!=null && selectLike.equalsIgnoreCase("like"))
			{
				likeButton.setBackgroundResource(R.drawable.likebuttonon);
				likeButton.setClickable(false);
			}
			String selectDislike=  prefrences.readStringPreferences(activity, "disLikeBook", (profileID+bookTitle), null);
			if(selectDislike!=null && selectDislike.equalsIgnoreCase("dislike"))
			{
				likeButton.setBackgroundResource(R.drawable.thumbup);
				disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
				disLikeButton.setClickable(false);
			}

		}
		return view;
	}

	@Override
	public void onClick(View view) {

		// Only the like and dislike buttons carry a HashMap tag.
		if(view.getTag() instanceof HashMap){
			
			HashMap<String,Object> actPosValue = (HashMap<String,Object>)view.getTag();
			likeOrDislike=null;
			// Positions are boxed as Integer both when stored and when looked up, so the keys
			// match.
			String votedAs=(String) positionMap.get(actPosValue.get("position"));
			bookTitle=(String)actPosValue.get("bookTitle");
			String action = (String) actPosValue.get("action");

			// A row takes only one vote per adapter instance. After either button has been used,
			// clicks on both buttons at that position are ignored until a new adapter is built.
			if (votedAs == null) {
				if(action == "likebook") {
					likeOrDislike="like";
					view.setBackgroundResource(R.drawable.likebuttonon);
					view.setClickable(false);
					positionMap.put(actPosValue.get("position"), likeOrDislike);
					Log.e("BooksAdapter.java","position after setting----"+pos);
					// The saved key matches the one getView reads, so the pressed state comes back
					// when the row is redrawn.
					prefrences.writeStringPreferences(activity, "likeBook", (profileID+bookTitle), likeOrDislike);
				}else if(action == "dislikebook") {
					likeOrDislike="dislike";
					view.setBackgroundResource(R.drawable.dislikebuttonon);
					view.setClickable(false);
					positionMap.put(actPosValue.get("position"), likeOrDislike);
					prefrences.writeStringPreferences(activity, "disLikeBook", (profileID+bookTitle), likeOrDislike);
				}
				new RecordEvent().execute();
			}
		}else{
			Log.e("Load Books", "unable to find the List position in Book list");
		}

	}
	
	private class RecordEvent extends AsyncTask<Void, Void, Void>
	{
		private int responseCode;

		protected void onPreExecute()
		{
		}
		@Override
		protected Void doInBackground(Void... voids) {
			 BooksDataProvider eventProvider = new BooksDataProvider();

			return null;
		}


		protected void onProgressUpdate(Integer... progress)
		{
		}

		protected void onPostExecute(Void result)
		{
		}
	}


	/**
	 * Keeps only books not marked "dislike" for the current profile. If nothing survives, the
	 * dislike for the last title checked is cleared and the last bean is returned, so a non-empty
	 * input never gives zero items. With empty input the result is empty.
	 */
	private List<BookBean> removeDislikes(List<BookBean> bookList,Context context) {
		int position = 0;
		String bookTitle = null;
		List<BookBean> freshList = new ArrayList<BookBean>();
		// If the input is not empty, this placeholder is replaced in the loop, so after the loop
		// it holds the last book checked.
		BookBean bookBean = new BookBean();
		// Filter out the disliked books
		SharedPrefrences prefrences = new SharedPrefrences();
		if (bookList != null && !bookList.isEmpty())
		{
			for (position = 0; position < bookList.size() ; position++)
			{
				bookBean = (BookBean) bookList.get(position);
				bookTitle = bookBean.getBookTitle();
				String select = prefrences.readStringPreferences(context, "disLikeBook", (profileID+bookTitle), null);
				if(!"dislike".equalsIgnoreCase(select))
				{
					freshList.add(bookBean);
				}
			} 
		} 
		// Example: three books, all disliked. The dislike saved for the third title is removed and
		// only the third book is returned.
		if(freshList.size() == 0 && bookList != null && !bookList.isEmpty()){
			prefrences.removePreferences(context, "disLikeBook",(profileID+bookTitle));
			freshList.add(bookBean);
		}
		return freshList;
	}


	public boolean isHasMoreResults() {
		return hasMoreResults;
	}

	public void setHasMoreResults(boolean hasMoreResults) {
		this.hasMoreResults = hasMoreResults;
	}

	private class LoadBooks extends AsyncTask<Void, Void, Void> {
		BooksDataProvider booksDataProvider = new BooksDataProvider();
		ArrayList<String> responseList ;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 1 marks a first load, so Retry after a timeout reruns LoadBooks.
			loadingFlag = 1;
			indexCount = 1;
			// Clearing the list before the request means a failed load leaves the list empty
			// instead of showing stale rows.
			bookList.clear();
			notifyDataSetChanged();
			listView.setVisibility(View.INVISIBLE);
			responseList = new ArrayList<String>();
			// The dialog is built on the parent activity. It cannot be dismissed by the user; it
			// closes in onPostExecute or in the timeout handler.
			pbarDialog = new ProgressDialog(activity.getParent());
			pbarDialog
			.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String response;
			// Posted from the worker thread, but delivered on the thread that built the handler in
			// the constructor. It is removed when the task finishes.
			booksLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30 * 1000);
			if(authorForSimilar != null){
				// Post-increment: page 1 is requested and indexCount becomes 2, ready for the next
				// page.
				response = booksDataProvider.bookListProvider(activity, indexCount++, false, authorForSimilar, null);
				responseList.add(response);
				// The author is cleared after the request, so the next first load fetches the
				// general list unless the link is tapped again; later pages go on with the author.
				pagedAuthor = authorForSimilar;
				authorForSimilar = null;
			}  else {
				response = booksDataProvider.bookListProvider(activity, indexCount++, false, null, null);
				responseList.add(response);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			for (String resp : responseList) {
				bookList.addAll(booksDataProvider.parseData(resp));	
			}

			// bookList now refers to a new, filtered list, not the one passed to the constructor.
			bookList = removeDislikes(bookList, activity);

			try {
				// The value from isLastSetOfResult() is used as this adapter's more-results flag.
				hasMoreResults = booksDataProvider.isLastSetOfResult();

				if (bookList != null && !bookList.isEmpty()) {
					// The new adapter is given the same list object. LoadMoreResult appends to
					// bookList through this instance, so rows appear once booksAdapter is
					// notified.
					booksAdapter = new BooksAdapter(activity, bookList, listView);
					booksAdapter.setHasMoreResults(hasMoreResults);
					listView.invalidateViews();
					listView.setAdapter(booksAdapter);
					listView.setVisibility(View.VISIBLE);
					if (noRecords != null) noRecords.setVisibility(View.GONE);
					listView.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

							// True when the last visible row reaches the end. Example: first 5, 6
							// visible, 11 total gives 11 >= 11, so a page load starts.
							boolean loadMore = firstVisibleItem
									+ visibleItemCount >= totalItemCount;

							// Reads the flag on the adapter now set on the list, not on this
							// instance.
							if (booksAdapter.isHasMoreResults()) {
								if (loadMore && !loadingMoreResult) {
									// Blocks a second page load while one is running. It is reset
									// on the append path of LoadMoreResult and by Cancel after a
									// timeout.
									loadingMoreResult = true;
									loadNextSet = new LoadMoreResult();
									loadNextSet.execute();
								} else {
									System.gc();
								}
							}
						}
					});
				} else {
					notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					if (noRecords != null) noRecords.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
			} finally {
				// The finally block always closes the dialog and drops the pending timeout, even
				// if setting up the list throws.
				pbarDialog.dismiss();
				booksLoadHandler.removeMessages(NETWORK_FAILURE);
			}

		}
	}


	private class LoadMoreResult extends AsyncTask<Void, Void, Void> {
		List<BookBean> newBookList;
		ArrayList<String> responseList ;
		BooksDataProvider booksDataProvider = new BooksDataProvider();

		protected void onPreExecute()
		{

			responseList = new ArrayList<String>();
			newBookList = new ArrayList<BookBean>();
			// 2 marks a page load, so Retry refetches the same page instead of starting over.
			loadingFlag = 2;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			String response;
			booksLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30 * 1000);
			// pagedAuthor holds the author from the last first load made for a similar-author
			// search, or null if none has run, so later pages continue that search.
			response = booksDataProvider.bookListProvider(activity, indexCount++, false, pagedAuthor, null);
			responseList.add(response);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try {
				if (responseList != null && !responseList.isEmpty()) {

					Iterator<String> iterator = responseList.iterator();

					while (iterator.hasNext()) {
						String resp = iterator.next();
						newBookList.addAll(booksDataProvider.parseData(resp));	

					}

					// New rows are appended only when the page has items. Otherwise paging stops and
					// the apps_moreresult view is hidden.
					if (!newBookList.isEmpty()) {

						// Dislikes are filtered per page; an all-disliked page still adds one
						// book, as described on removeDislikes.
						newBookList =  removeDislikes(newBookList, activity);
						bookList.addAll(newBookList);

						// The flag is refreshed from each page, so paging stops when the provider
						// reports no further set.
						hasMoreResults = booksDataProvider.isLastSetOfResult();
						loadingMoreResult = false;
						booksAdapter.setHasMoreResults(hasMoreResults);
						booksAdapter.notifyDataSetChanged();


					} else {
						// Dropping the flag removes the footer row from getCount, which ends
						// paging.
						booksAdapter.setHasMoreResults(false);
						booksAdapter.notifyDataSetChanged();
						if (((BookList) activity).findViewById(R.id.apps_moreresult) != null) ((BookList) activity).findViewById(R.id.apps_moreresult).setVisibility(View.GONE);
					}
				}
			} catch (Exception ex) {
			} finally {

				// Removing the timeout message here keeps it from firing after a page has already
				// finished.
				booksLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

	}

	// Cancels a still running load after the timeout and offers a retry.
	private class BooksLoadHandler extends Handler
	{

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NETWORK_FAILURE:
				// The popup is shown only if one of the two load tasks is still running when the
				// 30 seconds end.
				if (!(bookList == null && bookList.isEmpty())
						&& ((loadFirstTime != null &&
						loadFirstTime.getStatus() == AsyncTask.Status.RUNNING) || (loadNextSet != null &&
						loadNextSet.getStatus() == AsyncTask.Status.RUNNING))) {
					// Only one task is cancelled; a running first load is checked before a page
					// load.
					if (loadFirstTime.getStatus() == AsyncTask.Status.RUNNING)
						loadFirstTime.cancel(true);
					else if (loadNextSet.getStatus() == AsyncTask.Status.RUNNING)
						loadNextSet.cancel(true);
					// A cancelled AsyncTask does not run onPostExecute, so the dialog is closed
					// here instead.
					pbarDialog.dismiss();
					errorPopup(activity,
							activity.getResources().getString(
									R.string.MSG_network_failure));
				}
			default:
				break;
			}
		}
	}
	/**
	 * Nothing is shown unless the context is an Activity, and any exception raised while building
	 * the dialog is only logged.
	 */
	private void errorPopup(final Context context, String msg) {

		try{


			if (context instanceof Activity) {
				TextView txt = new TextView(context);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				txt.setPadding(5, 5, 5, 5);
				txt.setText(msg);
				txt.setTextSize(50);
				txt.setTextColor(Color.RED);




				// The dialog cannot be cancelled, so the user must choose Retry or Cancel.
				new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (((BookList) context).findViewById(R.id.apps_moreresult) != null) ((BookList) context).findViewById(R.id.apps_moreresult).setVisibility(View.VISIBLE);
						if (loadingFlag ==1) {
							loadFirstTime = new LoadBooks();
							loadFirstTime.execute();
						} else {
							loadingMoreResult = true;
							// The failed page's number was already used by the post-increment: for
							// example, page 3 was requested and indexCount is 4, so it goes back
							// to 3.
							indexCount--;
							loadNextSet = new LoadMoreResult();
							loadNextSet.execute();
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Clears the in-flight guard, so scrolling to the end can start another
						// page load.
						loadingMoreResult = false;
						listView.setVisibility(View.VISIBLE);
						// Makes the list visible again, since a timed-out first load leaves it
						// hidden.
						listView.setSelectionAfterHeaderView();
					}
				}).create().show();
			}
		}	catch (Exception e) {
			Log.e("BooksAdapter", "Exception while displaying the network error popup");
		}

	}

}
