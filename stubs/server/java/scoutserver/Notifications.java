package scoutserver;

import scoutserver.ScoutServer.Reply;
import scoutserver.ScoutServer.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The notification calls under /api/: a profile's notifications, its notification events
 * and the notifications about the star users it follows, from data-notifications.json. Each
 * notification is handed out once: it is then marked "DELIVERED" (in memory). The profile calls
 * hand out the oldest new one, {"notifications":{...}}; the star-user call hands out all new
 * ones, {"starUserNotifications":[...]}. With none left the answer is 204.
 */
final class Notifications {

	private final Map<String, Object> data;

	Notifications(Map<String, Object> data) {
		this.data = data;
	}

	/** The reply to a notification call, or null when the path is not one. */
	Reply handle(Request request, String path) {
		String[] seg = path.split("/", -1);
		if (!"GET".equals(request.method)) {
			return null;
		} else if (path.equals("notifications/starUsers")) {
			List<Object> sent = deliver("starNotifications", request.param("profileId"), Integer.MAX_VALUE);
			return sent.isEmpty() ? Reply.empty() : Reply.json(Backend.map("starUserNotifications", sent));
		} else if (seg.length >= 3 && seg[0].equals("profiles") && seg[2].equals("notifications")) {
			String key = seg.length == 3 ? "profileNotifications" : seg.length == 4 && seg[3].equals("events") ? "notificationEvents" : null;
			List<Object> sent = key == null ? null : deliver(key, seg[1], 1);
			return sent == null ? null : sent.isEmpty() ? Reply.empty() : Reply.json(Backend.map("notifications", sent.get(0)));
		}
		return null;
	}

	/** Up to max of the profile's new notifications, in their order, each marked delivered. */
	private List<Object> deliver(String key, String profileId, int max) {
		List<Object> sent = new ArrayList<Object>();
		Map<String, Object> byProfile = Backend.obj(data, key);
		List<Map<String, Object>> stored = byProfile == null || profileId == null ? null : Backend.list(byProfile, profileId);
		for (int i = 0; stored != null && i < stored.size() && sent.size() < max; i++) {
			Map<String, Object> status = Backend.obj(stored.get(i), "notificationStatus");
			if (!"NEW".equals(Backend.str(status, "name"))) {
				continue;
			}
			status.put("name", "DELIVERED");
			status.put("description", "Delivered to the device");
			sent.add(stored.get(i));
		}
		return sent;
	}
}
