/*
 * Stand-in for the microblog (Twitter) sign-in and posting service, which is not rebuilt here.
 * signIn() makes a fresh token pair; a client holding a pair "posts" by appending each status or
 * direct message as one line to a local file (system property "social.posts", default
 * target/social-posts.txt; line breaks in the text are written as spaces), and lists the
 * followers from a local JSON file (system property "social.followers", default
 * stubs/social/twitter.json: {"followers":[{"id":..,"name":..}]}).
 */
package com.microblog.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MicroblogClient {

	private final String token;
	private final String tokenSecret;

	/** Signs in and returns the new pair {token, tokenSecret}. */
	public static String[] signIn() {
		return new String[] { UUID.randomUUID().toString(), UUID.randomUUID().toString() };
	}

	public MicroblogClient(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	/** Posts text as a status of the signed-in user. */
	public void updateStatus(String text) throws IOException {
		append(text);
	}

	/** Sends text to one follower, written as "@id text". */
	public void sendDirectMessage(String followerId, String text) throws IOException {
		append("@" + followerId + " " + text);
	}

	/** The signed-in user's followers, each as {id, name}. */
	public List<String[]> getFollowers() throws IOException, JSONException {
		checkSignedIn();
		File file = new File(System.getProperty("social.followers", "stubs/social/twitter.json"));
		JSONArray followers = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"))
				.getJSONArray("followers");
		List<String[]> result = new ArrayList<String[]>();
		for (int i = 0; i < followers.length(); i++) {
			JSONObject follower = followers.getJSONObject(i);
			result.add(new String[] { follower.getString("id"), follower.getString("name") });
		}
		return result;
	}

	private void checkSignedIn() throws IOException {
		if (token == null || token.length() == 0 || tokenSecret == null || tokenSecret.length() == 0)
			throw new IOException("not signed in");
	}

	private void append(String line) throws IOException {
		checkSignedIn();
		File file = new File(System.getProperty("social.posts", "target/social-posts.txt"));
		if (file.getAbsoluteFile().getParentFile() != null)
			file.getAbsoluteFile().getParentFile().mkdirs();
		synchronized (MicroblogClient.class) {
			Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			try {
				out.write(String.valueOf(line).replace("\r\n", " ").replace('\n', ' ').replace('\r', ' '));
				out.write("\n");
			} finally {
				out.close();
			}
		}
	}
}
