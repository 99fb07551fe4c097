package scoutserver;

import static scoutserver.Backend.byKey;
import static scoutserver.Backend.list;
import static scoutserver.Backend.map;
import static scoutserver.Backend.page;
import static scoutserver.Backend.str;
import static scoutserver.Backend.strList;
import static scoutserver.Backend.strMap;
import static scoutserver.ScoutServer.escape;

import scoutserver.ScoutServer.Reply;
import scoutserver.ScoutServer.Request;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The movie and TV part of the media API (for-you, similar, browse, titles of a genre, genre
 * and category lists, likes and dislikes, search) and the product lookup's DVD items
 * (/onca/xml with SearchIndex=DVD, and the /product/ pages of those titles). Data:
 * videoMovies, videoTVSeries, videoGenres, videoCategories and videoKeys in data-video.json;
 * likes and dislikes are kept per profile in memory. A media call needs a known apikey and
 * sig = md5(apikey + secret + seconds) made within ten minutes of this clock, or gets 401.
 */
final class Video {

	private static final String SNR = "/snrpreview/v2.1/amgvideo/";

	private final Map<String, Object> data;
	private final Backend backend;

	Video(Map<String, Object> data, Backend backend) {
		this.data = data;
		this.backend = backend;
	}

	/** The reply to a movie or TV call, or null when the request is not one. */
	Reply handle(Request request) {
		String path = request.path;
		if (path.equals("/onca/xml") && "DVD".equals(request.param("SearchIndex"))) {
			return storeLookup(request.param("Title"));
		} else if (path.startsWith("/product/")) {
			return productPage(path.substring("/product/".length()));
		} else if (!path.startsWith(SNR) && !path.startsWith("/search/v2.1/amgvideo/")
				&& !path.matches("/data/(descriptor/significantmovies|v1/descriptor/(moviegenres|tvcategories))")) {
			return null;
		} else if (!signed(request)) {
			return Reply.error(401, "Unknown apikey or sig");
		}
		boolean tv = isTv(request);
		List<Map<String, Object>> items = list(data, tv ? "videoTVSeries" : "videoMovies");
		if (path.equals(SNR + "foryou")) {
			Map<String, Object> profile = backend.profile(request.param("userid"));
			if (profile == null) {
				return Reply.error(401, "Unknown user");
			}
			return resultPage("forYouResponse", forYou(items, profile), request, false);
		} else if (path.equals(SNR + "similar")) {
			Map<String, Object> source = byKey(items, "id", request.param("amgvideoid"));
			if (source == null) {
				return Reply.error(400, "Unknown title " + request.param("amgvideoid"));
			}
			return resultPage("similarItemsResponse", similar(items, source), request, false);
		} else if (path.endsWith("/amgvideo/filterbrowse")) {
			return resultPage("searchResponse", items, request, false);
		} else if (path.equals("/search/v2.1/amgvideo/search")) {
			return resultPage("searchResponse", search(items, request.param("query")), request, true);
		} else if (path.equals("/data/descriptor/significantmovies")) {
			return significant(tv, items, request);
		} else if (path.equals("/data/v1/descriptor/moviegenres")) {
			return Reply.json(map("genres", data.get("videoGenres")));
		} else if (path.equals("/data/v1/descriptor/tvcategories")) {
			return Reply.json(map("categories", data.get("videoCategories")));
		} else if (path.equals(SNR + "like") || path.equals(SNR + "dislike")) {
			return vote(path.endsWith("/like"), request);
		}
		return Reply.error(404, "No such call: " + request.method + " " + path);
	}

	/** apikey is one of videoKeys, sig its md5 within ten minutes of now. */
	private boolean signed(Request request) {
		String key = request.param("apikey");
		String sig = request.param("sig");
		Object secret = strMap(data, "videoKeys").get(String.valueOf(key));
		if (secret == null || sig == null) {
			return false;
		}
		long now = System.currentTimeMillis() / 1000;
		for (long t = now - 600; t <= now + 600; t++) {
			if (sig.equalsIgnoreCase(md5(key + secret + t))) {
				return true;
			}
		}
		return false;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** entitytype=tvseries, or an include of tvseries (the genre call names no entitytype). */
	private static boolean isTv(Request request) {
		for (String[] pair : request.query) {
			if (pair[0].equals("entitytype") && pair[1].equals("tvseries")
					|| pair[0].equals("include") && pair[1].startsWith("tvseries")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Nothing without a like; else the titles not disliked, those that share a genre or a cast
	 * member with a liked one first.
	 */
	private List<Map<String, Object>> forYou(List<Map<String, Object>> items, Map<String, Object> profile) {
		final List<Map<String, Object>> liked = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : items) {
			if (strList(profile, "videoLikes").contains(str(item, "id"))) {
				liked.add(item);
			}
			if (!strList(profile, "videoDislikes").contains(str(item, "id"))) {
				result.add(item);
			}
		}
		if (liked.isEmpty()) {
			return liked;
		}
		Collections.sort(result, Comparator.comparing((Map<String, Object> item) -> {
			for (Map<String, Object> like : liked) {
				if (related(item, like)) {
					return false;
				}
			}
			return true;
		}));
		return result;
	}

	/** The other titles that share a genre or a cast member with the source. */
	private static List<Map<String, Object>> similar(List<Map<String, Object>> items, Map<String, Object> source) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : items) {
			if (item != source && related(item, source)) {
				result.add(item);
			}
		}
		return result;
	}

	private static boolean related(Map<String, Object> a, Map<String, Object> b) {
		return !Collections.disjoint(strList(a, "genres"), strList(b, "genres"))
				|| !Collections.disjoint(strList(a, "cast"), strList(b, "cast"));
	}

	/** Titles whose title and cast hold every word of the text. */
	private static List<Map<String, Object>> search(List<Map<String, Object>> items, String text) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : items) {
			String words = (str(item, "title") + " " + strList(item, "cast")).toLowerCase(Locale.US);
			boolean all = true;
			for (String word : String.valueOf(text).toLowerCase(Locale.US).trim().split("\\s+")) {
				all &= words.contains(word);
			}
			if (all) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * {"<wrapper>":{"results":[{"movie":{...}}]}} of offset/size (size 10 for a search, else 20);
	 * a list page past the end is 204, a search with no match an empty list.
	 */
	private Reply resultPage(String wrapper, List<Map<String, Object>> items, Request request, boolean search) {
		List<Object> results = new ArrayList<Object>();
		for (Object item : page(items, request.intParam("offset", 0), request.intParam("size", search ? 10 : 20))) {
			results.add(map("movie", itemJson((Map<String, Object>) item)));
		}
		if (results.isEmpty() && !search) {
			return Reply.empty();
		}
		return Reply.json(map(wrapper, map("results", results)));
	}

	private Map<String, Object> itemJson(Map<String, Object> item) {
		Map<String, Object> json = map("title", str(item, "title"));
		json.put("releaseYear", str(item, "releaseYear"));
		json.put("ids", map("movieId", str(item, "id")));
		json.put("rating", str(item, "rating"));
		Map<String, Object> image = map("url", str(item, "image"));
		image.put("height", "300");
		json.put("images", Collections.singletonList(image));
		List<Object> cast = new ArrayList<Object>();
		for (String name : strList(item, "cast")) {
			cast.add(map("name", name));
		}
		json.put("cast", cast);
		return json;
	}

	/**
	 * Titles of the genres in genreids, count/offset: movies as {"movies":[...]} with genre names,
	 * TV series in a searchResponse (the TV parser reads no other form); 204 past the end.
	 */
	private Reply significant(boolean tv, List<Map<String, Object>> items, Request request) {
		List<String> genreIds = java.util.Arrays.asList(String.valueOf(request.param("genreids")).split(","));
		List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : items) {
			if (!Collections.disjoint(strList(item, "genres"), genreIds)) {
				matching.add(item);
			}
		}
		List<Object> result = new ArrayList<Object>();
		for (Object entry : page(matching, request.intParam("offset", 0), request.intParam("count", 20))) {
			Map<String, Object> item = (Map<String, Object>) entry;
			if (tv) {
				result.add(map("movie", itemJson(item)));
				continue;
			}
			Map<String, Object> json = map("id", str(item, "id"));
			json.put("title", str(item, "title"));
			json.put("releaseYear", str(item, "releaseYear"));
			List<Object> genres = new ArrayList<Object>();
			for (Map<String, Object> genre : list(data, "videoGenres")) {
				if (strList(item, "genres").contains(str(genre, "id"))) {
					genres.add(map("name", str(genre, "name")));
				}
			}
			json.put("genres", genres);
			json.put("thumbnail", str(item, "image"));
			result.add(json);
		}
		if (result.isEmpty()) {
			return Reply.empty();
		}
		return Reply.json(tv ? map("searchResponse", map("results", result)) : map("movies", result));
	}

	/** Stores a like or dislike of a movie or TV title for the profile, dropping the other. */
	private Reply vote(boolean like, Request request) {
		Map<String, Object> profile = backend.profile(request.param("userid"));
		String id = request.param("amgvideoid");
		if (profile == null) {
			return Reply.error(401, "Unknown user");
		}
		if (byKey(list(data, "videoMovies"), "id", id) == null && byKey(list(data, "videoTVSeries"), "id", id) == null) {
			return Reply.error(400, "Unknown title " + id);
		}
		strList(profile, like ? "videoDislikes" : "videoLikes").remove(id);
		if (!strList(profile, like ? "videoLikes" : "videoDislikes").contains(id)) {
			strList(profile, like ? "videoLikes" : "videoDislikes").add(id);
		}
		return Reply.json(map("code", "SUCCESS"));
	}

	/** The store's DVD items (titles with an asin) whose title holds the given one. */
	private Reply storeLookup(String title) {
		StringBuilder xml = new StringBuilder("<ItemSearchResponse><Items>");
		for (Map<String, Object> item : stocked()) {
			if (title != null && !title.trim().isEmpty()
					&& str(item, "title").toLowerCase(Locale.US).contains(title.trim().toLowerCase(Locale.US))) {
				xml.append("<Item><ASIN>").append(escape(str(item, "asin")))
						.append("</ASIN><DetailPageURL>http://localhost/product/").append(escape(str(item, "asin")))
						.append("</DetailPageURL><ItemAttributes><Title>").append(escape(str(item, "title")))
						.append("</Title></ItemAttributes></Item>");
			}
		}
		return Reply.xml(xml.append("</Items></ItemSearchResponse>").toString());
	}

	/** The page of a stocked title, or null for other products. */
	private Reply productPage(String asin) {
		for (Map<String, Object> item : stocked()) {
			if (str(item, "asin").equals(asin)) {
				return Reply.html(str(item, "title"), "<h1>" + escape(str(item, "title")) + "</h1><p>"
						+ escape(String.join(", ", strList(item, "cast"))) + "</p>");
			}
		}
		return null;
	}

	private List<Map<String, Object>> stocked() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String kind : new String[] { "videoMovies", "videoTVSeries" }) {
			for (Map<String, Object> item : list(data, kind)) {
				if (!str(item, "asin").isEmpty()) {
					items.add(item);
				}
			}
		}
		return items;
	}
}
