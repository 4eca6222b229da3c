package common.core.app.ui.activity;

import com.norbeza.zhoumo.ui.activity.BindMobileActivity;

/**
 * Answer of the change of BindMobileActivity: the new number becomes the verified mobile, as in
 * the bind flow.
 */
public class ChangeMobileCallback extends BindMobileCallback {

    public ChangeMobileCallback(BindMobileActivity activity, String newMobile) {
        super(activity, newMobile);
    }

    @Override
    protected String successTitle() {
        return "修改成功！";
    }
}
