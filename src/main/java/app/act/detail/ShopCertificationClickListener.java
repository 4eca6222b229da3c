/*
 * Opens the shop certification screen with index 1 passed under "key:certification:index"; nothing
 * from the act or the shop is sent. The index is fixed, so every tap sends the same value.
 */
package app.act.detail;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.shop.ShopCertificationActivity;

public class ShopCertificationClickListener implements View.OnClickListener {

    private final ActDetailFragment fragment;

    public ShopCertificationClickListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ShopCertificationActivity.class);
        intent.putExtra("key:certification:index", 1);
        fragment.startActivity(intent);
    }
}
