/*
 * Fetches a product's detail-page link from an XML web-service reply, or shows an alert and
 * returns an error text when the call fails. amazonURLProvider sends the request through
 * CallWebServer and branches on its HTTP status. On success it parses the XML, and on a 401 it
 * reconnects and retries once. Every user-facing message goes through showdialog on the UI thread.
 */
package com.cs.scout.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class AmazonUtil {
	
private static final String TAG = AmazonUtil.class.getName();
/**
 * Set before the 401 retry so that a second 401 on the same instance shows the unauthorized alert
 * instead of reconnecting again; nothing shown clears it.
 */
private boolean reconnectedalreadyonce;

	/**
	 * Returns the first DetailPageURL text on 200 (null if that element is absent), the
	 * ErrorParser result on 400, the retried call's result after a first 401, and an empty string
	 * otherwise.
	 */
	public String amazonURLProvider(Context context,String amazonURL) 
	{
		String ErrorFlag="";
		
		if(new SharedPrefrences().readBooleanPreferences(context, "shLogin", "LoggedIn", false))
		{
			new SharedPrefrences().readStringPreferences(context, "shLogin", "LoginProfileID", null);
		}
		else if(new SharedPrefrences().readBooleanPreferences(context, "shLogin", "NonLoggedIn", false))
		{
			new SharedPrefrences().readStringPreferences(context, "shLogin", "NonLoginProfileID", null);
		}
		Resources resource = context.getResources();
		try{
		String url=amazonURL;
		
	
		CallWebServer webServer =  new CallWebServer();	
			
		String identifierString =  webServer.inputUrlForAmazon(url,context);
		// The status is read from the CallWebServer instance that inputUrlForAmazon just filled
		// in.
		int responseCode = webServer.getResponseCode();
		if(responseCode == 200)
		{
			try {
				String AmazonStr = null;

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();		           	       
				String responseText = identifierString.toString();
				Document document = db.parse(new InputSource(new ByteArrayInputStream(responseText.getBytes("utf-8"))));
				
				// item(0) gives null when the reply has no such element, so the method returns
				// null instead of throwing.
				Node query = document.getElementsByTagName("DetailPageURL").item(0);
				if (query != null) {
					AmazonStr = query.getFirstChild().getNodeValue();
				}
					Log.w(TAG + "AMAZON URLLLLLLLLLLLLLLLLLLLLL " , "AmazURL " + AmazonStr);
					
				return AmazonStr;
					} catch (Exception e) {
				throw new MyRuntimeException(e);
			}
		}
		else if(responseCode == 400)
		{
			ErrorParser errorParser = new ErrorParser();
			ErrorFlag = errorParser.errorParser(identifierString, context);
			showdialog(context,ErrorFlag);
		}
		else if(responseCode == 401)
		{
			if(!reconnectedalreadyonce)
			{
				LoginDataProvider.reconnect(context);
				reconnectedalreadyonce=true;
				return amazonURLProvider(context, amazonURL);
			}
			else
			    showdialog(context,resource.getString(R.string.MSG_unauthorized));
		}
		
		
		
}
catch(Exception e)
{
	e.printStackTrace();
	showdialog(context, resource.getString(R.string.MSG_unexpectedoutput2));
	
}

		// Reached only after a 400, a repeated 401, another status or a caught exception, because
		// the 200 and retry paths return earlier.
		RecordDataProvider dataProvider = new RecordDataProvider();
		dataProvider.recordActivityProvider(context,"CONTENT_RATE");
	
		return ErrorFlag;
}
	public void showdialog(final Context context, final String message) {
		
		// The context must be an Activity, or this cast throws ClassCastException; runOnUiThread
		// lets worker threads post the alert.
		Activity activity=(Activity)context;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(context, message);
			}
		});
	}	
	
}
