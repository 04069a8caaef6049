package com.valrerel.util.imge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步下载图片: loadBitmap hands back a bitmap already in memory at once; otherwise it returns
 * null, downloads the image on a background thread and gives it to the callback on the main
 * thread.
 */
public class AsyncBitmapLoader {

	/** Bitmaps by URL; soft references let the system reclaim them. */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		synchronized (imageCache) {
			SoftReference<Bitmap> reference = imageCache.get(imageURL);
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = download(imageURL);
				// A failed download leaves the view as it is.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						imageCallBack.imageLoad(imageView, bitmap);
					}
				});
			}
		}).start();
		return null;
	}

	private static Bitmap download(String imageURL) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(imageURL).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Receives the downloaded bitmap on the main thread. */
	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
