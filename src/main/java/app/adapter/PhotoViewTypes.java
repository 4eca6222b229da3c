/*
 * Layout list for PhotoGridAdapter: small thumbnail, normal thumbnail, the default add button,
 * then the owner's addLayoutRes as read when this list is built.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

/**
 * 活动图片缩略图
 */
public class PhotoViewTypes extends ArrayList<Integer> {
    public final PhotoGridAdapter owner;

    public PhotoViewTypes(final PhotoGridAdapter adapter) {
        this.owner = adapter;
        add(R.layout.item_act_photo_small);
        add(R.layout.item_act_photo_normal);
        add(R.layout.item_btn_add_photo);
        add(owner.addLayoutRes);
    }
}
