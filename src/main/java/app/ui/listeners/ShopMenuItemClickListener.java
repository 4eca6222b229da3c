/*
 * Lets a plain view act as a menu item. Its click is forwarded to the activity's
 * onOptionsItemSelected with the stored item, so both paths share one handler.
 */
package app.ui.listeners;

import android.view.MenuItem;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.ShopIntroduceActivity;

public class ShopMenuItemClickListener implements View.OnClickListener {

  public final ShopIntroduceActivity activity;
  public final MenuItem item;

  public ShopMenuItemClickListener(ShopIntroduceActivity activity, MenuItem item) {

    this.activity = activity;
    this.item = item;
  }

  @Override
  public void onClick(View v) {

    activity.onOptionsItemSelected(item);
  }
}
