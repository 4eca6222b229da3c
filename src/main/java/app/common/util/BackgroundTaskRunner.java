/*
 * Wraps a FileDownloader as a Runnable; run calls the downloader's run on whichever thread
 * executes the wrapper.
 */
package app.common.util;

import app.util.FileDownloader;

public final class BackgroundTaskRunner implements Runnable {

    public final FileDownloader task;

    public BackgroundTaskRunner(final FileDownloader downloader) {
        task = downloader;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
