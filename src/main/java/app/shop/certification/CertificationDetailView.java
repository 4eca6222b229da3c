/*
 * Display callbacks for a certification detail form: a presenter pushes photo, name, address,
 * field values, item lists, counts and errors into it. Many calls carry a startIndex locating the
 * field or rows concerned, or a requestID identifying which request the data answers.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.CertificationData;

import java.util.List;

public interface CertificationDetailView {

    void showPhoto(String url);

    void showName(String name);

    void showAddress(String address);

    void showPairs(List<CertificationData> data, List<CertificationData> pieceOfData, int startIndex, int endIndex);

    void setFieldValue(String value, int startIndex);

    void showItems(List<CertificationData> data, int startIndex, int requestID);

    void showMessage(int code, String msg);

    void clearForm();

    void setEditable(boolean editable, int requestID);

    void showProgress(int open);

    void setCount(int count, int requestID);

    void showFieldError(String msg, int startIndex);

    void showDetails(int status, List<CertificationData> data, List<CertificationData> pieceOfData);

    void appendItems(List<CertificationData> data, int startIndex, int requestID);
}
