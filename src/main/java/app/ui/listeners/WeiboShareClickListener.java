/*
 * Opens a fixed Weibo user profile from an about screen dialog button, or tells the user that no
 * Weibo app is installed.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.AboutActivity;

import java.util.List;

public class WeiboShareClickListener implements DialogInterface.OnClickListener {

    public final AboutActivity activity;

    public WeiboShareClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the user profile in the Weibo app, if one is installed
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sinaweibo://userinfo?uid=1234567890"));
        // Only activities that match MATCH_DEFAULT_ONLY are counted, so an app must accept
        // implicit view intents for this scheme.
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfos.isEmpty()) {
            // A chooser lets the user pick when several installed apps handle the scheme.
            Intent chooserIntent = Intent.createChooser(intent, "Weibo");
            activity.startActivity(chooserIntent);
        } else {
            // Starting an intent with no handler throws ActivityNotFoundException, so an empty
            // query result shows a toast instead.
            Toast.makeText(activity, "没有安装微博应用",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
