/*
 * Shows filter categories as a horizontal row of icon and name cells, sizes each cell from the
 * screen width, and highlights the one at selectedPosition. Category id 0 uses bundled icons,
 * while other ids load their icon URLs through Glide. setSelectedPosition redraws all cells so the
 * old selection goes back to its normal colour.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DisplayUtils;
import app.util.GlideManager;
import app.view.ViewFinder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;

import java.util.List;

public class FilterAdapter extends BaseRecyclerAdapter<Filter> {

    /**
     * Index of the highlighted cell; the first cell is highlighted by default.
     */
    public int selectedPosition = 0;

    public FilterAdapter(Context context, List<Filter> itemList) {
        super(context, itemList);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindItemView(ViewFinder holder, int position) {
        Filter item = getItem(position);
        View view = holder.getRootView();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int defWdith = 0, totalWidth = 0;
        //列表总宽度
        totalWidth = DisplayUtils.getScreenWidth(context);
        //平均宽度
        defWdith = totalWidth / getItemCount();
        //最小宽度
        int minWidth = DisplayUtils.dipToPx(context, 65.0F);
        // Cells share the screen evenly unless each would be under 65 dp. In that case each cell
        // gets the minimum width, and if the leftover space is under half a cell, one fewer whole
        // cell is counted and the width is stretched so a half cell shows at the edge. Example
        // with a 1000 px screen and a 190 px minimum: 5 cells fit with 50 px left, 50 < 95, so
        // count becomes 4 and the width is 2000 / 9 = 222 px, giving 4.5 visible cells.
        if ((defWdith) < minWidth) {
            defWdith = minWidth;
            //能放下的个数
            int count = totalWidth / defWdith;
            //空余宽度
            int spaceWidth = totalWidth % defWdith;
            if (spaceWidth < minWidth / 2) {
                //个数减一
                count = count - 1;
                defWdith = 2 * totalWidth / (2 * count + 1);
            }
        }
        params.width = defWdith;
        view.setLayoutParams(params);

        ImageView imgiconView = holder.getImageView(R.id.icon);
        TextView nameView = holder.getTextView(R.id.name);

        if(item.id==0){
            imgiconView.setImageResource(R.drawable.all_default_icon);
        }else{
            if(context!=null){
                GlideManager.getRequestManager(context)
                        .load(item.imgUrl)
                        .placeholder(R.drawable.default_loading)
                        .error(R.drawable.default_loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imgiconView);
            }
        }


        nameView.setText(item.name);
        // The colour is reset on every bind because cells are recycled; the selected cell then
        // overrides it below.
        nameView.setTextColor(context.getResources().getColor(R.color.main_tips2));

        if (selectedPosition == position) {
            nameView.setTextColor(context.getResources().getColor(R.color.main_blue));
            if(item.id==0){
                imgiconView.setImageResource(R.drawable.all_tab_icon);
            }else{
                if(context!=null){
                    // Using the current drawable as placeholder and as error image keeps the
                    // normal icon visible while the selected icon loads, and if it fails.
                    GlideManager.getRequestManager(context)
                            .load(item.selectedImgUrl)
                            .error(imgiconView.getDrawable())
                            .placeholder(imgiconView.getDrawable())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imgiconView);
                }
            }
        }

    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_child_genre_list;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();

    }

}
