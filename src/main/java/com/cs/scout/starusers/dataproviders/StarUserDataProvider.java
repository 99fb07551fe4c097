/*
 * Talks to the server for star-user features: paged star-user and follower lists, star
 * recommendations, editor reviews, discussions, details, follow or unfollow, and applying to
 * become a star. Each request goes through a new CallWebServer. A 200 hands the body to
 * StarUserParser or StarUserDiscussionParser, a 401 calls LoginDataProvider.reconnect, and
 * exceptions become an alert from showdialog on the UI thread. Four fetch methods retry once after
 * reconnecting, guarded by reconnectedalreadyonce. Instance state is shared: the field URL buffer,
 * the last star-user list and the two has-more flags, which callers read after a page request.
 */
package com.cs.scout.starusers.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.cs.scout.R;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.DiscussionBean;
import com.cs.scout.bean.StarUserBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.starusers.parser.StarUserDiscussionParser;
import com.cs.scout.starusers.parser.StarUserParser;
import com.cs.scout.utilities.CallWebServer;
import com.cs.scout.utilities.GeneralUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Nothing here is synchronized, so two threads using one instance would share the URL buffer, the
 * result list and the retry flag.
 */
public class StarUserDataProvider {
	
	/**
	 * Set only while the single retry after a reconnect runs, so a 401 during that retry goes
	 * straight to the dialog without another retry.
	 */
	private boolean reconnectedalreadyonce;
	/**
	 * Shared by starUserListProvider, parseStarUserRecomm and
	 * getStarFollowersList. Each one overwrites it on success. On failure it is returned
	 * unchanged, so a caller can get the previous call's list back.
	 */
	private List<StarUserBean> starUserBeanList = new ArrayList<StarUserBean>();
	
	/**
	 * Replaced only by a successful discussion parse, so after a failed fetch the previous
	 * discussions are returned again; it starts as an empty list, not null.
	 */
	private List<DiscussionBean> starUserDiscussionLst = new ArrayList<DiscussionBean>();

	/**
	 * Reused by starUserListProvider and getStarFollowersList, which clear it first; the other
	 * methods build URLs in local buffers of the same name that hide this field.
	 */
	private StringBuffer myURL = new StringBuffer();
	/**
	 * Only the two accessors below touch it; no request method records errors here.
	 */
	private String error = null;
	private final String LOG_CLASS = "StarUserDataProvider";

	/**
	 * Page size, sent as numResults and compared with the parsed count: with 8 requested, a parse
	 * of 8 items sets hasMoreStarUsers and a parse of 5 clears it.
	 */
	private final int NUMBER_OF_STARUSERS_REQUESTED = 8;
	/**
	 * Sent by starUserRecommProvider and compared in parseStarUserRecomm, so one constant governs
	 * both the request and the has-more check.
	 */
	private final int NUMBER_OF_STARRECOMM_REQUESTED = 8;
	
	private boolean hasMoreStarUsers = false;
	private boolean hasMoreStarRecommendations = false;
	
	
	/**
	 * Fetches one page of star users starting at starIndex; for example, starIndex 16 builds
	 * <starUserDetail>?startIndex=16&numResults=8. A 200 replaces starUserBeanList and sets the
	 * has-more flag. A status other than 200 or 401 shows nothing and returns the previous list
	 * unchanged.
	 */
	public List<StarUserBean> starUserListProvider(Context context,int starIndex) {
		try {
			Resources res = context.getResources();
			CallWebServer callWebServer = new CallWebServer();
			StarUserParser starUserParser = new StarUserParser();

			// The buffer is a field, so without clearing it the new URL would be appended after
			// the previous request's URL.
			myURL.setLength(0);
			myURL.append(res.getString(R.string.starUserDetail));
			myURL.append("?startIndex=");
			myURL.append(starIndex);
			myURL.append("&numResults=");
			myURL.append(NUMBER_OF_STARUSERS_REQUESTED);

			String inputstream = callWebServer.inputUrlForApp(myURL.toString(),
					context);

			// The flag is set before the recursive call so that a second 401 inside it shows the
			// unauthorized dialog instead of recursing again. It is cleared afterwards so that the
			// next independent call may retry.
			if (callWebServer.getResponseCode() == 401) {
				if (reconnectedalreadyonce != true) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					List<StarUserBean> retried = starUserListProvider(context, starIndex);
					reconnectedalreadyonce = false;
					return retried;
				} else {
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized)); 
				}
			}

			else if (callWebServer.getResponseCode() == 200) {
				starUserBeanList = starUserParser.inputParser(inputstream,
						context);
				
				// The check is exact equality: a null parse, a short page, or more items than
				// requested all clear the flag.
				if(starUserBeanList != null && starUserBeanList.size() == NUMBER_OF_STARUSERS_REQUESTED)
				{
					setHasMoreStarUsers(true);
				}
				else
				{
					setHasMoreStarUsers(false);
				}
			}
		} catch (IllegalArgumentException e) {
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
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
		} catch (SocketException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.networkError));
		} catch (IOException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));	
		}

		// After any caught exception this returns whatever an earlier call left in the shared
		// field.
		return starUserBeanList;

	}
	
	/**
	 * Parses a recommendations body, such as the string starUserRecommProvider returns, into the
	 * shared starUserBeanList. A parse exception is only logged: the has-more flag keeps its old
	 * value and the previous list is returned.
	 */
	public List<StarUserBean> parseStarUserRecomm(String output,Context context)
	{
		StarUserParser starUserParser = new StarUserParser();
		
		try{
			starUserBeanList = starUserParser.inputParser(
					output, context);
			
			// A full page sets the flag to true, and a short page clears it.
			if(starUserBeanList != null && starUserBeanList.size() == NUMBER_OF_STARRECOMM_REQUESTED)
			{
				setHasMoreStarRecommendations(true);
			}
			else
			{
				setHasMoreStarRecommendations(false);
			}
		}catch(Exception e)
		{
			Log.e(LOG_CLASS, "Error occured while parsing star user list: ",e);
		}
		
		return starUserBeanList;		
	}

	/**
	 * Returns the raw recommendations body rather than parsed beans, leaving parsing to
	 * parseStarUserRecomm. The result stays null when the request itself throws.
	 */
	public String starUserRecommProvider(Context context, int starIndex) {
		String starUserRecommData = null;
	
		try {
			Resources res = context.getResources();
			StringBuffer url = new StringBuffer();
			CallWebServer callWebServer = new CallWebServer();

			
			// No '?' is added, so the query separator has to be part of the starUserRecomm
			// resource value. For example, with profile id P and starIndex 0 the tail is
			// profileId=P&startIndex=0&numResults=8; without a profile id it is
			// startIndex=0&numResults=8.
			url.append(res.getString(R.string.starUserRecomm));
			
			if(GeneralUtilities.getUserProfileId(context)!=null){
				
				url.append("profileId=");
				url.append(GeneralUtilities.getUserProfileId(context));
				url.append("&");
				url.append("startIndex=");
			}
			else
			{
				url.append("startIndex=");
			}
			
			url.append(starIndex);
			url.append("&numResults=");
			url.append(NUMBER_OF_STARRECOMM_REQUESTED);
			starUserRecommData = callWebServer.inputUrlForApp(
					url.toString(), context);

			// Any status other than 200 triggers the reconnect-and-retry, not just 401. The retry
			// is limited to one per call by the same flag.
			if (callWebServer.getResponseCode() != 200) {
				if (reconnectedalreadyonce != true) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					String retried = starUserRecommProvider(context, starIndex);
					reconnectedalreadyonce = false;
					return retried;
				} else {
					// Once the single retry has also failed, the dialog is shown and the non-200
					// body is still returned to the caller.
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
				}
			}

		} catch (Exception e) {
			// Any exception, including one from the reconnect, shows the same unexpected-output
			// message.
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		return starUserRecommData;

	}

	/**
	 * Fetches review entries with app info for the given profile and parses them with
	 * inputParserForMoreReviewOfEditor. The result stays null unless a 200 parse succeeds, so
	 * callers get null on a 401, on other statuses and on exceptions. The parameters follow the
	 * resource value with no '?', so that value must already end where the query starts.
	 */
	public List<ApplicationBean> morerReviewsForEditors(Context context,String profileId){
		List<ApplicationBean>   applist = null;  
		try {
			
			Resources res = context.getResources();
			StringBuffer myURL = new StringBuffer();
			myURL.append(res.getString(R.string.moreReviewsForEditors));
			myURL.append("returnLatestReviewOnly=false&includeAppInfo=true&profileId=");
			myURL.append(profileId);

			context.getResources().getString(R.string.moreReviewsForEditors);

			CallWebServer callWebServer = new CallWebServer();
			StarUserParser starUserParser = new StarUserParser();
			
			String inputstream = callWebServer.inputUrlForApp(myURL.toString(), context);
			

			// Same single-retry pattern as starUserListProvider, returning the retried call's
			// list.
			if (callWebServer.getResponseCode() == 401) {
				if (reconnectedalreadyonce != true) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					List<ApplicationBean> retried = morerReviewsForEditors(context,profileId);
					reconnectedalreadyonce = false;
					return retried;
				} else {
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
				}
			}

			else if (callWebServer.getResponseCode() == 200) {
				applist = starUserParser.inputParserForMoreReviewOfEditor(inputstream, context);
			}
		} catch (IllegalArgumentException e) {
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
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
		} catch (SocketException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.networkError));
		} catch (IOException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (Exception e) {
			e.printStackTrace();	
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));	
		}
		return applist;
	}

	

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	
	/**
	 * Shows the message in an alert from AppRecomondationExceptionHandler. The context is cast to
	 * Activity, so any other Context throws ClassCastException here, from inside the callers'
	 * catch blocks. runOnUiThread lets the network methods call this from a background thread;
	 * when called off the UI thread, the dialog is posted and shown later.
	 */
	public void showdialog(Context context,final String string)
	{
		Activity activity=(Activity) context;
		// A final copy is needed because the anonymous Runnable can capture only final locals.
		final Context context1=context;
		activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	new AppRecomondationExceptionHandler().showAlertDialog(context1,string); 
		    }
		});
		
		
	}
	
	/**
	 * Sends a follow or unfollow request and returns the HTTP status, or 0 if an exception came
	 * before the status was read. operation is compared case-insensitively with "Follow", and any
	 * other value unfollows. For example, Follow with star S and user U sends followerProfileId=U
	 * to <Follow>S/follow/, while unfollow sends starUserProfileId=S and the reason to
	 * <Follow>U/unfollow/.
	 */
	public int followUnfollow(Context context,String operation,String starUserprofileId,String userProfileId,String reasontext)
	{
		
		int flag=0;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		 StringBuffer myURL = new StringBuffer();
		 myURL.append(context.getResources().getString(R.string.Follow));
			// This comparison runs outside the try, so a null operation throws
			// NullPointerException to the caller.
			if(operation.equalsIgnoreCase("Follow"))
			{
				myURL.append(starUserprofileId);
				myURL.append("/follow/");
				nameValuePairs.add(new BasicNameValuePair("followerProfileId", userProfileId));
				
			}
			else
			{
				myURL.append(userProfileId);
				myURL.append("/unfollow/");
				nameValuePairs.add(new BasicNameValuePair("starUserProfileId", starUserprofileId));
				nameValuePairs.add(new BasicNameValuePair("reason", reasontext));
			}
		
		try {
			CallWebServer callWebServer = new CallWebServer();
			
			callWebServer.inputUrl(myURL.toString(), context, nameValuePairs);
			flag = callWebServer.getResponseCode();
			// A 401 reconnects but does not retry: the user sees the unauthorized dialog and 401
			// is still returned.
			if (flag != 200 && callWebServer.getResponseCode() == 401) {
				LoginDataProvider.reconnect(context);
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
			
			}
			
		} catch (IllegalArgumentException e) {
			// These handlers neither log nor print the exception; only the dialog reports it.
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (IllegalStateException e) {
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (JSONException e) {
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		} catch (MalformedURLException e) {
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (ClientProtocolException e) {
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		} catch (SSLException e) {
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (SocketTimeoutException e) {
			showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
		} catch (SocketException e) {
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (URISyntaxException e) {
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (NetworkErrorException e) {
			showdialog(context, context.getResources().getString(R.string.networkError));
		} catch (IOException e) {
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (Exception e) {
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		
		return flag;
		
		
	}
	/**
	 * Sends expressedInterest=true to <Follow><userProfileId>/apply and returns the HTTP status,
	 * or 0 if an exception came first. On a 200 the response body is only logged. A 401 reconnects
	 * and shows the unauthorized dialog without retrying.
	 */
	public int becomeStar(Context context,String userProfileId){
		
		
        String output = null;
        int flag=0;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		 StringBuffer myURL = new StringBuffer();
		 myURL.append(context.getResources().getString(R.string.Follow));
		 myURL.append(userProfileId);
		 myURL.append("/apply");
        
         nameValuePairs.add(new BasicNameValuePair("expressedInterest", "true"));
        
        try {
                CallWebServer callWebServer = new CallWebServer();
                
                output = callWebServer.inputUrl(myURL.toString(), context, nameValuePairs);
                flag= callWebServer.getResponseCode();
                if( flag == 200) {
                        Log.w("StarUserDataProvider","Response of become star"+output);
                } else if (callWebServer.getResponseCode() == 401) {
                        LoginDataProvider.reconnect(context);
                                showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
                
                }
                
        } catch (IllegalArgumentException e) {
                showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
        } catch (IllegalStateException e) {
                showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
        } catch (JSONException e) {
                showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
        } catch (MalformedURLException e) {
                showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
        } catch (ClientProtocolException e) {
                showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
        } catch (SSLException e) {
                showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
        } catch (SocketTimeoutException e) {
                showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
        } catch (SocketException e) {
                showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
        } catch (URISyntaxException e) {
                showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
        }catch (NetworkErrorException e) {
                showdialog(context, context.getResources().getString(R.string.networkError));
        } catch (IOException e) {
                showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
        } catch (Exception e) {
                showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
        }
        
        return flag;
	}

	/**
	 * Reflects the last star-user page from either starUserListProvider or getStarFollowersList,
	 * because both write it; read it right after the page call it belongs to.
	 */
	public boolean isHasMoreStarUsers() {
		return hasMoreStarUsers;
	}

	public void setHasMoreStarUsers(boolean hasMoreStarUsers) {
		this.hasMoreStarUsers = hasMoreStarUsers;
	}

	/**
	 * Only parseStarUserRecomm sets it, so it is stale until the fetched recommendations body has
	 * been parsed.
	 */
	public boolean isHasMoreStarRecommendations() {
		return hasMoreStarRecommendations;
	}

	public void setHasMoreStarRecommendations(boolean hasMoreStarRecommendations) {
		this.hasMoreStarRecommendations = hasMoreStarRecommendations;
	}
	
	
	/**
	 * Fetches the discussion threads of a profile from a fixed address written here rather than
	 * from a resource string, and logs the whole body at warning level. A 200 replaces
	 * starUserDiscussionLst, and a 401 reconnects and shows the dialog without retrying. Any other
	 * outcome returns the previous discussions.
	 */
	public List<DiscussionBean> fetchStarUserDiscussions(Context context,String profileId)
	{
		StringBuffer myURL = new StringBuffer();
		context.getResources();
		myURL.append("http://community-uat.example/api/openclient/ext/content/threads/user/"+profileId);
		 
		try {		
			CallWebServer callWebServer = new CallWebServer();
			String inputstream = callWebServer.inputUrlForApp(myURL.toString(), context);
			 Log.w("StarUserDataProviderinputstream","inputstream"+inputstream);
			if (callWebServer.getResponseCode() == 200) {
				starUserDiscussionLst = new StarUserDiscussionParser().inputParser(inputstream, context);
				
			}
			else if (callWebServer.getResponseCode() == 401) {
				LoginDataProvider.reconnect(context);
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
			
			}

		} catch (IllegalArgumentException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (IllegalStateException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (JSONException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
			} catch (MalformedURLException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (ClientProtocolException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
			} catch (SSLException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (SocketTimeoutException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
			} catch (SocketException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (URISyntaxException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			}catch (NetworkErrorException e) {
				showdialog(context, context.getResources().getString(R.string.networkError));
			} catch (IOException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (Exception e) {
				showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
			}

		
		return starUserDiscussionLst;

	}

	/**
	 * Requests the star-user resource for a single profile instead of a page:
	 * <starUserDetail>?profileId=X. The result is a local list, so this call leaves
	 * starUserBeanList and the has-more flags untouched. When the status is not 200 or an
	 * exception occurs, it returns an empty list, not an older one.
	 */
	public List<StarUserBean> fetchStarUserDetails(Context context,String profileId) {
	
		StringBuffer myURL = new StringBuffer();
		myURL.append(context.getResources().getString(R.string.starUserDetail));
		myURL.append("?profileId="+profileId);
		List<StarUserBean> starUserDetails = new ArrayList<StarUserBean>();
		 
		try {		
			CallWebServer callWebServer = new CallWebServer();
			String inputstream = callWebServer.inputUrlForApp(myURL.toString(), context);
			
			if (callWebServer.getResponseCode() == 200) 
			{
				starUserDetails = new StarUserParser().inputParser(inputstream, context);
			}
			else if (callWebServer.getResponseCode() == 401) 
			{
				LoginDataProvider.reconnect(context);
				showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
			}

		} catch (IllegalArgumentException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (IllegalStateException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (JSONException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
			} catch (MalformedURLException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (ClientProtocolException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
			} catch (SSLException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (SocketTimeoutException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
			} catch (SocketException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (URISyntaxException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			}catch (NetworkErrorException e) {
				showdialog(context, context.getResources().getString(R.string.networkError));
			} catch (IOException e) {
				showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
			} catch (Exception e) {
				showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
			}

		return starUserDetails;

	}

	/**
	 * Pages through the current user's followers using the same page size, shared list and
	 * hasMoreStarUsers flag as starUserListProvider, so a call to one overwrites what the other
	 * left. The profile id goes directly after the followersList value and the paging follows with
	 * &, so that value must end with the parameter that takes the id; a null id is appended as the
	 * text null. For example, starIndex 8 gives <followersList><id>&startIndex=8&numResults=8.
	 */
	public List<StarUserBean> getStarFollowersList(Context context,int starIndex) {
		try {
			Resources res = context.getResources();
			CallWebServer callWebServer = new CallWebServer();
			StarUserParser starUserParser = new StarUserParser();

			myURL.setLength(0);
			myURL.append(res.getString(R.string.followersList));
			myURL.append(GeneralUtilities.getUserProfileId(context));
			myURL.append("&startIndex=");
			myURL.append(starIndex);
			myURL.append("&numResults=");
			myURL.append(NUMBER_OF_STARUSERS_REQUESTED);

			String inputstream = callWebServer.inputUrlForApp(myURL.toString(),
					context);

			// One retry after reconnecting, guarded by the same flag as the other retrying
			// methods.
			if (callWebServer.getResponseCode() == 401) {
				if (reconnectedalreadyonce != true) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					List<StarUserBean> retried = getStarFollowersList(context, starIndex);
					reconnectedalreadyonce = false;
					return retried;
				} else {
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized)); 
				}
			}

			else if (callWebServer.getResponseCode() == 200) {
				starUserBeanList = starUserParser.inputParser(inputstream,
						context);
				
				if(starUserBeanList != null && starUserBeanList.size() == NUMBER_OF_STARUSERS_REQUESTED)
				{
					setHasMoreStarUsers(true);
				}
				else
				{
					setHasMoreStarUsers(false);
				}
			}
		} catch (IllegalArgumentException e) {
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
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
		} catch (SocketException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.networkError));
		} catch (IOException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (Exception e) {
			e.printStackTrace();	
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));	
		}

		// On any failure this is the list left by the previous call to this method,
		// starUserListProvider or parseStarUserRecomm.
		return starUserBeanList;
	}

}
