package app.pay.alipay;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.app.IRemoteServiceCallback;

import java.util.Map;

/**
 * The callback AlipayClient registers with the bound Alipay service for one Pay call: the service
 * asks it to start its own pay screens from the paying activity.
 */
public class AlipayRemoteCallback extends IRemoteServiceCallback.Stub {
    public final AlipayClient client;

    public AlipayRemoteCallback(AlipayClient client) {
        this.client = client;
    }

    @Override
    public void startActivity(String packageName, String className, int callingPid, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("CallingPid", callingPid);
        intent.putExtras(bundle);
        intent.setClassName(packageName, className);
        client.activity.startActivity(intent);
    }

    @Override
    public void payEnd(boolean isPayOk, String result) {
    }

    @Override
    public boolean isHideLoadingScreen() {
        return false;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void r03(String s1, String s2, Map map) {
    }
}
