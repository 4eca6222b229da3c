/*
 * Runnable that sets the dialog's progress bar to the given percent and its label to text such as
 * "42%"; UpgradeDownloadListener posts it through the dialog's handler.
 */
package app.react.bridge;

public class ProgressUpdater implements Runnable {

    public final UpgradeDownloadListener owner;
    public final int progress;

    public ProgressUpdater(UpgradeDownloadListener owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.dialog.progressBar.setProgress(progress);
        owner.dialog.progressText.setText(String.format("%d%%", progress));
    }
}
