/*
 * Converts the JSON body of an AppPack response into AppPackBean objects. inputParser reads the
 * top-level appPacks array, and getAppPackObjFromJsonObject builds one bean per element, handing
 * each associatedApps array to AppRecomoParser. Beans are appended to the appPacksBeanList field,
 * so a second call on the same instance adds to earlier results; AppPackProvider creates a new
 * parser per response. Errors are printed and swallowed, and whatever was parsed so far is
 * returned.
 */
package com.cs.scout.apppack.parser;

import android.content.Context;

import com.cs.scout.apprecomm.parser.AppRecomoParser;
import com.cs.scout.bean.AppPackBean;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPackParser {

	private static final String TAG = AppPackParser.class.getName();
	private List<AppPackBean> appPacksBeanList = new ArrayList<AppPackBean>();

	/**
	 * Returns the field list; if the body is not a JSON object or lacks an appPacks array, the
	 * JSONException is printed and the list comes back as it was, empty for a new parser.
	 */
	public List<AppPackBean> inputParser(final String jsonString,
			Context context) {

		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray apppacks = json.getJSONArray("appPacks");

			appPacksBeanList = getAppPackObjFromJsonObject(apppacks);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appPacksBeanList;
	}

	public List<AppPackBean> getAppPackObjFromJsonObject(JSONArray apppacks) {

		try {
			for (int i = 0; i < apppacks.length(); i++) {

				AppPackBean appPackBean = new AppPackBean();

				JSONObject jsonobject = apppacks.getJSONObject(i);

				// Walks the object's own keys rather than looking up fixed ones; names match
				// ignoring case, unknown keys are skipped, and fields absent from the JSON stay
				// unset on the bean.
				for (int k = 0; k < jsonobject.length(); k++) {
					String name = jsonobject.names().get(k).toString();

					if (name.equalsIgnoreCase("id")) {
						appPackBean.setAppPackId(jsonobject.getString(name));
					} else if (name.equalsIgnoreCase("type")) {
						appPackBean.setType(jsonobject.getString(name));

					} else if (name.equalsIgnoreCase("displayName")) {
						appPackBean
								.setDisplayName(jsonobject.getString(name));
					} else if (name.equalsIgnoreCase("description")) {
						appPackBean
								.setDescription(jsonobject.getString(name));
					} else if (name.equalsIgnoreCase("longDescription")) {
						appPackBean.setLongDescription(jsonobject
								.getString(name));
					} else if (name.equalsIgnoreCase("associatedApps")) {
						
						
							// This lookup sits outside the inner try, so an associatedApps value
							// that is not an array throws to the outer catch and ends the loop,
							// dropping this pack and every later one.
							JSONArray appArray = jsonobject
									.getJSONArray(name);
							AppRecomoParser appRecomoParser = new AppRecomoParser();
							// Failures inside AppRecomoParser are only printed, so the pack is
							// still added with its associated apps unset.
							try {
								appPackBean.setAssociatedApps(appRecomoParser
										.getListOfApps(appArray));
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (URISyntaxException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

					}
				}

				appPacksBeanList.add(appPackBean);

			}
		} catch (JSONException e) {
			// Packs added before the failing element remain in the returned list.
			e.printStackTrace();
		}
		return appPacksBeanList;

	}

}
