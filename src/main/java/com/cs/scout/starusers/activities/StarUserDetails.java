/*
 * Shows one star user's profile, fetched in the background, and lets the signed-in viewer follow
 * or unfollow that user. onCreate binds the views, wires the click handlers and starts
 * loadStarUserDetails, which copies the first returned StarUserBean into starUserDetailsBean and
 * fills the header, the first reviewed app and the installed-apps grid. The follow button runs
 * FollowUnfollowAsync, which reads the action, reasonText and star profile id fields set on the UI
 * thread and records the outcome in toggleFollow. The back key hands toggleFollow and the star
 * profile id to StarUsersHome, both through its static fields and through the result intent.
 */
package com.cs.scout.starusers.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.apprecomm.dataproviders.AppRecomProvider;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.bean.CSReviewBean;
import com.cs.scout.bean.DiscussionBean;
import com.cs.scout.bean.StarUserBean;
import com.cs.scout.bean.StarUserDetailsBean;
import com.cs.scout.bean.StarUserFollowers;
import com.cs.scout.cseditor.activities.CSEditorReviewedApp;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.starusers.adapter.StarUserDiscussionAdapter;
import com.cs.scout.starusers.dataproviders.StarUserDataProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;
import com.cs.scout.utilities.ObjectSerializer;
import com.cs.scout.utilities.StarThanksPopUp;

import java.util.ArrayList;
import java.util.List;

public class StarUserDetails extends Activity {

	public static final String LOG_CLASS = "StarUserDetails";
	/**
	 * Intent extra key under which the installed-apps list is passed to AppDetail when a grid cell
	 * is tapped.
	 */
	private static final String LIST_DETAIL = "list";
	/**
	 * Intent extra key for the index of the chosen app in the list AppDetail receives.
	 */
	private static final String EXTRA_POSITION = "position";
	Context cntxt;
	ProgressDialog pbarDialog;
	Button followUnfollowBtn;
	/**
	 * Viewer's own profile id from the login preferences, or null when nothing is stored; null
	 * hides the follow button.
	 */
	String profileId;
	/**
	 * Button caption at the moment of the click, either "Follow" or "Unfollow"; it is sent to the
	 * server and later picks the result branch in FollowUnfollowAsync.
	 */
	String action;
	/**
	 * Reason chosen in the unfollow dialog; it stays null for a plain follow.
	 */
	String reasonText;
	LinearLayout focuslayout;
	private TextView csEdrName;
	private ImageView csEdtrPic;
	private TextView csEdrDesc;

	ImageLoader imageLoader;
	ArrayAdapter<CharSequence> adapter;
	LinearLayout appPackContent;
	LinearLayout layoutAppPacks;
	TextView noReviews;
	private RelativeLayout moreAppsRel;
	ImageView cSEditorReviewAppImage;
	TextView cSEditorReviewAppName;
	TextView cSEditorReviewAppCompany;
	TextView cSEditorReviewAppDesc;
	ScrollView pageScrollview;
	/**
	 * Profile id of the star user being shown, taken from the launching intent; the detail fetch
	 * uses it, and comparing it with profileId hides the button on the viewer's own page.
	 */
	private String starProfileId;
	private LinearLayout pageProgressBar;

	ScrollView scrollview;
	TextView moreAppReviews;
	ImageView starUserReviewAppImage;
	TextView starUserReviewAppName;
	TextView starUserReviewAppCompany;
	TextView starUserReviewAppDesc;
	private List<ApplicationBean> starUserShowAllApps;
	AppRecomProvider appRecomProvider = new AppRecomProvider();
	/**
	 * Filled only in loadStarUserDetails.onPostExecute; until then its star profile id is unset,
	 * so FollowUnfollowAsync depends on the load having finished.
	 */
	private StarUserDetailsBean starUserDetailsBean = new StarUserDetailsBean();
	private List<ApplicationBean> installedApps;
	TextView editorName;
	public ProgressBar progressBar;
	ListView postsList;
	/**
	 * Carries the star user's first name, last name and id to CSEditorReviewedApp through the
	 * "csEditorsDeBean" extra.
	 */
	CSEditorDetailsBean csEditorDetailsBean = new CSEditorDetailsBean();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staruserdetail);
		try {
			cntxt = this;

			pageScrollview = (ScrollView) findViewById(R.id.ScrollCSEditorDetails);
			pageProgressBar = (LinearLayout) findViewById(R.id.StarUserDetailProgress);
			// The page stays hidden behind the progress layout until the detail load finishes.
			pageScrollview.setVisibility(View.GONE);
			pageProgressBar.setVisibility(View.VISIBLE);
			// A launch intent with no extras makes getExtras() return null; the resulting
			// exception is caught below and shown as the follow error dialog.
			starProfileId = (String) getIntent().getExtras()
					.getSerializable("starProfileId");
			toggleFollow = "none";
			focuslayout = (LinearLayout) findViewById(R.id.CSEditorTitleLayout);
			// Passing null as the default means a signed-out viewer leaves profileId null.
			profileId = new SharedPrefrences().readStringPreferences(this,
					"shLoginDtls", "profileId", null);
			imageLoader = ImageLoader.getIMAGELOADER(this);
			layoutAppPacks = (LinearLayout) findViewById(R.id.LayoutAppPacks);
			appPackContent = (LinearLayout) findViewById(R.id.AppPackContent);
			noReviews = (TextView) findViewById(R.id.noReviews);
			followUnfollowBtn = (Button) findViewById(R.id.follow);
			csEdrName = (TextView) findViewById(R.id.CSEditorName);
			csEdrDesc = (TextView) findViewById(R.id.CSEditorDesc);
			csEdtrPic = (ImageView) findViewById(R.id.CSEditorImage);

			// This one adapter, built from the unfollow-reason string array, is reused by every
			// unfollow dialog the button opens.
			adapter = ArrayAdapter.createFromResource(this,
					R.array.unfollowReason_Array,
					android.R.layout.simple_spinner_item);
			cSEditorReviewAppImage = (ImageView) findViewById(R.id.CSEditorReviewAppImage);
			cSEditorReviewAppName = (TextView) findViewById(R.id.CSEditorReviewAppName);
			cSEditorReviewAppCompany = (TextView) findViewById(R.id.CSEditorReviewAppCompany);
			cSEditorReviewAppDesc = (TextView) findViewById(R.id.CSEditorReviewAppDesc);
			moreAppsRel = (RelativeLayout) findViewById(R.id.StarUserDet_relativeLayoutTop);
			editorName = (TextView) findViewById(R.id.EditorName);
			moreAppsRel.setVisibility(View.VISIBLE);
			layoutAppPacks.setVisibility(View.VISIBLE);
			appPackContent.setVisibility(View.VISIBLE);
			noReviews.setVisibility(View.GONE);

			pbarDialog = new ProgressDialog(this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);

			followUnfollowBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caption doubles as the state flag, so the text set in onPostExecute and
					// in the load decides which request the next click sends.
					action = (String) followUnfollowBtn.getText();
					if (action.equalsIgnoreCase("Unfollow")) {
						followersProfileId.remove(profileId);
						final Dialog dialogView = new Dialog(
								StarUserDetails.this,
								android.R.style.Theme_Translucent_NoTitleBar);
						dialogView.setContentView(R.layout.unfollowstaruserpopup);
						final Spinner reasonSpinner = (Spinner) dialogView
								.findViewById(R.id.reasonspinnerview);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						reasonSpinner.setAdapter(adapter);
						Button unfollow = (Button) dialogView
								.findViewById(R.id.btnUnfollowBtn);
						Button cancel = (Button) dialogView
								.findViewById(R.id.btnUnfollowCancel);
						dialogView.show();
						cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogView.dismiss();
							}
						});

						unfollow.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Spinner positions 0, 1 and 2 map to the irrelevant,
								// inappropriate and other reason strings; any other position
								// leaves reasonText as it was.
								if (reasonSpinner.getSelectedItemPosition() == 0) {
									reasonText = getResources().getString(
											R.string.UnfollowIrrelevant);
								} else if (reasonSpinner
										.getSelectedItemPosition() == 1) {
									reasonText = getResources().getString(
											R.string.UnfollowInappropriate);
								} else if (reasonSpinner
										.getSelectedItemPosition() == 2) {
									reasonText = getResources().getString(
											R.string.UnfollowOther);
								}
								dialogView.dismiss();
								FlurryManager.recordEvent(StarUserDetails.this,FlurryManager.appExpertsStaruserDetailsUnFollow);
								// The request starts only after the dialog is dismissed; Cancel
								// only closes the dialog and sends nothing.
								new FollowUnfollowAsync().execute();

							}
						});
					} else {
						// A follow needs no reason dialog, so the request starts at once.
						FlurryManager.recordEvent(StarUserDetails.this,FlurryManager.appExpertsStaruserDetailsFollow);
						new FollowUnfollowAsync().execute();
					}
				}
			});

			layoutAppPacks.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pbarDialog = new ProgressDialog(StarUserDetails.this);
					pbarDialog.setMessage("Processing...");
					pbarDialog.setCancelable(false);
					pbarDialog.show();
					pbarDialog.setCancelable(true);
					// The worker serializes the reviewed-apps list into the
					// "StarUser"/"AppDetails" preference, then opens AppDetail at position 0,
					// which is the app shown in the review panel.
					Thread thread = new Thread() {
						public void run() {
							try {
								Intent intent = new Intent(
										StarUserDetails.this, AppDetail.class);
								ArrayList<ApplicationBean> list = null;
								String value = "";
								list = (ArrayList<ApplicationBean>) reviwedAppsList;
								value = ObjectSerializer.serialize(list);
								SharedPrefrences prefrences = new SharedPrefrences();
								prefrences.writeStringPreferences(
										StarUserDetails.this, "StarUser",
										"AppDetails", value);
								intent.putExtra(EXTRA_POSITION, 0);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};

					try {
						// With no reviewed apps the thread is never started and the tap does
						// nothing beyond flashing the dialog.
						if (reviwedAppsList != null
								&& !reviwedAppsList.isEmpty()) {
							thread.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						pbarDialog.dismiss();
					}
				}
			});

			moreAppsRel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						pbarDialog = new ProgressDialog(StarUserDetails.this);
						pbarDialog.setMessage("Processing...");
						pbarDialog.setCancelable(false);
						pbarDialog.show();
						pbarDialog.setCancelable(true);

						if (reviwedAppsList != null
								&& !reviwedAppsList.isEmpty()) {
							// Here the list is stored under the "StarUserReviews" key instead, and
							// CSEditorReviewedApp also gets the editor's name and id bean.
							Thread thread = new Thread() {
								public void run() {
									try {
										Intent intent = new Intent(
												StarUserDetails.this,
												CSEditorReviewedApp.class);
										ArrayList<ApplicationBean> list = null;
										String value = "";
										list = (ArrayList<ApplicationBean>) reviwedAppsList;
										value = ObjectSerializer
												.serialize(list);
										SharedPrefrences prefrences = new SharedPrefrences();
										prefrences.writeStringPreferences(
												StarUserDetails.this,
												"StarUser", "StarUserReviews",
												value);
										intent.putExtra("csEditorsDeBean",
												csEditorDetailsBean);
										pbarDialog.dismiss();
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							thread.start();
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The worker may already have dismissed the dialog, so it is dismissed
						// here only while it is still showing.
						if (pbarDialog.isShowing()) {
							pbarDialog.dismiss();
						}
					}
				}
			});

			// Without a signed-in profile no follow request can be made, so the button is hidden.
			if (profileId == null) {
				followUnfollowBtn.setVisibility(View.GONE);
			}

			// Everything that depends on the star user's data happens in this task's
			// onPostExecute.
			new loadStarUserDetails().execute();

			FlurryManager.recordEvent(this,FlurryManager.appExpertsStaruserDetails);

		} catch (Exception e) {
			e.printStackTrace();
			showdialog(StarUserDetails.this,
					getResources().getString(R.string.MSG_followError));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Drawables under both root views are unbound when the screen is destroyed. Either
	 * view may be absent from the layout, hence the null checks.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (findViewById(R.id.staruserdetail_main) != null)
			GeneralUtilities.unbindDrawables(
					findViewById(R.id.staruserdetail_main),
					StarUserDetails.this);
		if (findViewById(R.id.posts_discussion_main) != null)
			GeneralUtilities.unbindDrawables(
					findViewById(R.id.posts_discussion_main),
					StarUserDetails.this);
		if (findViewById(R.id.staruserdetail_main) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.staruserdetail_main))
					.removeAllViews();
		}
		if (findViewById(R.id.posts_discussion_main) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.posts_discussion_main))
					.removeAllViews();
		}
	}

	/**
	 * Opens SearchCategory; it takes a View so it can act as a click handler.
	 */
	public void imageClick(View view) {
		Intent i = new Intent(StarUserDetails.this, SearchCategory.class);
		startActivity(i);
	}

	/**
	 * Posts the alert to the UI thread, so background code can call it too; the context must be an
	 * Activity, or the cast fails.
	 */
	public void showdialog(final Context context, final String string) {
		Activity act = (Activity) context;
		act.runOnUiThread(new Runnable() {
			public void run() {
				AppRecomondationExceptionHandler aer = new AppRecomondationExceptionHandler();
				aer.showAlertDialog(context, string);
			}
		});
	}

	/**
	 * Profile ids of the star user's followers, collected during the load; the viewer's id in this
	 * list makes the button read "Unfollow".
	 */
	final List<String> followersProfileId = new ArrayList<String>();
	/**
	 * Result of the last follow request, handed back on the back key: "add" after a successful
	 * follow, "delete" after a successful unfollow, "none" otherwise.
	 */
	private String toggleFollow = "none";
	/**
	 * Starts empty rather than null so the click handlers' emptiness checks work before the load
	 * fills it.
	 */
	private List<ApplicationBean> reviwedAppsList = new ArrayList<ApplicationBean>();

	/**
	 * Sends one follow or unfollow request off the UI thread, with a blocking progress dialog
	 * shown while it runs.
	 */
	private class FollowUnfollowAsync extends AsyncTask<Void, Void, Void> {
		RecordDataProvider recordProvider = new RecordDataProvider();
		int flag = 0;

		@Override
		protected void onPreExecute() {
			// Reset so that a reused field can never carry an earlier result into this run.
			flag = 0;
			pbarDialog = new ProgressDialog(StarUserDetails.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The returned code is kept in flag; only 200 is treated as success below.
			flag = new StarUserDataProvider().followUnfollow(
					StarUserDetails.this, action,
					starUserDetailsBean.getStarProfileId(), profileId,
					reasonText);
			return null;
		}

		protected void onProgressUpdate(Integer... values) {

		}

		protected void onPostExecute(Void result) {
			try {
				pbarDialog.dismiss();
				StarUserDetails.this.runOnUiThread(new Runnable() {
					public void run() {

						// With action "Follow" and flag 200 the caption flips to "Unfollow" and
						// toggleFollow becomes "add"; with "Unfollow" and 200 it flips back and
						// becomes "delete"; any other flag keeps the caption and shows the error
						// alert.
						if (flag == 200 && action.equals("Follow")) {
							toggleFollow = "add";
							followUnfollowBtn.setText("Unfollow");
							new StarThanksPopUp();
							StarThanksPopUp.showFollowPopup(
									StarUserDetails.this, action);
						} else if (flag == 200 && action.equals("Unfollow")) {
							toggleFollow = "delete";
							followUnfollowBtn.setText("Follow");
							new StarThanksPopUp();
							StarThanksPopUp.showUnfollowPopup(
									StarUserDetails.this, action);
						} else if (flag != 200) {
							toggleFollow = "none";
							showdialog(
									StarUserDetails.this,
									getResources().getString(
											R.string.MSG_followError));
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Feeds the installed-apps grid: each cell shows an app's display name and small icon.
	 */
	public class MyAppImageAdapter extends BaseAdapter {
		private Context context;
		private List<ApplicationBean> appBean;
		private Activity activity;

		public MyAppImageAdapter(Activity act, Context c) {

			context = c;
			activity = act;

			appBean = new ArrayList<ApplicationBean>();

		}

		public int getCount() {

			// setAppBean may receive a null installed-apps list, which counts as zero cells.
			return appBean == null ? 0 : appBean.size();

		}

		public void setAppBean(List<ApplicationBean> abean) {
			appBean = abean;
		}

		/**
		 * Items are never looked up through the adapter; the grid's click listener indexes
		 * installedApps by position instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			imageLoader = ImageLoader.getIMAGELOADER(context);
			View v = convertView;
			try {
				// A recycled cell is reused as is; only a missing one is inflated from the icon
				// layout.
				if (v == null) {
					LayoutInflater li = getLayoutInflater();
					v = li.inflate(R.layout.icon, null);
				}
				TextView tView = (TextView) v.findViewById(R.id.icon_text);
				tView.setTextColor(Color.WHITE);
				tView.setText(appBean.get(position).getDisplayName());
				ImageView iv = (ImageView) v.findViewById(R.id.icon_image);
				iv.setScaleType(ScaleType.CENTER_CROP);
				v.setPadding(2, 2, 2, 2);

				// Apps without a small image URL get the stub drawable; otherwise the view is
				// tagged with the URL before the load is requested.
				if (appBean.get(position).getSmallImage() != null) {
					iv.setTag(appBean.get(position).getSmallImage());

					imageLoader.displayImage(appBean.get(position)
							.getSmallImage(), activity, iv);
				} else {
					iv.setImageResource(R.drawable.stub);
				}

			} catch (Exception e) {
				// A failure in one cell shows the generic alert and still returns the view,
				// possibly half filled.
				e.printStackTrace();
				showdialog(StarUserDetails.this,
						getResources().getString(R.string.MSG_followError));
			}
			return v;
		}
	}

	/**
	 * On Back the follow outcome is published twice, as StarUsersHome's static follow and profId
	 * fields and as "toggleFollow" and "staruserProfileId" extras with RESULT_OK. When this
	 * activity is embedded in a parent, the result is set on the parent instead.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Intent intent = new Intent();
				StarUsersHome.follow = toggleFollow;
				StarUsersHome.profId = starUserDetailsBean.getStarProfileId();
				intent.putExtra("toggleFollow", String.valueOf(toggleFollow));
				intent.putExtra("staruserProfileId",
						starUserDetailsBean.getStarProfileId());
				if (getParent() == null) {

					setResult(Activity.RESULT_OK, intent);
				} else {
					getParent().setResult(Activity.RESULT_OK, intent);
				}
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fetches the star user's details off the UI thread and builds the whole page from the first
	 * bean returned.
	 */
	private class loadStarUserDetails extends AsyncTask<Void, Void, Void> {

		List<StarUserBean> starBeanLst = new ArrayList<StarUserBean>();

		protected void onPreExecute() {
		}

		protected Void doInBackground(Void... arg0) {
			starBeanLst = new StarUserDataProvider().fetchStarUserDetails(
					StarUserDetails.this, starProfileId);
			return null;
		}

		protected void onProgressUpdate(Integer... values) {

		}

		protected void onPostExecute(Void result) {
			try {
				// A null or empty result leaves the page hidden; the finally block still removes
				// the progress layout, so the screen ends up blank.
				if (starBeanLst != null && !starBeanLst.isEmpty()) {
					pageScrollview.setVisibility(View.VISIBLE);
					StarUserBean starBean = starBeanLst.get(0);
					starUserDetailsBean.setEditorBio(starBean.getStarUserBio());
					starUserDetailsBean.setEditorfirstName(starBean
							.getStarFirstName());
					starUserDetailsBean.setEditorId(starBean.getStarUserId());
					starUserDetailsBean.setStarProfileId(starBean
							.getStarProfileId());
					starUserDetailsBean.setEditorLastName(starBean
							.getStarLastName());
					starUserDetailsBean.setEditorPictureURL(starBean
							.getStarPictureURL());
					starUserDetailsBean.setEditorSummary(null);
					starUserDetailsBean.setStarInstalledApps(starBean
							.getStarInstalledApps());
					starUserDetailsBean.setFollowersList(starBean
							.getFollowersList());
					starUserDetailsBean.setReviewdApps(starBean
							.getReviewedApps());
					// The shared list is replaced here, so the click handlers set in onCreate see
					// the loaded apps from now on.
					reviwedAppsList = starUserDetailsBean.getReviewdApps();

					installedApps = starUserDetailsBean.getStarInstalledApps();

					csEditorDetailsBean.setEditorfirstName(starUserDetailsBean
							.getEditorfirstName());
					csEditorDetailsBean.setEditorLastName(starUserDetailsBean
							.getEditorLastName());
					csEditorDetailsBean.setEditorId(starUserDetailsBean
							.getEditorId());
					FlurryManager.recordEvent(StarUserDetails.this,starUserDetailsBean
							.getEditorfirstName()+"-"+starUserDetailsBean.getEditorLastName());
					csEdrName.setText(starUserDetailsBean.getEditorfirstName().toUpperCase() + " "
							+ starUserDetailsBean.getEditorLastName().toUpperCase());
					csEdrDesc.setText(starUserDetailsBean.getEditorBio());

					csEdtrPic.setTag(starUserDetailsBean.getEditorPictureURL());

					imageLoader.displayImage(starUserDetailsBean
							.getEditorPictureURL(), StarUserDetails.this,
							csEdtrPic);
					// Follower ids are appended, so the list holds only this load's ids as long as
					// the task runs once per screen.
					if (starUserDetailsBean.getFollowersList() != null
							&& !starUserDetailsBean.getFollowersList()
									.isEmpty()) {
						for (StarUserFollowers starFollowers : starUserDetailsBean
								.getFollowersList()) {
							followersProfileId.add(starFollowers
									.getFollowerProfileId());
						}
					}
					// Example: followers with ids a and b and a viewer id of b give "Unfollow"; a
					// null viewer id is never contained, so the caption is "Follow".
					if (!followersProfileId.isEmpty()
							&& followersProfileId.contains(profileId))
						followUnfollowBtn.setText("Unfollow");
					else
						followUnfollowBtn.setText("Follow");
					if (starProfileId.equals(profileId)) {
						followUnfollowBtn.setVisibility(View.GONE);
					}
					if (reviwedAppsList != null && !reviwedAppsList.isEmpty()) {

						// Only the first reviewed app is shown in the review panel; its average
						// rating string is parsed as a number, and text that is not numeric
						// throws, which skips the rest of the page setup.
						String rating = reviwedAppsList.get(0)
								.getAverageOverallRating();
						RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingImage);
						if (rating != null) {
							Float floatRating = new Float(rating);
							// Example: "3.5" shows three and a half of five stars, read-only, in
							// half-star steps.
							ratingBar.setNumStars(5);
							ratingBar.setRating(floatRating);
							ratingBar.setStepSize((float) 0.5);
							ratingBar.setIsIndicator(true);
						}

						cSEditorReviewAppImage.setTag(reviwedAppsList.get(0)
								.getSmallImage());
						imageLoader.displayImage(reviwedAppsList.get(0)
								.getSmallImage(), StarUserDetails.this,
								cSEditorReviewAppImage);
						cSEditorReviewAppName.setText(reviwedAppsList.get(0)
								.getDisplayName());
						cSEditorReviewAppCompany.setText(reviwedAppsList
								.get(0).getDeveloperCompanyName());
						cSEditorReviewAppDesc.setText(reviwedAppsList.get(0)
								.getStarUserReview());
						String longDesc = reviwedAppsList.get(0)
								.getStarUserReview();

						// The first app's review bean is created if absent and given the star
						// user's review, so the detail screen opened by the panel has review text.
						CSReviewBean csReviewBean = reviwedAppsList.get(0)
								.getCsReviewBean();

						if (csReviewBean == null) {
							csReviewBean = new CSReviewBean();
						}

						csReviewBean.setEditorReviewText(longDesc);

						reviwedAppsList.get(0).setCsReviewBean(csReviewBean);

						// Wrap each app's star user review as its single review entry
						for (int count = 0; count < reviwedAppsList.size(); count++) {

							ApplicationBean appBean = reviwedAppsList.get(count);
							String reviewText = appBean.getStarUserReview();
							CSReviewBean csReviewBean1 = appBean
									.getCsReviewBean();

							if (csReviewBean1 == null) {
								csReviewBean1 = new CSReviewBean();
							}

							csReviewBean1.setEditorReviewText(reviewText);

							List<CSReviewBean> csReviewBeanList = new ArrayList<CSReviewBean>();
							csReviewBeanList.add(csReviewBean1);
							reviwedAppsList.get(count).setCsReviewList(
									csReviewBeanList);
						}
						cSEditorReviewAppDesc.setText(longDesc);
						noReviews.setVisibility(View.GONE);
					} else {
						// With no reviewed apps the review panel and the more-apps row are hidden
						// and the "no reviews" label shows instead.
						appPackContent.setVisibility(View.GONE);
						noReviews.setVisibility(View.VISIBLE);
						moreAppsRel.setVisibility(View.GONE);
					}

					GridView gridview = (GridView) findViewById(R.id.myAppsGrid);
					
					MyAppImageAdapter imageAdapter = new MyAppImageAdapter(
							StarUserDetails.this,StarUserDetails.this);
					imageAdapter.setAppBean(installedApps);

					// Posted so that it runs after the pending layout; the grid inside the scroll
					// view could otherwise leave the page scrolled down.
					pageScrollview.post(new Runnable() {
						         public void run() {
						        	 pageScrollview.fullScroll(pageScrollview.FOCUS_UP);
						         }
					});
					
					// The grid never scrolls by itself; its height is set explicitly below so the
					// outer scroll view shows every row.
					gridview.setScrollContainer(false);
					gridview.setNumColumns(4);
					// Grid height is sized to its rows of four, as it sits inside a scroll view
					int dest = (int) TypedValue
							.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP,
									120,
									getResources().getDisplayMetrics());
					// Fewer than four apps, including none, still get one row of height.
					if (imageAdapter.getCount() < 4) {
						gridview.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, dest));
					}

					else if (imageAdapter.getCount() % 4 == 0)
						gridview.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								(imageAdapter.getCount() / 4) * (dest)));
					else if (imageAdapter.getCount() % 4 == 1) {
						gridview.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								((imageAdapter.getCount() + 3) / 4) * (dest)));
					} else {
						// Remainders 2 and 3 also round up to whole rows: 6 apps give (6 + 2) / 4
						// = 2 rows, and 7 apps give (7 + 3) / 4 = 2 rows.
						gridview.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								((imageAdapter.getCount() + imageAdapter
										.getCount() % 4) / 4)
										* (dest)));
					}
					gridview.setAdapter(imageAdapter);

					// Scrolls to the top again, after the adapter has been set and the grid has
					// changed height.
					pageScrollview.post(new Runnable() {
				         public void run() {
				        	 pageScrollview.fullScroll(pageScrollview.FOCUS_UP);
				         }
					});
					
					// A tap passes the whole installed-apps list with the tapped index, so
					// AppDetail opens on that app.
					gridview.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							ApplicationBean applicationBean = new ApplicationBean();
							Intent intent = new Intent(StarUserDetails.this,
									AppDetail.class);
							intent.putExtra(LIST_DETAIL,
									(ArrayList<ApplicationBean>) installedApps);
							intent.putExtra(EXTRA_POSITION, position);
							startActivity(intent);

						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally
			{
				// Runs on success, on an empty result and on failure alike, so the spinner never
				// stays on screen.
				pageProgressBar.setVisibility(View.GONE);
			}

		}
	}

	private class loadStarUserPosts extends
			AsyncTask<Void, Void, Void> {

		List<DiscussionBean> discussionBeanList = new ArrayList<DiscussionBean>();

		StarUserDiscussionAdapter discussionAdapter;

		protected void onPreExecute() {

		}

		protected Void doInBackground(Void... arg0) {
			discussionBeanList = new StarUserDataProvider().fetchStarUserDiscussions(StarUserDetails.this, profileId);
			discussionAdapter = new StarUserDiscussionAdapter(StarUserDetails.this,discussionBeanList);
			return null;
		}

		protected void onProgressUpdate(Integer... values) {

		}

		protected void onPostExecute(Void result) {

			int dest = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							56,
							getResources().getDisplayMetrics());
			postsList.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, discussionAdapter.getCount()*(dest)));
						
			postsList.setAdapter(discussionAdapter);
			postsList.setClickable(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Closes any progress dialog still showing when the screen comes back, such as one left up
		// by a launch from the click handlers.
		if (pbarDialog != null) {
			pbarDialog.dismiss();
		}
	}

	@Override
	public boolean onSearchRequested() {
		Intent i = new Intent(StarUserDetails.this, SearchCategory.class);
		startActivity(i);
		return false;
	}
}
