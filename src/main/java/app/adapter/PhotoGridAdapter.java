/*
 * Shows photo URLs as a grid of square thumbnails, optionally capped at maxCount cells and
 * optionally ending in an add-photo cell. getCount, getItemViewType and bindView share the rule
 * that the position equal to items.size() is the add cell when showAddButton is set. Cell size
 * comes from the screen width minus a dp margin, divided by maxCount. Tapping a thumbnail opens an
 * image viewer over extraPhotos when that list is non-empty, and over the grid's own items
 * otherwise.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;

import app.detail.listeners.ImageViewerClickListener;
import app.util.DisplayUtils;
import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PhotoGridAdapter extends BaseListAdapter<String> {
	/**
	 * When this list has entries, the image viewer pages through it instead of items, starting at
	 * the tapped position.
	 */
	public ArrayList<String> extraPhotos = new ArrayList<String>();
	public boolean showAddButton;
	public boolean limitCount;
	public int addLayoutRes = -1;
	public boolean hasMore;

	public int offset = 0;

	public int gapDp;
	public int maxCount;
	
	/**
	 * An index inside the list replaces that photo; any other index, negative or past the end,
	 * appends. For example with 3 photos, position 5 or -1 adds a fourth at index 3.
	 */
	public void putPhoto(String imgUrl, int position) {
		if (position < items.size() && position >= 0) {
			items.set(position, imgUrl);
		} else {
			items.add(imgUrl);
		}
		notifyDataSetChanged();
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	@Override
	public ArrayList<Integer> getViewTypes() {
		return new PhotoViewTypes(this);
	}

	public boolean isShowAddButton() {
		return showAddButton;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public PhotoGridAdapter(Context context) {
		this(context, null, new ArrayList<String>(), false, false);
	}

	public PhotoGridAdapter(Context context, ArrayList<String> datas, ArrayList<String> extras) {
		this(context, datas, extras, false, false);
	}

	public PhotoGridAdapter(Context context, ArrayList<String> datas, ArrayList<String> extras,
			boolean limitCount) {
		this(context, datas, extras, limitCount, false);
	}

	public PhotoGridAdapter(Context context, ArrayList<String> datas, ArrayList<String> extras,
			boolean limitCount, boolean showAdd) {
		// When limitCount is set the default cell count is 4, otherwise 3; -1 selects the standard
		// add-button layout.
		this(context, datas, extras, limitCount, showAdd, 0, limitCount ? 4 : 3, -1);
	}

	public PhotoGridAdapter(Context context, ArrayList<String> datas, ArrayList<String> extras,
			boolean limitCount, boolean showAdd, int gapDp) {
		this(context, datas, extras, limitCount, showAdd, gapDp, limitCount ? 4 : 3, -1);
	}
	
	public PhotoGridAdapter(Context context, ArrayList<String> datas, ArrayList<String> extras,
            boolean limitCount, boolean showAdd, int gapDp, int maxCount, int addRes) {
		super(context);
		this.limitCount = limitCount;
		addItems(datas);
		extraPhotos.addAll(extras);
		showAddButton = showAdd;
		this.gapDp = gapDp;
		this.maxCount = maxCount;
		addLayoutRes = addRes;
	}
	
	/**
	 * Ids are the positions themselves.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View bindView(int position, View view, ViewGroup parent, BaseViewHolder holder) {
        int targetSize = 0;
        int w = DisplayUtils.getScreenWidth(context);
        
        // A maxCount of 4 leaves an 18dp margin and every other value leaves 112dp, both plus
        // gapDp. For example on a 1080px screen at 3px per dp with gapDp 0, 4 cells are
        // (1080-54)/4 = 256px and 3 cells are (1080-336)/3 = 248px.
        if (maxCount == 4) {
            targetSize = (w - DisplayUtils.dpToPx(context,gapDp+18))/maxCount;
        } else {
            targetSize = (w - DisplayUtils.dpToPx(context,gapDp+112))/maxCount;
        }
        // The add cell is only sized and given an empty BaseViewHolder tag; it gets no image and
        // no click listener here.
        if (position == items.size() && showAddButton) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = targetSize;
            lp.height = targetSize;
            view.setLayoutParams(lp);
            view.setTag(new BaseViewHolder());
            return view;
        }
        RoundImageView img = (RoundImageView)holder.findView(view,R.id.image);
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.width = targetSize;
        lp.height = targetSize;
        img.setLayoutParams(lp);
        if (context != null) {
            GlideManager.getRequestManager(context).load(getItem(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop().placeholder(R.drawable.default_loading).into(img);
        }
        
        ImageViewerClickListener imgClickListener = null;
        // The tapped position is passed both as the start index and as the last argument.
        if (!extraPhotos.isEmpty()) {
        	imgClickListener = new ImageViewerClickListener(context, extraPhotos, position, showAddButton, position);
        } else {
        	imgClickListener = new ImageViewerClickListener(context, items, position, showAddButton, position);
        }
        img.setOnClickListener(imgClickListener);
        
        if(limitCount){
            // Only the last visible cell of an over-full grid shows the total; for example with
            // maxCount 4 and 7 photos, cell 3 shows "共7张".
            if (items.size() > maxCount && position == maxCount-1) {
                TextView frame = (TextView)holder.findView(view,R.id.pic_frame);
                ViewGroup.LayoutParams frameParams = frame.getLayoutParams();
                frameParams.width = targetSize;
                frame.setLayoutParams(frameParams);
                frame.setText("共" + items.size() + "张");
                frame.setVisibility(View.VISIBLE);
            } else {
                TextView frame = (TextView)holder.findView(view,R.id.pic_frame);
                frame.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
	public int getItemViewType(int position) {
		// Photo rows use the small layout when limitCount is set and the normal one otherwise.
		int itemType = -1;
		if (limitCount) {
			itemType = indexOfViewType(R.layout.item_act_photo_small);
		} else {
			itemType = indexOfViewType(R.layout.item_act_photo_normal);
		}
		// The add layout is used only for the extra position after the last photo, and only when
		// showAddButton is set; a custom addLayoutRes replaces the default.
		if (position == items.size()) {
			if (showAddButton) {
				if (addLayoutRes == -1) {
					itemType = indexOfViewType(R.layout.item_btn_add_photo);
				} else {
					itemType = indexOfViewType(addLayoutRes);
				}
			}
		}
		return itemType;
	}

	@Override
	public int getCount() {
		// The limitCount cap returns early, so a grid with more than maxCount photos never shows
		// an add cell. Otherwise the add button adds one cell up to 9 in all: 8 photos give 9
		// cells, while 9 photos give 9 cells with no add cell.
		int count = items.size();
		if (limitCount) {
			if (count > maxCount)
				return maxCount;
		}
		if (showAddButton)
			count = Math.min(items.size() + 1, 9);
		return count;
	}

	public void setShowAddButton(boolean showAddButton) {
		this.showAddButton = showAddButton;
	}
	
}
