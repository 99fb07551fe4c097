package scoutserver;

import scoutserver.ScoutServer.Reply;
import scoutserver.ScoutServer.Request;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The app backend under /api/: logins, guest and named profiles, the questionnaire, activity
 * records and reward points, likes, ratings, installed apps, password resets, app
 * recommendations and critic picks.
 */
final class Backend {

	private final Map<String, Object> data;
	private final Notifications notifications;
	/** Named users and guests by profile id; named users are also in data "users". */
	private final Map<String, Map<String, Object>> profiles = new LinkedHashMap<String, Map<String, Object>>();
	private final SecureRandom random = new SecureRandom();
	private int anonymousLogins;
	private int guests;
	private final Apps apps;
	/** Session cookie values of named logins, with their profile ids; a request with another one gets a 401. */
	final Map<String, String> sessions = new LinkedHashMap<String, String>();

	Backend(Map<String, Object> data) {
		this.data = data;
		if (data.get("accountUsers") != null) {
			list(data, "users").addAll(list(data, "accountUsers"));
		}
		this.notifications = new Notifications(data);
		this.apps = new Apps(data, this);
		for (Map<String, Object> user : list(data, "users")) {
			profiles.put(str(user, "profileId"), user);
		}
	}

	Reply handle(Request request, String path) {
		boolean post = "POST".equals(request.method);
		String[] seg = path.split("/", -1);
		Reply appsReply = apps.handle(request, path);
		if (appsReply != null) {
			return appsReply;
		} else if (path.equals("login") && post) {
			return login(request);
		} else if (path.equals("profiles/guest")) {
			return guest();
		} else if (path.equals("profiles") && post) {
			return createProfile(request);
		} else if (path.equals("profiles/resetPassword") && post) {
			return resetPassword(request);
		} else if (path.equals("survey")) {
			return survey();
		} else if (path.equals("apps/recommended")) {
			return recommended(request);
		} else if (path.equals("apps/picks")) {
			return picks(request);
		} else if (seg[0].equals("profiles") && seg.length >= 2) {
			String session = request.cookie("SCOUTSESSION");
			if (session != null && !sessions.containsKey(session)) {
				return Reply.error(401, "The session has expired");
			}
			Map<String, Object> profile = profiles.get(seg[1]);
			if (profile == null) {
				return Reply.error(400, "No profile with the id '" + seg[1] + "'");
			}
			String rest = seg.length > 2 ? path.substring(seg[0].length() + seg[1].length() + 2) : "";
			if (rest.equals("rewards")) {
				return Reply.json(map("rewardsBalance", String.valueOf(num(profile, "rewardsBalance"))));
			} else if (post && rest.equals("update")) {
				return update(profile, request);
			} else if (post && rest.startsWith("recordActivity/")) {
				return recordActivity(profile, rest.substring("recordActivity/".length()));
			} else if (post && rest.equals("apps/update")) {
				return installedApps(profile, request);
			} else if (post && seg.length == 5 && seg[2].equals("apps") && seg[4].equals("remove")) {
				strMap(profile, "installed").remove(seg[3]);
				return success();
			} else if (post && seg.length == 5 && seg[2].equals("apps") && seg[4].equals("rate")) {
				return rate(profile, seg[3], request.param("overallRating"));
			} else if (post && seg.length == 4 && seg[2].equals("apps")) {
				return likeApps(profile, seg[3], request);
			}
		}
		Reply notice = notifications.handle(request, path);
		if (notice != null) {
			return notice;
		}
		return Reply.error(404, "No such call: " + request.method + " /api/" + path);
	}

	private Reply login(Request request) {
		String username = request.param("username");
		String password = request.param("password");
		if (isEmpty(username) && isEmpty(password)) {
			return Reply.json(map("profileId", "anon" + (++anonymousLogins)));
		}
		Map<String, Object> user = userByName(username);
		if (user == null || !str(user, "password").equals(password)) {
			return Reply.error(400, "Invalid username or password");
		}
		if (Boolean.TRUE.equals(user.get("locked"))) {
			return Reply.error(403, "This account is locked");
		}
		Reply reply = Reply.json(profileJson(user));
		String session = UUID.randomUUID().toString();
		sessions.put(session, str(user, "profileId"));
		reply.cookie = "SCOUTSESSION=" + session + "; Path=/";
		return reply;
	}

	private Reply guest() {
		String id = "g" + (++guests);
		Map<String, Object> guest = map("profileId", id);
		guest.put("guest", Boolean.TRUE);
		guest.put("rewardsBalance", 0L);
		profiles.put(id, guest);
		return Reply.json(map("profileId", id));
	}

	private Reply createProfile(Request request) {
		String username = request.param("username");
		if (isEmpty(username) || isEmpty(request.param("password"))) {
			return Reply.error(400, "Username and password are required");
		}
		if (userByName(username) != null) {
			return Reply.error(400, "Username already taken");
		}
		String id = "p" + (1001 + list(data, "users").size());
		Map<String, Object> user = map("profileId", id);
		user.put("username", username);
		user.put("password", request.param("password"));
		user.put("firstName", orEmpty(request.param("firstName")));
		user.put("lastName", orEmpty(request.param("lastName")));
		user.put("nickname", orEmpty(request.param("nickname")));
		user.put("email", orEmpty(request.param("emailAddress")));
		user.put("mobileNumber", orEmpty(request.param("mobileNumber")));
		user.put("rewardsOptIn", "true".equals(request.param("rewardsOptInFlag")));
		user.put("rewardsBalance", 0L);
		user.put("answers", new LinkedHashMap<String, Object>());
		list(data, "users").add(user);
		profiles.put(id, user);
		return Reply.json(profileJson(user));
	}

	/** Sets a new random password, to be sent by e-mail or text, and forces a change at login. */
	private Reply resetPassword(Request request) {
		String name = request.param("userName");
		String via = request.param("notificationType");
		if (!"email".equals(via) && !"text".equals(via)) {
			return Reply.error(400, "Unknown notification type " + via);
		}
		for (Map<String, Object> user : list(data, "users")) {
			if (!isEmpty(name) && (name.equalsIgnoreCase(str(user, "username"))
					|| name.equalsIgnoreCase(str(user, "email")))) {
				StringBuilder password = new StringBuilder();
				for (int i = 0; i < 8; i++) {
					password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
				}
				user.put("password", password.toString());
				user.put("passwordReset", Boolean.TRUE);
				user.put("passwordSentBy", via);
				System.out.println("scoutserver: new password of " + str(user, "username")
						+ " sent by " + via + ": " + password);
				return success();
			}
		}
		return Reply.error(400, "No user with the name or e-mail address " + name);
	}

	private Reply survey() {
		Map<String, Object> survey = obj(data, "survey");
		List<Object> questions = new ArrayList<Object>();
		for (Map<String, Object> q : list(survey, "questions")) {
			List<Object> answers = new ArrayList<Object>();
			for (Map<String, Object> a : list(q, "answers")) {
				// the app needs the id before the text
				Map<String, Object> answer = map("surveyAnswerId", str(a, "surveyAnswerId"));
				answer.put("answerText", str(a, "answerText"));
				answers.add(answer);
			}
			Map<String, Object> question = map("attributeName", str(q, "attributeName"));
			question.put("questionText", str(q, "questionText"));
			question.put("answers", answers);
			questions.add(question);
		}
		Map<String, Object> reply = map("surveyId", str(survey, "surveyId"));
		reply.put("questions", questions);
		return Reply.json(reply);
	}

	/** A questionnaire answer (form with surveyId) or a change of profile fields. */
	private Reply update(Map<String, Object> profile, Request request) {
		if (request.param("surveyId") != null) {
			Set<String> known = new LinkedHashSet<String>();
			for (Map<String, Object> q : list(obj(data, "survey"), "questions")) {
				known.add(str(q, "attributeName"));
			}
			for (String[] pair : request.form) {
				if (pair[0].equals("surveyId")) {
					continue;
				}
				if (!known.contains(pair[0])) {
					return Reply.error(400, "Unknown question " + pair[0]);
				}
				strMap(profile, "answers").put(pair[0], pair[1]);
			}
			return success();
		}
		String email = request.param("emailAddress");
		if (email != null && !email.isEmpty() && !email.contains("@")) {
			return Reply.error(400, "Invalid e-mail address " + email);
		}
		String password = request.param("password");
		if (password != null && password.isEmpty()) {
			return Reply.error(400, "The password must not be empty");
		}
		String[][] fields = { { "firstName", "firstName" }, { "lastName", "lastName" },
				{ "emailAddress", "email" }, { "state", "state" },
				{ "mobileNumber", "mobileNumber" }, { "zip", "zip" }, { "password", "password" } };
		for (String[] field : fields) {
			if (request.param(field[0]) != null) {
				profile.put(field[1], request.param(field[0]));
			}
		}
		if (password != null) {
			profile.put("passwordReset", Boolean.FALSE);
		}
		if (request.param("rewardsOptInFlag") != null) {
			profile.put("rewardsOptIn", "true".equals(request.param("rewardsOptInFlag")));
		}
		return Reply.json(profileJson(profile));
	}

	private Reply recordActivity(Map<String, Object> profile, String code) {
		Object points = obj(data, "activityPoints").get(code);
		long earned = points instanceof Number ? ((Number) points).longValue() : 0;
		profile.put("rewardsBalance", num(profile, "rewardsBalance") + earned);
		strList(profile, "activities").add(code);
		Map<String, Object> reply = map("code", "SUCCESS");
		reply.put("points", String.valueOf(earned));
		return Reply.json(reply);
	}

	private Reply likeApps(Map<String, Object> profile, String code, Request request) {
		boolean like = code.equals("likeApp") || code.equals("like");
		if (!like && !code.equals("dislikeApp") && !code.equals("dislike")) {
			return Reply.error(400, "Unknown choice " + code);
		}
		for (String[] pair : request.form) {
			if (pair[0].equals("appId") && !pair[1].isEmpty()) {
				strList(profile, like ? "likes" : "dislikes").remove(pair[1]);
				strList(profile, like ? "likes" : "dislikes").add(pair[1]);
				strList(profile, like ? "dislikes" : "likes").remove(pair[1]);
			}
		}
		return success();
	}

	/** Stores the user's rating and updates the app's average and count. */
	private Reply rate(Map<String, Object> profile, String packageName, String value) {
		int rating;
		try {
			rating = Integer.parseInt(value);
		} catch (RuntimeException e) {
			rating = -1;
		}
		if (rating < 0 || rating > 5) {
			return Reply.error(400, "The rating must be a whole number from 0 to 5");
		}
		Object old = strMap(profile, "ratings").put(packageName, (long) rating);
		for (Map<String, Object> app : list(data, "apps")) {
			if (packageName.equals(str(app, "packageName"))) {
				int count = Integer.parseInt(str(app, "cumulativeNumUsersRated"));
				double sum = Double.parseDouble(str(app, "averageOverallRating")) * count;
				if (old == null) {
					count++;
				} else {
					sum -= ((Number) old).doubleValue();
				}
				app.put("cumulativeNumUsersRated", String.valueOf(count));
				app.put("averageOverallRating", String.format(Locale.US, "%.1f", (sum + rating) / count));
			}
		}
		return success();
	}

	private Reply installedApps(Map<String, Object> profile, Request request) {
		Map<String, Object> installed = strMap(profile, "installed");
		if ("true".equals(request.param("fullList"))) {
			installed.clear();
		}
		String list = request.param("packageIdWithVersion");
		for (String item : list == null ? new String[0] : list.split(",")) {
			String[] pkgVersion = item.trim().split(":", 2);
			if (!pkgVersion[0].isEmpty()) {
				installed.put(pkgVersion[0], pkgVersion.length > 1 ? pkgVersion[1] : "");
			}
		}
		return success();
	}

	/**
	 * Apps for the profile (or a guest): its disliked and installed apps left out, apps of the
	 * categories it chose in the questionnaire first.
	 */
	private Reply recommended(Request request) {
		Map<String, Object> profile = profiles.get(orEmpty(request.param("profileId")));
		List<Object> first = new ArrayList<Object>();
		List<Object> rest = new ArrayList<Object>();
		for (Map<String, Object> app : allowedApps(profile)) {
			String category = str(obj(app, "category"), "name");
			boolean chosen = profile != null && strMap(profile, "answers").containsValue(category);
			(chosen ? first : rest).add(app);
		}
		first.addAll(rest);
		return appPage(first, request);
	}

	/** The editors' picks, without the apps the profile disliked. */
	private Reply picks(Request request) {
		List<Object> picks = new ArrayList<Object>();
		for (Map<String, Object> app : allowedApps(profiles.get(orEmpty(request.param("profileId"))))) {
			if ("true".equals(str(app, "editorPick"))) {
				picks.add(app);
			}
		}
		return appPage(picks, request);
	}

	private List<Map<String, Object>> allowedApps(Map<String, Object> profile) {
		List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> app : list(data, "apps")) {
			if (profile == null || !(strList(profile, "dislikes").contains(str(app, "id"))
					|| strMap(profile, "installed").containsKey(str(app, "packageName")))) {
				apps.add(app);
			}
		}
		return apps;
	}

	private Reply appPage(List<Object> apps, Request request) {
		return Reply.json(map("apps", page(apps, request.intParam("startIndex", 0),
				request.intParam("numResults", 10))));
	}

	Reply terms() {
		StringBuilder html = new StringBuilder("<h1>Terms and conditions</h1>");
		for (Object paragraph : (List<?>) data.get("terms")) {
			html.append("<p>").append(ScoutServer.escape((String) paragraph)).append("</p>");
		}
		return Reply.html("Terms and conditions", html.toString());
	}

	/** The login reply of a named user. */
	private Map<String, Object> profileJson(Map<String, Object> user) {
		Map<String, Object> json = map("profileId", str(user, "profileId"));
		json.put("firstName", str(user, "firstName"));
		json.put("lastName", str(user, "lastName"));
		json.put("email", str(user, "email"));
		json.put("rewardsOptIn", String.valueOf(Boolean.TRUE.equals(user.get("rewardsOptIn"))));
		json.put("passwordResetSinceLastMMAAccess",
				String.valueOf(Boolean.TRUE.equals(user.get("passwordReset"))));
		List<Object> attributes = new ArrayList<Object>();
		for (String name : strMap(user, "answers").keySet()) {
			attributes.add(map("attributeName", name));
		}
		json.put("profileAttributes", attributes);
		return json;
	}

	private Map<String, Object> userByName(String username) {
		for (Map<String, Object> user : list(data, "users")) {
			if (str(user, "username").equalsIgnoreCase(username)) {
				return user;
			}
		}
		return null;
	}

	Map<String, Object> profile(String profileId) {
		return profiles.get(profileId);
	}

	private static Reply success() {
		return Reply.json(map("code", "SUCCESS"));
	}

	// small helpers over the parsed JSON

	static Map<String, Object> map(String key, Object value) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	static List<Object> page(List<?> items, int start, int count) {
		List<Object> page = new ArrayList<Object>();
		for (int i = Math.max(start, 0); i < items.size() && page.size() < count; i++) {
			page.add(items.get(i));
		}
		return page;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Map<String, Object> map, String key) {
		return (Map<String, Object>) map.get(key);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> map, String key) {
		return (List<Map<String, Object>>) map.get(key);
	}

	@SuppressWarnings("unchecked")
	static List<String> strList(Map<String, Object> map, String key) {
		if (!(map.get(key) instanceof List)) {
			map.put(key, new ArrayList<String>());
		}
		return (List<String>) map.get(key);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> strMap(Map<String, Object> map, String key) {
		if (!(map.get(key) instanceof Map)) {
			map.put(key, new LinkedHashMap<String, Object>());
		}
		return (Map<String, Object>) map.get(key);
	}

	/** The first item whose key holds the value; null when none does. */
	static Map<String, Object> byKey(List<Map<String, Object>> items, String key, String value) {
		for (Map<String, Object> item : items) {
			if (str(item, key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	static String str(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	private static long num(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
