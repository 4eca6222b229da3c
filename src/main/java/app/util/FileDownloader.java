/*
 * Downloads one URL to a file with a single HTTP GET when run() is called, usually on a worker
 * thread. Progress and results go to an optional DownloadListener: onProgress after each chunk,
 * then onComplete, or onError if any IOException happens. The listener must be set before run()
 * starts, and its callbacks run on the thread running run(). A failed download deletes the output
 * file, and the streams and connection are closed in the finally block.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载器
 */
public class FileDownloader implements Runnable
{

    /**
     * These fields are public and can be changed before run(). url stays null when the constructor
     * could not parse the string.
     */
    public URL url;
    public File file;
    public DownloadListener listener;

    public interface DownloadListener
    {
        void onComplete(File file);

        /**
         * percent runs from 0 to 100.
         */
        void onProgress(int percent);

        /**
         * Every call from this class passes 0 as errorCode. The message holds the detail.
         */
        void onError(int errorCode, String errorMsg);
    }

    public FileDownloader(String urlString, File file)
    {
        try
        {
            // A malformed URL leaves url null, so run reports an error to the listener.
            this.url = new URL(urlString);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        this.file = file;
    }

    public void setListener(DownloadListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // A null file with a valid URL returns without any callback. A null URL reports "malformed
        // URL" if a listener is set.
        if (url == null || file == null)
        {
            if (url == null && listener != null)
                listener.onError(0, "malformed URL");
            return;
        }

        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;

        try
        {
            // The file is opened before the request, so it is created or emptied even if the
            // request fails. The catch block then deletes it.
            fos = new FileOutputStream(file);

            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            int code = conn.getResponseCode();
            // Any status other than 200 becomes an IOException, so the file is deleted and onError
            // gets a message such as "code 404 'Not Found'".
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("code " + code + " '" + conn.getResponseMessage() + "'");

            // getContentLength returns -1 when the length is unknown. The next step then assumes 4
            // MB (0x400000) for progress.
            int contentLength = conn.getContentLength();
            AppLog.instance.log("response content-length:" + contentLength);
            // 长度未知时按4MB估算进度
            contentLength = contentLength < 0 ? 0x400000 : contentLength;

            is = conn.getInputStream();
            byte buffer[] = new byte[512];
            int totalRead = 0;
            int read;
            while ((read = is.read((buffer))) != -1)
            {
                fos.write(buffer, 0, read);
                totalRead += read;
                if (listener != null)
                {
                    // The multiplication is done in long so large files cannot overflow int.
                    // Clamping to 100 covers downloads larger than the 4 MB estimate. For example,
                    // 2 MB read out of an unknown length reports 50.
                    int percent = (int)Math.min(totalRead * 100L / contentLength, 100);
                    listener.onProgress(percent);
                }
            }
            fos.flush();

            if (listener != null)
                listener.onComplete(file);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Removes the partial or empty file, so onError never leaves a truncated file behind.
            file.delete();

            if (listener != null)
                listener.onError(0, e.getMessage());
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (conn != null)
                conn.disconnect();
        }
    }

}
