/*
 * Presenter-side contract implemented by ActDetailPresenter. The screen hands it the launch
 * arguments, asks it to load and forwards clicks to it. The show methods let result handlers push
 * data back toward the UI.
 */
package app.act.detail;

import android.os.Bundle;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.Channel;
import com.norbeza.zhoumo.data.Genre;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.Services;
import com.norbeza.zhoumo.data.Shop;

import java.util.ArrayList;
import java.util.List;

public interface ActDetailView {

    void showLoading();

    void checkIn(Act act);

    void showTip(String content);

    void showSubtitle(String subtitle);

    void setFavorVisible(boolean visible);

    void onStatusChanged(int status);

    void showAct(Act act);

    void showDescription(String desc);

    /**
     * Must run before loadActDetail so the act id is known.
     */
    void parseArguments(Bundle arguments);

    void toggleFavor();

    void loadActDetail();


    void setPreviewMode(boolean b);

    void setFavorLoading(boolean loading);

    void hideLoading();

    void loadShop(long shopId);

    boolean isReady();

    void showGenres(ArrayList<Genre> genreList);

    void showPrice(ActPrice actPrice);

    void showChannel(Channel channel);

    void showTitle(String title);

    void showShop(Shop shop);

    void showIntro(ArrayList<ActIntroItem> intros);

    void showServices(ArrayList<String> storeIntro, ArrayList<Services> serviceList);

    void showReviews(List<Review> activityReviews, int reviewCount);

    void shareAct(Act act);

    void showPoi(POI poi, String poiTitle);

    void showFooter(int footerType);

    void openReview(Review review);

    void openTopic();

    /**
     * Paired with refreshFavorState, which in ActDetailPresenter sends the stored flag to the
     * view.
     */
    void setLoaded(boolean isLoaded);

    void refreshFavorState();
}
