/*
 * Display callbacks for a certification list screen, covering loading, errors, counts, status,
 * submit state and paged item lists; several take a requestID or start and end indexes identifying
 * which request or range the data belongs to.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.CertificationData;

import java.util.List;

public interface CertificationListView {

    void showError(String msg, int requestID);

    void hideLoading();

    void showCount(int type);

    void setShopId(long shopId);

    void setPageIndex(int pageIndex);

    void showItems(List<CertificationData> data, int startIndex, int requestID);

    void showStatus(int status);

    void setSubmitState(boolean enabled, int requestID);

    void showCertificationItems(int status, int count, int startIndex, List<CertificationData> data);

    void showCertifications(List<CertificationData> data, int startIndex);
    void appendItems(List<CertificationData> data, int endIndex, int startIndex);
}
