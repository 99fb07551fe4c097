/*
 * Turns lists of installed-app or catalogue-app beans into share text and into "pin it" parameter
 * rows. The share methods join each app's name and store link into one string, or into one string
 * per app. The pin-it methods build one five-element String array per app, in the fixed order
 * profile id, name, link, image, type tag.
 */
package com.cs.scout.utilities;

import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.MyAndroidAppListBean;

import java.util.ArrayList;
import java.util.List;

public class AppShareUtil 
{
	/**
	 * Each installed app adds a newline, its name, a newline and a store details link ending in
	 * its package name; an empty list gives an empty string.
	 */
	public String getShareTextInstalledApps(List<MyAndroidAppListBean> serverAppList)
	{
		StringBuffer shareText=new StringBuffer();
		int i;
		for(i=0;i<serverAppList.size();i++)
		{
			shareText=shareText.append("\n"+serverAppList.get(i).getAppName()).append("\n https://market.android.com/details?id=");
			shareText=shareText.append(serverAppList.get(i).getPackageName());
					
		}
		return shareText.toString();
	}	
	
	/**
	 * The fourth slot holds the literal "not available" because these beans supply no image, and
	 * the tag is "installedApp"; the link keeps a leading newline and space.
	 */
	public ArrayList<String[]> getPinItDetailsInstalledApps(List<MyAndroidAppListBean> serverAppList, String ProfileId)
	{
		StringBuffer shareText;
		int i;
		ArrayList<String[]> pinItDetails=new ArrayList<String[]>();
		for(i=0;i<serverAppList.size();i++)
		{
			String pinItParams[];
			shareText = new StringBuffer().append("\n https://market.android.com/details?id=");
			shareText=shareText.append(serverAppList.get(i).getPackageName());
			pinItParams =new String[]{ProfileId,serverAppList.get(i).getAppName(),shareText.toString(),"not available","installedApp"};
			pinItDetails.add(pinItParams);
		}
		return pinItDetails;
	}

	/**
	 * Each app adds its display name and then its market URL wrapped in newlines, so the next name
	 * starts on a fresh line.
	 */
	public String getShareTextForAppList(List<ApplicationBean> serverAppList)
	{
		StringBuffer shareText=new StringBuffer();
		int i;
		for(i=0;i<serverAppList.size();i++)
		{
			shareText=shareText.append(serverAppList.get(i).getDisplayName());
			shareText=shareText.append("\n"+serverAppList.get(i).getMarketUrl()+"\n");
		}
		return shareText.toString();
	}	
	
	/**
	 * Uses the same row layout as the installed-app variant, but takes the bean's market URL and
	 * small image and the tag "appPacks".
	 */
	public ArrayList<String[]> getPinItDetailsAppList(List<ApplicationBean> serverAppList, String ProfileId)
	{
		StringBuffer shareText=new StringBuffer();
		int i;
		ArrayList<String[]> pinItDetails=new ArrayList<String[]>();
		for(i=0;i<serverAppList.size();i++)
		{
			String pinItParams[]=new String[]{ProfileId,serverAppList.get(i).getDisplayName(),serverAppList.get(i).getMarketUrl(),serverAppList.get(i).getSmallImage(),"appPacks"};
			pinItDetails.add(pinItParams);
		}
		return pinItDetails;
	}

	public String getShareTextForSingleApp(ApplicationBean appBeanObject)
	{
		String shareText=appBeanObject.getDisplayName()+"\n "+appBeanObject.getMarketUrl();
		return shareText;
	}
	
	/**
	 * Wraps the single app in a one-row list so callers can handle it like the list variants; its
	 * tag is "app".
	 */
	public ArrayList<String[]> getPinItDetailsForSingleApp(ApplicationBean appBeanObject, String ProfileId)
	{
		
		ArrayList<String[]> pinItDetails=new ArrayList<String[]>();
		String pinItParams[]=new String[]{ProfileId,appBeanObject.getDisplayName(),appBeanObject.getMarketUrl(),appBeanObject.getSmallImage(),"app"};
		pinItDetails.add(pinItParams);
		return pinItDetails;
	}	
	
	public String getShareTextForDiscoverApp()
	{
		return "You'll like this app, check it out";
	}
	
	/**
	 * Builds the same per-app text as getShareTextInstalledApps but keeps each app as its own list
	 * element instead of concatenating them.
	 */
	public ArrayList<String> getShareTextForTwitter(ArrayList<MyAndroidAppListBean> serverAppList)
	{
		ArrayList<String> allApps=new ArrayList<String>();
		StringBuffer shareText;
		for(int i=0;i<serverAppList.size();i++)
		{
			shareText=new StringBuffer();
			shareText=shareText.append("\n"+serverAppList.get(i).getAppName()).append("\n https://market.android.com/details?id=");
			shareText=shareText.append(serverAppList.get(i).getPackageName());
			allApps.add(shareText.toString());
		}
		return allApps;
	}
}
