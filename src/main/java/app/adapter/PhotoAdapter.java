/*
 * Lays out image URLs as square thumbnails in a grid, with an optional add-photo cell at the end
 * and an optional compact mode. When addEnabled is set, getCount, getItemViewType and bindView all
 * treat position items.size() as the add cell. Compact mode with more images than columns shows a
 * single row and labels its last cell with the total. Tapping a thumbnail opens an image viewer
 * over extraItems, or over items when extraItems is empty. The kill icon removes an image through
 * PhotoRemoveClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.detail.listeners.ImageViewerClickListener;
import app.util.DisplayUtils;
import app.util.GlideManager;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;

public class PhotoAdapter extends BaseListAdapter<String> {
    /**
     * When this list is non-empty, it is passed to the image viewer instead of items.
     */
    public ArrayList<String> extraItems = new ArrayList<>();
    public boolean addEnabled;
    public boolean compact;
    /**
     * -1 selects the default item_btn_add_photo layout for the add cell.
     */
    public int addButtonLayoutId = -1;
    public boolean editable;
    public int selectionLimit = 0;
    public int columnCount;
    public int horizontalPadding;

    public PhotoAdapter(Context context) {
        // Passes null items, empty extras, non-compact and no add cell. The next constructor then
        // picks 3 columns, padding 0 and the default add layout.
        this(context, null, new ArrayList<String>(), false, false);
    }

    public void putItem(String imageUrl, int position) {
        // An index inside the list replaces that image. Any other index, including -1 or size(),
        // appends.
        if (position < items.size() && position >= 0)
            items.set(position, imageUrl);
        else
            items.add(imageUrl);
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new ActPhotoViewTypes(this);
    }

    public int getSelectionLimit() {
        return selectionLimit;
    }

    public PhotoAdapter(Context context, ArrayList<String> items, ArrayList<String> extraItems, boolean compact, boolean addEnabled) {
        // Compact grids default to 4 columns and others to 3.
        this(context, items, extraItems, compact, addEnabled, 0, compact ? 4 : 3, -1);
    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }

    public PhotoAdapter(Context context, ArrayList<String> items, ArrayList<String> extraItems, boolean compact, boolean addEnabled, int horizontalPadding, int columnCount, int addButtonLayoutId) {
        super(context);
        this.compact = compact;
        addItems(items);
        // The extras are copied into this adapter's own list rather than shared.
        this.extraItems.addAll(extraItems);
        this.addEnabled = addEnabled;
        this.horizontalPadding = horizontalPadding;
        this.columnCount = columnCount;
        this.addButtonLayoutId = addButtonLayoutId;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int normalWidth;
        // 单元格边长：屏幕宽度减去边距后按列数均分
        if (columnCount == 4) {
            // With 4 columns only 18dp plus padding is subtracted; if dpToPx turns 18 into 54, a
            // 1080px screen gives (1080 - 54) / 4 = 256px per cell. Other column counts subtract
            // 112dp plus padding.
            normalWidth = (screenWidth - DisplayUtils.dpToPx(context, horizontalPadding + 18)) / columnCount;
        } else {
            normalWidth = (screenWidth - DisplayUtils.dpToPx(context, horizontalPadding + 112)) / columnCount;
        }

        // The cell just past the last image is the add button when addEnabled is set. It is only
        // sized square and given a fresh holder.
        if (position == items.size() && addEnabled) {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = normalWidth;
            params.height = normalWidth;
            convertView.setLayoutParams(params);
            convertView.setTag(new BaseViewHolder());
        } else {
            RoundImageView imageView = holder.findView(convertView, R.id.image);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = normalWidth;
            params.height = normalWidth;
            imageView.setLayoutParams(params);
            if (null != context) {
                GlideManager.with(context).load(getItem(position)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.default_loading)
                        .into(imageView);
            }
            // The same position is passed whichever list is chosen.
            ImageViewerClickListener listener = new ImageViewerClickListener(context, extraItems.isEmpty() ? items : extraItems, position, addEnabled, selectionLimit);
            imageView.setOnClickListener(listener);

            ImageView kill = holder.findView(convertView, R.id.iv_kill);
            if (kill != null) {
                // Only some layouts have the kill icon, hence the null check. The listener
                // captures the position bound here.
                kill.setOnClickListener(new PhotoRemoveClickListener(this, position));
            }

            // 折叠显示时，最后一格标出图片总数
            if (compact && items.size() > columnCount && position == columnCount - 1) {
                // e.g. compact with 4 columns and 7 images: positions 0 to 3 are shown, and
                // position 3 reads 共7张.
                TextView frame = holder.findView(convertView, R.id.pic_frame);
                ViewGroup.LayoutParams frame_params = frame.getLayoutParams();
                frame_params.width = normalWidth;
                frame.setLayoutParams(frame_params);
                frame.setText("共" + items.size() + "张");
                frame.setVisibility(View.VISIBLE);
            } else {
                TextView frame = holder.findView(convertView, R.id.pic_frame);
                frame.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public void setAddEnabled(boolean addEnabled) {
        this.addEnabled = addEnabled;
    }

    @Override
    public int getCount() {
        // This case returns before the add cell is counted, so no add cell appears.
        if (compact && items.size() > columnCount) {
            return columnCount;
        }
        if (addEnabled) {
            // The add cell is appended, but the total is capped at 9: 8 images give 9 cells, and 9
            // images give 9 cells with no add cell.
            return Math.min(items.size() + 1, 9);
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The base type is the small thumbnail in compact mode and the editable one otherwise. The
        // add cell overrides it.
        int viewType = compact ? indexOfViewType(R.layout.item_act_photo_small) : indexOfViewType(R.layout.item_act_photo_edit);
        if (position == items.size() && addEnabled)
            viewType = addButtonLayoutId == -1 ? indexOfViewType(R.layout.item_btn_add_photo) : indexOfViewType(addButtonLayoutId);
        return viewType;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
