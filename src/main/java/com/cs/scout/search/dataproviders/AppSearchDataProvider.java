/*
 * Fetches one page of app search results. appProvider builds a query URL from the search text, a
 * category name and a price option, reads it through CallWebServer, and parses a 200 response with
 * AppSearchParser into ApplicationBean objects. A 401 response leads to
 * LoginDataProvider.reconnect and a single retry, and each kind of failure is mapped to its own
 * message shown through showdialog on the UI thread. The parsed list and the isLastSetOfResult
 * flag live in fields, so the list returned after a failure is the one from the previous
 * successful call.
 */
package com.cs.scout.search.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.search.parser.AppSearchParser;
import com.cs.scout.utilities.CallWebServer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AppSearchDataProvider {

    public static final String LOG_CLASS = AppSearchDataProvider.class.getName();

    public static final int NUM_APPS_PER_REQUEST = 10 ;
    
    private boolean isLastSetOfResult;

    public static boolean alreadyProcessing = false;
    
    private transient List<ApplicationBean> appBeanList = new ArrayList<ApplicationBean>();
    private transient String myURL;
    /**
     * Allows one re-login per call. A 401 reconnects and retries, and a 401 during that retry
     * only shows the unauthorized dialog. The flag is cleared after the retry.
     */
    private boolean reconnectedalreadyonce;
    
    private transient String error;
    private transient int flag=0;

    public List<ApplicationBean> appProvider(String searchedText, String name,
            Context context, int startIndex,String option) {

    	   String url = context.getResources().getString(R.string.AppCateSearch);
    	   isLastSetOfResult =false;    
    	   

    	  try {
              
    		  // Option is matched against "all", "free" or "paid" in any letter case. The three
    		  // blocks test different values, so at most one of them builds myURL. For "all", a
    		  // null searchedText gives ?category=<name>, a null name gives ?q=<text>, and
    		  // otherwise both are sent.
    		  if(option.equalsIgnoreCase("all")){
    			 
            	  if(searchedText==null)
            		 
            		  myURL=url+"?category="+name;
            	  
            	  else if(name==null)
            	  	myURL=url+"?q="+URLEncoder.encode(searchedText, "UTF-8").replace("+", "%20");
   
            	  else     	  
            	  		myURL=url+"?q="+URLEncoder.encode(searchedText, "UTF-8").replace("+", "%20")+"&category="+name;
                  
              }
              
    		    // Free and paid start from a paid= parameter, so the search and category
    		    // parameters are appended with '&'. For example, text "chess game", name Games and
    		    // startIndex 20 give
    		    // ?paid=false&q=chess%20game&category=Games&numResults=10&startIndex=20.
    		    if(option.equalsIgnoreCase("free")){
            	  
            	   myURL=url+"?paid=false";
            	  
            	  if(searchedText==null)
              		 
              		  myURL=myURL+"&category="+name;
              	  
              	  else if(name==null)
              	  	myURL=myURL+"&q="+URLEncoder.encode(searchedText, "UTF-8").replace("+", "%20");
     
              	  else     	  
              	  		myURL=myURL+"&q="+URLEncoder.encode(searchedText, "UTF-8").replace("+", "%20")+"&category="+name;
                  
              }
              
    		    if(option.equalsIgnoreCase("paid")){
            	  
            	   myURL=url+"?paid=true";
            	  
            	  
            	  // Unlike the other two branches, an empty search text also takes the
            	  // category-only path here, so "" with Games gives ?paid=true&category=Games.
            	  if(searchedText==null||searchedText.length() == 0)
            		 
            		  myURL=myURL+"&category="+name;
            	  
            	  else if(name==null)
            	  	myURL=myURL+"&q="+URLEncoder.encode(searchedText, "UTF-8").replace("+", "%20");
   
            	  else     	  
            	  		myURL=myURL+"&q="+URLEncoder.encode(searchedText, "UTF-8").replace("+", "%20")+"&category="+name;
                  
              }
    	  
              	      	  
              // Each request asks for NUM_APPS_PER_REQUEST (10) results beginning at startIndex.
              myURL = myURL + "&numResults=" +NUM_APPS_PER_REQUEST + "&startIndex=" + startIndex;

              // The search text is encoded above; this encodes the spaces of a category name.
              String newUrl = myURL.replaceAll(" ", "%20");
              CallWebServer callWebServer = new CallWebServer();
              AppSearchParser appSearchParser = new AppSearchParser();

              String inputstream = null;
          
                      inputstream = callWebServer.inputUrlForApp(newUrl, context);
                   
                      // The 401 check comes before the body check, so an unauthorized response is
                      // handled whatever its body holds.
                      if(callWebServer.getResponseCode() == 401){
    						
    						        if(!reconnectedalreadyonce){
    			  	          	    LoginDataProvider.reconnect(context);
    								reconnectedalreadyonce = true;
    								// The nested call rebuilds the URL from the same arguments,
    								// and its result is returned directly, skipping this call's
    								// parsing.
    								List<ApplicationBean> retried = appProvider(searchedText, name,context,startIndex,option);
    								reconnectedalreadyonce = false;
    								return retried;
    							}
    			  	          	else{
    			  	          		showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));		
    			  	          	} 		
    					}
    					
    				  
    					 else if (inputstream != null
    									&& !inputstream.equalsIgnoreCase("null\n")) {
    						  
    						 if(callWebServer.getResponseCode() == 200){	 
    							 appBeanList = appSearchParser.inputParser(inputstream, context);
    							 // The flag is true only when exactly NUM_APPS_PER_REQUEST items
    							 // were parsed; any other count leaves it false.
    							 if(appBeanList.size() == NUM_APPS_PER_REQUEST)
    								 isLastSetOfResult =true;
    							 else 
    								 isLastSetOfResult =false;
    						 								} 
    						}
    		  	  			}
    		  	  				
    		  catch (IllegalArgumentException e) {
    		  
    		  // None of the handlers rethrows. Each one prints the stack trace, shows a message
    		  // and falls through to return the field's current list.
    		  e.printStackTrace();
    		  showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
    		  
    		  } catch (IllegalStateException e) {
    		  
    		  e.printStackTrace();
    		  showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
    		 
    		  } catch (JSONException e) {
    		  
    		  e.printStackTrace();
    		  showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
    		 
    		  } catch (MalformedURLException e) {
    		  
    		  e.printStackTrace();
    		  showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
    		
    		} catch (ClientProtocolException e) {
    		  
    		  e.printStackTrace();
    		  showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
    		
    		  } catch (SSLException e) {
    			  
    			  e.printStackTrace();
    			  showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
    		} 
    		 catch(SocketTimeoutException e){
    			   
    			   e.printStackTrace();
    			   // Timeouts get their own MSG_serverTimeOut message, while other socket, SSL,
    			   // URL and I/O failures share MSG_communicationError.
    			   showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
    		   }   
    		    catch (SocketException e) {
    			   
    			   e.printStackTrace();
    			   showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
    		   }
    		  
    		  catch (URISyntaxException e) {
    		  
    		  e.printStackTrace();
    		  showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
    		  
    		  } catch (NetworkErrorException e) {
      		  
      		  e.printStackTrace();
      		  // NetworkErrorException is not an IOException, so it needs its own handler and gets
      		  // the networkError message.
      		  showdialog(context, context.getResources().getString(R.string.networkError));
      		  
      		  } 
    		  
    		  catch (IOException e) {
    		  
    		  // This handler must follow its subclasses above (MalformedURLException,
    		  // ClientProtocolException, SSLException, SocketTimeoutException, SocketException),
    		  // or Java rejects those catches as unreachable. It takes any other I/O failure.
    		  e.printStackTrace();
    		  showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
    		  
    		  }	  

    		  catch (Exception e) {
    		  
    		  // This catches anything not matched above. For example, a null option makes
    		  // option.equalsIgnoreCase throw NullPointerException, which lands here.
    		  e.printStackTrace();
    		  showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
    		  
    		  }  
    	// After a failure or a non-200 response, this is the list left by the last successful
    	// parse, or the initial empty list.
    	return appBeanList;

    }

    public boolean isLastSetOfResult() {
        return isLastSetOfResult;
    }

    public void setLastSetOfResult(boolean isLastSetOfResult) {
        this.isLastSetOfResult = isLastSetOfResult;
    }

    public void showdialog(final Context context, final String string) {

        // Context must be an Activity or the cast throws ClassCastException. runOnUiThread runs
        // the dialog code on the UI thread even when appProvider is called from a worker thread.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            public void run() {

                new AppRecomondationExceptionHandler().showAlertDialog(context, string);

            }
        });

    }
}
