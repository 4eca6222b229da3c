/*
 * Action-button handler that opens the app's system settings page. It then resets the notice to a
 * failed-location message with a relocate label and installs the relocate listener for the next
 * click.
 */
package app.city;

import android.view.View;

import com.norbeza.zhoumo.city.OpenCityActivity;

public class RelocateClickListener implements View.OnClickListener{
    public final OpenCityActivity.NotifyHolder state;

    public RelocateClickListener(OpenCityActivity.NotifyHolder state) {
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        OpenCityActivity.startAppSettings(state.activity, state.activity.getPackageName());
        state.notifyView.setText("定位城市失败");
        state.actionButton.setText("重新定位");
        state.actionButton.setOnClickListener(OpenCityActivity.NotifyHolder.getRelocateListener(state));
    }
}
