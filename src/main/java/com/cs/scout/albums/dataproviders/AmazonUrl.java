package com.cs.scout.albums.dataproviders;

import android.content.res.Resources;

import com.cs.scout.R;
import com.cs.scout.utilities.UpdatePrefrencesService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Builds the signed request URLs of the product-lookup service:
 * http://&lt;amazonEndpoint&gt;/onca/xml?Service=AWSECommerceService&amp;Operation=...,
 * signed with HMAC-SHA256 over the sorted, encoded query.
 * 
 * The callers pass no Context. The endpoint and keys are read from the string resources
 * through UpdatePrefrencesService.context, which the home screen (Intro) sets when it opens,
 * before any screen that builds these URLs.
 */
public class AmazonUrl {

	private static final String PATH = "/onca/xml";
	private HashMap<String, String> inputDetMap;
	private String action;
	private String nodeId;
	private String page;

	/**
	 * @param inputDetMap
	 *            : action (loadMovie, loadMusic, reloadMusic, loadBooks,
	 *            loadSimilarBooks), keyWords, artists, author, itemPage
	 */
	public AmazonUrl(HashMap<String, String> inputDetMap) {
		this.inputDetMap = inputDetMap;
		this.action = inputDetMap.get("action");
	}

	/**
	 * @param action
	 *            : loadRecentBooks (items of a category) or loadBookCat (the
	 *            categories below a node)
	 */
	public AmazonUrl(String action, String nodeId, String page) {
		this.inputDetMap = new HashMap<String, String>();
		this.action = action;
		this.nodeId = nodeId;
		this.page = page;
	}

	/** Item search for the constructor's map. */
	public String sign() {
		return signedUrl(itemSearchParams());
	}

	/** As sign(), with the given request parameters added. */
	public String signMovie(Map<String, String> extraParams) {
		Map<String, String> params = itemSearchParams();
		params.putAll(extraParams);
		return signedUrl(params);
	}

	private Map<String, String> itemSearchParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Operation", "ItemSearch");
		params.put("ResponseGroup", "Medium");
		String keyWords = inputDetMap.get("keyWords");
		if ("loadMovie".equals(action)) {
			params.put("SearchIndex", "DVD");
			params.put("Title", keyWords);
		} else if ("loadMusic".equals(action)) {
			params.put("SearchIndex", "Music");
			params.put("Title", keyWords);
			params.put("Artist", inputDetMap.get("artists"));
		} else if ("reloadMusic".equals(action)) {
			// second try: the title words alone
			params.put("SearchIndex", "Music");
			params.put("Keywords", keyWords);
		} else if ("loadSimilarBooks".equals(action)) {
			params.put("SearchIndex", "KindleStore");
			params.put("Author", inputDetMap.get("author"));
			params.put("ItemPage", inputDetMap.get("itemPage"));
		} else {
			params.put("SearchIndex", "KindleStore");
			params.put("Title", keyWords);
			params.put("Author", inputDetMap.get("artists"));
			params.put("ItemPage", inputDetMap.get("itemPage"));
		}
		return params;
	}

	/** The categories below the node. */
	public String frameBookCatUrl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Operation", "BrowseNodeLookup");
		params.put("BrowseNodeId", nodeId);
		params.put("ResponseGroup", "BrowseNodeInfo");
		return signedUrl(params);
	}

	/** One page of the newest books of the category node. */
	public String frameBookCatDetUrl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Operation", "ItemSearch");
		params.put("SearchIndex", "KindleStore");
		params.put("BrowseNode", nodeId);
		params.put("ItemPage", page);
		params.put("Sort", "daterank");
		params.put("ResponseGroup", "Medium");
		return signedUrl(params);
	}

	private String signedUrl(Map<String, String> params) {
		Resources res = UpdatePrefrencesService.context.getResources();
		String endpoint = res.getString(R.string.amazonEndpoint);
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				sorted.put(entry.getKey(), entry.getValue());
			}
		}
		sorted.put("Service", "AWSECommerceService");
		sorted.put("AWSAccessKeyId", res.getString(R.string.prototypeApiKey));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		sorted.put("Timestamp", format.format(new Date()));
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		String toSign = "GET\n" + endpoint + "\n" + PATH + "\n" + query;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(res.getString(R.string.prototypeSecret).getBytes("UTF-8"),
					"HmacSHA256"));
			String signature = new String(Base64.encodeBase64(mac.doFinal(toSign
					.getBytes("UTF-8"))), "UTF-8");
			return "http://" + endpoint + PATH + "?" + query + "&Signature=" + encode(signature);
		} catch (Exception e) {
			throw new IllegalStateException("Unable to sign the request", e);
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
