/*
 * Finishes an unfollow request for the act shown by the detail presenter. On success it updates
 * that act in place and refreshes the view; on error it shows the message. Both paths do nothing
 * once the view is inactive.
 */
package app.act.detail;

import app.common.util.AppHelper;
import app.order.api.ActRepository;

public class UnfollowListener implements ActRepository.ActionCallback {
    public final ActDetailPresenter presenter;

    public UnfollowListener(ActDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(String code, String message) {
        if(!ActDetailPresenter.getView(presenter).isActive()) return;
        ActDetailPresenter.getView(presenter).showMarketing(message);
    }

    @Override
    public void onSuccess() {
        if(!ActDetailPresenter.getView(presenter).isActive()) return;
        //update status
        ActDetailPresenter.getAct(presenter).setFollow(false);
        // The join count drops by one locally, e.g. 13 becomes 12, matching the increment in
        // FollowListener.
        ActDetailPresenter.getAct(presenter).setJoinNum(ActDetailPresenter.getAct(presenter).getJoinNum() - 1);
        // AppHelper gets the act after its follow flag and count have changed.
        AppHelper.cancelFollowActivity(ActDetailPresenter.getAct(presenter));
        ActDetailPresenter.getView(presenter).showContent();
    }
}
