/*
 * Runnable that, when run, calls run on the held FileDownloader on whichever thread executes it,
 * keeping the upgrade dialog alongside it.
 */
package app.react.bridge;

import app.util.FileDownloader;

import com.norbeza.zhoumo.react.ZMReactUpgradeDialog;

public class DialogTaskRunner implements Runnable {

    public final ZMReactUpgradeDialog dialog;
    public final FileDownloader task;

    public DialogTaskRunner(ZMReactUpgradeDialog dialog, FileDownloader task) {
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
