/*
 * Finishes a follow request for the act shown by the detail presenter. On success it updates that
 * act in place and refreshes the view; on error it shows the message. Both paths do nothing once
 * the view is inactive.
 */
package app.act.detail;

import app.common.util.AppHelper;
import app.order.api.ActRepository;

public class FollowListener implements ActRepository.ActionCallback {
    public final ActDetailPresenter presenter;

    public FollowListener(ActDetailPresenter presenter) {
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
        //更新内部状态
        ActDetailPresenter.getAct(presenter).setFollow(true);
        // The join count goes up by one locally, e.g. 12 becomes 13, and is not fetched again;
        // UnfollowListener takes the same one away.
        ActDetailPresenter.getAct(presenter).setJoinNum(ActDetailPresenter.getAct(presenter).getJoinNum() + 1);
        // AppHelper gets the act after its follow flag and count have changed, so it sees the new
        // values.
        AppHelper.followActivity(ActDetailPresenter.getAct(presenter));
        ActDetailPresenter.getView(presenter).showContent();
    }
}
