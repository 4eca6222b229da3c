/*
 * Binds each certification item to a grid cell with its title and image, and uses type and mode to
 * choose between a locked cell with a status mark and an editable cell with upload and delete
 * controls. Taps on the image frame go to CertificationClickListener. That listener opens the
 * picture viewer for a filled item, or calls the registered CertificationListener for an empty
 * one. Deletes go to CertificationClearClickListener. Callers change an item's image through
 * setUrl, or through clearUrl followed by refresh, and setRequired turns on highlighting of
 * mandatory items that still have no image.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.CertificationData;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import java.util.ArrayList;

/**
 * 功能描述:申请成为领队认证资料信息
 */
public class CertificationAdapter extends ItemListAdapter<CertificationData> {

    /**
     * Set at construction. Types 2 and 3 lock cells with the review mark and type 0 locks them
     * with the finish mark. Any other value leaves cells editable.
     */
    public int type;
    public static final int MODE_EDIT = 1;
    /**
     * Starts at MODE_EDIT. bindView only compares it with 7, and 7 makes cells editable whatever
     * the type.
     */
    public int mode = MODE_EDIT;
    /**
     * Scratch list reused by CertificationClickListener to hand the tapped URL to the picture
     * viewer; it is cleared on each tap.
     */
    public ArrayList<String> urls = new ArrayList<>();
    public CertificationListener listener;
    /**
     * When true, bindView replaces the image of each mandatory item that has no URL with the
     * empty-certification background.
     */
    public boolean required = false;
    public int requiredIndex = -1;

    public CertificationAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    /**
     * Gives CertificationClickListener the current listener; returns null when none was set.
     */
    public static CertificationListener getListener(CertificationAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new CertificationDetailLayoutTypes(this);
    }

    public void setListener(CertificationListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Only blanks the item's URL and does not notify the list, so the cell keeps its old image
     * until refresh() or another notify runs.
     */
    public void clearUrl(int position) {
        CertificationData data = items.get(position);
        data.setUrl("");
    }

    /**
     * Unlike clearUrl, this redraws the list at once.
     */
    public void setUrl(String url, int position) {
        items.get(position).setUrl(url);
        notifyDataSetChanged();
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent,
                         RowHolder holder) {
        FrameLayout imageFL =
                (FrameLayout) holder.findView(convertView, R.id.image_bg);
        TextView teamNameTV =
                (TextView) holder.findView(convertView, R.id.certification_title);
        ImageView deleteBtn =
                (ImageView) holder.findView(convertView, R.id.btn_delete);
        ImageView certificationIMG =
                (ImageView) holder.findView(convertView, R.id.certification_image);
        ImageView uploadIcon =
                (ImageView) holder.findView(convertView, R.id.certification_icon);
        ImageView imgStatus =
                (ImageView) holder.findView(convertView, R.id.image_status);
        View bgFrameView = holder.findView(convertView,R.id.bg_frame);

        CertificationData data = getItem(position);

        BaseActionBarActivity certificationDetailActivity = (BaseActionBarActivity) context;

        // The title and image are filled only when there is a context and an item; the gray
        // placeholder shows while the image loads.
        if (context != null && data != null) {
            teamNameTV.setText(data.getTitle());
            GlideManager.getRequestManager(context)
                    .load(data.getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.shape_certification_gray_bg)
                    .centerCrop()
                    .into(certificationIMG);
        }

        // Items whose isMust value isn't 1 have all compound drawables removed from their title.
        if (!(data.getIsMust() == 1)) {
            teamNameTV.setCompoundDrawables(null, null, null, null);
        }

        if (required && data.getIsMust() == 1 && TextUtils.isEmpty(data.getUrl())){
            certificationIMG.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_certification_empty));
        }

        // For type 2 or 3, unless mode is 7, the cell is read-only and its frame disabled. An
        // uploaded image gets the review mark over the background frame, while an empty cell shows
        // only the upload icon.
        if ((type == 3 || type == 2) && mode != 7) {
            uploadIcon.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            imageFL.setEnabled(false);
            if (!TextUtils.isEmpty(data.getUrl())) {
                imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.review_mark));
                imgStatus.setVisibility(View.VISIBLE);
                bgFrameView.setVisibility(View.VISIBLE);
            } else {
                imgStatus.setVisibility(View.GONE);
                uploadIcon.setVisibility(View.VISIBLE);
                bgFrameView.setVisibility(View.GONE);
            }
        } else {
            // Type 0 follows the same read-only rules but marks uploaded images with the finish
            // mark.
            if (type == 0 && mode != 7) {
                uploadIcon.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.GONE);
                imageFL.setEnabled(false);
                if (!TextUtils.isEmpty(data.getUrl())) {
                    imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.finnish_mark));
                    imgStatus.setVisibility(View.VISIBLE);
                    bgFrameView.setVisibility(View.VISIBLE);
                } else {
                    imgStatus.setVisibility(View.GONE);
                    uploadIcon.setVisibility(View.VISIBLE);
                    bgFrameView.setVisibility(View.GONE);
                }
            } else {
                // Any other type, or mode 7, makes the cell editable: delete shows only when an
                // image exists, the upload icon only when none does.
                if (TextUtils.isEmpty(data.getUrl())) {
                    deleteBtn.setVisibility(View.GONE);
                    uploadIcon.setVisibility(View.VISIBLE);
                    bgFrameView.setVisibility(View.GONE);
                } else {
                    deleteBtn.setVisibility(View.VISIBLE);
                    uploadIcon.setVisibility(View.GONE);
                    bgFrameView.setVisibility(View.VISIBLE);
                }
                imgStatus.setVisibility(View.GONE);
                imageFL.setEnabled(true);
            }
        }

        // Both listeners are attached on every bind, so a recycled view always acts on the item
        // now bound to it.
        deleteBtn.setOnClickListener(new CertificationClearClickListener(this, certificationIMG, uploadIcon, deleteBtn, data, bgFrameView));

        imageFL.setOnClickListener(new CertificationClickListener(this, data, position));

        return convertView;
    }

    /**
     * Row ids are positions, so they change when items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not redraw; call refresh() for the required highlight to appear.
     */
    public void setRequired(boolean required, int requiredIndex) {
        this.required = required;
        this.requiredIndex = requiredIndex;
    }

    /**
     * Receives the item of a tapped cell that has no image yet.
     */
    public interface CertificationListener {
        public void onSelected(CertificationData data);
    }
}
