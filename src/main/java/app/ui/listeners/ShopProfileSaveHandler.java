/*
 * Handles the response to saving the shop profile. The progress dialog is dismissed first for both
 * outcomes. On error the message is toasted and the save button re-enabled. On success, a first
 * registration opens MainActivity with item 4 and switch 1, posts register_shop_success and tracks
 * the completion event. Any other save posts shop_edit_success instead. After either branch the
 * cached shop takes the activity's genreId and the activity finishes.
 */
package app.ui.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import app.common.util.AnalyticsTracker;
import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileSaveHandler implements ResponseHandler {

  public final ShopProfileActivity activity;
  public final ProgressDialog dialog;

  public ShopProfileSaveHandler(ShopProfileActivity activity, ProgressDialog dialog) {

    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void handler(ApiRequest request, ApiResponse response) {

    // This runs before the branch, so the dialog closes even when the save failed.
    dialog.dismiss();
    if (response.hasError()) {

      Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
      activity.saveButton.setEnabled(true);
    } else {

      Toast.makeText(activity, "资料保存成功！", Toast.LENGTH_SHORT).show();

      // firstRegister equal to 1 marks the first-registration flow. Any other value is treated as
      // an edit.
      if (activity.firstRegister == 1) {

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("item", 4);
        intent.putExtra("switch", 1);
        activity.startActivity(intent);

        BusEvent event = new BusEvent();
        event.name = "register_shop_success";
        EventBus.getInstance().post(event);
        AnalyticsTracker.trackEvent("mine.complete.shopinfo", null);

      } else {

        BusEvent event = new BusEvent();
        event.name = "shop_edit_success";
        EventBus.getInstance().post(event);
      }

      // When the user has no cached shop, the genre update is skipped and the activity still
      // finishes.
      Shop shop = activity.shopUser.getShop();
      if (shop != null) {
        shop.setGenreId(activity.genreId);
      }
      activity.finish();
    }
  }
}
