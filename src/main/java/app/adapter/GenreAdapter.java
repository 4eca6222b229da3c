/*
 * Lists certification genres, one item_certification row each, showing an icon, a name, a status
 * badge and an action button. bindView loads the icon through Glide and sets the button label and
 * badge from the genre's status code. It then attaches a GenreClickListener that opens the detail
 * screen with the genre's name, id and status. The EXTRA_ constants are the intent keys that
 * listener writes.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Genre;

import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class GenreAdapter extends ItemListAdapter<Genre> {

    public static final String EXTRA_GENRE_NAME = "genre_name";
    public static final String EXTRA_GENRE_ID = "genre_id";
    public static final String EXTRA_STATUS = "status";

    /**
     * Status codes compared against Genre.getStatus. bindView has cases only for 0 to 3; every
     * other value, including STATUS_NONE, STATUS_CLOSED and STATUS_UNKNOWN, goes to the default
     * branch.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_REJECTED = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_REVIEWING = 3;
    public static final int STATUS_CLOSED = 7;
    public static final int STATUS_NONE = -1;
    public static final int STATUS_UNKNOWN = 8;

    public GenreAdapter(Context context) {
        super(context);
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new CertificationLayoutTypes(this);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        Genre view = getItem(position);
        ImageView genre_icon = (ImageView) holder.findView(convertView, R.id.genre_icon);
        TextView genre_name = (TextView) holder.findView(convertView, R.id.genre_name);
        Button button = (Button) holder.findView(convertView, R.id.btn_genre);
        TextView status = (TextView) holder.findView(convertView, R.id.status_icon);

        if (context != null && view != null) {
            GlideManager.getRequestManager(context)
                    .load(view.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_loading)
                    .into(genre_icon);

            genre_name.setText(view.getGenreName());
        }

        // Status 0 hides the badge. Status 1 shows the rejection badge with the edit label.
        // Statuses 2 and 3 share the in-review badge, with its own background and blue text.
        switch (view.getStatus()) {
            case STATUS_NORMAL:
                button.setText("查看");
                status.setVisibility(View.GONE);
                break;
            case STATUS_REJECTED:
                button.setText("修改");
                status.setVisibility(View.VISIBLE);
                status.setText("被驳回");
                break;
            case STATUS_PENDING:
            case STATUS_REVIEWING:
                button.setText("查看");
                status.setVisibility(View.VISIBLE);
                status.setText("审核中");
                status.setBackgroundResource(R.drawable.bg_being_review);
                status.setTextColor(context.getResources().getColor(R.color.main_blue));
                break;
            // This branch sets only the button text. The badge's visibility, text, background and
            // color keep whatever the reused row showed before.
            default:
                button.setText("申请认证");
        }

        button.setOnClickListener(new GenreClickListener(this, view));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id changes when items before it are added or removed.
        return position;
    }

}
