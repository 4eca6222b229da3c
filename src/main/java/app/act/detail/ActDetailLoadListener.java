/*
 * Handles the result of loading one act's details for the detail presenter. On success it stores
 * the act and its id in the presenter, sets the presenter's isVisible flag from the intro items,
 * and pushes each part of the act to the presenter and its view. On error it shows the message
 * instead. Both callbacks first check that the view is still active, and both set the presenter's
 * isReady flag.
 */
package app.act.detail;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.Notice;

import app.order.api.ActRepository;

import android.support.annotation.NonNull;

public class ActDetailLoadListener implements ActRepository.ActDetailCallback {
    public final ActDetailPresenter presenter;

    public ActDetailLoadListener(ActDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@NonNull Act act) {
        // An inactive view ends the callback at once, so a late response changes no presenter
        // state, isReady included.
        if (!ActDetailPresenter.getView(presenter).isActive()) return;
        presenter.isReady = true;
        ActDetailPresenter.setAct(presenter, act);
        ActDetailPresenter.setActId(presenter, act.id);
        // isVisible ends true if any intro item has type 3 and false otherwise; the loop stops at
        // the first match, e.g. types [1, 3, 2] stop at the second item with true. With an empty
        // item list the loop body never runs, so isVisible keeps its previous value.
        for (ActIntroItem item : ActDetailPresenter.getAct(presenter).actIntroItems) {
            if (item.getType() == 3) {
                presenter.isVisible = true;
                break;
            } else
                presenter.isVisible = false;
        }
        // In preview mode the act is followed unless it already is, and the flag is then cleared
        // so a later load does not toggle again.
        if (ActDetailPresenter.isPreviewMode(presenter)) {
            if (!ActDetailPresenter.getAct(presenter).isFollow()) {
                presenter.toggleFavor();
            }
            ActDetailPresenter.setPreviewFlag(presenter, false);
        }
        // Reads isVisible, so the loop above must run first.
        ActDetailPresenter.getView(presenter).showActFavor(act, presenter.isVisible);
        presenter.showTip(act.getCompatibleListImage());
        presenter.showPrice(act.getPrice());
        presenter.showChannel(act.getChannel());
        presenter.showTitle(act.getTimeText());
        presenter.showPoi(act.getPoi(), act.getAddress());
        presenter.showDescription(act.title);
        presenter.showShop(act.getShop());
        // Uses the id stored from the act above, so setActId must run before this line.
        presenter.loadShop(ActDetailPresenter.getActId(presenter));
        presenter.showIntro(act.getActIntroItems());
        presenter.showReviews(act.getReviews(), act.getReviewCount());
        presenter.showSubtitle(act.getRecommendationWeek());
        presenter.checkIn(act);
        presenter.onStatusChanged(act.getStatus());
        presenter.setFavorVisible(act.getShop().isFollowed());
        presenter.showGenres(act.getGenres());
        presenter.showServices(act.getNoticesContent(), act.getNoticesServices());
        ActDetailPresenter.bindEvaluationFrom(presenter, act.evaluation);
        ActDetailPresenter.getView(presenter).resetState();

        // The phone dialog opens only for acts that carry a notice, after the view state has been
        // reset.
        if (act.getNotice() != null) {
            Notice notice = act.getNotice();
            ActDetailPresenter.getView(presenter).showPhoneDialog(notice.getTitle(), notice.getLink());
        }
    }

    @Override
    public void onError(String code, String message) {
        if (!ActDetailPresenter.getView(presenter).isActive()) return;
        presenter.isReady = true;
        ActDetailPresenter.getView(presenter).showTimeDetail(message);
    }
}
