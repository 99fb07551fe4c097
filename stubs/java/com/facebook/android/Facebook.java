/*
 * Stand-in for com.facebook.android.Facebook of the legacy social-network Android SDK (a sign-in
 * service, not rebuilt). It lets the app's login, friend list and post code run on this machine:
 * - authorize() signs in at once and hands the listener a new access token, or reports a dialog
 *   error when the data file is missing (the service cannot be reached);
 * - request() answers "me" and "me/friends" from a data file (system property "social.data",
 *   default stubs/social/facebook.json under the working directory), and a POST to ".../feed"
 *   appends the path and parameters as one line to a file (system property "social.posts",
 *   default target/social-posts.txt);
 * - logout() forgets the token.
 * A request without an access token gets the service's error answer.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	public static final String DATA_PROPERTY = "social.data";
	public static final String POSTS_PROPERTY = "social.posts";

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		if (!dataFile().isFile()) {
			listener.onError(new DialogError("The sign-in service cannot be reached"));
			return;
		}
		accessToken = appId + "|" + UUID.randomUUID();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "0");
		listener.onComplete(values);
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		String token = params.getString("access_token");
		if (token == null || token.length() == 0) {
			token = accessToken;
		}
		if (token == null || token.length() == 0) {
			return error("OAuthException", "An active access token must be used.");
		}
		try {
			if ("POST".equalsIgnoreCase(httpMethod) && graphPath.endsWith("/feed")) {
				return post(graphPath, params);
			}
			JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile().toPath()), "UTF-8"));
			if ("me".equals(graphPath)) {
				return data.getJSONObject("me").toString();
			}
			if ("me/friends".equals(graphPath)) {
				return new JSONObject().put("data", data.getJSONArray("friends")).toString();
			}
			return error("GraphMethodException", "Unsupported request: " + httpMethod + " " + graphPath);
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile(), e);
		}
	}

	public String logout(Context context) throws IOException {
		accessToken = null;
		return "true";
	}

	private String post(String graphPath, Bundle params) throws IOException, JSONException {
		StringBuilder line = new StringBuilder(graphPath);
		String separator = " ";
		for (String key : new TreeSet<String>(params.keySet())) {
			Object value = params.get(key);
			line.append(separator).append(key).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			separator = "&";
		}
		File posts = new File(System.getProperty(POSTS_PROPERTY, "target/social-posts.txt"));
		File parent = posts.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		synchronized (Facebook.class) {
			Writer writer = new OutputStreamWriter(new FileOutputStream(posts, true), "UTF-8");
			try {
				writer.write(line.append('\n').toString());
			} finally {
				writer.close();
			}
		}
		String target = graphPath.substring(0, graphPath.length() - "/feed".length());
		return new JSONObject().put("id", target + "_" + System.currentTimeMillis()).toString();
	}

	private static File dataFile() {
		return new File(System.getProperty(DATA_PROPERTY, "stubs/social/facebook.json"));
	}

	private static String error(String type, String message) {
		try {
			return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
