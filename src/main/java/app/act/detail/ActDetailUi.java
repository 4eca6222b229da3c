/*
 * Rendering and navigation contract that the activity detail screen implements. ActDetailPresenter
 * holds one and calls its bind, show and open methods, checking isActive before display calls. The
 * bind methods take data objects fetched by the presenter's request listeners, while the show
 * methods take plain strings, numbers or flags.
 */
package app.act.detail;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.Channel;
import com.norbeza.zhoumo.data.Evaluation;
import com.norbeza.zhoumo.data.Genre;
import com.norbeza.zhoumo.data.IPriceExplain;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.Services;
import com.norbeza.zhoumo.data.Shop;

import java.util.ArrayList;
import java.util.List;

public interface ActDetailUi {

    /**
     * ActDetailPresenter fills the three counts positionally with the shop's act, follower and
     * review counts.
     */
    void bindShop(Shop shop, int collectcount, int commentCount, int reviewCount, String shopTitle, String shopIcon);

    void setRequestStatus(int status);

    void showTimeDetail(String timeDetail);

    void showDetailTitle(String s);

    void showActFavor(Act act, boolean isFocus);

    void setFavorState(boolean isFocus);

    void bindGenres(ArrayList<Genre> genres);

    void showDescription(String description);

    void bindIntro(ArrayList<ActIntroItem> actIntroItems);

    void bindPriceExplain(ArrayList<IPriceExplain> mTicketList,Act act);

    void bindRelatedActs(ArrayList<Act> relatedActList, String relatedTitle);

    void showToast(String toast);

    void setCommentVisible(boolean visible);

    void bindAct(Act act);

    void showOrderTip(String dateTip);

    void showTab(int tab);

    void refreshPage();

    void bindServices(ArrayList<String> storeIntro, ArrayList<Services> serviceList);

    void setLoadingVisible(boolean visible);

    void showFooter(int footerType);

    void showLoading();
    void hideLoading();

    void clearAll();

    void resetState();

    void bindReviews(List<Review> reviews, int reviewCount);

    void showContent();

    void bindEvaluations(ArrayList<Evaluation> evaluations, int evaluationCount);

    void showEmpty();

    void bindEvaluation(Evaluation evaluation);

    void openActById(String id);

    /**
     * Gate for the presenter: while this returns false, the presenter's forwarding methods drop
     * their updates.
     */
    boolean isActive();

    void showMarketing(String link);

    /**
     * The presenter passes tabType 0 or 1 here, depending on whether the screen was opened from
     * in-app.
     */
    void openDetailTab(long id, int tabType);

    void setTicketVisible(boolean visible);

    void showPhoneDialog(String reservationPhone, String act);

    void bindPrice(ActPrice price);

    void bindChannel(Channel channel);

    void bindPoi(POI poi, String poiTitle);

}
