/*
 * Runs the SDK PayTask for one order string on a worker thread and posts the returned string as
 * MSG_RESULT to the owner's resultHandler.
 */
package app.pay.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 启新线程处理支付工作
 */
public class AlipayPayRunnable implements Runnable {

    public final String orderString;
    public final AlipayPayHandler owner;

    public AlipayPayRunnable(AlipayPayHandler owner, String orderString) {
        this.owner = owner;
        this.orderString = orderString;
    }

    @Override
    public void run() {
        // If the activity is gone, nothing is posted and the listener gets no callback.
        if (owner.mActivityRef.get() != null) {
            String result = new PayTask(owner.mActivityRef.get()).pay(orderString, true);

            Message msg = new Message();
            msg.what = AlipayPayHandler.MSG_RESULT;
            msg.obj = result;
            owner.resultHandler.sendMessage(msg);
        }
    }

}
