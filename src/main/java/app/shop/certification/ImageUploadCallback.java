/*
 * Handles one image upload response in a submit pass: reads "url" from the JSON body, stores it on
 * the item at the presenter's uploadIndex, and calls showCertifications to move to the next item.
 * position carries the subject back unchanged.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.CertificationData;

import java.util.List;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ImageUploadCallback implements ResponseHandler {
    public final CertificationPresenter presenter;
    public final List items;
    public final int position;

    public ImageUploadCallback(CertificationPresenter presenter, List items, int position) {
        this.presenter = presenter;
        this.items = items;
        this.position = position;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse result) {
        // Without a JSON body the pass stops here and nothing is submitted.
        if (result.jsonObject == null) return;

        String imageUrl = result.jsonObject.optString("url");
        // A negative index means no pass has started, so there is no item to update.
        if (CertificationPresenter.getUploadIndex(presenter) < 0) return;
        ((CertificationData) items.get(CertificationPresenter.getUploadIndex(presenter))).setUrl(imageUrl);

        presenter.showCertifications(items, position);
    }
}
