/*
 * Stores downloaded files in one cache directory, naming each file after a hash of its URL string,
 * or after a character-replaced copy of the URL when the hash returns null. Data is first written
 * under that name plus .tmp and then renamed to the bare name. Lookups only check the bare name,
 * so a partly written download is never returned. One lazily built instance picks the directory
 * once. openOutputStream and closeOutputStream share a map of open streams guarded by the
 * instance's monitor, and commitTempFile moves a temp file into place.
 */
package com.norbeza.lib.network.cache;

import android.content.Context;
import android.os.Environment;

import app.util.AppLog;
import com.norbeza.lib.util.MD5Util;
import com.norbeza.zhoumo.ZhoumoApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

public class NetworkFileCache {

	private static NetworkFileCache instance;
	private static final Object LOCK = new Object();
	
	
	/**
	 * Locking on LOCK lets the download pool's threads call this at once while only one instance,
	 * and one directory search, is created.
	 */
	public static NetworkFileCache getInstance() {
		synchronized(LOCK) {
			if(instance == null) {
				instance = new NetworkFileCache(resolveCacheDir());
			}
			return instance;
		}
	}
	/**
	 * Tries an image folder under the app's external and then internal cache directory, taking the
	 * first one that already exists as a directory or that mkdir creates. mkdir makes only the
	 * last level, so its parent must already exist.
	 */
	private static File resolveCacheDir() {
		Context context = ZhoumoApp.getInstance().getApplicationContext();
		File[] dirs = new File[]{
				context.getExternalCacheDir(),
	    		context.getCacheDir(),
		};
		for(File baseDir : dirs) {
			File dir = new File(baseDir, "/image/");
			if(dir.exists() && dir.isDirectory()) {
				return dir;
			}
			if(dir.mkdir()) {
				return dir;
			}
		}
		
		// When external storage is not mounted, the shared download and external storage folders
		// are left out of the fallbacks.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
    		dirs = new File[] {
    		  Environment.getDataDirectory(),
    		  Environment.getRootDirectory()
    		};
    	} else {
    		dirs = new File[] {
    		  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
    		  Environment.getExternalStorageDirectory(),
    		  Environment.getDataDirectory(),
    		  Environment.getRootDirectory()};
    	}
    	
    	for(File toCheck : dirs) {
	      File cacheTrial = new File(toCheck, "/XSZM_CACHE/");
	      
	      if(cacheTrial.exists() && cacheTrial.isDirectory())
	        return cacheTrial;
	      
	      if(cacheTrial.mkdir())
	        return cacheTrial;
	    }
    	// Null when no candidate exists or could be created.
    	return null;
	}
	
	
	
	
	
	private NetworkFileCache(File cacheDir) {
		super();
		this.cacheDir = cacheDir;
		if(this.cacheDir.exists() && cacheDir.isDirectory()) {
			AppLog.debug("NetworkFileCache constructor cache dir = "+cacheDir);
		}
		openStreams = new HashMap<String, OutputStream>();
	}
	private File cacheDir;
	/**
	 * Gets the cache directory.
	 *
	 * @return cache directory
	 */
	public File getCacheDir() {return cacheDir;}
	/**
	 * Clears the cache.
	 */
	public void clearCache() {
		clearDirectory(getCacheDir());
	}
	/**
	 * Looks only at the final name, never the .tmp one, and returns null when that file is absent.
	 */
	public File getCachedFile(URL url) {
		String fileName = buildFileName(url, false);
		File downloadedFile = new File(getCacheDir(), fileName);
		if(!downloadedFile.exists())
			return null;
		return downloadedFile;
	}
	
	private HashMap<String, OutputStream> openStreams;
	
	/**
	 * Hands back the stream already open for the same name, so repeated calls share one stream.
	 * Otherwise any existing file is deleted, an empty one is created and its new stream is
	 * registered. Returns null if the file cannot be created.
	 */
	public OutputStream openOutputStream(URL url, boolean isTemp) {
		synchronized(this) {
			String fileName = buildFileName(url, isTemp);
			OutputStream out = openStreams.get(fileName);
			if(out == null) {
				File cacheFile = new File(getCacheDir(), fileName);
				if(cacheFile.exists()) {
					boolean deleted = cacheFile.delete();
					AppLog.debug("deleted temp file "+cacheFile.getName()+" = "+deleted);
				}
				try {
					cacheFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				try {
					out = new FileOutputStream(cacheFile);
					openStreams.put(fileName, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					out = null;
				}
			}
			return out;
		}
	}
	/**
	 * True whenever a registered stream was removed, even if closing it threw; false when none was
	 * open.
	 */
	public boolean closeOutputStream(URL url, boolean isTemp) {
		synchronized(this) {
			String fileName = buildFileName(url, isTemp);
			OutputStream out = openStreams.get(fileName);
			boolean result = false;
			if(out != null) {
				openStreams.remove(fileName);
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				result = true;
			}
			return result;
		}
	}
	public boolean commitTempFile(URL url) {
		String tempName = buildFileName(url, true);
		String cacheName = buildFileName(url, false);
		boolean result = false;
		File tempFile = new File(getCacheDir(), tempName);
		File cacheFile = new File(getCacheDir(), cacheName);
		// The result is that of renameTo, which is false for example when no temp file exists.
		result = tempFile.renameTo(cacheFile);
		return result;
	}

	/**
	 * Writes image data to the cache.
	 * @param url The URL used as the key for the cached bitmap.
	 * @param imageStream The image InputStream to store
	 * @return true if written to cache, or false on failure
	 */
	public boolean writeToCache(URL url, InputStream imageStream) {
		// Copies the data in 1 KB chunks into the temp file and then renames it. Any exception
		// closes and deletes the temp file and returns false. imageStream is left open for the
		// caller.
		boolean result = false;
		String fileName = buildFileName(url, true);
		File temp = new File(getCacheDir(), fileName);
      
		OutputStream out = null;
		try {
			out = new FileOutputStream(temp);
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = imageStream.read(buf)) != -1) {
	            out.write(buf, 0, len);
	        }
	        out.close();
	        
		} catch (Exception ex) {
			//Failure, delete the temp file
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			temp.delete();
			return result;
		}
		//Ok, write complete, rename the temp file
		File realFile = new File(getCacheDir(), buildFileName(url, false));
		result = temp.renameTo(realFile);
		return result;
	}
	public static String buildFileName(URL url, boolean isTemp) {
		// The same URL string always yields the same key, so the temp and final names differ only
		// by the .tmp suffix.
		String keyUsed = hashKey(url.toString());
	    if(keyUsed == null) {
	    	keyUsed = sanitizeKey(url.toString());
	    }
	    if(isTemp)
	    	return keyUsed + ".tmp";
	    return keyUsed;
	}
	/**
	 * Sanitizes a key by replacing all invalid characters with &quot;-&quot;.
	 * @param key the key to sanitize
	 * @return the sanitized key
	 */
	private static String sanitizeKey(String key) {
		// Lowercase x is replaced too, and distinct URLs such as a/b and a.b both become a-b.
		return key
			.replace("/", "-")
			.replace(".", "-")
			.replace(":", "-")
			.replace("?", "-")
			.replace("=", "-")
			.replace("!", "-")
			.replace("x", "-");
	}
	/**
	 * Hashe the key.
	 * This implementation uses a MD5 algorithm.
	 * @param key the key to hash
	 * @return the hashed key (hex representation) or null on failure
	 */
	private static String hashKey(String key) {
		return MD5Util.md5(key);
	}
	
	/**
     * Clears a directory.
     * 
     * @param directory The directory to clear
     */
    public void clearDirectory(File directory) {
        if(!directory.exists() || !directory.isDirectory()) {
            return;
        }
        // Files are deleted and subdirectories are emptied recursively, then deleted; the
        // directory passed in is kept.
        for(File file : directory.listFiles()) {
            if(file.isFile()) {
                file.delete();
            } else if(file.isDirectory()) {
                clearDirectory(file);
                file.delete();
            }
        }
    }
}
