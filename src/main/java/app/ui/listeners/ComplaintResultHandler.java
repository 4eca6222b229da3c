/*
 * Handles the response to a complaint request. On success it shows an alert with the success text,
 * and that alert's button sets result 1 and backs out through ComplaintDialogClickListener. On
 * error it shows the response's error message as a toast.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.OrderComplaintsActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.ToastUtils;

public class ComplaintResultHandler  implements ResponseHandler{

	public final OrderComplaintsActivity activity;
	
	public ComplaintResultHandler(OrderComplaintsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		if(!response.hasError()){
			activity.showAlert(null, activity.getString(R.string.toast_complaints_success), new ComplaintDialogClickListener(this));
		} else {
			ToastUtils.showToast(activity, response.errorMessage);
		}
	}
}
