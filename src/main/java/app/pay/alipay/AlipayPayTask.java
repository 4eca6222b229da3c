/*
 * Worker for AlipayClient. It blocks until the bound service interface is available, registers the
 * callback, and calls Pay with the order string. It then unregisters, unbinds and posts the result
 * as what 1. On any exception it clears inProgress, tries the same cleanup while ignoring each
 * step's own failure, and posts what 2 with the exception text.
 */
package app.pay.alipay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class AlipayPayTask implements Runnable {

    public final String orderString;
    public final Handler handler;
    public final AlipayClient client;

    public AlipayPayTask(AlipayClient client, String orderString, Handler handler) {
        this.client = client;
        this.orderString = orderString;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // wait until the service connection has delivered the remote interface
            synchronized (client.lock) {
                // Checking under the lock means an interface that is already connected is used
                // without waiting. Otherwise the notify from onServiceConnected, made under the
                // same lock, wakes this thread.
                if (client.service == null) {
                    client.lock.wait();
                }
            }
            client.service.registerCallback(client.callback);
            String result = client.service.Pay(orderString);
            Log.d(AlipayClient.TAG, "After Pay: " + result);

            // inProgress is cleared before cleanup, so a new pay() can start while this thread is
            // still unbinding.
            client.inProgress = false;

            client.service.unregisterCallback(client.callback);
            client.activity.getApplicationContext().unbindService(client.connection);

            Message msg = new Message();
            // 1 equals AlipayPayHandler.MSG_RESULT, the only what value that AlipayResultHandler
            // parses.
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            client.inProgress = false;
            try {
                // The failure may happen before any interface is connected, so unregistering is
                // skipped when service is null.
                if (client.service != null) {
                    client.service.unregisterCallback(client.callback);
                }
            } catch (Exception ignored) {
            }
            try {
                client.activity.getApplicationContext().unbindService(client.connection);
            } catch (Exception ignored) {
            }
            Message msg = new Message();
            msg.what = 2;
            msg.obj = e.toString();
            handler.sendMessage(msg);
        }
    }

}
