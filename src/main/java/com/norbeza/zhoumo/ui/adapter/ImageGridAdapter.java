/*
 * Shows image keys as a grid of square cells sized from the screen width. In small mode the grid
 * is cut to one row of columns cells, and the last cell overlays the total count. Otherwise an
 * optional add tile follows the images, within a cap of nine cells. Tapping an image hands either
 * the separate images list, when it is non-empty, or the displayed keys to ImageClickListener,
 * along with the index, add-button flag and crop mode. Setters change fields only, so their effect
 * appears on the next bind.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DisplayUtils;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.listener.ImageClickListener;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;

public class ImageGridAdapter extends ZWBaseAdapter<String> {

    /**
     * Passed to the click listener in place of items whenever it holds any entries.
     */
    ArrayList<String> images = new ArrayList<>();

    boolean smallItems = false;
    boolean showAddButton = false;
    boolean selectMode;
    int addLayoutId = -1;
    int spacing;
    int columns;
    int cropMode = 0;
    boolean imageClickable = true;

    public ImageGridAdapter(Context context, ArrayList<String> listKey, ArrayList<String> images) {
        this(context, listKey, images, false, false);
    }

    public ImageGridAdapter(Context context, ArrayList<String> uris, ArrayList<String> images, boolean smallItems) {
        this(context, uris, images, smallItems, false);
    }

    public ImageGridAdapter(Context context, ArrayList<String> uris, ArrayList<String> images,
                            boolean smallItems, boolean showAddButton) {
        // Defaults: no extra spacing, four columns for small items or three otherwise, and -1 to
        // select the built-in add-tile layout.
        this(context, uris, images, smallItems, showAddButton, 0, smallItems ? 4 : 3, -1);
    }

    public ImageGridAdapter(Context context, ArrayList<String> uris, ArrayList<String> images,
                            boolean smallItems, boolean showAddButton, int spacing, int column, int btnLayout) {
        super(context);
        this.smallItems = smallItems;

        addItems(uris);
        // The entries are copied into this adapter's own list, and a null images argument would
        // make addAll throw.
        this.images.addAll(images);
        this.showAddButton = showAddButton;
        this.spacing = spacing;
        this.columns = column;
        this.addLayoutId = btnLayout;
    }

    public ImageGridAdapter(Context context) {
        this(context, null, new ArrayList<String>(), false, false);
    }

    /**
     * Replaces the key at an existing position. Any position outside 0..size-1, such as -1 or
     * size, appends instead.
     */
    public void putImage(String key, int position) {
        if (position < this.items.size() && position >= 0) {
            items.set(position, key);
        } else {
            items.add(key);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 10 items and 4 columns, small mode shows 4 cells and ignores the add button. With
        // the add button and 9 items the cap keeps 9 cells, so index 9, the add tile, is never
        // bound.
        if (smallItems && items.size() > this.columns) {
            return this.columns;
        } else if (showAddButton) {
            return Math.min(items.size() + 1, 9);
        } else {
            return items.size();
        }
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getItemLayoutId(int index) {
        return smallItems ? R.layout.item_act_photo_small : R.layout.item_act_photo_normal;
    }

    @Override
    protected View bindView(int index, View convertView, ViewGroup parent, ViewHolder holder) {


        // 复用的convertView布局类型与当前所需不符时，重新填充convertView
        if (smallItems) {
            // The holder's tag records which layout the recycled view was inflated from. A
            // mismatch, or the untagged holder left on an add tile, forces a fresh inflation.
            if (holder.getTag() == null || !holder.getTag().equals(R.layout.item_act_photo_small)) {
                convertView = inflater.inflate(R.layout.item_act_photo_small, parent, false);
                holder = new ZWBaseAdapter.ViewHolder();
                holder.setTag(R.layout.item_act_photo_small);
                convertView.setTag(holder);
            }
        } else {
            if (holder.getTag() == null || !holder.getTag().equals(R.layout.item_act_photo_normal)) {
                convertView = inflater.inflate(R.layout.item_act_photo_normal, parent, false);
                holder = new ZWBaseAdapter.ViewHolder();
                holder.setTag(R.layout.item_act_photo_normal);
                convertView.setTag(holder);
            }
        }

        int width = DisplayUtils.getScreenWidth(context);
        int side;
        if (columns == 4) {
            // Four-column grids reserve 75 dp plus spacing, and others reserve 52 dp plus spacing.
            // E.g. on a 1080 px screen where 52 dp is 156 px, three columns give (1080-156)/3 =
            // 308 px.
            side = (width - DisplayUtils.dpToPx(context, spacing + 75)) / columns;
        } else {
            side = (width - DisplayUtils.dpToPx(context, spacing + 52)) / columns;
        }

        // The add tile is inflated fresh on every bind and gets an untagged holder, so a later
        // reuse for an image is re-inflated above.
        if (index == items.size() && showAddButton) { // 最后一个显示加号的图块
            convertView = inflater.inflate(addLayoutId == -1 ? R.layout.item_btn_add_photo : addLayoutId, parent,false);
            ViewGroup.LayoutParams lpAdd = convertView.getLayoutParams();
            lpAdd.width = side;
            lpAdd.height = side;
            convertView.setLayoutParams(lpAdd);
            convertView.setTag(new ZWBaseAdapter.ViewHolder());
        } else {
            RoundImageView imageView = holder.findView(convertView, R.id.image);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = side;
            lp.height = side;
            imageView.setLayoutParams(lp);
            imageView.loadImage(getItem(index), R.drawable.default_loading_bg,
                    ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);
            // Passing null clears any listener left on a recycled view when images are not
            // clickable.
            imageView.setOnClickListener(imageClickable ? new ImageClickListener(context, images.isEmpty() ? items : images, index, showAddButton, cropMode) : null);

            // Only the last visible cell of a truncated small grid shows the overlay, e.g. the
            // fourth of 4 cells reads the total of 10. The else branch hides the overlay on
            // recycled small cells.
            if (smallItems && items.size() > columns && index == columns - 1) {
                TextView frame = holder.findView(convertView, R.id.pic_frame);
                ViewGroup.LayoutParams lp_frame = frame.getLayoutParams();
                lp_frame.width = side;
                frame.setLayoutParams(lp_frame);
                frame.setText("共" + items.size() + "张");
                frame.setVisibility(View.VISIBLE);
            } else if (smallItems) {
                TextView frame = holder.findView(convertView, R.id.pic_frame);
                frame.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public boolean isShowAddButton() {
        return showAddButton;
    }

    public void setShowAddButton(boolean b) {
        // No notifyDataSetChanged here, so the grid changes only when the caller refreshes it.
        this.showAddButton = b;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Whether a tap on a picture opens the picture viewer (the default); the older review grids
     * call this setImageClickable or setPreviewEnabled.
     */
    public void setImageClickable(boolean imageClickable) {
        this.imageClickable = imageClickable;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        setImageClickable(previewEnabled);
    }

    public int getCropMode() {
        return cropMode;
    }

    public void setCropMode(int cropMode) {
        // Read only when a click listener is created in bindView, so already bound cells keep the
        // old mode until they are bound again.
        this.cropMode = cropMode;
    }
}
