/*
 * Forwards the clicked item's position to the fragment presenter's onTagClick; parent, view and id
 * are ignored.
 */
package app.shop.certification;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.shop.ShopFragment;

public class ShopTabClickListener implements AdapterView.OnItemClickListener {
    public final ShopFragment fragment;

    public ShopTabClickListener(ShopFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.presenter.onTagClick(position);
    }
}
