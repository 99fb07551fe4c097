/*
 * Home screen that shows one randomly picked app, album and book, a reward-points counter and a
 * drawer of notifications. onCreate starts UpdatePrefrencesService, shows a blocking progress
 * dialog, binds the views and runs LoadData. LoadData's background step fills per-profile caches
 * in shared preferences (home_apps, home_albums, home_books) only when a cache is missing or
 * empty, then its post step reads the caches back, picks a random entry from each and wires the
 * panels to detail screens. The providers' static socket-timeout flags carry failures from the
 * background step to the post step, which shows an error popup instead of content. Each onResume
 * runs LoadPercs, which depends on the profileID and reward provider that LoadData's pre step
 * sets.
 */
package com.cs.scout.login.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.albums.activities.AlbumsDetails;
import com.cs.scout.albums.activities.AlbumsPage;
import com.cs.scout.albums.dataproviders.AlbumsProvider;
import com.cs.scout.appfrontend.activities.AppShareActivity;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.apprecomm.dataproviders.AppRecomProvider;
import com.cs.scout.apprecomm.parser.AppRecomoParser;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.BookBean;
import com.cs.scout.bean.NotificationBean;
import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.books.activities.BookDetails;
import com.cs.scout.books.activities.BooksPage;
import com.cs.scout.books.dataproviders.BooksDataProvider;
import com.cs.scout.notification.adapter.NotificationAdapter;
import com.cs.scout.notification.dataproviders.NotificationDataProvider;
import com.cs.scout.registration.activity.UpdateProfile;
import com.cs.scout.registration.bean.RewardBean;
import com.cs.scout.registration.dataprovider.RewardDataPro;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;
import com.cs.scout.utilities.ObjectSerializer;
import com.cs.scout.utilities.PopUpSettings;
import com.cs.scout.utilities.UpdatePrefrencesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Intro extends Activity implements OnClickListener {
	private static final String TAG = Intro.class.getName();
	private SlidingDrawer notifySlide;
	private NotificationAdapter notifyAdapter;
	private List<ApplicationBean> apprecomList = new ArrayList<ApplicationBean>();
	private List<NotificationBean> notificationBeanList = new ArrayList<NotificationBean>();
	private List<BookBean> bookList = new ArrayList<BookBean>();
	/**
	 * Intent extra keys under which the full home app list and the picked index go to AppDetail.
	 */
	private static final String LIST_DETAIL = "list";
	private static final String EXTRA_POSITION = "position";
	/**
	 * Static, so the last album list parsed here is shared by every instance of this screen.
	 */
	private static List<RoviMusicBean> musicList = new ArrayList<RoviMusicBean>();
	private ProgressDialog pbarDialog;
	private TextView newAppName, newAppCompany, newAlbumName, newAlbumArtist,
			textNotification, unit, ten, hun, thou, tenThou;
	private ImageView imgNewApp, imgNewAlbum, imgNewBook;
	private RelativeLayout appRelLayout, albmRelLayout, bookRelLayout,
			slideHandleButton;
	private LinearLayout progressLayoutNotification, lay;
	private AppRecomProvider appRecomProvider;
	private AlbumsProvider albumsProvider;
	private RewardBean rewardBean;
	private RewardDataPro rewardDataPro;
	private BooksDataProvider bookDataProvider;
	private SharedPrefrences pref = new SharedPrefrences();
	private NotificationDataProvider notificationDataProvider;
	private Typeface gRnMedium, gothamrndbold, gRnBook;
	private ImageLoader imageLoader;
	/**
	 * Reward balance digits, ones place first, written by LoadPercs in the background and shown in
	 * its post step.
	 */
	private int first, second, third, fourth, fifth;
	/**
	 * Key for every per-profile cache read and write here and the profile sent to the reward
	 * fetch; it stays null when neither login flag is set.
	 */
	private String profileID = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service's static context is set before the service starts.
		UpdatePrefrencesService.context = Intro.this;
		Intent updatePrefs = new Intent(Intro.this,
				UpdatePrefrencesService.class);
		updatePrefs.putExtra("surpriseme", true);
		startService(updatePrefs);

		pbarDialog = new ProgressDialog(Intro.this);
		pbarDialog.setMessage("Processing...");
		pbarDialog.setCancelable(false);
		// The dialog blocks input until LoadData's post step dismisses it, on success or after a
		// timeout.
		pbarDialog.show();

		setContentView(R.layout.intro);
		lay = (LinearLayout) findViewById(R.id.main);
		appRelLayout = (RelativeLayout) findViewById(R.id.relativeLayoutApp);
		albmRelLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAlbum);
		bookRelLayout = (RelativeLayout) findViewById(R.id.relativeLayoutBook);
		appRelLayout.setOnClickListener(this);
		albmRelLayout.setOnClickListener(this);
		bookRelLayout.setOnClickListener(this);

		notifySlide = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		slideHandleButton = (RelativeLayout) findViewById(R.id.slideHandleButton);
		textNotification = (TextView) findViewById(R.id.TextNoRecordsNotification);
		progressLayoutNotification = (LinearLayout) findViewById(R.id.LayoutProgressNotification);

		// The drawer stays hidden until notifications are found; onPostExecute and onResume show
		// it when the list is not empty.
		notifySlide.setVisibility(View.GONE);
		notifySlide
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					public void onDrawerOpened() {
					}

				});
		notifySlide
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					// Closing the drawer deletes every stored notification, so a later load finds
					// none, then hides the drawer; the log recounts through a fresh provider to
					// confirm the store is empty.
					public void onDrawerClosed() {
						new NotificationDataProvider()
								.clearAllnotification(Intro.this);
						Log.w(TAG,
								"No.of notifications after clearing"
										+ new NotificationDataProvider()
												.notifyProvider(Intro.this)
												.size());
						notifySlide.setVisibility(View.GONE);
					}
				});
		Button profile = (Button) findViewById(R.id.home_profile);
		profile.setOnClickListener(this);
		Button myApps = (Button) findViewById(R.id.home_my_apps);
		myApps.setOnClickListener(this);
		// The main content stays invisible until onPostExecute has picked and bound the three
		// items.
		lay.setVisibility(View.INVISIBLE);

		gRnMedium = Typeface.createFromAsset(getAssets(),
				"gothamrndmedium.ttf");
		imageLoader = ImageLoader.getIMAGELOADER(this);

		// unit
		unit = (TextView) findViewById(R.id.unit);
		unit.setTypeface(gRnMedium);
		// ten
		ten = (TextView) findViewById(R.id.ten);
		ten.setTypeface(gRnMedium);

		// Hun
		hun = (TextView) findViewById(R.id.hun);
		hun.setTypeface(gRnMedium);

		// Tousand
		thou = (TextView) findViewById(R.id.thou);
		thou.setTypeface(gRnMedium);

		// Ten tousand
		tenThou = (TextView) findViewById(R.id.tenThou);
		tenThou.setTypeface(gRnMedium);

		TextView appList = (TextView) findViewById(R.id.apps);
		appList.setOnClickListener(this);

		TextView albums = (TextView) findViewById(R.id.albums);
		albums.setOnClickListener(this);

		TextView books = (TextView) findViewById(R.id.books);
		books.setOnClickListener(this);

		// AsyncTask runs onPreExecute on this thread before execute returns, so profileID and the
		// providers are set before onResume runs LoadPercs.
		new LoadData().execute();
		FlurryManager.recordEvent(Intro.this, FlurryManager.home);

	}

	/**
	 * Loads the home content. Network work runs in doInBackground and all view updates run in the
	 * pre and post steps on the UI thread.
	 */
	private class LoadData extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			imgNewApp = (ImageView) findViewById(R.id.homeAppImage);
			imgNewAlbum = (ImageView) findViewById(R.id.homeAlbumImage);
			imgNewBook = (ImageView) findViewById(R.id.homeBookImage);
			progressLayoutNotification.setVisibility(View.VISIBLE);
			textNotification.setVisibility(View.GONE);
			// profileID comes from LoginProfileID when LoggedIn is true, otherwise from
			// NonLoginProfileID when NonLoggedIn is true; with neither flag it stays null.
			if (pref.readBooleanPreferences(Intro.this, "shLogin", "LoggedIn",
					false)) {
				profileID = pref.readStringPreferences(Intro.this, "shLogin",
						"LoginProfileID", null);
			} else if (pref.readBooleanPreferences(Intro.this, "shLogin",
					"NonLoggedIn", false)) {
				profileID = new SharedPrefrences().readStringPreferences(
						Intro.this, "shLogin", "NonLoginProfileID", null);
			}
			appRecomProvider = new AppRecomProvider();
			albumsProvider = new AlbumsProvider();
			bookDataProvider = new BooksDataProvider();
			rewardDataPro = new RewardDataPro();
			notificationDataProvider = new NotificationDataProvider();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// ARP
				if ((pref.readObjectPreferences(Intro.this, "home_apps",
						profileID, null) == null)
						|| (pref.readObjectPreferences(Intro.this, "home_apps",
								profileID, null).size() == 0)) {
					AppRecomoParser appRecomoParser = new AppRecomoParser();

					String responseStr = appRecomProvider.appListProvider(
							Intro.this, 0, true);
					apprecomList = appRecomoParser.inputParser(responseStr,
							Intro.this);
					appRecomProvider.setAppPackList(appRecomoParser
							.getAppPackList());

					// The result is marked as a last set exactly when the response held as many
					// apps as one request asks for; a shorter list leaves the flag false.
					if (apprecomList.size() == AppRecomProvider
							.getNumAppsPerRequest()) {
						appRecomProvider.setLastSetOfResult(true);
					} else {
						appRecomProvider.setLastSetOfResult(false);
					}
					// On timeout this returns before writing the cache, so the next launch fetches
					// again, and albums and books are skipped for this run; onPostExecute sees the
					// same flag and shows the error.
					if (AppRecomProvider.appSocketTimeoutflag == 1)
						return null;

					Log.w(TAG, "applistsize before removal"
							+ apprecomList.size());

					Log.w(TAG, "applistsize after removal"
							+ apprecomList.size());
					// The cache is written even when the list is empty, and an empty cache is
					// fetched again next time because of the size check above.
					pref.writeObjectPreferences(Intro.this, "home_apps",
							profileID, (ArrayList<ApplicationBean>) apprecomList);

				}
				// ALBUMS
				if ((pref.readObjectPreferences(Intro.this, "home_albums",
						profileID, null) == null)
						|| (pref.readObjectPreferences(Intro.this,
								"home_albums", profileID, null).size() == 0)) {
					HashMap<String, Object> responseMap = albumsProvider
							.musicListProvider(Intro.this, 0, true, null, null);
					// The provider's map supplies both the raw response and whether the profile
					// was valid; parsing needs both.
					musicList = albumsProvider.parseMusicDetails(true, 0,
							Intro.this,
							(String) responseMap.get("response"),
							(Boolean) responseMap.get("validProfile"));

					if (AlbumsProvider.albumSocketTimeoutflag == 1)
						return null;

					Log.w(TAG, "musicListsize before removal"
							+ musicList.size());

					Log.w(TAG, "musicListsize after removal"
							+ musicList.size());
					pref.writeObjectPreferences(Intro.this, "home_albums",
							profileID, (ArrayList<RoviMusicBean>) musicList);

				}
				// BOOKS
				if ((pref.readObjectPreferences(Intro.this, "home_books",
						profileID, null) == null)
						|| (pref.readObjectPreferences(Intro.this, "home_books",
								profileID, null).size() == 0)) {

					String responseStr = bookDataProvider.bookListProvider(
							Intro.this, 1, true, null, null);
					bookList = bookDataProvider.parseData(responseStr);

					// Same timeout handling as apps: return early, leave the cache unwritten and
					// let onPostExecute report it.
					if (BooksDataProvider.bookSocketTimeoutflag == 1)
						return null;

					Log.w(TAG, "bookListsize before removal" + bookList.size());

					Log.w(TAG, "bookListsize after removal" + bookList.size());
					pref.writeObjectPreferences(Intro.this, "home_books",
							profileID, (ArrayList<BookBean>) bookList);

				}

				// Notifications are read on every load and are never cached with the other lists.
				notificationBeanList = notificationDataProvider
						.notifyProvider(Intro.this);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure during loading closes the home screen.
				finish();
			}
			return null;
		}

		protected void onPostExecute(Void unused) {

			try {

				// The flags are checked in the order apps, albums, books. The first one found set
				// is reset to 0, so it does not also trip the next load, and the error popup
				// replaces the content.
				if (AppRecomProvider.appSocketTimeoutflag == 1) {
					pbarDialog.dismiss();
					AppRecomProvider.appSocketTimeoutflag = 0;
					errorPopup(Intro.this,
							"Please connect to a data network and try again!");
				} else if (AlbumsProvider.albumSocketTimeoutflag == 1) {
					pbarDialog.dismiss();
					AlbumsProvider.albumSocketTimeoutflag = 0;
					errorPopup(Intro.this,
							"Please connect to a data network and try again!");
				} else if (BooksDataProvider.bookSocketTimeoutflag == 1) {
					pbarDialog.dismiss();
					BooksDataProvider.bookSocketTimeoutflag = 0;
					errorPopup(Intro.this,
							"Please connect to a data network and try again!");
				} else {

					// Each list defaults to empty and is replaced by its cached list only when the
					// cache exists.
					pref = new SharedPrefrences();
					List<ApplicationBean> apps = new ArrayList<ApplicationBean>();
					List<RoviMusicBean> albums = new ArrayList<RoviMusicBean>();
					List<BookBean> books = new ArrayList<BookBean>();

					Random randomGenerator = new Random();
					if (pref.readObjectPreferences(Intro.this, "home_apps",
							profileID, null) != null) {
						apps = pref.readObjectPreferences(Intro.this,
								"home_apps", profileID, null);
					}
					if (pref.readObjectPreferences(Intro.this, "home_albums",
							profileID, null) != null) {
						albums = pref.readObjectPreferences(Intro.this,
								"home_albums", profileID, null);
					}
					if (pref.readObjectPreferences(Intro.this, "home_books",
							profileID, null) != null) {
						books = pref.readObjectPreferences(Intro.this,
								"home_books", profileID, null);
					}

					// Each index is drawn within its cached list's size. An empty apps or albums list
					// makes nextInt throw, and the outer catch then finishes the activity.
					final int newAppNumber = randomGenerator.nextInt(apps.size());
					ApplicationBean topApp = apps.get(newAppNumber);
					// A copy is taken because apps is cleared below, and the detail intent needs
					// the full list with newAppNumber as its index.
					final ArrayList<ApplicationBean> homeApps = new ArrayList<ApplicationBean>(
							apps);

					// Stored for the profile page
					String byteInfo = ObjectSerializer
							.serialize((ArrayList<ApplicationBean>) apps);
					SharedPrefrences sharedPrefrences = new SharedPrefrences();
					// The full app list is saved as a serialized string before apps is cleared.
					sharedPrefrences.writeStringPreferences(Intro.this,
							"StarUser", "AppDetails", byteInfo);

					apps.clear();
					imgNewApp.setTag(topApp.getSmallImage());
					imageLoader.displayImage(topApp.getSmallImage(),
							Intro.this, imgNewApp);
					// Replaces the listener set in onCreate, so after loading the app panel opens
					// AppDetail on the picked app.
					appRelLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(Intro.this,
									AppDetail.class);
							intent.putExtra(LIST_DETAIL, homeApps);
							intent.putExtra(EXTRA_POSITION, newAppNumber);
							startActivity(intent);
						}
					});
					// Albums

					final RoviMusicBean topAlbm = albums
							.get(randomGenerator.nextInt(albums.size()));
					albums.clear();
					imgNewAlbum.setTag(topAlbm.getURL());
					imageLoader.displayImage(topAlbm.getURL(), Intro.this,
							imgNewAlbum);
					// The picked album bean itself travels in the intent, with a flag telling
					// AlbumsDetails it came from the home screen.
					albmRelLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(Intro.this,
									AlbumsDetails.class).putExtra(
									"homeMusicDetails", true);
							i.putExtra("artistdetail", topAlbm);
							startActivity(i);
						}
					});

					// Books
					try {
						final BookBean topBook = books.get(randomGenerator
								.nextInt(books.size()));
						books.clear();
						imgNewBook.setTag(topBook.getImageUrl());
						imageLoader.displayImage(topBook.getImageUrl(),
								Intro.this, imgNewBook);

						bookRelLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent i = null;
								i = new Intent(Intro.this, BookDetails.class);
								i.putExtra("homeBookDetails", true);
								i.putExtra("bookDetail", topBook);
								startActivity(i);
							}

						});
					} catch (Exception e) {

						Log.e("Intro.java", "Unable to load Book Data: ", e);

					}

					// Content appears and the dialog goes away only after all three panels are
					// set.
					lay.setVisibility(View.VISIBLE);
					pbarDialog.dismiss();
					// Loading notification list

					if ((notificationBeanList == null)
							|| notificationBeanList.isEmpty()) {
						progressLayoutNotification.setVisibility(View.GONE);
						textNotification.setVisibility(View.VISIBLE);
					} else {
						ListView listNotify = (ListView) findViewById(R.id.listNotification);
						notifyAdapter = new NotificationAdapter(Intro.this,
								notificationBeanList);
						listNotify.setAdapter(notifyAdapter);

						progressLayoutNotification.setVisibility(View.GONE);
						notifySlide.setVisibility(View.VISIBLE);
						slideHandleButton.setVisibility(View.VISIBLE);
						TextView notification_count = (TextView) notifySlide
								.findViewById(R.id.notification123);
						// The drawer handle shows how many notifications the list holds, for
						// example 3 for three entries.
						notification_count.setText(new StringBuilder()
								.append(notificationBeanList.size())
								.toString());

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while binding closes the home screen.
				finish();
			}

		}
	}

	protected void onPause() {

		super.onPause();
	}

	protected void onStop() {
		super.onStop();

	}

	/**
	 * Handle On destroy
	 * 
	 */

	protected void onDestroy() {

		super.onDestroy();
		// Drawables are unbound once the screen is destroyed, to free image memory.
		if (findViewById(R.id.intro_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.intro_main),
					Intro.this);
		}
		if (findViewById(R.id.intro_main) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.intro_main)).removeAllViews();
		}

	}

	// reward points
	private class LoadPercs extends AsyncTask<Void, Void, Void> {
		/**
		 * Fetches the reward balance for profileID. The digits are parsed only when the provider
		 * reports 200; any other flag leaves the five fields unchanged.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			rewardBean = rewardDataPro.rewardPro(Intro.this, profileID);
			if (rewardDataPro.getFlag() == 200) {
				// split the balance into its last five digits
				String points = rewardBean.getRewardsBalance();
				// All five digits are zeroed first so a shorter balance does not keep higher
				// digits from an earlier, longer one.
				first = second = third = fourth = fifth = 0;
				// Splits the balance into single digits from the right. Example: "1234" gives
				// first=4, second=3, third=2, fourth=1. fifth is not written and stays 0.
				// Digits beyond the fifth from the right are ignored. Every character read
				// must be a digit, or parseInt throws.
				for (int i = 0; i < points.length(); i++) {
					switch (i) {
					case 0:
						first = Integer.parseInt(points.substring(
								points.length() - 1, points.length()));
						break;

					case 1:
						second = Integer.parseInt(points.substring(
								points.length() - 2, points.length() - 1));
						break;
					case 2:
						third = Integer.parseInt(points.substring(
								points.length() - 3, points.length() - 2));
						break;
					case 3:
						fourth = Integer.parseInt(points.substring(
								points.length() - 4, points.length() - 3));
						break;
					case 4:
						fifth = Integer.parseInt(points.substring(
								points.length() - 5, points.length() - 4));
						break;
					default:
						break;
					}

				}

			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			// The five counters show the fields as they stand, so digits not set by this run show
			// 0, or the earlier balance's digits if the fetch did not succeed.
			unit.setText(new StringBuilder().append(first).toString());
			ten.setText(new StringBuilder().append(second).toString());
			hun.setText(new StringBuilder().append(third).toString());
			thou.setText(new StringBuilder().append(fourth).toString());
			tenThou.setText(new StringBuilder().append(fifth).toString());
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		if (v.getId() == R.id.apps) {
			i = new Intent(Intro.this, CSAppTabActivity.class);
		} else if (v.getId() == R.id.albums) {
			i = new Intent(Intro.this, AlbumsPage.class).putExtra(
					"homeMusicList", true);
		} else if (v.getId() == R.id.books) {
			i = new Intent(Intro.this, BooksPage.class).putExtra("homeBookList",
					true);
		} else if (v.getId() == R.id.home_profile) {
			i = new Intent(Intro.this, UpdateProfile.class);
		} else if (v.getId() == R.id.home_my_apps) {

			i = new Intent(Intro.this, AppShareActivity.class);
		} else if (v.getId() == R.id.relativeLayoutApp) {
			new Intent(Intro.this, AppShareActivity.class);
		}
		if (i != null)
			startActivityForResult(i, 1);

	}

	@Override
	protected void onResume() {
		// reward points
		new LoadPercs().execute();
		super.onResume();
		// Re-shows the drawer whenever the field still holds notifications. Closing the drawer
		// clears the store but not this list.
		if (notificationBeanList != null && !notificationBeanList.isEmpty()) {
			notifySlide.setVisibility(View.VISIBLE);
		}
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from a screen started here with request code 1 closes the home
		// screen; other results leave it open.
		if (resultCode == 2 && requestCode == 1) {
			finish();
		}
	}

	@Override
	public boolean onSearchRequested() {

		// The search key opens SearchCategory directly, and false is returned to the framework.
		Intent intent = new Intent(this, SearchCategory.class);
		startActivity(intent);
		return false;
	}

	/**
	 * Shows msg in a full-screen translucent dialog with a dimmed background. Pressing OK
	 * dismisses it and finishes this activity, so a network timeout ends the home screen.
	 */
	public void errorPopup(Context context, String msg) {
		final Dialog dialogError = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialogError.setContentView(R.layout.error_popup);
		Button btnOk = (Button) dialogError.findViewById(R.id.btnOk);
		TextView txtError = (TextView) dialogError.findViewById(R.id.errorText);
		txtError.setText(msg);
		PopUpSettings.dimBackGround(dialogError);
		dialogError.show();
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				dialogError.dismiss();
				finish();

			}
		});
	}

}
