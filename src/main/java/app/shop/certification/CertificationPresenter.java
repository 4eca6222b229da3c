/*
 * Drives a shop certification screen: the constructor reads genre, name and status from the intent
 * and asks the repository to load the certification, and DraftLoadHandler fills this presenter's
 * fields and the view from that result or a saved local draft. On commit, setPageIndex either
 * starts a submit pass or switches the certification into change status 7 for editing. A submit
 * pass walks the chosen list with uploadIndex, uploading each local file through
 * ImageUploadCallback, which stores the returned URL and re-enters showCertifications until every
 * item is handled. The items that have URLs are then sent, and the result comes back through
 * SubmitResultHandler. The static getters and setters let those handler classes read and replace
 * presenter state.
 */
package app.shop.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norbeza.lib.db.SQLiteWrapper;
import com.norbeza.zhoumo.data.CertificationData;
import com.norbeza.zhoumo.data.ShopCertification;
import com.norbeza.zhoumo.data.manager.CertificationManager;

import app.common.util.AnalyticsTracker;
import app.event.BusEvent;
import app.event.EventBus;
import app.order.api.HomeApi;
import app.order.api.MiscApi;
import app.order.api.ShopRepository;
import app.order.api.ShopService;
import app.user.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CertificationPresenter implements CertificationListView {
    public Context context;
    public CertificationDetailView view;

    /**
     * Set from the loaded certification, or from a local draft when one applies; setSubmitState
     * and setPageIndex dereference it, so they rely on the load having finished.
     */
    public ShopCertification certification;
    /**
     * Items for subject 1, while secondaryData holds subject 2; both start empty and are replaced
     * whole once loading completes.
     */
    public List<CertificationData> primaryData = new ArrayList<>();
    public List<CertificationData> secondaryData = new ArrayList<>();
    /**
     * The list of the subject being committed, picked by setPageIndex.
     */
    public List<CertificationData> submitList;

    public ShopRepository certificationModel;
    public HomeApi fileUploader;

    /**
     * Defaults to 0 when the extra is absent; it is also sent as the submit type and keys the
     * local draft.
     */
    public int genreId;
    public String genreName;
    /**
     * Holds the intent status (-1 when the extra is absent) until the server status overwrites it;
     * 0, 2 and 3 are treated as one group by showStatus and setPageIndex.
     */
    public int status;
    /**
     * Filled from the session in setShopId; draft reads and writes are keyed on it together with
     * genreId.
     */
    public long userId;

    /**
     * Index of the item being examined in the current pass; -1 means not started, and
     * showCertifications increments it before use so the first item checked is index 0.
     */
    public int uploadIndex = -1;
    public SQLiteWrapper database;

    public boolean hasMissingRequired = false;

    /**
     * With a null intent the fields keep Java defaults, so status is 0 here rather than -1.
     */
    public CertificationPresenter(CertificationDetailView view, Context context, Intent intent, SQLiteWrapper database) {
        if(intent != null){
            genreId = intent.getIntExtra("genre_id", 0);
            genreName = intent.getStringExtra("genre_name");
            status = intent.getIntExtra("status", -1);
        }
        this.database = database;

        this.view = view;
        this.context = context;
        certificationModel = new ShopService();
        fileUploader = new MiscApi();

        this.view.showProgress(1);
        // The genre id is passed as the shop id, and DraftLoadHandler keeps it as the draft key.
        setShopId(genreId);
    }

    /**
     * Static accessors and setters used by the handler classes; each setter returns the value it
     * stored.
     */
    public static ShopCertification getCertification(CertificationPresenter presenter) {
        return presenter.certification;
    }

    public static int getStatus(CertificationPresenter presenter) {
        return presenter.status;
    }

    public static String getGenreName(CertificationPresenter presenter) {
        return presenter.genreName;
    }

    public static CertificationDetailView getView(CertificationPresenter presenter) {
        return presenter.view;
    }

    public static SQLiteWrapper getDatabase(CertificationPresenter presenter) {
        return presenter.database;
    }

    public static List<CertificationData> getSecondaryData(CertificationPresenter presenter) {
        return presenter.secondaryData;
    }

    public static List<CertificationData> getPrimaryData(CertificationPresenter presenter) {
        return presenter.primaryData;
    }

    public static int getUploadIndex(CertificationPresenter presenter) {
        return presenter.uploadIndex;
    }

    public static ShopCertification setCertification(CertificationPresenter presenter, ShopCertification certification) {
        presenter.certification = certification;
        return certification;
    }

    public static List<CertificationData> setPrimaryData(CertificationPresenter presenter, List<CertificationData> primaryData) {
        presenter.primaryData = primaryData;
        return primaryData;
    }

    public static int setStatus(CertificationPresenter presenter, int status) {
        presenter.status = status;
        return status;
    }

    public static List<CertificationData> setSecondaryData(CertificationPresenter presenter, List<CertificationData> secondaryData) {
        presenter.secondaryData = secondaryData;
        return secondaryData;
    }

    @Override
    public void setShopId(long shopId) {
        // userId is read before the request so the draft lookup in DraftLoadHandler can use it;
        // the session must already hold a current user.
        this.userId = UserSession.getInstance().currentUser.getId();
        certificationModel.loadShopCertification(shopId, new DraftLoadHandler(this, shopId));
    }

    // Uploads local image files one at a time, then submits the items that have a URL
    @Override
    public void showCertifications(List<CertificationData> mDataList, int subject) {
        // Flag is cleared on every call, including each recursive step of a pass.
        hasMissingRequired = false;
        for (int i = 0; i < mDataList.size(); i++) {
            CertificationData item = mDataList.get(i);

            // A required item (isMust 1) with no URL is made editable in the view and stops the
            // pass before any upload.
            if (item.getIsMust() == 1 && TextUtils.isEmpty(item.getUrl())) {
                hasMissingRequired = true;
                view.setEditable(true, i);
            }
        }

        if (!hasMissingRequired) {
            // Example: with 3 items, the first call moves -1 to 0; once the index reaches 3 the
            // else branch builds and submits the list.
            uploadIndex++;
            if (uploadIndex < mDataList.size()) {
                String url = mDataList.get(uploadIndex).getUrl();
                File file = new File(url);
                // Only an existing local file whose path lacks "http" is uploaded; a remote URL or
                // a missing file skips straight to the next item by recursion.
                if (file.exists() && !url.contains("http")) {
                    // The callback gets the subject in its position slot, writes the URL at
                    // uploadIndex and calls back into this method.
                    fileUploader.uploadFile("lisence", file, new ImageUploadCallback(this, mDataList, subject));
                } else {
                    showCertifications(mDataList, subject);
                }
            } else {
                // Items still without a URL are left out; this local list shadows the submitList
                // field.
                List<CertificationData> submitList = new ArrayList<>();
                for (CertificationData item : mDataList) {
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        submitList.add(item);
                    }
                }
                // Sent with the presenter's current status and with genreId as the type.
                showCertificationItems(status, genreId, subject, submitList);
            }
        }
    }

    @Override
    public void showCertificationItems(int status, int type, int subject, List<CertificationData> dataList) {
        certificationModel.submitCertification(status, type, subject, dataList, new SubmitResultHandler(this));
    }

    @Override
    public void appendItems(List<CertificationData> res, int status, int changeStatus) {
        view.appendItems(res, status, changeStatus);
    }

    @Override
    public void showItems(List<CertificationData> res, int status, int changeStatus) {
        view.showItems(res, status, changeStatus);
    }

    @Override
    public void showStatus(int index) {
        // Statuses 0, 2 and 3 close the screen at once; context must be an Activity for the cast.
        if (status == 2 ||
            status == 3 ||
            status == 0) {
            ((Activity) context).finish();
        } else {
            // Index 2 selects the subject-2 list, any other value subject 1.
            List<CertificationData> list = index == 2 ? secondaryData : primaryData;
            int emptyCount = 0;
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).getUrl())) {
                    emptyCount++;
                }
            }

            // Also true for an empty list, since 0 equals 0, so the screen closes; a list with any
            // URL clears the form instead.
            if (emptyCount == list.size()) {
                ((Activity) context).finish();
            } else {
                view.clearForm();
            }
        }
    }

    @Override
    public void showCount(int selectSubject) {
        // The old draft for this user and genre is deleted first, so at most one draft per pair is
        // kept.
        CertificationManager.deleteCertificationDraft(database, userId, genreId);
        CertificationManager.addCertificationDraft(database, userId, genreId,
                                                   selectSubject,
                                                   selectSubject == 2 ? secondaryData : primaryData);
    }

    @Override
    public void setSubmitState(boolean enable, int selectSubject) {
        // Nothing happens when enable is false; subject 1 goes to appendItems and any other
        // subject to showItems, matching how DraftLoadHandler routes the lists.
        if (enable) {
            if (selectSubject == 1) {
                appendItems(primaryData, status, certification.getChangeStatus());
            } else {
                showItems(secondaryData, status, certification.getChangeStatus());
            }
        }
    }

    @Override
    public void hideLoading() {
        // Only broadcasts "submit_success" on the app event bus; no presenter state changes.
        BusEvent busEvent = new BusEvent();
        busEvent.name = "submit_success";
        EventBus.getInstance().post(busEvent);
    }

    @Override
    public void showError(String message, int subject) {
        view.showFieldError(message, subject);
    }

    @Override
    public void setPageIndex(int selectSubject) {
        // Commits when status is outside {0, 2, 3} or change status is already 7; otherwise it
        // sets 7 and redraws for editing, so for status 2 the first click opens editing and the
        // second commits.
        if ((status != 0 &&
            status != 2 &&
            status != 3) ||
            certification.getChangeStatus() == 7) {
            HashMap<String, String> param = new HashMap<>(2);
            param.put("status", String.valueOf(status));
            param.put("genre_id", String.valueOf(genreId));
            AnalyticsTracker.trackEvent("shop.certifydetail.commit.click", param);

            submitList = selectSubject == 2 ? secondaryData : primaryData;
            view.showProgress(2);
            // Reset so the new pass starts at item 0 even after an earlier pass.
            uploadIndex = -1;
            showCertifications(submitList, selectSubject);
        } else {
            HashMap<String, String> param = new HashMap<>(2);
            param.put("status", String.valueOf(status));
            param.put("genre_id", String.valueOf(genreId));
            AnalyticsTracker.trackEvent("shop.certifydetail.modify.click", param);
            certification.setChangeStatus(7);
            view.showDetails(certification.getChangeStatus(), primaryData, secondaryData);

            view.setCount(status, certification.getChangeStatus());
        }
    }

}
