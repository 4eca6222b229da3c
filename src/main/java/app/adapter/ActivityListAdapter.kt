/*
 * Binds list rows for weekend activity items using the history row layout. bindView fetches the
 * item at a position and passes it on only when its type is activity. bindActivity fills the
 * poster, title, address and date views found through the holder. It then leaves status, price and
 * follow-button binding to the base ActListAdapter.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.GlideManager
import com.norbeza.zhoumo.R
import com.norbeza.zhoumo.data.Act
import com.norbeza.zhoumo.data.WeekItem
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ActivityListAdapter(context: Context?) : ActListAdapter(context) {

    /**
     * Builds a new list on each call, holding only the history activity row layout, so every row
     * uses that layout.
     */
    public override fun getViewTypes(): ArrayList<Int> {
        return HistoryIdList()
    }

    private fun bindActivity(item: Act?, convertView: View?, holder: BaseListAdapter.BaseViewHolder?) {

        if (item == null) {
            return
        }

        val ivPoster = holder?.findView(convertView, R.id.pic) as ImageView?
        val tvTitle = holder?.findView(convertView, R.id.title) as TextView?
        val tvAddress = holder?.findView(convertView, R.id.address) as TextView?
        val tvDate = holder?.findView(convertView, R.id.act_time) as TextView?

        val listImage = item.compatibleListImage

        // With no image, any pending Glide load is cleared before the placeholder is set, so a
        // recycled row cannot later show the previous item's poster.
        if (!TextUtils.isEmpty(listImage)) {
            //download the image from the server here
            context?.let {
                GlideManager.getRequestManager(it)
                        .load(listImage)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .placeholder(R.drawable.default_loading_bg)
                        .into(ivPoster)
            }
        } else if (ivPoster != null) {
            com.bumptech.glide.Glide.clear(ivPoster)
            ivPoster.setImageResource(R.drawable.default_loading_bg)
        }

        if (tvTitle != null) {
            // The predicate strips every leading and trailing character at or below space, control
            // characters included, not just ordinary whitespace.
            tvTitle.text = item.title.trim { it <= ' ' };
        }

        var address = StringBuilder(item.compatiblePOITitle)

        if (!TextUtils.isEmpty(item.distanceShow)) {
            // Example: POI title "City Park" and distance "1.2km" give "City Park  1.2km", with
            // two spaces between them.
            address.append("  ").append(item.distanceShow)
        }

        if (tvAddress != null) {
            tvAddress.text = address.toString()
        }

        if (tvDate != null) {
            tvDate.text = item.dateTag
        }

        bindStatus(item, convertView, holder)

        bindPrice(item, convertView, holder)

        bindFollowButton(item, convertView, holder)
    }

    override fun bindView(position: Int, convertView: View?, parent: ViewGroup?, holder: BaseListAdapter.BaseViewHolder?): View {


        // This !! and the one on convertView below throw rather than skip or inflate, so the
        // caller must supply an item at the position and an existing row view.
        val item = getItem(position)!!

        // Rows whose item is not an activity get no binding and keep whatever the recycled view
        // last showed.
        if (item.weekItemType == WeekItem.WeekItemType.activity) {
            bindActivity(item as Act, convertView, holder)
        }

        return convertView!!
    }

}
