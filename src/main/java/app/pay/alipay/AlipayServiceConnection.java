/*
 * Links the binding lifecycle to AlipayClient. On connect it stores the remote interface and,
 * under client.lock, wakes the AlipayPayTask waiting for it. On disconnect it drops the interface
 * so the next pay() binds again.
 */
package app.pay.alipay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

/**
 * 支付宝建立/放弃连接回调
 */
public class AlipayServiceConnection implements ServiceConnection {

    public final AlipayClient client;

    public AlipayServiceConnection(AlipayClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (client.lock) {
            client.service = IAlixPay.Stub.asInterface(service);
            // Called while holding the same lock the task uses to check service, so the stored
            // interface is visible to the task when it wakes.
            client.lock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.service = null;
    }

}
