package common.core.app.ui.activity;

import com.norbeza.zhoumo.ui.activity.BindMobileActivity;

/**
 * Answer of a code request of BindMobileActivity (verify flow); handled as in the bind flow.
 */
public class VerifyCodeCallback extends BindCodeCallback {

    public VerifyCodeCallback(BindMobileActivity activity) {
        super(activity);
    }
}
