// Stand-in for the Umeng update SDK: only the members this app calls. There is no update server, so
// a forced check finds nothing; a download opens the response's package address, when it has one,
// in the phone's browser/downloader.
package com.umeng.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public final class UmengUpdateAgent {
    private static final String TAG = "UmengUpdateAgent";

    private UmengUpdateAgent() {
    }

    public static void forceUpdate(Context context) {
        Log.i(TAG, "update check: no update server reachable");
    }

    public static void startDownload(Context context, UpdateResponse response) {
        if (response == null || TextUtils.isEmpty(response.path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app to download " + response.path);
        }
    }
}
