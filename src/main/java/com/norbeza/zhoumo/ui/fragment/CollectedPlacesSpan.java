/*
 * A link span for the place count that draws like the activity-count span. It differs only in the
 * tab extra sent to UserCollectionActivity.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.UserCollectionActivity;

/**
 * Place count link: same styling. Opens the collection screen with extra_default_index set to 1.
 */
class CollectedPlacesSpan extends ClickableSpan {
    final UserFragmentV3 fragment;

    CollectedPlacesSpan(UserFragmentV3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(fragment.getResources().getColor(R.color.main_tips2));
    }

    @Override
    public void onClick(View widget) {
        // The value 1 is sent under extra_default_index. The activity-count span sends no extra,
        // so that screen falls back to its own default.
        fragment.startActivity(new Intent(fragment.getActivity(), UserCollectionActivity.class)
                        .putExtra("extra_default_index", 1)
        );
    }
}
