package app.discover.listeners;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.ui.fragment.FindFragment;

import d.f.a.h.f_2;
import d.f.a.h.b.m_2;

public class LinkImageLoadListener implements f_2<String, Bitmap> {

    public final FindFragment fragment;
    public final LinkItem item;

    public LinkImageLoadListener(FindFragment fragment, LinkItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean a(Exception e, String model, m_2<Bitmap> target, boolean isFirstResource) {
        // In the overload that takes an Exception, hotPicture is hidden only when the item has no
        // link. Items with a link keep the view.
        if (TextUtils.isEmpty(item.getLink())) {
            fragment.hotPicture.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Nothing is done here; both overloads return false.
     */
    @Override
    public boolean a(Bitmap resource, String model, m_2<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
