/*
 * A book screen that first loads a list of categories in the background and shows them, then lets
 * the user type a query and run a book search on a worker thread. onCreate wires the views and
 * starts SearchCategory_AT, which fills categoryList for categoryAdapter. The search icon or the
 * Enter key copies the query into trxtEntered; an empty query only shows a toast, while any other
 * query calls reloadList. The search thread stamps itself from countChar so that only the newest
 * search replaces bookSearchList, and the cross icon restores the category list.
 */
package com.cs.scout.books.activities;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.bean.BookBean;
import com.cs.scout.bean.BookCategorySearchBean;
import com.cs.scout.books.adapters.BookSurpriseMeCatAdapter;
import com.cs.scout.books.adapters.SearchedCategoryBooksAdapter;
import com.cs.scout.books.dataproviders.BookSearchDataProvider;
import com.cs.scout.books.dataproviders.BooksDataProvider;
import com.cs.scout.search.parser.BookSearchParser;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

public class BooksSurpriseMe extends Activity implements View.OnClickListener , View.OnKeyListener {
    private ImageView searchCross;
    ImageView searchIcon,discoverHome;
    ListView searchResultList;
    TextView noRecords;
    LinearLayout progressBarLayout;
    /**
     * The same list object stays bound to categoryAdapter; it is refilled with clear and addAll
     * rather than reassigned, so notifyDataSetChanged sees the new rows.
     */
    List<BookCategorySearchBean> categoryList = null;
    BookSurpriseMeCatAdapter categoryAdapter;
    /**
     * Backs booksAdapter and is only changed on the UI thread, inside runOnUiThread or click
     * handlers.
     */
    List<BookBean> bookSearchList = null;
    SearchedCategoryBooksAdapter booksAdapter;
    public static final String LOG_CLASS = BooksSurpriseMe.class.getName();
    BookSearchDataProvider bookSearchDataProvider = null;
    EditText searchBar;
    View lineView;
    TextWatcher filterTxtWatcher;
	/**
	 * Holds the parsed category result; a null from the parser is treated as no records.
	 */
	List<BookCategorySearchBean> catListFinal= new ArrayList<BookCategorySearchBean>();
    /**
     * Each search thread increments this and keeps its own copy; it publishes results only if the
     * copy still equals the field. For example, search A takes 1 and search B takes 2; if A
     * finishes after B, 1 is not 2, so A's rows are dropped.
     */
    int countChar = 0;
    /**
     * The current query, read by the search thread when it runs and again when it pages results.
     */
    String trxtEntered ="";
	List<BookBean> bookSearchListAll = new ArrayList<BookBean>();

    Boolean hasMoreResults = false;
    public static LocalActivityManager manager;
   
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booksearchlist);
        searchCross = (ImageView)findViewById(R.id.SearchFieldIcon);
	categoryList = new ArrayList<BookCategorySearchBean>();

	lineView = findViewById(R.id.Viewseaerch);

	searchIcon = (ImageView)findViewById(R.id.SearchIcon);
	  searchBar = (EditText) findViewById(R.id.searchBar);
        searchResultList = (ListView) findViewById(R.id.searchList);
        progressBarLayout = (LinearLayout) findViewById(R.id.LayoutProgress);
        noRecords = (TextView) findViewById(R.id.TextNoResults);
        categoryAdapter = new BookSurpriseMeCatAdapter(this, categoryList);
        bookSearchList = new ArrayList<BookBean>();
		searchResultList.setAdapter(categoryAdapter);
		searchBar.setOnKeyListener(this);
        // The fetch runs off the UI thread, and onPostExecute runs on the UI thread after onCreate
        // has returned, so booksAdapter below already exists by then.
        new SearchCategory_AT().execute();
        booksAdapter = new SearchedCategoryBooksAdapter(this, bookSearchList, searchResultList);
		
	

		 
		 
		 searchCross.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					
					
					// toString() never returns null, so this branch runs on every tap.
					if((searchBar.getText().toString() != null || searchBar.getText().toString().length()!=0
							)) {
			        	
			        	searchBar.setText(null);
			        	searchResultList.setAdapter(categoryAdapter);
			        	searchResultList.setVisibility(View.VISIBLE);
			            progressBarLayout.setVisibility(View.GONE);

				        	if(categoryList == null)
				            noRecords.setVisibility(View.VISIBLE);
				        	else
				        		noRecords.setVisibility(View.GONE);
			        	// Clearing the results keeps old search rows from showing if booksAdapter
			        	// is attached again before a new search fills the list.
			        	bookSearchList.clear();
				}
				}
		
		 });



		 searchIcon.setOnClickListener(new View.OnClickListener() {
			 
             @Override
             public void onClick(View v) {
            	 
            	InputMethodManager imm = (InputMethodManager) getSystemService(
      					INPUT_METHOD_SERVICE);
      			// Hides the soft keyboard so the list of results is not covered.
      			imm.hideSoftInputFromWindow(searchIcon.getApplicationWindowToken(), 0);
      		  	trxtEntered = searchBar.getText().toString();
      		  		searchResultList.invalidateViews();
      				
      				// A fresh adapter is built over the same bookSearchList for each search;
      				// reloadList attaches it once results arrive.
      				booksAdapter = new SearchedCategoryBooksAdapter(BooksSurpriseMe.this, bookSearchList, searchResultList);
      				 
      				lineView.setVisibility(View.GONE);
      				
      				
      				// An empty query shows a prompt and starts no search.
      				if(trxtEntered.length() == 0)
            	 {
           String entertext = getResources().getString(R.string.entertext);
   		Toast.makeText(BooksSurpriseMe.this, entertext, Toast.LENGTH_SHORT).show();
            	 }
            	 else{
            		 FlurryManager.recordEvent(BooksSurpriseMe.this, FlurryManager.searchForBook);
            		 bookSearchListAll.clear();
            		 reloadList();
            	 }
            
                        
             }
         });
		 
		 
		 
		 
		 FlurryManager.recordEvent(this, FlurryManager.book_search);
    }

    @Override
	protected void onDestroy() {
    	super.onDestroy();
		// Drawables are unbound only for those views that exist in the current layout, since
		// findViewById returns null for the others.
		if(findViewById(R.id.booksearchcategorylist_main) != null)
		 GeneralUtilities.unbindDrawables(findViewById(R.id.booksearchcategorylist_main),this);
			if(findViewById(R.id.searchcategoryrow_main) != null)
			 GeneralUtilities.unbindDrawables(findViewById(R.id.searchcategoryrow_main),this);
			if(findViewById(R.id.more_result_search_main) != null)
			 GeneralUtilities.unbindDrawables(findViewById(R.id.more_result_search_main),this);
			if(findViewById(R.id.albums_page_row_id) != null)
			 GeneralUtilities.unbindDrawables(findViewById(R.id.albums_page_row_id),this);
		
	}

	@Override
	    protected void onStop() {
	        super.onStop();

	       

	    }
    
    
    
    /**
     * Fetches the category response in doInBackground and parses it in onPostExecute on the UI
     * thread. Any exception there is printed only, and in that case the progress bar stays
     * visible.
     */
    private class SearchCategory_AT extends AsyncTask<Void, Void, Void> {

    	String response;

		BooksDataProvider bookDataProvider;
		BookCategorySearchBean bookCategorySearchBean;
		
		

		@Override
		protected void onPreExecute() {
			bookDataProvider = new BooksDataProvider();

			progressBarLayout.setVisibility(View.VISIBLE);
		   
			
			// Reset before each fetch so that a leftover list from an earlier run is not reused.
			catListFinal = new ArrayList<BookCategorySearchBean>();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			response = bookDataProvider.getSurpriseMeCat(BooksSurpriseMe.this);

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
		
			try		{
				catListFinal = bookDataProvider.parseSurpriseMeCatResp(response);
			categoryList.clear();
			
			 // A null parse hides the loader and shows the no-records text, leaving the list
			 // empty.
			 if(catListFinal==null){
				 progressBarLayout.setVisibility(View.GONE);
				   noRecords.setVisibility(View.VISIBLE);
			 }
			 else{
			categoryList.addAll(catListFinal);
	    	categoryAdapter.notifyDataSetChanged();
			lineView.setVisibility(View.VISIBLE);
		    progressBarLayout.setVisibility(View.GONE);          
			 }
			}
				
	
		
			 catch(Exception e){e.printStackTrace();}
			
		}
	}
    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns true only for an Enter key-down while the search bar has focus. Other keys and
		// the Enter key-up return false, so the EditText still handles them.
		boolean handeled = false;
		if(keyCode == KeyEvent.KEYCODE_ENTER){
			
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(searchBar.isFocused()){
					handeled = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchIcon.getApplicationWindowToken(), 0);
			  		trxtEntered = searchBar.getText().toString();
			  		
							searchResultList.invalidateViews();
					
							booksAdapter = new SearchedCategoryBooksAdapter(this, bookSearchList, searchResultList);
							 
							lineView.setVisibility(View.GONE);
							
							
							// Same rule as the search icon: an empty query only shows a toast.
							if(trxtEntered.length() == 0)
			       	 {
			      String entertext = getResources().getString(R.string.entertext);
			Toast.makeText(BooksSurpriseMe.this, entertext, Toast.LENGTH_SHORT).show();
			       	 }
			       	 else{
			       		 bookSearchListAll.clear();
			       		reloadList();
			       		 
			       	 }
				}
				
					
			}

		}
		
		return handeled;
	}
  
	

	public void onClick(View view) {

    }

    
    /**
     * Hides the list and shows the loader, then fetches page 1 for trxtEntered on a plain thread.
     * All view changes go through runOnUiThread.
     */
    private void reloadList(){
    	noRecords.setVisibility(View.GONE);
     progressBarLayout.setVisibility(View.VISIBLE);
     searchResultList.setVisibility(View.GONE);
    
     lineView.setVisibility(View.GONE);
     searchIcon.setVisibility(View.VISIBLE);
     Thread threadSearch = new Thread() {
    	 BookSearchParser parser = new BookSearchParser();
    	 List<BookBean> bookListTemp = new ArrayList<BookBean>();
    	 ArrayList<String> responseList;
    	 public void run() {
    		 // Takes this search's sequence number, which is later compared with countChar.
    		 countChar++;
    		 int threadnum = countChar;
    		 
    		 bookSearchDataProvider = new BookSearchDataProvider();
    		 responseList = new ArrayList<String>();
    		 String response = bookSearchDataProvider.booksSearchProvider(BooksSurpriseMe.this, 1, false, trxtEntered, null);

    			if(trxtEntered!=null)
    			  bookListTemp.clear();
    			
    			responseList.add(response);
    			
    		 
    		 // responseList always holds exactly one response here, so the loop parses it once.
    		 if (responseList != null && !responseList.isEmpty()) {
    				for (String resp : responseList) {
    					bookListTemp.addAll(parser.parseData(resp));
    				}
    				if (bookListTemp != null && !bookListTemp.isEmpty()) {
    					// The provider's end-of-results flag is passed to the adapter, which uses
    					// it for paging.
    					hasMoreResults = bookSearchDataProvider.isLastSetOfResult();
    					booksAdapter.setHasMoreResults(hasMoreResults);
    					// Only the newest search publishes its rows. An older one skips this step,
    					// though it still hides the loader further down.
    					if(threadnum==countChar){
    						runOnUiThread(new Runnable() {
        						public void run() {
        							bookSearchList.clear();
	    	    					 bookSearchList.addAll(bookListTemp);
	    	    					 
	    	    						// Swaps the list from categories to book results;
	    	    						// pageSearch is handed the query for later pages.
	    	    						searchResultList.setAdapter(booksAdapter);
	    	    						booksAdapter.pageSearch(trxtEntered);
	    	    					
	    	    						
	    	    						searchResultList.setVisibility(View.VISIBLE);
	    		    					noRecords.setVisibility(View.GONE);
	    		            			lineView.setVisibility(View.VISIBLE);

        						}
    						});	
    					
    					}
    					
    				} else {
    					// An empty parse shows no-records on the UI thread, whether or not this is
    					// the newest search.
    					runOnUiThread(new Runnable() {
    						public void run() {
    							//if no data, then hide the loader
    		    				booksAdapter.setHasMoreResults(false);
    		    				booksAdapter.notifyDataSetChanged();
	    						noRecords.setVisibility(View.VISIBLE);
	    						progressBarLayout.setVisibility(View.GONE);
    						}
						});
    				}
				} 
    		 
    		
					 // Runs after every search. It always hides the loader, and it shows the
					 // no-records text and hides the menu only when no categories are loaded.
					 runOnUiThread(new Runnable() {
							public void run() {
								if (categoryList == null || categoryList.isEmpty()) {
									findViewById(R.id.TextNoResults).setVisibility(View.VISIBLE);
									if(findViewById(R.id.menu) != null)	{    
										findViewById(R.id.menu).setVisibility(View.GONE);
									}
									
								}
								
								progressBarLayout.setVisibility(View.GONE);
							}
						});
				}
     				
		 };
			threadSearch.start();
    }
    
    

}
