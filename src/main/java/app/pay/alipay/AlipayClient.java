/*
 * Runs one payment through a bound remote pay service. pay() refuses to start while another
 * payment is in progress, binds the service if no interface is held, and starts an AlipayPayTask
 * on a new thread. The task waits on lock until AlipayServiceConnection stores the interface and
 * notifies, so service, inProgress and activity are shared between threads.
 */
package app.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class AlipayClient {

    /**
     * Monitor shared by AlipayPayTask and AlipayServiceConnection for the wait/notify handshake on
     * service.
     */
    public final Integer lock = 0;

    public static String TAG = "AlipayUtil";

    public IAlixPay service = null;
    public boolean inProgress = false;

    public Activity activity = null;
    public ServiceConnection connection = new AlipayServiceConnection(this);
    public IRemoteServiceCallback callback = new AlipayRemoteCallback(this);

    public boolean pay(String orderString, Handler resultHandler, Activity activity) {
        // Returning false tells the caller that no task was started.
        if (inProgress) {
            return false;
        }

        inProgress = true;
        this.activity = activity;

        if (service == null) {
            Intent intent = new Intent("com.eg.android.AlipayGphone.IAlixPay");
            this.activity.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        Thread thread = new Thread(new AlipayPayTask(this, orderString, resultHandler));
        thread.start();
        return true;
    }

}
