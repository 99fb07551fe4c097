/*
 * Shows a paged, scrollable list of books that are fetched in the background and filtered against
 * the user's stored dislikes. onCreate starts LoadBooks, which fetches the first page behind a
 * progress dialog, builds the BooksAdapter and registers this activity as the scroll listener.
 * onScroll then starts LoadMoreResult each time the end of the list is visible and the adapter
 * still reports more results, and that task appends the next page. Both tasks post a delayed
 * NETWORK_FAILURE message to BooksLoadHandler before fetching and remove it when they finish, so a
 * request running past 30 seconds is cancelled and an error dialog offers a retry. indexCount,
 * loadingFlag and loadingMoreResult are shared by the tasks, the scroll callback and the retry
 * button.
 */
package com.cs.scout.books.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.bean.BookBean;
import com.cs.scout.books.adapters.BooksAdapter;
import com.cs.scout.books.dataproviders.BooksDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.UpdatePrefrencesService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookList extends ListActivity implements AbsListView.OnScrollListener {

	/**
	 * LoadBooks clears it before each first load, and the adapter is built over this same list
	 * object.
	 */
	private List<BookBean> bookList = new ArrayList<BookBean>();
    /**
     * Comes from the provider's isLastSetOfResult() after each load and is pushed into the
     * adapter, whose flag gates paging in onScroll.
     */
    private Boolean hasMoreResults = false;
	private BooksAdapter booksAdapter;
	/**
	 * True while a next-page fetch is pending, so that repeated scroll callbacks at the list end
	 * start only one LoadMoreResult.
	 */
	private boolean loadingMoreResult;
	/**
	 * Page number for the next request. Each doInBackground post-increments it: the first load
	 * asks for page 1, the next scroll load for page 2, and so on.
	 */
	private int indexCount;
	private ProgressDialog pbarDialog;
	private BooksLoadHandler booksLoadHandler;
	private LoadBooks loadFirstTime;
	private LoadMoreResult loadNextSet;
	/**
	 * Set to 1 by the first load and to 2 by paging, so the Retry button knows which task to run
	 * again.
	 */
	private int loadingFlag = 0;
	/**
	 * Passed unchanged into every page request; when non-null it also changes what the back button
	 * does.
	 */
	private String surpriseMe; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Chooses which analytics event is recorded below; the flag is set only when the starting
		// intent carries a "homeBookList" extra.
		boolean fromHomeScreen =  false;
		
		if(getIntent().getExtras() != null) {
			if(getIntent().getExtras().containsKey("surpriseMe")){
			  surpriseMe = (String)getIntent().getExtras().getString("surpriseMe");
		 	}
			else{
				surpriseMe = null;
			}
			if(getIntent().getExtras().containsKey("homeBookList")){
			   fromHomeScreen =  true;
			}
			else{
				fromHomeScreen=false;
			}
		}

		// Created on the UI thread here, so delayed messages posted from the background tasks are
		// handled on the main thread.
		booksLoadHandler = new BooksLoadHandler();

		// Start non-UI operations
		loadFirstTime = new LoadBooks();
		loadFirstTime.execute();
		
		if(fromHomeScreen){
			FlurryManager.recordEvent(this, FlurryManager.homeBooksList);
		}
		else{
			FlurryManager.recordEvent(this, FlurryManager.booksList);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases drawables of the three layout views that may exist, checking each one so a
		// missing view is skipped.
		if(findViewById(R.id.books_page_main)!=null)
		GeneralUtilities.unbindDrawables(findViewById(R.id.books_page_main), this);
		if(findViewById(R.id.albums_page_row_id)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.albums_page_row_id), this);
		if(findViewById(R.id.apps_moreresult)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_moreresult), this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Keeps only the books whose "disLikeBook" preference, keyed by profile ID plus title, is not
	 * "dislike". The profile ID comes from the logged-in or non-logged-in login preferences. If
	 * every book of a non-empty input is disliked, the dislike entry for the last title checked is
	 * removed and that book is returned alone, so the caller still gets one row.
	 */
	private static List<BookBean> removeDislikes(List<BookBean> bookList, Context context){
		
		String profileID=null;
		SharedPrefrences pref =new SharedPrefrences();
		String bookTitle=null;
		List<BookBean> freshList = new ArrayList<BookBean>(); 
		BookBean bookBean = new BookBean();
	    
		if(pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false)){


			profileID = pref.readStringPreferences(context, "shLogin","LoginProfileID", null); 

		} 
		else if(pref.readBooleanPreferences(context, "shLogin", "NonLoggedIn", false)){

			SharedPrefrences sh = new SharedPrefrences();
			profileID = sh.readStringPreferences(context, "shLogin","NonLoginProfileID", null); 

		}
		
		// Each title is looked up under the current profile, for example profile "p1" and title
		// "Emma" read the key "p1Emma".
		if(bookList!=null && !bookList.isEmpty()){
        
		for(int position=0; position<bookList.size(); position++){
		  bookBean = bookList.get(position);
		  bookTitle = bookBean.getBookTitle();
		  String select=pref.readStringPreferences(context, "disLikeBook", profileID+bookTitle, null);
		  if(!"dislike".equalsIgnoreCase(select)){
			  freshList.add(bookBean);
		  }
		}}
		
		int flag =freshList.size();
		// An empty result here means either nothing was passed in or every book was filtered out.
		if(flag==0){
			pref.removePreferences(context, "disLikeBook", profileID+bookTitle);
			freshList.add(bookBean);
		}
	 return freshList;	
	}
	/**
	 * A non-UI task which reads the first set of books
	 *
	 *
	 */
	private class LoadBooks extends AsyncTask<Void, Void, Void> {
		BooksDataProvider booksDataProvider;
		ArrayList<String> responseList;

		public LoadBooks() {
			booksDataProvider = new BooksDataProvider();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resets paging: the page counter returns to 1 and the shared list is emptied before
			// the first page is fetched.
			loadingFlag = 1;
			indexCount = 1;
			bookList.clear();
			booksDataProvider.setLoadSimilar(false);

			responseList = new ArrayList<String>();
			// The dialog is attached to the hosting parent activity returned by getParent().
			pbarDialog = new ProgressDialog(getParent());
			pbarDialog.setMessage(getResources().getString(
					R.string.processing));
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... param) {

			// Arms the 30-second timeout; onPostExecute removes it, so it fires only if this fetch
			// is still running by then.
			booksLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);

			String response = booksDataProvider.bookListProvider(BookList.this, indexCount++, false, null, surpriseMe);
			responseList.add(response);

			return null;
		}



		@Override
		protected void onPostExecute(Void result) {

			try {
				
				if (responseList != null && !responseList.isEmpty()) {
					Iterator<String> iterator = responseList.iterator();
					while (iterator.hasNext()) {
						String resp = iterator.next();

						bookList.addAll(booksDataProvider.parseData(resp));
					}

					
					// The adapter and the preference service are set up only when the first page
					// parsed to at least one book.
					if (bookList != null && !bookList.isEmpty()) {
						
						Log.e("Booklistsize before removal", bookList.size()+"");
						
						// Reassigns the field to the filtered list, and the adapter below is built
						// over that new list object.
						bookList = removeDislikes(bookList, BookList.this);
						
						Log.e("Booklistsize after removal", bookList.size()+"");
						
						hasMoreResults = booksDataProvider.isLastSetOfResult();
						
						final ListView lv = getListView();
						booksAdapter = new BooksAdapter(BookList.this, bookList, lv);
						booksAdapter.setHasMoreResults(hasMoreResults);
						lv.setAdapter(booksAdapter);
						lv.setOnScrollListener(BookList.this);
						// Hands the context and the filtered list to the service through its
						// static fields before the service is started.
						UpdatePrefrencesService.context = BookList.this;
						UpdatePrefrencesService.books = bookList;
						Intent intent = new Intent(BookList.this,
								UpdatePrefrencesService.class);

						startService(intent);
                    }

				}
			} catch (Exception e) {
				// Failures are ignored; the dialog is still dismissed below
			} finally {
				// Runs even if parsing throws, so the progress dialog closes and the pending
				// timeout is cancelled.
				pbarDialog.dismiss();
				booksLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}

	/**
	 * Fetches the next set of books
	 *
	 *
	 */
	private class LoadMoreResult extends AsyncTask<Void, Void, Void> {

		BooksDataProvider booksDataProvider;
		ArrayList<String> responseList;
		List<BookBean> newBookList;

		public LoadMoreResult() {
			booksDataProvider = new BooksDataProvider();
		}

		@Override
		protected void onPreExecute() {
			responseList = new ArrayList<String>();
			newBookList = new ArrayList<BookBean>();
			
			// Unlike the first load, paging shows no progress dialog and does not clear the
			// current list.
			loadingFlag = 2;

		}

		@Override
		protected Void doInBackground(Void... param) {
			booksLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);

			// indexCount++ uses the current page number and then advances it, so the next scroll
			// asks for the following page.
			String response = booksDataProvider.bookListProvider(BookList.this,
					indexCount++, false, null, surpriseMe);
			responseList.add(response);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				
				if (responseList != null && !responseList.isEmpty()) {
					Iterator<String> iterator = responseList.iterator();
					while (iterator.hasNext()) {
						String resp = iterator.next();

						newBookList.addAll(booksDataProvider
								.parseData(resp));


					}

					if (newBookList != null && !newBookList.isEmpty()) {
						
						Log.e("Booklist.java---More Booklistsize before removal", newBookList.size()+"");
						
						newBookList = removeDislikes(newBookList, BookList.this);
						
						Log.e("Booklist.java---More Booklistsize after removal", newBookList.size()+"");

						// Appends to the list object the adapter already holds, so
						// notifyDataSetChanged below shows the new rows.
						bookList.addAll(newBookList);
						hasMoreResults = booksDataProvider.isLastSetOfResult();
						// Cleared only on a non-empty page; after an empty page hasMoreResults is
						// false, so onScroll starts no more loads.
						loadingMoreResult = false;
					} else {
						// An empty page ends paging and hides the "more results" footer view.
						hasMoreResults = false;
						if (findViewById(R.id.apps_moreresult) != null)
							findViewById(R.id.apps_moreresult).setVisibility(View.GONE);
					}

					// When the provider reports load-similar, the new page replaces the list
					// outright, the page counter resets to 1 and a fresh adapter is attached.
					if (booksDataProvider.isLoadSimilar()) {
						bookList = newBookList;
						indexCount = 1;
						ListView lv = getListView();
						booksAdapter = new BooksAdapter(BookList.this, bookList, lv);
						booksAdapter.setHasMoreResults(hasMoreResults);
						lv.setAdapter(booksAdapter);
						lv.setOnScrollListener(BookList.this);
						booksDataProvider.setLoadSimilar(false);
					} else {
						booksAdapter.setHasMoreResults(hasMoreResults);
						booksAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				// Failures are ignored; the timeout message is still removed below
			} finally {
				booksLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean loadMore = false;
		if (bookList.size() > 0) {
			// The end of the list is reached when the last visible position meets the item count,
			// for example 10 + 5 >= 15.
			loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		}

		if (booksAdapter.isHasMoreResults()) {
			if (loadMore && !loadingMoreResult) {
				loadingMoreResult = true;
				// Start non-UI operations for fetching next set of results
				loadNextSet = new LoadMoreResult();
				loadNextSet.execute();
			} else {
				System.gc();
			}
		}

	}

	private class BooksLoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The timeout cancels whichever task is still running, clears the paging lock and
			// shows the network error dialog.
			switch (msg.what) {
			case NETWORK_FAILURE:
				if (bookList == null && bookList.isEmpty()) {

				} else if ((loadFirstTime != null && loadFirstTime.getStatus() == AsyncTask.Status.RUNNING)
						|| (loadNextSet != null && loadNextSet.getStatus() == AsyncTask.Status.RUNNING)) {
					// The first-load task is checked before the paging task, so if both are
					// running only the first-load task is cancelled.
					if (loadFirstTime.getStatus() == AsyncTask.Status.RUNNING) {
						loadFirstTime.cancel(true);
					} else if (loadNextSet.getStatus() == AsyncTask.Status.RUNNING) {
						loadNextSet.cancel(true);
						loadingMoreResult = false;
					}

					pbarDialog.dismiss();
					errorPopup(
							BookList.this,
							getResources().getString(R.string.MSG_network_failure));

					break;
				}

			}

		}
	}

	final int NETWORK_FAILURE = 1;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Builds a non-cancelable alert whose Retry button reruns the failed step and whose Cancel
	 * button scrolls the list back to the top.
	 */
	private void errorPopup(Context context, String strMsgText) {
		try {
			if (context instanceof Activity) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setPadding(5, 5, 5, 5);
				text.setText(strMsgText);
				text.setTextSize(50.0f);
				text.setTextColor(Color.RED);

				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setMessage(strMsgText)
						.setCancelable(false)
						.setPositiveButton("Retry",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										// Shows the footer view again, since an earlier empty page
										// may have hidden it.
										if (findViewById(R.id.apps_moreresult) != null)
											findViewById(R.id.apps_moreresult)
													.setVisibility(View.VISIBLE);
										if (loadingFlag == 1) {
											loadFirstTime = new LoadBooks();
											loadFirstTime.execute();
										} else {
											loadingMoreResult = true;
											// Steps the counter back because the cancelled fetch
											// had already advanced it. If page 2 timed out,
											// indexCount is 3 at this point, and the retry asks
											// for page 2 again.
											indexCount--;
											loadNextSet = new LoadMoreResult();
											loadNextSet.execute();
										}
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										getListView().setSelectionAfterHeaderView();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}

		} catch (Exception e) {

			Log.e("BookList",
					"Exception while displaying the network error popup");

		}
	}

	@Override
	public void onBackPressed() {
		
		// In the surprise-me flow, back swaps the parent activity group's content to
		// BooksSurpriseMe instead of finishing this activity.
		if(surpriseMe!=null){
			Intent intent= new Intent(BookList.this, BooksSurpriseMe.class);
			((SurpriseMeActivtiyGroup)getParent()).replaceContentView("BooksSurpriseMe",intent, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}else{
			finish();
		}
		

	}

}
