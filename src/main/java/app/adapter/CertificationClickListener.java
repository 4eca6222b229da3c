/*
 * Handles a tap on a certification cell. An item with an image opens PicturesActivity on that one
 * picture, and an item without one goes to the adapter's CertificationListener, if one is set.
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.CertificationData;
import com.norbeza.zhoumo.ui.activity.PicturesActivity;

/**
 * 功能描述:认证信息操作
 */
public class CertificationClickListener implements View.OnClickListener {

    public final CertificationData data;
    public final int position;
    public final CertificationAdapter adapter;

    public CertificationClickListener(CertificationAdapter adapter, CertificationData data, int position) {
        this.adapter = adapter;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(data.getUrl())) {
            // The adapter's shared list is cleared first so the viewer gets exactly one URL, which
            // is why pic_index is 0.
            adapter.urls.clear();
            adapter.urls.add(data.getUrl());

            Intent intent = new Intent(adapter.context, PicturesActivity.class);
            intent.putStringArrayListExtra("extra_pics", adapter.urls);
            intent.putExtra("editable", true);
            intent.putExtra("pic_index", 0);
            intent.putExtra("lock", 0);
            intent.putExtra("form_certification", true);
            intent.putExtra("position", position);

            adapter.context.startActivity(intent);
        } else {
            // For an empty item with no listener set, the tap does nothing.
            if (CertificationAdapter.getListener(adapter) != null) {
                CertificationAdapter.getListener(adapter).onSelected(data);
            }
        }
    }
}
