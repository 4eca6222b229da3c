/*
 * Starts booking for the controller's act when its book button is tapped. Each tap is logged to
 * analytics with the act id, and a signed-out user is sent to login with nothing further done. For
 * an available act, the external-link buy type opens the order url through InAppRouter, and the
 * in-app type opens ZMReactActivity with path "book" and the act id. Any other buy type does
 * nothing, and any exception is printed and dropped.
 */
package app.ui.listeners2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.ui.activity.LoginActivity;

import java.util.HashMap;

import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;
import app.user.UserSession;

/**
 * Listener for start booking video act.
 */
public class BookClickListener implements View.OnClickListener {
  public final ActMediaController controller;

  public BookClickListener(ActMediaController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View v) {
    try {
      HashMap<String, String> params = new HashMap<String, String>(1);
      params.put("id", controller.act.id + "");
      // Logged before the login check, so taps by signed-out users are counted too.
      AnalyticsTracker.trackEvent("act.video.order.click", params);

      if (!UserSession.getInstance().isLoggedIn()) {
        Intent intent = new Intent(controller.activity, LoginActivity.class);
        // 1001: login request code
        controller.activity.startActivityForResult(intent, 1001);
        return;
      }

      if (controller.act.getBookStatus() != Act.BOOK_STATUS_AVAILABLE) {
        return;
      }

      if (controller.act.getBuyType() == Act.BUY_TYPE_EXTERNAL_BOOK_LINK) {
        Uri uri = Uri.parse(controller.act.getOrderUrl());
        InAppRouter.handleUri(controller.activity, uri, null);
      } else if (controller.act.getBuyType() == Act.BUY_TYPE_OVERBOOKING) {
        Intent intent = new Intent(controller.activity, ZMReactActivity.class);
        HashMap<String, String> bookParams = new HashMap<>();
        bookParams.put("path", "book");
        bookParams.put("id", String.valueOf(controller.act.id));
        // The HashMap is passed as a Serializable extra under "params".
        intent.putExtra("params", bookParams);
        controller.activity.startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
