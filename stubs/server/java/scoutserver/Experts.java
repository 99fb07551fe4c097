package scoutserver;

import scoutserver.ScoutServer.Reply;
import scoutserver.ScoutServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static scoutserver.Backend.byKey;
import static scoutserver.Backend.list;
import static scoutserver.Backend.map;
import static scoutserver.Backend.obj;
import static scoutserver.Backend.page;
import static scoutserver.Backend.str;
import static scoutserver.Backend.strList;

/**
 * Star users and editors under /api/: the star list, a star's profile, the stars recommended to
 * a user and those a user follows, follow and unfollow (an unfollow keeps its reason), the
 * editors, an editor and an editor's reviewed apps. Data: "starUsers", "starInterests" and
 * "editorAppReviews" (data-experts.json), "editors" and "apps" (data.json). Answers null for any
 * other call, which then goes to Backend.
 */
final class Experts {

	private final Map<String, Object> data;
	private final Backend backend;

	Experts(Map<String, Object> data, Backend backend) {
		this.data = data;
		this.backend = backend;
	}

	Reply handle(Request request, String fullPath) {
		if (!fullPath.startsWith("/api/")) {
			return null;
		}
		String path = fullPath.substring("/api/".length());
		String[] seg = path.split("/", -1);
		boolean post = "POST".equals(request.method);
		if (path.equals("starusers") && request.param("profileId") != null) {
			Map<String, Object> star = starByProfile(request.param("profileId"));
			return star == null ? Reply.error(400, "No star user " + request.param("profileId"))
					: starPage(one(star), request);
		} else if (path.equals("starusers")) {
			return starPage(list(data, "starUsers"), request);
		} else if (path.equals("starusers/recommended")) {
			return starPage(recommended(request.param("profileId")), request);
		} else if (path.equals("starusers/followed")) {
			List<Map<String, Object>> followed = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> star : list(data, "starUsers")) {
				if (follower(star, request.param("profileId")) != null) {
					followed.add(star);
				}
			}
			return starPage(followed, request);
		} else if (post && seg.length == 4 && seg[0].equals("starusers") && seg[2].equals("follow")) {
			return follow(starByProfile(seg[1]), request.param("followerProfileId"));
		} else if (post && seg.length == 4 && seg[0].equals("starusers") && seg[2].equals("unfollow")) {
			return unfollow(starByProfile(request.param("starUserProfileId")), seg[1], request.param("reason"));
		} else if (path.equals("editors")) {
			return Reply.json(map("editors", list(data, "editors")));
		} else if (seg.length == 2 && seg[0].equals("editors")) {
			Map<String, Object> editor = byKey(list(data, "editors"), "id", seg[1]);
			return editor == null ? Reply.error(400, "No editor " + seg[1]) : Reply.json(editor);
		} else if (path.equals("reviews") && request.param("appId") == null && request.param("profileId") != null) {
			return editorReviews(request.param("profileId"));
		}
		return null;
	}

	/** Stars sharing an interest with the user's questionnaire answers first; never the user. */
	private List<Map<String, Object>> recommended(String profileId) {
		Map<String, Object> profile = profileId == null ? null : backend.profile(profileId);
		List<Map<String, Object>> first = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> rest = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> star : list(data, "starUsers")) {
			if (str(obj(star, "userBio"), "profileId").equals(profileId)) {
				continue;
			}
			boolean shared = false;
			for (String interest : strList(star, "interests")) {
				shared |= profile != null && Backend.strMap(profile, "answers").containsValue(interest);
			}
			(shared ? first : rest).add(star);
		}
		first.addAll(rest);
		return first;
	}

	private Reply follow(Map<String, Object> star, String followerId) {
		if (star == null || followerId == null || followerId.isEmpty()) {
			return Reply.error(400, "Unknown star user or follower");
		}
		if (followerId.equals(str(obj(star, "userBio"), "profileId"))) {
			return Reply.error(400, "A star user cannot follow himself");
		}
		if (follower(star, followerId) != null) {
			return Reply.error(400, "Already following");
		}
		Map<String, Object> follower = map("followerProfileId", followerId);
		follower.put("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		items(star, "followers").add(follower);
		return Reply.json(map("code", "SUCCESS"));
	}

	private Reply unfollow(Map<String, Object> star, String followerId, String reason) {
		Map<String, Object> follower = star == null ? null : follower(star, followerId);
		if (follower == null) {
			return Reply.error(400, "Not following this star user");
		}
		if (reason == null || reason.trim().isEmpty()) {
			return Reply.error(400, "A reason is required");
		}
		items(star, "followers").remove(follower);
		Map<String, Object> unfollow = map("profileId", followerId);
		unfollow.put("reason", reason);
		unfollow.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		items(star, "unfollows").add(unfollow);
		return Reply.json(map("code", "SUCCESS"));
	}

	private Reply editorReviews(String editorId) {
		if (byKey(list(data, "editors"), "id", editorId) == null) {
			return Reply.error(400, "No editor " + editorId);
		}
		List<Object> reviews = new ArrayList<Object>();
		for (Map<String, Object> r : list(data, "editorAppReviews")) {
			if (str(r, "editorId").equals(editorId)) {
				Map<String, Object> review = map("reviewText", str(r, "reviewText"));
				review.put("reviewDate", str(r, "reviewDate"));
				if (r.containsKey("extendedReview")) {
					review.put("extendedReview", str(r, "extendedReview"));
				}
				Map<String, Object> entry = map("app", app(str(r, "appId"), "category"));
				entry.put("review", review);
				reviews.add(entry);
			}
		}
		return Reply.json(map("appReviews", reviews));
	}

	@SuppressWarnings("unchecked")
	private Reply starPage(List<Map<String, Object>> stars, Request request) {
		List<Object> out = new ArrayList<Object>();
		for (Object star : page(stars, request.intParam("startIndex", 0), request.intParam("numResults", 8))) {
			out.add(starJson((Map<String, Object>) star));
		}
		return Reply.json(map("starUsers", out));
	}

	/** A star in the app's form: interest objects and full app objects in place of their ids. */
	private Map<String, Object> starJson(Map<String, Object> star) {
		Map<String, Object> json = map("id", str(star, "id"));
		json.put("acceptAgreement", str(star, "acceptAgreement"));
		json.put("userBio", obj(star, "userBio"));
		List<Object> interests = new ArrayList<Object>();
		for (String name : strList(star, "interests")) {
			interests.add(map("interestType", byKey(list(data, "starInterests"), "interestName", name)));
		}
		json.put("starUserInterests", interests);
		json.put("starUserFollowers", items(star, "followers"));
		List<Object> apps = new ArrayList<Object>();
		for (String id : strList(star, "installedApps")) {
			apps.add(app(id, "defaultCategory"));
		}
		json.put("starUserApps", map("apps", apps));
		List<Object> reviews = new ArrayList<Object>();
		for (Map<String, Object> r : items(star, "reviews")) {
			Map<String, Object> review = map("starUserReview", str(r, "review"));
			review.put("app", app(str(r, "appId"), "defaultCategory"));
			reviews.add(review);
		}
		json.put("starUserAppReviews", reviews);
		return json;
	}

	/** The catalogue app with its category under the key the reader expects. */
	private Map<String, Object> app(String id, String categoryKey) {
		Map<String, Object> app = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : byKey(list(data, "apps"), "id", id).entrySet()) {
			app.put(e.getKey().equals("category") ? categoryKey : e.getKey(), e.getValue());
		}
		return app;
	}

	private Map<String, Object> starByProfile(String profileId) {
		for (Map<String, Object> star : list(data, "starUsers")) {
			if (str(obj(star, "userBio"), "profileId").equals(profileId)) {
				return star;
			}
		}
		return null;
	}

	private static Map<String, Object> follower(Map<String, Object> star, String profileId) {
		return byKey(items(star, "followers"), "followerProfileId", profileId);
	}

	/** The list under key, made empty first when the data has none. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> items(Map<String, Object> map, String key) {
		if (!(map.get(key) instanceof List)) {
			map.put(key, new ArrayList<Object>());
		}
		return (List<Map<String, Object>>) map.get(key);
	}

	private static List<Map<String, Object>> one(Map<String, Object> star) {
		List<Map<String, Object>> one = new ArrayList<Map<String, Object>>();
		one.add(star);
		return one;
	}
}
