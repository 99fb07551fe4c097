/*
 * Stand-in for com.flurry.android.FlurryAgent, the analytics agent (not rebuilt). It keeps the
 * session and its events in memory and writes them to the log when the session closes; nothing
 * is sent anywhere. It drives the agent's own runnables in this package the way they expect:
 * e starts a session, c ends it and, through o, closes it after the delay g.
 */
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static final FlurryAgent AGENT = new FlurryAgent();

	/** Delay between the end of a session and its close, in ms; a restart within it continues the session. */
	static long g = 10000L;
	/** Whether the session report is written when a session ends. */
	static boolean l = true;

	final Handler n = new Handler(Looper.getMainLooper());
	final Report U = new Report();
	/** True once the agent has been set up for a context. */
	boolean q_2;

	private String apiKey;
	private Context context;
	private boolean sessionOpen;
	private int starts;
	private long sessionStart;
	private long sessionEnd;
	private final List<String> events = new ArrayList<String>();
	private final List<String> ended = new ArrayList<String>();

	public static void onStartSession(Context context, String apiKey) {
		synchronized (AGENT) {
			AGENT.apiKey = apiKey;
		}
		new e(AGENT, context, false).run();
	}

	public static void onEvent(String eventId) {
		synchronized (AGENT) {
			if (AGENT.sessionOpen) {
				AGENT.events.add(eventId);
			} else {
				Log.w(TAG, "event outside a session dropped: " + eventId);
			}
		}
	}

	public static void onEndSession(Context context) {
		new c(AGENT, false, context).run();
	}

	/** Set-up for a context: keeps the application context. */
	static void access$500(FlurryAgent agent, Context context) {
		synchronized (agent) {
			agent.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			agent.q_2 = true;
		}
	}

	/** Starts a session, or continues the open one when it has not been closed yet. */
	static void access$600(FlurryAgent agent, Context context, boolean resume) {
		synchronized (agent) {
			agent.starts++;
			if (!agent.sessionOpen) {
				agent.sessionOpen = true;
				agent.sessionStart = System.currentTimeMillis();
			}
		}
	}

	/** Marks the end time of the session. */
	static void access$1000(FlurryAgent agent) {
		synchronized (agent) {
			agent.sessionEnd = System.currentTimeMillis();
		}
	}

	/** Moves the session's events to the finished list, once every start has been ended. */
	void i() {
		synchronized (this) {
			if (starts > 0) {
				starts--;
			}
			if (starts == 0) {
				ended.addAll(events);
				events.clear();
			}
		}
	}

	/** Closes the session after the delay unless it was started again meanwhile. */
	static void access$900(FlurryAgent agent, Context context) {
		synchronized (agent) {
			if (agent.starts == 0 && agent.sessionOpen) {
				agent.sessionOpen = false;
				Log.i(TAG, "session closed for " + agent.apiKey + " after "
						+ (agent.sessionEnd - agent.sessionStart) + " ms");
			}
		}
	}

	/** Writes the finished events of this agent to the log. */
	final class Report {
		void b() {
			synchronized (FlurryAgent.this) {
				for (String event : ended) {
					Log.i(TAG, "event " + event + " (" + apiKey + ")");
				}
				ended.clear();
			}
		}
	}
}
