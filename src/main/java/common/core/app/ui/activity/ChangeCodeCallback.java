package common.core.app.ui.activity;

import com.norbeza.zhoumo.ui.activity.BindMobileActivity;

/**
 * Answer of a code request of BindMobileActivity (change flow); handled as in the bind flow.
 */
public class ChangeCodeCallback extends BindCodeCallback {

    public ChangeCodeCallback(BindMobileActivity activity) {
        super(activity);
    }
}
