/*
 * Receives the loaded certification and its two item lists, stores them on the presenter, and
 * decides whether a saved local draft should override them. With no draft, or any server status
 * other than -1, the server lists are stored and shown as they are. Otherwise the draft's URLs are
 * merged by title into the list of the draft's subject and the draft's items are shown. The
 * header, status message and subject pairs reach the view in both cases.
 */
package app.shop.certification;

import android.text.TextUtils;

import com.norbeza.zhoumo.data.CertificationData;
import com.norbeza.zhoumo.data.ShopCertification;
import com.norbeza.zhoumo.data.manager.CertificationManager;

import app.order.api.ShopRepository;

import java.util.List;

public class DraftLoadHandler implements ShopRepository.CertificationCallback {
    public final CertificationPresenter presenter;
    /**
     * Holds the shop id passed to setShopId, which the presenter took from genreId; it is used
     * only as the draft key.
     */
    public final long genreId;

    public DraftLoadHandler(CertificationPresenter presenter, long genreId) {
        this.presenter = presenter;
        this.genreId = genreId;
    }

    /**
     * Load errors change neither presenter nor view.
     */
    @Override public void onError(String code, String message) {

    }

    @Override
    public void onCertificationLoaded(ShopCertification certification,
                                      List<CertificationData> primaryList,
                                      List<CertificationData> secondaryList) {
        CertificationPresenter.setCertification(presenter, certification);

        // Starts as the server subject and becomes the draft's subject when a draft is used; it is
        // what showPairs receives.
        int subject = certification.getSubject();
        CertificationPresenter.setStatus(presenter, certification.getStatus());

        CertificationPresenter.getView(presenter).showPhoto(CertificationPresenter.getGenreName(presenter));
        CertificationPresenter.getView(presenter).setCount(certification.getStatus(),certification.getChangeStatus());
        // getStatus reads the value stored just above, so the message uses the server status.
        CertificationPresenter.getView(presenter).showMessage(CertificationPresenter.getStatus(presenter), certification.getReason());

        ShopCertification existedCertification = CertificationManager.getCertificationDraft(CertificationPresenter.getDatabase(presenter),
                                                                                           presenter.userId, genreId);
        // A draft is used only when one exists and the server status is -1.
        if (existedCertification == null || CertificationPresenter.getStatus(presenter) != -1) {
            CertificationPresenter.setPrimaryData(presenter, primaryList);
            CertificationPresenter.setSecondaryData(presenter, secondaryList);
            // Subject-2 items go to showItems and subject-1 items to appendItems.
            CertificationPresenter.getView(presenter).showItems(CertificationPresenter.getSecondaryData(presenter),
                                                                certification.getStatus(), CertificationPresenter.getCertification(presenter).getChangeStatus());
            CertificationPresenter.getView(presenter).appendItems(CertificationPresenter.getPrimaryData(presenter),
                                                                  certification.getStatus(), CertificationPresenter.getCertification(presenter).getChangeStatus());
        } else {
            CertificationPresenter.setCertification(presenter, existedCertification);
            subject = existedCertification.getSubject();
            // The matching server list is edited in place, so the merged URLs are visible through
            // primaryList or secondaryList too.
            List<CertificationData> source = subject == 2 ? secondaryList : primaryList;
            // Copy the draft's image URLs onto the items with the same title
            for (int i = 0; i < source.size(); i++) {
                CertificationData itemData = source.get(i);

                for (int j = 0; j < existedCertification.getDataList().size(); j++) {
                    CertificationData draftItemData = existedCertification.getDataList().get(j);
                    // Titles match ignoring case; draft items with empty URLs never clear a URL,
                    // and when several draft items match, the last one wins.
                    if (itemData.getTitle().equalsIgnoreCase(draftItemData.getTitle()) && !TextUtils.isEmpty(draftItemData.getUrl())) {
                        itemData.setUrl(draftItemData.getUrl());
                    }
                }
            }
            // The merged list fills the draft subject's slot and the other slot keeps the server
            // list.
            if (subject == 2) {
                CertificationPresenter.setSecondaryData(presenter, source);
                CertificationPresenter.setPrimaryData(presenter, primaryList);
            } else {
                CertificationPresenter.setPrimaryData(presenter, source);
                CertificationPresenter.setSecondaryData(presenter, secondaryList);
            }

            // The view is given the draft's own items, not the merged list, and only when the
            // draft has any.
            if (!existedCertification.getDataList().isEmpty()) {
                if (existedCertification.getSubject() == 2) {
                    CertificationPresenter.getView(presenter).showItems(existedCertification.getDataList(), CertificationPresenter.getStatus(presenter),
                                                                        CertificationPresenter.getCertification(presenter).getChangeStatus());
                } else {
                    CertificationPresenter.getView(presenter).appendItems(existedCertification.getDataList(), CertificationPresenter.getStatus(presenter),
                                                                          CertificationPresenter.getCertification(presenter).getChangeStatus());
                }

            }
        }
        // Receives the server list objects, which for the draft subject already hold the merged
        // URLs.
        CertificationPresenter.getView(presenter).showPairs(primaryList, secondaryList, subject, CertificationPresenter.getStatus(presenter));
    }
}
