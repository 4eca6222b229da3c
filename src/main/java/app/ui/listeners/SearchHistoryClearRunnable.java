/*
 * Posted to the UI thread by ProfileClearCacheRunnable after the search history is cleared. It
 * shows the completion toast.
 */
package app.ui.listeners;

import android.util.Log;
import android.widget.Toast;

public class SearchHistoryClearRunnable implements Runnable {

  public final ProfileClearCacheRunnable profileTask;

  public SearchHistoryClearRunnable(ProfileClearCacheRunnable profileTask) {

    this.profileTask = profileTask;
  }

  @Override
  public void run() {

    // Any exception from building or showing the toast is logged under the Settings tag and not
    // thrown.
    try {
      Toast.makeText(profileTask.activity, "清除完成，一点痕迹都没留下~", Toast.LENGTH_SHORT).show();
    } catch (Exception ex) {
      Log.e("Settings", "Clear search history...", ex);
    }
  }
}
