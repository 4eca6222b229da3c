/*
 * Opens the share dialog for a review. It uses the review comment as the text, its first thumbnail
 * as the cover, and the title of the review's act, or else the fragment's act.
 */
package app.act.detail;

import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Review;

import app.common.util.ShareUtil;

public class ReviewShareListener implements View.OnClickListener {
    public final ActDetailFragment fragment;

    public final Review review;

    public ReviewShareListener(ActDetailFragment fragment, Review review) {
        this.fragment = fragment;
        this.review = review;
    }

    @Override
    public void onClick(View v) {
        // The cover stays an empty string when the review has no thumbnails; when it has several,
        // only the first is used.
        String cover = "";
        if (review.getThumbList() != null && review.getThumbList().size() > 0)
            cover = review.getThumbList().get(0);
        Act act = review.getAct();
        // Falls back to the fragment's act. If both acts are null, the title passed is empty.
        if (act == null)
            act = fragment.act;
        ShareUtil.startShareDialog(fragment.getActivity(), review.getComment(), cover, "c", review.getId(), (act != null ? act.title : ""), null);
    }
}
