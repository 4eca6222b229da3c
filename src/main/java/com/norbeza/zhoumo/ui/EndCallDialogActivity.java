/*
 * Screen showing the end-call layout, where one EndCallClickListener handles the close, cancel and
 * confirm buttons.
 */
package com.norbeza.zhoumo.ui;

import android.os.Bundle;

import com.norbeza.zhoumo.R;

import app.util.ViewHelper;
import app.core.feature.view.EndCallClickListener;

@Deprecated
public class EndCallDialogActivity extends BaseActivity {
    public static final int CALL_END_CODE = 18;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_end_call);

        ViewHelper.setActivityClickListenerByIds(this, new EndCallClickListener(this),
                new int[]{R.id.btn_close, R.id.btn_cancel, R.id.btn_confirm});
    }
}
