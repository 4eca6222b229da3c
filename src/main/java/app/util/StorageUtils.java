/*
 * Resolves app storage directories, preferring the external app-specific files and cache roots and
 * falling back to internal ones, and adds file helpers for recursive size and clearing, MD5
 * checks, copying files and asset trees, and listing. Sub-directory lookups create the folder on
 * demand, and the Path variants append a separator so callers can concatenate file names.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtils {

	public static final String FILE_DIR_NAME = "file";
	public static final String CACHE_DIR_NAME = "cache";

	public static File getDownloadDir() {
		File dir;
		// The public Downloads folder is used only while external storage is mounted; otherwise
		// the system download cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			
		} else {
			dir = Environment.getDownloadCacheDirectory();
		}
		if (dir != null && !dir.exists()) dir.mkdirs();
		return dir;
	}

	/**
	 * 取得一個目錄或檔案的大小（byte）
	 * @param f
	 * @return
	 */
	public static long getFolderSize(File f) {
		long size = 0;
		// File lengths are summed recursively, and a directory whose listing returns null counts
		// as 0; for example, a folder holding files of 10 and 20 bytes gives 30.
		if (f.isFile()) {
			size = f.length();
		} else {
			File[] files = f.listFiles();
			if (files != null) {
				for (File file : files) {
					size += getFolderSize(file);
				}
			}
		}
		return size;
	}

	/**
	 * 取得存放檔案的根目錄
	 * @param context
	 * @return
	 */
	public static File getFilesDir(Context context) {
		return getFilesSubDir(context, FILE_DIR_NAME);
	}

	/**
	 * 取得存放檔案的根目錄路徑
	 * @param context
	 * @return
	 */
	public static String getFilesDirPath(Context context) {
		return getFilesSubDir(context, FILE_DIR_NAME).toString() + File.separator;
	}

	/**
	 * 取得檔案目錄
	 * @param context
	 * @param subDir
	 * @return
	 */
	public static File getFilesSubDir(Context context, String subDir) {
		File root = context.getExternalFilesDir(null);
		if (root == null) root = context.getFilesDir();
		if (subDir != null) {
			File dir = new File(root, subDir);
			// If the subfolder is missing and mkdir fails (mkdir does not create parents), the
			// root is returned instead, so the caller can get a different directory than the one
			// asked for.
			if (!dir.exists() && !dir.mkdir())
				return root;
			else
				return dir;
		} else
			return root;
	}
	
	/**
	 * 取得檔案目錄
	 * @param context
	 * @param subDir
	 * @return
	 */
	public static String getFilesSubDirPath(Context context, String subDir) {
		return getFilesSubDir(context, subDir).toString() + File.separator;
	}

	/**
	 * 取得存放 cache 的根目錄
	 * @param context
	 * @return
	 */
	public static File getCacheDir(Context context) {
		// Unlike getFilesDir, which returns the file subfolder of the files root, this returns the
		// cache subfolder inside the cache root.
		return getCacheSubDir(context, CACHE_DIR_NAME);
	}

	/**
	 * 刪除目錄下的所有檔案與子目錄
	 * @param directory
	 */
	public static void clearDirectory(File directory) {
		// A missing path or a plain file is left untouched.
		if (!directory.exists() || !directory.isDirectory()) return;

		File[] files = directory.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isFile())
				f.delete();
			else if (f.isDirectory()) {
				// Children are emptied first because File.delete removes only empty directories.
				clearDirectory(f);
				f.delete();
			}
		}
	}

	/**
	 * 取得存放 cache 的根目錄路徑
	 * @param context
	 * @return
	 */
	public static String getCacheDirPath(Context context) {
		return getCacheDir(context).toString() + File.separator;
	}

	/**
	 * 取得 cache 目錄
	 * @param context
	 * @param subDir
	 * @return
	 */
	public static File getCacheSubDir(Context context, String subDir) {
		File root = context.getExternalCacheDir();
		if (root == null) root = context.getCacheDir();
		if (subDir != null) {
			File dir = new File(root, subDir);
			if (!dir.exists() && !dir.mkdir())
				return root;
			else
				return dir;
		} else
			return root;
	}

	/**
	 * 取得 cache 目錄路徑
	 * @param context
	 * @param subDir
	 * @return
	 */
	public static String getCacheSubDirPath(Context context, String subDir) {
		return getCacheSubDir(context, subDir).toString() + File.separator;
	}
	
	/**
	 * 檔案 md5 驗證
	 * @param md5
	 * @param file
	 * @return
	 */
	public static boolean isChecksumMatch(String md5, File file) {
		boolean result = false;
		if (file.exists() && file.isFile()) {
			try {
				// The comparison ignores case, so an upper-case hex digest still matches; an
				// IOException while hashing leaves the result false.
				result = md5.equalsIgnoreCase(Md5Utils.md5Streamed(file));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static void copyFile(File src, File dst) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try
		{
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dst);
			// Copies in 1 KB chunks; exceptions are printed and swallowed, so the caller gets no
			// signal that a copy failed.
			byte[] buf = new byte[1024];
			int ret;
			while ((ret = fis.read(buf)) != -1)	fos.write(buf, 0, ret);
			fos.flush();
			fis.close();
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fis);
			closeQuietly(fos);
		}
	}

	/**
	 * Close errors are ignored so that cleanup cannot replace the outcome of the copy.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	public static boolean copyAssets(Context context, String assetPath, String outputPath) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// AssetManager.list returns an empty array for a plain file, which is how files are
			// told apart from folders; folder entries are copied recursively, and the first
			// failure returns false.
			String[] filelist = context.getAssets().list(assetPath);
			if (filelist.length > 0) {
				File dir = new File(outputPath);
				dir.mkdirs();
				for (String s : filelist) if (!copyAssets(context, assetPath + "/" + s, outputPath + "/" + s)) return false;
			} else {
				in = context.getAssets().open(assetPath);
				File model = new File(outputPath);
				// Parent folders are created so that a nested asset path can be written.
				if (!model.getParentFile().exists()) model.getParentFile().mkdirs();
				out = new FileOutputStream(model);
				byte buffer[] = new byte[1024];
				int ret;
				while ((ret = in.read(buffer)) != -1) out.write(buffer, 0, ret);
				out.flush();
				in.close();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		return true;
	}
	
	public static String[] listDirectory(String path) {
		File dir = new File(path);
		// Returns null when the path is missing or is not a directory, and otherwise the bare
		// names from File.list.
		if (!dir.exists()) return null;
		if (!dir.isDirectory()) return null;
		return dir.list();
	}

}
