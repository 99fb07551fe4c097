package scoutserver;

import scoutserver.ScoutServer.Reply;
import scoutserver.ScoutServer.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static scoutserver.Backend.byKey;
import static scoutserver.Backend.list;
import static scoutserver.Backend.map;
import static scoutserver.Backend.page;
import static scoutserver.Backend.str;
import static scoutserver.Backend.strList;

/**
 * The app catalogue calls of the backend under /api/: app packs, an app's reviews,
 * app search by text, category and price, the categories, the About text and
 * the request to become a star user. Data from data-apps.json (its apps and users are added to
 * those of data.json); star requests are kept in memory.
 */
final class Apps {

	private final Map<String, Object> data;
	private final Backend backend;

	Apps(Map<String, Object> data, Backend backend) {
		this.data = data;
		this.backend = backend;
		if (data.containsKey("appsMore")) {
			list(data, "apps").addAll(list(data, "appsMore"));
			list(data, "users").addAll(list(data, "appUsers"));
		}
	}

	/** The reply to a call of this area, or null when the call is another's. */
	Reply handle(Request request, String path) {
		String[] seg = path.split("/", -1);
		if (path.equals("apppacks")) {
			return packs(request);
		} else if (path.equals("reviews") && request.param("appId") != null) {
			return reviews(request.param("appId"));
		} else if (path.equals("apps/search")) {
			return search(request);
		} else if (path.equals("categories")) {
			return Reply.json(map("categories", list(data, "appCategories")));
		} else if (path.equals("content/about")) {
			return Reply.json(map("content", map("contentText", str(data, "aboutText"))));
		} else if (seg[0].equals("starusers") && seg.length == 3 && seg[2].equals("apply")
				&& "POST".equals(request.method)) {
			return apply(seg[1], request);
		}
		return null;
	}

	private Reply packs(Request request) {
		List<Object> packs = new ArrayList<Object>();
		for (Map<String, Object> pack : list(data, "appPacks")) {
			Map<String, Object> json = map("id", str(pack, "id"));
			for (String key : new String[] { "type", "displayName", "description", "longDescription" }) {
				json.put(key, str(pack, key));
			}
			List<Object> apps = new ArrayList<Object>();
			for (String id : strList(pack, "appIds")) {
				apps.add(app(id));
			}
			json.put("associatedApps", apps);
			packs.add(json);
		}
		return Reply.json(map("appPacks", page(packs, request.intParam("startIndex", 0),
				request.intParam("numResults", 8))));
	}

	private Reply reviews(String appId) {
		List<Object> reviews = new ArrayList<Object>();
		for (Map<String, Object> review : list(data, "appReviews")) {
			if (str(review, "appId").equals(appId)) {
				Map<String, Object> json = map("reviewText", str(review, "reviewText"));
				if (review.containsKey("extendedReview")) {
					json.put("extendedReview", str(review, "extendedReview"));
					json.put("profileId", str(review, "profileId"));
				}
				json.put("reviewDate", str(review, "reviewDate"));
				reviews.add(map("review", json));
			}
		}
		return Reply.json(map("appReviews", reviews));
	}

	/** Apps whose name, description or category holds q, of the category, paid or free. */
	private Reply search(Request request) {
		String q = request.param("q") == null ? "" : request.param("q").toLowerCase(Locale.US);
		String category = request.param("category");
		String paid = request.param("paid");
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> app : list(data, "apps")) {
			String name = str(Backend.obj(app, "category"), "name");
			String text = (str(app, "displayName") + "\n" + str(app, "description") + "\n" + name)
					.toLowerCase(Locale.US);
			boolean free = str(app, "price").equals("0");
			if (text.contains(q) && (category == null || category.equalsIgnoreCase(name))
					&& (paid == null || paid.equals("true") != free)) {
				found.add(app);
			}
		}
		return Reply.json(map("apps", page(found, request.intParam("startIndex", 0),
				request.intParam("numResults", 10))));
	}

	/**
	 * A user's request to become a star, in the user's own login session (else 401): 200 the
	 * first time, 400 once asked before.
	 */
	private Reply apply(String profileId, Request request) {
		Map<String, Object> profile = backend.profile(profileId);
		if (profile == null || profile.containsKey("guest")) {
			return Reply.error(404, "No user with the id '" + profileId + "'");
		}
		String session = request.cookie("SCOUTSESSION");
		if (session == null || !profileId.equals(backend.sessions.get(session))) {
			return Reply.error(401, "Log in as this user to apply");
		}
		if (!"true".equals(request.param("expressedInterest"))) {
			return Reply.error(422, "expressedInterest must be true");
		}
		List<String> applicants = strList(data, "starApplicants");
		if (applicants.contains(profileId)) {
			return Reply.error(400, "You are already a star user.");
		}
		applicants.add(profileId);
		return Reply.json(map("code", "SUCCESS"));
	}

	private Map<String, Object> app(String id) {
		Map<String, Object> app = byKey(list(data, "apps"), "id", id);
		if (app != null) {
			return app;
		}
		throw new IllegalStateException("data-apps.json names an unknown app " + id);
	}
}
