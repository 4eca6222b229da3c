package app.ui.listeners;

import app.local.SearchHistoryDb;
import com.norbeza.zhoumo.ui.activity.ProfileAndSettingsActivity;

/**
 * Clears search history, then posts the toast to the UI thread. The toast is shown only when
 * clearing succeeded.
 */
public class ProfileClearCacheRunnable implements Runnable {

  public final ProfileAndSettingsActivity activity;

  public ProfileClearCacheRunnable(ProfileAndSettingsActivity activity) {

    this.activity = activity;
  }

  @Override
  public void run() {

    try {
      SearchHistoryDb.getInstance().clearHistory();
    } catch (Exception e) {

      e.printStackTrace();
      return;
    }

    activity.runOnUiThread(new SearchHistoryClearRunnable(this));
  }
}
