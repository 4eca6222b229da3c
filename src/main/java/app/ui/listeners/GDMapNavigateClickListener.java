/*
 * Opens navigation to the place held by GDMapActivity. It first offers a chooser of map apps built
 * from the activity's lat, lon, title and address, and falls back to a plain geo: view intent when
 * showMapChooser returns false.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.GDMapActivity;

import app.widget.MapNavigationChooser;

public class GDMapNavigateClickListener implements View.OnClickListener {
    private final GDMapActivity activity;

    public GDMapNavigateClickListener(GDMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        System.out.println("navigation");
        try {
            MapNavigationChooser chooser = new MapNavigationChooser(activity,
                    activity.lat,
                    activity.lon,
                    activity.title,
                    activity.address);

            if (!chooser.showMapChooser()) {
                // For lat 31.2, lon 121.5 and address "A B" this builds "geo:31.2,121.5?q=A%20B".
                Uri mapUri = Uri.parse("geo:" + activity.lat + "," + activity.lon + "?q=" + Uri.encode(activity.address));
                Intent intent = new Intent(Intent.ACTION_VIEW, mapUri);
                activity.startActivity(intent);
            }
        } catch (Exception ex) {
            // Reached when no app can handle the geo intent or the chooser throws; either way only
            // this toast is shown.
            Toast.makeText(activity, "未发现地图应用，它去外星球度假啦~", Toast.LENGTH_SHORT).show();
        }
    }
}
