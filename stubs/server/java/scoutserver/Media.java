package scoutserver;

import static scoutserver.Backend.byKey;
import static scoutserver.Backend.list;
import static scoutserver.Backend.map;
import static scoutserver.Backend.page;
import static scoutserver.Backend.str;
import static scoutserver.Backend.strList;
import static scoutserver.ScoutServer.escape;

import scoutserver.ScoutServer.Reply;
import scoutserver.ScoutServer.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The music part of the media API (album lists, similar albums, albums of a genre, album
 * likes) and the product lookup (/onca/xml item searches and browse nodes, /product/ pages).
 * The keys and signatures in the requests are not checked.
 */
final class Media {

	private static final String MUSIC = "/snrpreview/v2.1/music/";
	private static final int ITEMS_PER_PAGE = 10;

	private final Map<String, Object> data;
	private final Backend backend;

	Media(Map<String, Object> data, Backend backend) {
		this.data = data;
		this.backend = backend;
	}

	Reply handle(Request request) {
		String path = request.path;
		if (path.equals(MUSIC + "foryou")) {
			return albumPage("forYouResponse", forYou(request.param("userid")), request);
		} else if (path.equals(MUSIC + "similar")) {
			return albumPage("similarItemsResponse", similar(request.param("albumid")), request);
		} else if (path.equals("/search/v2.1/music/filterbrowse")) {
			return albumPage("searchResponse", list(data, "albums"), request);
		} else if (path.equals("/search/v2.1/music/search")) {
			return albumPage("searchResponse", search(request.param("query")), request);
		} else if (path.equals("/data/descriptor/significantalbums")) {
			return significant(request);
		} else if (path.equals(MUSIC + "like") || path.equals(MUSIC + "dislike")) {
			return likeAlbum(path.endsWith("/like"), request);
		} else if (path.equals("/onca/xml")) {
			return productLookup(request);
		} else if (path.startsWith("/product/")) {
			return productPage(path.substring("/product/".length()));
		}
		return Reply.error(404, "No such call: " + request.method + " " + path);
	}

	/**
	 * The user's albums: disliked ones left out, then albums of the genres the user liked or
	 * chose in the questionnaire first.
	 */
	private List<Map<String, Object>> forYou(String userId) {
		Map<String, Object> profile = backend.profile(userId);
		if (profile == null) {
			return list(data, "albums");
		}
		final List<String> genres = new ArrayList<String>();
		for (Object answer : Backend.strMap(profile, "answers").values()) {
			genres.add(String.valueOf(answer));
		}
		List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> album : list(data, "albums")) {
			if (strList(profile, "albumLikes").contains(str(album, "id"))) {
				genres.addAll(genreNames(album));
			}
			if (!strList(profile, "albumDislikes").contains(str(album, "id"))) {
				albums.add(album);
			}
		}
		Collections.sort(albums, Comparator.comparing(
				(Map<String, Object> album) -> Collections.disjoint(genreNames(album), genres)));
		return albums;
	}

	/** Albums that share a genre with the given one. */
	private List<Map<String, Object>> similar(String albumId) {
		Map<String, Object> source = album(albumId);
		List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> album : list(data, "albums")) {
			if (source != null && album != source
					&& !Collections.disjoint(genreNames(album), genreNames(source))) {
				albums.add(album);
			}
		}
		return albums;
	}

	/** Albums whose title, artists or genres hold every word of the query. */
	private List<Map<String, Object>> search(String query) {
		List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> album : list(data, "albums")) {
			String text = (str(album, "title") + " " + artists(album) + " " + genreNames(album))
					.toLowerCase(Locale.US);
			boolean all = true;
			for (String word : String.valueOf(query).toLowerCase(Locale.US).trim().split("\\s+")) {
				all &= text.contains(word);
			}
			if (all) {
				albums.add(album);
			}
		}
		return albums;
	}

	/** {"<wrapper>":{"results":[{"album":{...}}]}}, or 204 past the last album. */
	private Reply albumPage(String wrapper, List<Map<String, Object>> albums, Request request) {
		List<Object> results = new ArrayList<Object>();
		for (Object album : page(albums, request.intParam("offset", 0),
				request.intParam("size", wrapper.equals("searchResponse") ? ITEMS_PER_PAGE : 20))) {
			results.add(map("album", albumJson((Map<String, Object>) album)));
		}
		if (results.isEmpty()) {
			return Reply.empty();
		}
		return Reply.json(map(wrapper, map("results", results)));
	}

	private Map<String, Object> albumJson(Map<String, Object> album) {
		Map<String, Object> json = map("title", str(album, "title"));
		json.put("originalReleaseDate", str(album, "originalReleaseDate"));
		json.put("ids", map("albumId", str(album, "id")));
		json.put("rating", str(album, "rating"));
		json.put("genres", album.get("genres"));
		json.put("images", map("front", Arrays.asList(map("url", str(album, "image")))));
		json.put("primaryArtists", album.get("primaryArtists"));
		json.put("primaryReview", map("text", str(album, "review")));
		json.put("headlineReview", map("text", str(album, "review")));
		return json;
	}

	/** {"albums":[...]} of the genres in genreids, flat, or 204 past the last album. */
	private Reply significant(Request request) {
		List<String> genreIds = Arrays.asList(String.valueOf(request.param("genreids")).split(","));
		List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> album : list(data, "albums")) {
			for (Map<String, Object> genre : list(album, "genres")) {
				if (genreIds.contains(str(genre, "id")) && !albums.contains(album)) {
					albums.add(album);
				}
			}
		}
		List<Object> result = new ArrayList<Object>();
		for (Object item : page(albums, request.intParam("offset", 0), request.intParam("count", 20))) {
			Map<String, Object> album = (Map<String, Object>) item;
			Map<String, Object> json = map("id", str(album, "id"));
			json.put("title", str(album, "title"));
			json.put("originalReleaseDate", str(album, "originalReleaseDate"));
			json.put("genre", map("name", genreNames(album).get(0)));
			json.put("thumbnail", str(album, "image"));
			json.put("primaryArtists", album.get("primaryArtists"));
			result.add(json);
		}
		if (result.isEmpty()) {
			return Reply.empty();
		}
		return Reply.json(map("albums", result));
	}

	private Reply likeAlbum(boolean like, Request request) {
		Map<String, Object> profile = backend.profile(request.param("userid"));
		String albumId = request.param("albumid");
		if (profile == null || albumId == null || albumId.isEmpty()) {
			return Reply.error(400, "Unknown user or album");
		}
		strList(profile, like ? "albumDislikes" : "albumLikes").remove(albumId);
		if (!strList(profile, like ? "albumLikes" : "albumDislikes").contains(albumId)) {
			strList(profile, like ? "albumLikes" : "albumDislikes").add(albumId);
		}
		return Reply.json(map("code", "SUCCESS"));
	}

	private Reply productLookup(Request request) {
		String operation = request.param("Operation");
		if ("BrowseNodeLookup".equals(operation)) {
			return browseNode(request.param("BrowseNodeId"));
		}
		if (!"ItemSearch".equals(operation)) {
			return Reply.error(400, "Unknown operation " + operation);
		}
		String index = request.param("SearchIndex");
		boolean music = "Music".equals(index);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		if (music || "KindleStore".equals(index) || "Books".equals(index)) {
			for (Map<String, Object> item : list(data, music ? "albums" : "books")) {
				if (matches(item, music, request)) {
					items.add(item);
				}
			}
		}
		if ("daterank".equals(request.param("Sort"))) {
			Collections.sort(items, Comparator.comparing(
					(Map<String, Object> item) -> str(item, music ? "originalReleaseDate" : "releaseDate"))
					.reversed());
		}
		int pageNumber = Math.max(request.intParam("ItemPage", 1), 1);
		StringBuilder xml = new StringBuilder("<ItemSearchResponse><Items><TotalResults>")
				.append(items.size()).append("</TotalResults><TotalPages>")
				.append((items.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE).append("</TotalPages>");
		for (Object entry : page(items, (pageNumber - 1) * ITEMS_PER_PAGE, ITEMS_PER_PAGE)) {
			Map<String, Object> item = (Map<String, Object>) entry;
			String id = str(item, music ? "id" : "asin");
			xml.append("<Item><ASIN>").append(escape(id)).append("</ASIN><DetailPageURL>http://localhost/product/")
					.append(escape(id)).append("</DetailPageURL><MediumImage><URL>")
					.append(escape(str(item, "image"))).append("</URL></MediumImage><ItemAttributes>");
			if (music) {
				xml.append(element("Artist", artists(item))).append(element("ReleaseDate", str(item, "originalReleaseDate")));
			} else {
				xml.append(element("Author", str(item, "author"))).append(element("EISBN", str(item, "eisbn")))
						.append(element("ReleaseDate", str(item, "releaseDate")));
			}
			xml.append(element("Title", str(item, "title"))).append("</ItemAttributes></Item>");
		}
		return Reply.xml(xml.append("</Items></ItemSearchResponse>").toString());
	}

	/** Title, Author or Artist (any of a comma list), Keywords (every word) and BrowseNode. */
	private static boolean matches(Map<String, Object> item, boolean music, Request request) {
		String title = str(item, "title").toLowerCase(Locale.US);
		String people = (music ? artists(item) : str(item, "author")).toLowerCase(Locale.US);
		String wanted = request.param("Title");
		if (wanted != null && !title.contains(wanted.toLowerCase(Locale.US).trim())) {
			return false;
		}
		String names = request.param(music ? "Artist" : "Author");
		if (names != null) {
			boolean any = false;
			for (String name : names.toLowerCase(Locale.US).replace("...", "").split(",")) {
				any |= !name.trim().isEmpty() && people.contains(name.trim());
			}
			if (!any) {
				return false;
			}
		}
		String keywords = request.param("Keywords");
		if (keywords != null) {
			for (String word : keywords.toLowerCase(Locale.US).split("\\s+")) {
				if (!(title + " " + people).contains(word)) {
					return false;
				}
			}
		}
		String node = request.param("BrowseNode");
		return node == null || (!music && item.get("nodes") instanceof List
				&& ((List<?>) item.get("nodes")).contains(node));
	}

	private Reply browseNode(String nodeId) {
		Map<String, Object> node = null;
		StringBuilder children = new StringBuilder();
		for (Map<String, Object> each : list(data, "browseNodes")) {
			if (str(each, "id").equals(nodeId)) {
				node = each;
			} else if (str(each, "parent").equals(nodeId)) {
				children.append("<BrowseNode>").append(element("BrowseNodeId", str(each, "id")))
						.append(element("Name", str(each, "name"))).append("</BrowseNode>");
			}
		}
		if (node == null) {
			return Reply.error(400, "Unknown browse node " + nodeId);
		}
		return Reply.xml("<BrowseNodeLookupResponse><BrowseNodes><BrowseNode>"
				+ element("BrowseNodeId", nodeId) + element("Name", str(node, "name"))
				+ (children.length() > 0 ? "<Children>" + children + "</Children>" : "")
				+ "</BrowseNode></BrowseNodes></BrowseNodeLookupResponse>");
	}

	/** The page DetailPageURL points at. */
	private Reply productPage(String id) {
		for (String kind : new String[] { "books", "albums" }) {
			for (Map<String, Object> item : list(data, kind)) {
				if (id.equals(str(item, "asin")) || id.equals(str(item, "id"))) {
					String by = kind.equals("books") ? str(item, "author") : artists(item);
					return Reply.html(str(item, "title"), "<h1>" + escape(str(item, "title"))
							+ "</h1><p>" + escape(by) + "</p>");
				}
			}
		}
		return Reply.error(404, "No product " + id);
	}

	private Map<String, Object> album(String id) {
		return byKey(list(data, "albums"), "id", id);
	}

	private static List<String> genreNames(Map<String, Object> album) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> genre : list(album, "genres")) {
			names.add(str(genre, "name"));
		}
		return names;
	}

	private static String artists(Map<String, Object> album) {
		StringBuilder names = new StringBuilder();
		for (Map<String, Object> artist : list(album, "primaryArtists")) {
			names.append(names.length() > 0 ? "," : "").append(str(artist, "name"));
		}
		return names.toString();
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + escape(text) + "</" + name + ">";
	}
}
