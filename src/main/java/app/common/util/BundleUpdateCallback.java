/*
 * Finishes a React Native bundle download. onError deletes the target file. onComplete first
 * checks the download against expectedMd5, then either applies a patch or installs the whole file,
 * checking the resulting bundle against updateInfo.bundleMd5 either way.
 */
package app.common.util;

import app.react.upgrade.model.UpgradeInfo;
import app.util.FileDownloader;
import app.util.StorageUtils;

import com.norbeza.zhoumo.util.ReactUtils;

import java.io.File;

public final class BundleUpdateCallback implements FileDownloader.DownloadListener {

    public final String expectedMd5;

    public final UpgradeInfo updateInfo;

    public final File targetFile;

    public BundleUpdateCallback(final String bundleMd5, final UpgradeInfo updateInfo, final File targetFile) {
        this.expectedMd5 = bundleMd5;
        this.updateInfo = updateInfo;
        this.targetFile = targetFile;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError(int errorCode, String message) {
        this.targetFile.delete();
    }

    @Override
    public void onComplete(File localFile) {
        if (StorageUtils.isChecksumMatch(this.expectedMd5, localFile)) {
            // Patch path: backs up the current bundle, patches it in place from
            // ReactUtils.PATCH_PATH rather than from localFile, and restores the backup if the
            // patched bundle fails the checksum.
            if (this.updateInfo.updateType == 1) {
                StorageUtils.copyFile(new File(ReactUtils.BUNDLE_PATH),
                        new File(ReactUtils.BACKUP_DIR + "index.android.bundle"));
                ReactUtils.bsPatchUpdate(ReactUtils.BUNDLE_PATH, ReactUtils.BUNDLE_PATH, ReactUtils.PATCH_PATH);
                if (!StorageUtils.isChecksumMatch(this.updateInfo.bundleMd5, new File(ReactUtils.BUNDLE_PATH))) {
                    StorageUtils.copyFile(new File(ReactUtils.BACKUP_DIR + "index.android.bundle"),
                            new File(ReactUtils.BUNDLE_PATH));
                }
            } else {
                // Replaces the bundle only when the download matches the expected checksum, so a
                // mismatch leaves the old bundle in use.
                if (StorageUtils.isChecksumMatch(this.updateInfo.bundleMd5, localFile)) {
                    StorageUtils.copyFile(localFile, new File(ReactUtils.BUNDLE_PATH));
                }
            }
        }
    }
}
