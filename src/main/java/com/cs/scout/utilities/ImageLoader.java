package com.cs.scout.utilities;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * Shared image loader. displayImage downloads an image on a small thread pool, keeps it in a
 * memory cache and shows it in the ImageView on the UI thread. Callers tag the view with the url
 * right before the call; the image is set only while the tag still equals that url, so a recycled
 * list row never shows another row's picture.
 */
public class ImageLoader {

	private static final String TAG = ImageLoader.class.getName();
	private static final int THREADS = 3;
	private static final int TIMEOUT_MS = 15000;
	private static ImageLoader IMAGELOADER;

	private final ExecutorService executor = Executors.newFixedThreadPool(THREADS);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Bitmaps by url, least recently used first, limited to an eighth of the heap. */
	private final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(32, 0.75f, true);
	private final long cacheLimit = Runtime.getRuntime().maxMemory() / 8;
	private long cacheSize = 0;

	private ImageLoader() {
	}

	public static synchronized ImageLoader getIMAGELOADER(Context context) {
		if (IMAGELOADER == null) {
			IMAGELOADER = new ImageLoader();
		}
		return IMAGELOADER;
	}

	/**
	 * Returns at once. A null or empty url, or a download that fails, leaves the view as it is.
	 */
	public void displayImage(final String url, final Activity activity, final ImageView imageView) {
		if (url == null || url.length() == 0 || imageView == null) {
			return;
		}
		Bitmap cached = getCached(url);
		if (cached != null) {
			show(url, cached, activity, imageView);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = download(url);
				if (bitmap != null) {
					putCached(url, bitmap);
					show(url, bitmap, activity, imageView);
				}
			}
		});
	}

	private void show(final String url, final Bitmap bitmap, final Activity activity, final ImageView imageView) {
		Runnable setImage = new Runnable() {
			public void run() {
				if (activity != null && activity.isFinishing()) {
					return;
				}
				if (url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setImage.run();
		} else {
			handler.post(setImage);
		}
	}

	private Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "Image " + url + " answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "Image " + url + " not loaded: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private synchronized Bitmap getCached(String url) {
		return cache.get(url);
	}

	private synchronized void putCached(String url, Bitmap bitmap) {
		Bitmap old = cache.put(url, bitmap);
		if (old != null) {
			cacheSize -= sizeOf(old);
		}
		cacheSize += sizeOf(bitmap);
		Iterator<Map.Entry<String, Bitmap>> eldest = cache.entrySet().iterator();
		while (cacheSize > cacheLimit && eldest.hasNext()) {
			Map.Entry<String, Bitmap> entry = eldest.next();
			if (entry.getValue() == bitmap) {
				break;
			}
			cacheSize -= sizeOf(entry.getValue());
			eldest.remove();
		}
	}

	private static long sizeOf(Bitmap bitmap) {
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
