/*
 * Fetches one URL over HTTP on the calling thread, buffers the whole body in memory, decodes it as
 * a bitmap, puts it in the memory cache and re-encodes it into the given output stream. It then
 * reports completion, or an error with code -1 when any step fails. Byte progress reaches the
 * listener through onProgress, because the runnable passes itself as the progress listener of the
 * filter stream it copies through; each value is sent with contentLength as the total.
 */
package com.norbeza.lib.network.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.norbeza.lib.bitmap.BitmapMemeryCache;
import com.norbeza.lib.io.ProgressFilterOutputStream;
import com.norbeza.lib.io.StreamProgressListener;
import com.norbeza.lib.network.cache.NetworkFileCache;
import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务，包括数据下载，解码，存储。
 * <p>
 * 层次关系： Executor -> HttpDownloadRunnable -> Listener
 */
public class HttpDownloadRunnable implements StreamProgressListener, Runnable {
	public static final String TAG = "HttpDownloadRunnable";

	/**
	 * 关联的URL
	 */
	private URL url;
	/**
	 * 内容长度
	 */
	private int contentLength;
	/**
	 * 目前就只有1个
	 */
	private DownloadListener listener;
	/**
	 * Destination for the re-encoded image; when it is null, decodeAndStore returns false and the
	 * run reports an error.
	 */
	private OutputStream output;
	HttpDownloader downloader;

	public HttpDownloadRunnable(URL url, OutputStream output) {
		this.url = url;
		this.output = output;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public URL getUrl() {
		return url;
	}

	@Override
	public final void run() {
		// Declared outside the try so the finally block can disconnect it on every path.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				conn.setRequestProperty("Connection", "close");
			}
			conn.setUseCaches(true);
			conn.connect();
			// Any status other than 200, such as 206 or 304, skips the body and falls through to
			// the error report at the end.
			if (conn.getResponseCode() == 200) {
				conn.getContentType();
				// 实际内容长度
				contentLength = conn.getContentLength();
				AppLog.debug("HttpDownloadRunnable content length = "
						+ contentLength);
				InputStream input = conn.getInputStream();
				byte[] data = readStream(input);
				// A short body makes readStream return null, which makes decodeAndStore return
				// false, so the run reports an error.
				boolean success = decodeAndStore(data, output);
				input.close();

				if (success) {
					notifyComplete();
				} else {
					notifyError(-1, "下载失败");
				}
				// Returning here skips the trailing error report; the finally block still
				// disconnects.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached on a non-200 status or on any exception caught above.
		notifyError(-1, "下载失败");
	}

	/**
	 * Returns null on null input, on a read error, or when a known content length differs from the
	 * bytes read. For example, a 100000-byte length with 99000 bytes read gives null. An unknown
	 * length (0 or -1) accepts whatever arrived.
	 */
	private byte[] readStream(InputStream input) {
		if (input == null) {
			return null;
		}
		BufferedInputStream buffer = null;
		ByteArrayOutputStream bos = null;
		ProgressFilterOutputStream progressBos = null;
		try {
			buffer = new BufferedInputStream(input);
			bos = new ByteArrayOutputStream();
			progressBos = new ProgressFilterOutputStream(bos, this);
			// Reads in chunks of 65536 bytes.
			byte data[] = new byte[1024 * 64];
			int current = 0;
			int total = 0;

			while ((current = buffer.read(data)) != -1) {
				progressBos.write(data, 0, current);
				total += current;
			}

			progressBos.flush();

			// 长度未知或与内容长度一致才算完整
			if (contentLength <= 0 || total == contentLength) {
				return progressBos.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
				if (progressBos != null) {
					progressBos.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null for null or empty data, or for bytes BitmapFactory cannot decode.
	 */
	private Bitmap decodeBitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
				opts);
		return bitmap;
	}

	/**
	 * Fails without writing anything for empty data, null output or undecodable bytes. On success,
	 * the bitmap is cached in memory under the file-cache name for the URL, compressed at quality
	 * 90 into output, and the cache's stream for the URL is closed.
	 */
	private boolean decodeAndStore(byte[] data, OutputStream output) {
		if (data == null || data.length == 0 || output == null) {
			return false;
		}
		Bitmap bmp = decodeBitmap(data);
		if (bmp == null) {
			return false;
		}
		NetworkFileCache.getInstance();
		String key = NetworkFileCache.buildFileName(url, false);
		BitmapMemeryCache.getInstance().putBitmap(key, bmp);

		String urlStr = url.getPath();
		// The format comes from the text after the last dot of the URL path, ignoring case.
		// /a/b.PNG gives png, so PNG is used. A path with no dot, such as /img, gives lastIndexOf
		// -1, so the suffix is the whole path "/img", and JPEG is used.
		String suffix = urlStr.substring(urlStr.lastIndexOf(".") + 1)
				.toLowerCase();
		if (suffix.equals("png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 90, output);
		} else {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
		}
		// The cache stream is closed here, before the caller reports completion.
		NetworkFileCache.getInstance().closeOutputStream(url, true);
		return true;
	}

	@Override
	public void onProgress(long progress) {
		// Progress is narrowed to int, and the total is -1 when the server sent no length.
		notifyProgress((int) progress, contentLength);
	}

	private void notifyProgress(int progress, int total) {
		if (listener != null) {
			listener.onProgress(url, progress, total);
		}
	}

	private void notifyError(int code, String msg) {
		if (listener != null) {
			listener.onError(url, code, msg);
		}
	}

	private void notifyComplete() {
		if (listener != null) {
			listener.onComplete(url);
		}
	}
}
