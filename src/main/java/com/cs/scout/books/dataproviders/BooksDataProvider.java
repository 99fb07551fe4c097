package com.cs.scout.books.dataproviders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.cs.scout.R;
import com.cs.scout.albums.dataproviders.AmazonUrl;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.bean.BookBean;
import com.cs.scout.bean.BookCategorySearchBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.utilities.CallWebServer;
import com.cs.scout.utilities.ErrorParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class signs the requests as per the frontend call and provides
 * lists of books and book categories.
 */

public class BooksDataProvider {

	public  static int bookSocketTimeoutflag = 0;

	/**
	 * Set by this provider's request for an author's books.
	 */
	private boolean loadSimilar = false;

	public Context csAppContext;

	private static final String TAG = BooksDataProvider.class.getName();
	private String response;
	private boolean isLastSetOfResult;
	private boolean reconnectedalreadyonce;
	public String error="";

	/**
	 * @return the loadSimilar
	 */
	public boolean isLoadSimilar() {
		return loadSimilar;
	}

	/**
	 * @param loadSimilar the loadSimilar to set
	 */
	public void setLoadSimilar(boolean loadSimilar) {
		this.loadSimilar = loadSimilar;
	}

	/**
	 * This methods is use to get the error message.
	 * 
	 * @return String
	 *        error
	 */


	public String getError() {
		return error;
	}

	/**
	 * This methods is use to set the error message 
	 * This methods will set the error message to the 
	 *  String error.
	 * 
	 *  @param String
	 *      error 
	 */


	public void setError(String error) {
		this.error = error;
	}


	/**
	 * This methods will show the custom dialog .
	 * 
	 * 
	 * 
	 *  @param Context
	 *            context  
	 *  @param string
	 *              string to show on dialog 
	 *             
	 */

	public void showdialog(final Context context, final String string) {

		// The context must be an Activity, or the cast throws. Posting through runOnUiThread lets
		// callers on network threads show the dialog.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppRecomondationExceptionHandler appRecomondationExceptionHandler = new AppRecomondationExceptionHandler();
				appRecomondationExceptionHandler.showAlertDialog(context,string);

			}
		});
	}
	/**
	 * This methods tells whether the last set of results has been loaded.
	 *            
	 * @return boolean
	 */
	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	/**
	 * This methods sets whether the last set of results has been loaded.
	 *  @param boolean
	 *        isLastSetOfResult              
	 */

	public void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}

	/***
	 * Getting the book details by passing data like, author, page no,
	 * id of the item etc.
	 * 
	 * 
	 * @param Context context calling activity
	 * @param int itemPage page number for in which products searched
	 * @param Boolean loadInitialList to indicate whether to load initial list
	 *                      from the result
     * @param String author  name of author
	 * @param String surpriseMe id of the item
	 * @return String result string on passing data to server
	 */

	public String bookListProvider(Context context, int itemPage, boolean loadInitialList, String author,
			 String surpriseMe) {

		this.csAppContext = context;
		AmazonUrl amazurl=null;
		String response =null;
		try {
			HashMap<String, String> inputDetMap = new HashMap<String, String>();

			
			
			inputDetMap.put("itemPage", itemPage + "");
			
			// A non-null author takes precedence. surpriseMe is checked only when author is null,
			// and when both are null the plain book list is loaded. Only this branch sets
			// loadSimilar, and nothing here clears it.
			if(author!=null) {
				this.setLoadSimilar(true);		
				inputDetMap.put("action","loadSimilarBooks");
				inputDetMap.put("author", author);

				amazurl = new AmazonUrl(inputDetMap);
				response = amazonURLProvider(this.csAppContext, amazurl.sign());

			}
			else if(surpriseMe!=null) {
				// This path frames its URL from the action, the category id and the page string
				// instead of signing the map, so the itemPage already put in the map is not used
				// here.
				amazurl =new AmazonUrl("loadRecentBooks",surpriseMe,itemPage+"");
				response = amazonURLProvider(this.csAppContext,amazurl.frameBookCatDetUrl());
			}
			
			else {
				inputDetMap.put("action","loadBooks");
				amazurl = new AmazonUrl(inputDetMap);
				response = amazonURLProvider(this.csAppContext, amazurl.sign());
			}
		}

		catch(Exception e) {
			// Exceptions from building the URL show the generic message, and the method returns
			// null.
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));

		}

		return response;
	}

	/**
	 * This method hits the URL generated and processed in {@link AmazonUrl} and
	 * then it checks if the response code is exactly 200 or not,if its OK then
	 * it returns the given response.
	 * 
	 * 
	 * @param Context context calling activity
	 * @param String  URL generated in amazon url
	 * @return String returns response
	 */


	public String amazonURLProvider(Context context, String myURLLOC) {

		Resources res = context.getResources();	

		try {

			CallWebServer callweb = new CallWebServer();
			Log.w(TAG + "amazonUrl Books", "Books : "+myURLLOC);

			String inputstream=callweb.inputUrlForAmazon(myURLLOC,context);

			Log.w(TAG + "amazonUrl Books", "Books Response Code: " + callweb.getResponseCode());
			Log.w(TAG + "amazonUrl Books", "Books Response : "+inputstream);

			int responseCode=(callweb.getResponseCode());

			// Only a 200 returns here, before the activity record below.
			if(responseCode == 200) {
				return inputstream;
			}
			else if (responseCode == 400){
				ErrorParser errorParser = new ErrorParser();
				// On a 400, the parsed error text is kept in the response field and returned to
				// the caller in place of XML.
				response = errorParser.errorParser(inputstream,context);
				showdialog(context,response);
				
			}
			else if (responseCode == 401) {
				// The flag is never cleared, so an instance reconnects and retries at most once in
				// its lifetime.
				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);

					reconnectedalreadyonce = true;
					return amazonURLProvider(context,myURLLOC);
				} else {
					showdialog(context, res.getString(R.string.MSG_unauthorized));

				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();
			showdialog(context, res.getString(R.string.MSG_unexpectedoutput2));

		}
		// Reached only for outcomes other than 200, including caught exceptions.
		new RecordDataProvider().recordActivityProvider(context,"CONTENT_RATE");
		return response;
	}

	/**
	 * This method actually parse the xml response coming, fills the beans
	 * and furthur prepare a list of books to print on the UI .
	 * 
	 * 
	 * @param String response response string from the server
	 * @return ArrayList returns the list of books details through bean
	 */

	public ArrayList<BookBean> parseData(String response) {

		// A null response yields an empty list and leaves isLastSetOfResult unchanged.
		ArrayList<BookBean> bookBeanList = new ArrayList<BookBean>();
		if (response != null) {
			try {

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Reject DOCTYPE declarations where the parser supports it
				try {
					// If the parser does not support this feature, parsing continues with its
					// default settings.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				// The string is encoded as UTF-8 bytes before it is handed to the parser.
				Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes("utf-8"))));

				// Below NodeList object is used to hold the node values of the
				// item from XML file 
				NodeList itemNodeList = doc.getElementsByTagName("Item");

				//loop through the number of items.
				for (int iCount = 0; iCount < itemNodeList.getLength(); iCount++) {

					// This BookBean object is used to hold the bean values of the
					// book
					BookBean bookBean = new BookBean();

					// This node object is used to hold information of each
					// item.
					Node itemNodes = itemNodeList.item(iCount);

					// Node list which stores the child node value of one item.
					NodeList itemDetailsNodeList = itemNodes.getChildNodes();

					// Only direct children of each Item are examined. MediumImage or
					// ItemAttributes elements nested any deeper are not matched, and fields not
					// found are not set on the bean.
					for (int childNodeCount = 0; childNodeCount < itemDetailsNodeList
							.getLength(); childNodeCount++) {

						// This Node object will hold the each child node value
						// of a
						// item.
						Node itemDetNode = itemDetailsNodeList
								.item(childNodeCount);

						if ("MediumImage".equals(itemDetNode
								.getNodeName())) {

							// Going to a level deeper where the image
							// details are there
							NodeList itemAttrNodeList = itemDetNode.getChildNodes();

							for (int iAttrCount = 0; iAttrCount < itemAttrNodeList
									.getLength(); iAttrCount++) {

								Node itemAttr = itemAttrNodeList.item(iAttrCount);
								if ("URL".equals(itemAttr
										.getNodeName())) {

									// getFirstChild is null for an empty element, so the exception
									// it causes ends parsing of the whole response.
									bookBean.setImageUrl(itemAttr.getFirstChild()
											.getNodeValue());
								}
							}
						}

						else if ("ItemAttributes".equals(itemDetNode
								.getNodeName())) {

							// Going to a level deeper where actual book
							// details are there
							NodeList itemAttrNodeList = itemDetNode.getChildNodes();

							for (int iAttrCount = 0; iAttrCount < itemAttrNodeList
									.getLength(); iAttrCount++) {

								Node itemAttr = itemAttrNodeList.item(iAttrCount);
								if ("Author".equals(itemAttr
										.getNodeName())) {
									bookBean.setAuthor(itemAttr.getFirstChild()
											.getNodeValue());

								} else if ("ReleaseDate"
										.equals(itemAttr.getNodeName())) {
									bookBean.setReleaseYear(itemAttr
											.getFirstChild().getNodeValue());

								} else if ("Title"
										.equals(itemAttr.getNodeName())) {
									bookBean.setBookTitle(itemAttr
											.getFirstChild().getNodeValue());

								} else if ("EISBN"
										.equals(itemAttr.getNodeName())) {
									// The EISBN text becomes the book id. For an item without
									// EISBN, no id is set from this response.
									bookBean.setBookId(itemAttr
											.getFirstChild().getNodeValue());

								}
							}
						}
					}
					//Logic to ignore all the items whose title contains one of the filtered words.
					if( !(bookBean.getBookTitle().contains("explicit") || bookBean.getBookTitle().contains("gay") 
							|| bookBean.getBookTitle().contains("lesbian") )) {
						// The title test is a case-sensitive substring match, so a filtered word
						// written with capitals is not excluded.
						bookBeanList.add(bookBean);
					}

				}

				// Marking that the last set of results has been loaded
				this.setLastSetOfResult(true);

			} catch (Exception e) {
				// On any exception, the items added so far are still returned, and
				// isLastSetOfResult is not set.
				Log.e(TAG + "BooksDataProvider",
						"Exception while parsing book details : ", e);
			}
		}
		return bookBeanList;

	}
	/*************
	 * 
	 * This method gives surprise me categories from Amazon Open API
	 * 
	 * @param Context context calling activity
	 * @return String  result string for the category of surprise me
	 *
	 */
	public String getSurpriseMeCat(Context context) {

		this.csAppContext = context;	
		AmazonUrl amazurl=null;
		String response =null;
		try{
			// The browse node id comes from a string resource, and no page value is passed.
			amazurl = new AmazonUrl("loadBookCat" ,context.getResources().getString(R.string.kindleEbookNodeId),null);
			response =amazonURLProvider(this.csAppContext, amazurl.frameBookCatUrl());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));

		}

		return response;
	}
	/******
	 * 
	 * This method will parse the parse the xml response coming for book"s category list, fills the beans
	 * and furthur prepare a list of category to show on the UI .
	 * 
	 * @param String response  response of category
	 * @return ArrayList  returns the list of category details through bean
	 * 
	 */


	public  ArrayList<BookCategorySearchBean> parseSurpriseMeCatResp(String response) {
		ArrayList<BookCategorySearchBean> bookCatBeanList = new ArrayList<BookCategorySearchBean>();
		if (response != null) {
			try {

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Reject DOCTYPE declarations where the parser supports it
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(
						new ByteArrayInputStream(response.getBytes("utf-8"))));

				// Every Children element anywhere in the document is scanned, so nested category
				// lists are merged into one flat list.
				NodeList catNodeList = doc.getElementsByTagName("Children");

				for (int iCount = 0; iCount < catNodeList.getLength(); iCount++) {
					Node catNodes = catNodeList.item(iCount);
					NodeList catDetailsNodeList = catNodes.getChildNodes();

					for (int childNodeCount = 0; childNodeCount < catDetailsNodeList.getLength(); childNodeCount++) {
						BookCategorySearchBean bookCategorySearchBean = new BookCategorySearchBean();
						Node catDetNode = catDetailsNodeList.item(childNodeCount);
						if ("BrowseNode".equals(catDetNode.getNodeName())) {
							NodeList catAttrNodeList = catDetNode.getChildNodes();
							for (int iAttrCount = 0; iAttrCount < catAttrNodeList.getLength(); iAttrCount++) {
								Node catAttr = catAttrNodeList.item(iAttrCount);

								if ("Name".equals(catAttr.getNodeName())) {
									bookCategorySearchBean.setNodeName(catAttr.getFirstChild().getNodeValue());
								}
								else if ("BrowseNodeId".equals(catAttr.getNodeName())) {
									// An empty Name or BrowseNodeId element makes getFirstChild
									// null, which stops the parse in the catch below.
									bookCategorySearchBean.setNodeId(catAttr.getFirstChild().getNodeValue());
								}
							}
							bookCatBeanList.add(bookCategorySearchBean);
						}
					}
				}
			} catch (Exception e) {
				// A parse failure only prints the trace, and the caller gets whatever categories
				// were collected before it.
				e.printStackTrace();

			}
		}
		return bookCatBeanList;
	}



	/**
	 * This is a dummy method created just for
	 * the liking of the book.
	 * 
	 */
	public int likeBook(Context context,String musicId,String likeOrDislike, String albumTitle){
		// Always returns 0, whatever the arguments are.
		return 0;

	}

}
