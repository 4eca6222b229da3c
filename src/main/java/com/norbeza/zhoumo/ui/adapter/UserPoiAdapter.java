/*
 * Lists the POIs returned by the "user.poiList" request in a paged list with pull-to-refresh, and
 * lets each row follow or unfollow its POI. loadPois builds a request with an optional user id,
 * the current location when available, the count already held as offset and a page size of 30, and
 * runs it with this adapter as handler. onResponse parses the "list" array into POI objects,
 * appends them under a check on the first id, and updates the footer and empty state. The row
 * button follows at once through favorPoi or asks first in confirmCancelFavor; on success both
 * flip the POI's follow flag in place, record lastFollowedId, redraw and post a notification.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.POIClient;
import com.norbeza.zhoumo.data.POI;
import app.local.LocationHelper;
import com.norbeza.zhoumo.session.UserSession;
import com.norbeza.zhoumo.ui.activity.POIDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPoiAdapter extends BaseAdapter implements BaseUserAdapter {

    long userId;
    Context context;
    RefreshAndLoadMoreListView listView;
    /**
     * Loaded POIs in server order; the size is the next request's offset and the index space for
     * the positions given to favorPoi and confirmCancelFavor.
     */
    ArrayList<POI> pois = new ArrayList<POI>();

    // id of the POI whose follow state changed last
    int lastFollowedId;

    /**
     * The constructor only wires the list view to this adapter for data, paging, refresh and item
     * clicks and enables load-more; it sends no request itself.
     */
    public UserPoiAdapter(Context context, long userId, RefreshAndLoadMoreListView listView) {
        this.context = context;
        this.listView = listView;
        this.userId = userId;

        this.listView.setAdapter(this);
        this.listView.setOnLoadMoreListener(this);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setLoadMore(true);
    }


    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // A row is inflated and its views cached in the tag only when there is nothing to
            // recycle.
            convertView = LinearLayout.inflate(context, R.layout.item_poi_of_user, null);
            holder = new ViewHolder();

            holder.icon = (URLImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.poi_title);
            holder.location = (TextView) convertView.findViewById(R.id.poi_location);
            holder.actNum = (TextView) convertView.findViewById(R.id.poi_act_num);
            holder.fansNum = (TextView) convertView.findViewById(R.id.poi_fans_num);
            holder.cancelFollow = (TextView) convertView.findViewById(R.id.cancel_follow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final POI item = (POI) getItem(position);

        // Without an avatar, the first image is shown as a 100x100 centre-cropped thumbnail. With
        // neither an avatar nor images, the row shows the default avatar. The other rows put back
        // the plain scale and the full size that a recycled thumbnail row may have left.
        if (TextUtils.isEmpty(item.getIcon())) {
            if (item.getPics() != null && item.getPics().size() > 0) {
                holder.icon.setResultScale(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setFailedScale(ImageView.ScaleType.CENTER);
                holder.icon.setRequestSize(100, 100);
                holder.icon.loadImageUrl(item.getPics().get(0), R.drawable.default_poi_avatar);
            } else {
                holder.icon.loadImageUrlWithScales(null, R.drawable.default_poi_avatar, ImageView.ScaleType.FIT_CENTER, null, null);
            }
        } else {
            holder.icon.setRequestSize(-1, -1);
            holder.icon.loadImageUrlWithScales(item.getIcon(), R.drawable.default_poi_avatar, ImageView.ScaleType.FIT_CENTER, null, null);
        }

        holder.location.setText(item.getAddress());
        // The address line is hidden when empty so the row leaves no blank gap.
        holder.location.setVisibility(TextUtils.isEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);
        holder.title.setText(item.getTitle());
        holder.actNum.setText(String.format("%d活动", item.getActivityNum()));
        holder.fansNum.setText(String.format("%d粉丝", item.getFollowNum()));
        // Both branches set text, colour and background, so a recycled row never keeps the other
        // state's look; the followed state sets white directly, while the unfollowed state takes
        // its text attributes from the btn_follow style.
        if (item.isFollow()) {
            holder.cancelFollow.setText("已收藏");
            holder.cancelFollow.setTextColor(context.getResources().getColor(R.color.white));
            holder.cancelFollow.setBackgroundResource(R.drawable.btn_cancle_follow);
        } else {
            holder.cancelFollow.setText("收藏");
            holder.cancelFollow.setTextAppearance(context, R.style.btn_follow);
            holder.cancelFollow.setBackgroundResource(R.drawable.btn_attention_favor);
        }
        // A new listener is attached on every bind, capturing this bind's item and position;
        // isFollow is read at click time, so a followed POI logs "unfavor" and opens the
        // confirmation dialog, while an unfollowed one logs "favor" and follows at once.
        holder.cancelFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.trackEvent(context, "favorlist.poi.favor.click", new HashMap<String, String>() {{
                    put("id", ""+item.getId());
                    put("action", item.isFollow() ? "unfavor" : "favor");
                }});

                if (item.isFollow()) {
                    confirmCancelFavor(position);
                } else {
                    favorPoi(position);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The POI is read through the parent's adapter at the clicked position; its id and title
        // go to POIDetailActivity as the "id" and "name" extras, and nothing happens when that
        // adapter is null.
        Intent intent = new Intent(context, POIDetailActivity.class);
        Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            final POI item = (POI) adapter.getItem(position);
            intent.putExtra("id", item.getId());
            intent.putExtra("name", item.getTitle());
            context.startActivity(intent);

            EventUtils.trackEvent(context, "favorlist.poi.click", new HashMap<String, String>() {{
                put("id", ""+item.getId());
            }});
        }
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        if (response.hasError()) {
            // On failure the message appears in the list footer and as a toast and the load-more
            // spinner stops; pois is left as it was.
            listView.showLoadFailureText(response.errorMessage, 0);
            listView.setLoadingMore(false);
            Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            JSONArray array = (JSONArray) response.data.opt("list");

            ArrayList<POI> morePois = new ArrayList<POI>();
            for (int i = 0; i < array.length(); i++) {
                // An entry that fails JSON parsing is logged and skipped, so morePois can be
                // shorter than what the server sent: 30 entries with one bad one give 29, which
                // also counts as a short page below.
                try {
                    JSONObject object = (JSONObject) array.get(i);
                    morePois.add(new POI(object));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A page is appended when the list is empty, or when the page is non-empty and its
            // first id differs from the current first id; with a list headed by id 7, a page
            // starting with 7 is dropped and one starting with 12 is appended.
            if (pois.size() == 0 || (!morePois.isEmpty() && (pois.get(0).getId() != morePois.get(0).getId())))
                pois.addAll(morePois);

            notifyDataSetChanged();

            listView.startRefresh();
            listView.resetFootView();
            // Fewer than 30 parsed POIs marks the end of the list.
            if (morePois.size() < 30) {
                listView.setNoMore(true);
            }

            if (pois.size() == 0) {
                // userId 0 selects the empty_poi_list_self text and any other id the
                // empty_poi_list_others text, matching loadPois, which sends no user_id for 0.
                listView.setEmptyTextRes(true, userId == 0 ? R.string.empty_poi_list_self : R.string.empty_poi_list_others, R.drawable.empty_place);
            } else {
                listView.showEmptyView(false);
            }
        }
    }

    @Override
    public void onLoadMore() {
        loadPois();
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the request start at offset 0 and lets its first page pass the
        // empty-list check in onResponse.
        pois.clear();
        notifyDataSetChanged();
        loadPois();
    }

    private void loadPois() {
        ZWRequest request = new ZWRequest("user.poiList", UserSession.getInstance().isLoggedIn());
        if (userId != 0) {
            request.addParam("user_id", String.valueOf(userId));
        }
        try {
            Location location = LocationHelper.getInstance().getCurrentLocation();
            if (location != null) {
                request.addParam("lat", String.valueOf(location.getLatitude()));
                request.addParam("lon", String.valueOf(location.getLongitude()));
            }
        }catch (Exception e){
            // do nothing, eat the exception, failed to load location will not affect the request
        }
        // The offset equals the POIs already held; after one full page it is 30.
        request.addIntParam("offset", pois.size());
        request.addIntParam("pagesize", 30);

        // The reply arrives in onResponse because this adapter is the task's handler.
        new ZWClientAsyncTask(this).executeRequests(request);
    }

    /**
     * The POI is taken by position before the request, so the reply updates that same object even
     * if rows shift meanwhile.
     */
    final void favorPoi(final int position) {
        final POI poi = pois.get(position);
        POIClient.followPoi(poi.getId(), new ZWResponseHandler() {
            @Override
            public void onResponse(ZWRequest request, ZWResponse response) {
                if (response.hasError()) {
                    Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    // On success the flag is set in place, lastFollowedId records the id, the list
                    // redraws, and a "poi.follow" notification carrying the id as code and the POI
                    // as object is posted through NSNotificationCenter.
                    poi.setFollow(true);
                    lastFollowedId = poi.getId();
                    notifyDataSetChanged();

                    NSNotification notification = new NSNotification();
                    notification.name = "poi.follow";
                    notification.code = poi.getId();
                    notification.object = poi;
                    NSNotificationCenter.getInstance().postNotification(notification);

                }
            }
        });
    }

    /**
     * The unfollow request is sent only after the positive button is pressed; the negative handler
     * is empty, so cancelling just closes the dialog.
     */
    public void confirmCancelFavor(final int position) {
        final POI poi = pois.get(position);
        new AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage("确定取消收藏？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    POIClient.cancelFollowPoi(poi.getId(), new ZWResponseHandler() {
                        @Override
                        public void onResponse(ZWRequest request, ZWResponse response) {
                            if (response.hasError()) {
                                Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                // Mirrors favorPoi on success, but shows a toast first and posts
                                // "poi.cancelfollow".
                                Toast.makeText(context, R.string.toast_cancel_follow_poi, Toast.LENGTH_SHORT).show();
                                poi.setFollow(false);
                                lastFollowedId = poi.getId();
                                notifyDataSetChanged();

                                NSNotification notification = new NSNotification();
                                notification.name = "poi.cancelfollow";
                                notification.code = poi.getId();
                                notification.object = poi;
                                NSNotificationCenter.getInstance().postNotification(notification);

                            }
                        }
                    });
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
    }

    /**
     * Caches a row's views so findViewById runs only when the row is inflated.
     */
    protected class ViewHolder {
        URLImageView icon;
        TextView title;
        TextView location;
        TextView actNum;
        TextView fansNum;
        TextView cancelFollow;
    }
}
