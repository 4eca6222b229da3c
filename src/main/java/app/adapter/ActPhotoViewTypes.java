/*
 * Lists the layout resources PhotoAdapter can inflate, in a fixed order: small thumbnail, editable
 * thumbnail, the default add button, then the owner's own add layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

/**
 * 活动图片缩略图
 *
 */
public class ActPhotoViewTypes extends ArrayList<Integer> {
    public final PhotoAdapter owner;

    public ActPhotoViewTypes(final PhotoAdapter adapter) {
        this.owner = adapter;
        add(R.layout.item_act_photo_small);
        add(R.layout.item_act_photo_edit);
        add(R.layout.item_btn_add_photo);
        // The owner's addButtonLayoutId is read once, when this list is built.
        add(owner.addButtonLayoutId);
    }
}
