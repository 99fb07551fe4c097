package com.cs.scout.books.dataproviders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.cs.scout.R;
import com.cs.scout.albums.dataproviders.AmazonUrl;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.bean.BookBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.search.dataproviders.AppSearchDataProvider;
import com.cs.scout.utilities.CallWebServer;
import com.cs.scout.utilities.ErrorParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds signed similar-book requests and reports failures through alert dialogs. The context
 * passed in must be an Activity, because every dialog is posted through it.
 */
public class BookSearchDataProvider {

	private transient List<BookBean> bookBeanList = new ArrayList<BookBean>();
	private String sig;
	private String profileID;
	private transient String myURL;

	private String response;
	public Context csAppContext;

	public static final int NUM_BOOKS_PER_REQUEST = 10;

	private static final String TAG = BookSearchDataProvider.class.getName();
	
	public static final String LOG_CLASS = AppSearchDataProvider.class.getName();
	public static  boolean alreadyProcessing = false;
	private boolean reconnectedalreadyonce ;
	private boolean isLastSetOfResult;
	

	/***
	 * Getting the books similar to the given author by passing the page
	 * number and the author.
	 * 
	 * 
	 * @param Context
	 *            context calling activity
	 * @param int itemPage page number for in which products searched
	 * @param Boolean
	 *            loadInitialList to indicate whether to load initial list from
	 *            the result
	 * @param String
	 *            author name of author the current book is having
	 * @param String
	 *            surpriseMe id of the item
	 * 
	 * @return String returns the response of the request
	 */

	public String booksSearchProvider(Context context, int itemPage,
			boolean loadInitialList, String author,String surpriseMe ) {

		this.csAppContext = context;
		AmazonUrl amazurl = null;
		String response = null;
		try {
			HashMap<String, String> inputDetMap = new HashMap<String, String>();
			// The page number is sent as a string, so page 3 goes out as "3". Every request from
			// this method uses the similar-books action keyed by author.
			inputDetMap.put("itemPage", itemPage + "");
			inputDetMap.put("action", "loadSimilarBooks");
			inputDetMap.put("author", author);

			amazurl = new AmazonUrl(inputDetMap);
			response = amazonURLProvider(this.csAppContext, amazurl.sign());

		} catch (Exception e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		return response;
	}

	/**
	 * This method hits the URL generated and processed in {@link AmazonUrl} and
	 * then it checks if the response code is exactly 200 or not,if its OK then
	 * it returns the response.
	 * 
	 * 
	 * @param Context
	 *            context calling activity
	 * @param String
	 *            myURLLOC
	 * 
	 * @return String returns response
	 */

	public String amazonURLProvider(Context context, String myURLLOC) {

		Resources res = context.getResources();

		try {

			CallWebServer callweb = new CallWebServer();
			Log.w(TAG + "amazonUrl Books", "Books : " + myURLLOC);

			String inputstream = callweb.inputUrlForAmazon(myURLLOC, context);

			Log.w(TAG + "amazonUrl Books", "Books Response Code: "
					+ callweb.getResponseCode());
			Log.w(TAG + "amazonUrl Books", "Books Response : " + inputstream);

			int responseCode = callweb.getResponseCode();

			// Only a 200 returns here, before the activity record below, so recording happens only
			// on error and exception paths.
			if (responseCode == 200) {
				// A page came back, so the next one may hold more; an empty page ends the paging.
				isLastSetOfResult = true;
				return inputstream;
			} else if (responseCode == 400) {
				ErrorParser errorParser = new ErrorParser();
				// On a 400, the parsed error text is stored in the response field and also
				// returned to the caller in place of XML.
				response = errorParser.errorParser(inputstream, context);
				showdialog(context, response);

			} else if (responseCode == 401) {
				// The flag is never cleared, so an instance reconnects and retries at most once in
				// its lifetime. Any later 401 shows the unauthorized message.
				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					return amazonURLProvider(context, myURLLOC);
				} else {
					showdialog(context,
							res.getString(R.string.MSG_unauthorized));
				}
			} else {
				showdialog(context, res.getString(R.string.MSG_amazonUrlError));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showdialog(context,
					res.getString(R.string.MSG_unexpectedoutput2));
			
		}
		new RecordDataProvider().recordActivityProvider(context,
				"CONTENT_RATE");
		return response;
	}
	/**
	 * @return the isLastSetOfResult
	 */
	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	/**
	 * @param isLastSetOfResult the isLastSetOfResult to set
	 */
	public void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}

	/**
	 * The following method will show the custom dialog given from backend
	 * 
	 * @param Context
	 *            context calling activity
	 * @param String
	 *            response string to be shown on the dialog
	 */
	public void showdialog(final Context context, final String string) {

		// Throws ClassCastException if the context is not an Activity. Posting through
		// runOnUiThread lets callers on network threads show the dialog.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppRecomondationExceptionHandler appRecomondationExceptionHandler = new AppRecomondationExceptionHandler();
				appRecomondationExceptionHandler.showAlertDialog(context,string);
			}
		});
	}
}
