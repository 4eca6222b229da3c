package common.core.app.ui.activity;

import com.norbeza.zhoumo.ui.activity.BindMobileActivity;

/**
 * Answer of the code check of BindMobileActivity (verify flow): the shown number becomes the
 * verified mobile, as in the bind flow.
 */
public class VerifyMobileCallback extends BindMobileCallback {

    public VerifyMobileCallback(BindMobileActivity activity, String mobile) {
        super(activity, mobile);
    }

    @Override
    protected String successTitle() {
        return "验证成功！";
    }
}
