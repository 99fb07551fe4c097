/*
 * Reads installed non-system apps from the PackageManager, either as a cached, sorted list of
 * beans for display or as a comma-joined package:versionCode string. The bean list is loaded once
 * per process into static fields shared by every instance. The load is guarded by a lock on the
 * list itself, and callers always get a fresh copy.
 */
package com.cs.scout.appfrontend.dataproviders;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cs.scout.bean.MyAndroidAppListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyAndroidAppListDataProvider { 
	/**
	 * Static, so the first completed load serves every instance until the process ends.
	 */
	private static  boolean loadincompleted = false;
	private static ArrayList<MyAndroidAppListBean> installedApps = new ArrayList<MyAndroidAppListBean>();
	MyAndroidAppListBean appbean = new MyAndroidAppListBean();
	public MyAndroidAppListDataProvider() {
	}
	/**
	 * Linear search by exact package name; returns a single space when nothing matches.
	 */
	public String getVersionNo(String packName, ArrayList<MyAndroidAppListBean> installedApps)
	{
		  
		for(int i=0; i<installedApps.size(); i++)
		{
			MyAndroidAppListBean app = installedApps.get(i);
			
			if(packName.equals(app.getPackageName())) 
				return app.getVersionNo();
		}
		return " ";
		
	}
	public String  getInstalledAppswithVersion(Context context){
		StringBuffer intalledAppList = new StringBuffer();
		final PackageManager pm = context.getPackageManager();
		
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for(int i=0;i<packs.size();i++) {
			// FLAG_SYSTEM is the bit value 1, so comparing the masked flags to 1 tests that bit.
			if((packs.get(i).applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM)==1)
				continue;
			PackageInfo pack = packs.get(i);
			// Builds entries such as "pkg.one:12,pkg.two:3"; the comma after the last entry is
			// removed after the loop.
			intalledAppList.append(pack.packageName).append(":")
			.append(pack.versionCode).append(",");
		}
		intalledAppList.deleteCharAt(intalledAppList.length()-1);
		return intalledAppList.toString();
	}
	
	
	/**
	 * get a list of installed non-system applications, loaded once and then cached.
	 */
	public   ArrayList<MyAndroidAppListBean> getInstalledApps(boolean getSysPackages , Context context) {
		// Locking the static list keeps two callers from loading it twice or reading it
		// half-filled.
		synchronized (installedApps) {
			if(loadincompleted == false){
				final PackageManager pm = context.getPackageManager();
				//get a list of installed apps.
				List<ApplicationInfo> packs = pm.getInstalledApplications(PackageManager.GET_META_DATA);
				for(int n=0;n<packs.size();n++) {
					ApplicationInfo packInfo = packs.get(n);
					if((packInfo.flags & ApplicationInfo.FLAG_SYSTEM)==1)
						continue;
					appbean = new MyAndroidAppListBean();
					appbean.setAppName(packInfo.loadLabel(pm).toString());
					appbean.setPackageName(packInfo.packageName);
					appbean.setIcon(pm.getApplicationIcon(packInfo));
					installedApps.add(appbean);
				}
				// The list is sorted once, in the bean's natural order, before the load is marked
				// done.
				Collections.sort(installedApps);
				loadincompleted =true;
				// Returns a copy, so callers such as an adapter filter that clears its list cannot
				// alter the cache.
				return new ArrayList<MyAndroidAppListBean>(installedApps);
			}return new ArrayList<MyAndroidAppListBean>(installedApps);
		}
	}

}
