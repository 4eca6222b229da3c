/*
 * Applies the result of a follow or unfollow request for the fragment's shop. Nothing happens once
 * the fragment is not added or is detached; errors are shown as a toast. On success the button,
 * the followed flag and the follower count are flipped, and the shop is then handed to
 * AppHelper.followShop.
 */
package app.act.detail;

import android.widget.Toast;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.common.util.AppHelper;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.actdetail.ActDetailFragment;

public class FollowShopResponseHandler implements ResponseHandler {
    private final ActDetailFragment fragment;

    public FollowShopResponseHandler(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (!fragment.isAdded() || fragment.isDetached()) {
            return;
        }
        if (response.hasError()) {
            Toast.makeText(fragment.getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            if (fragment.followButton != null) {
                // The button is styled from the state before the flip: a shop that was followed
                // now shows the follow label in main blue, and an unfollowed one shows the
                // followed label in the tips colour.
                fragment.followButton.setText(fragment.shop.isFollowed() ? R.string.follow : R.string.is_followed);
                fragment.followButton.setTextColor(fragment.shop.isFollowed() ? fragment.getResources().getColor(R.color.main_blue) : fragment.getResources().getColor(R.color.main_tips3));
            }
            fragment.shop.setFollowed(!fragment.shop.isFollowed());
            // The count follows the new state: 10 becomes 11 after following and 9 after
            // unfollowing, while unfollowing at 0 gives -1, which is clamped back to 0.
            int followerCount = fragment.shop.getFollowerCount() + (fragment.shop.isFollowed() ? 1 : -1);
            if (followerCount < 0) {
                followerCount = 0;
            }
            fragment.shop.setFollowerCount(followerCount);
            AppHelper.followShop(fragment.shop);
        }
    }
}
