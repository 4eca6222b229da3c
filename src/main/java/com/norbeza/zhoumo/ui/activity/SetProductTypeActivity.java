/*
 * Lets the user pick one of four product time types, coded 1 to 4. It preselects the type passed
 * in the "product_type" extra and returns the choice under the same extra when the user goes back.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

public class SetProductTypeActivity extends BaseActionBarActivity {

    @Bind(R.id.rg_product_type)
    RadioLinearLayout mRgProductType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_product_type);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.time_type), null);

        Intent intent = getIntent();

        if(intent != null){
            int type = intent.getIntExtra("product_type", 1);

            // The codes map as 1 single date, 2 continuous dates, 3 weekly repeat and 4 long-term;
            // any other value preselects single date.
            switch (type){
                case 1:
                    mRgProductType.check(R.id.single_date, true);
                    break;
                case 2:
                    mRgProductType.check(R.id.continuous_date, true);
                    break;
                case 3:
                    mRgProductType.check(R.id.by_week_repeat, true);
                    break;
                case 4:
                    mRgProductType.check(R.id.long_time, true);
                    break;
                default: mRgProductType.check(R.id.single_date, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        // Starts at 1, so single_date, or any id that matches no case, returns type 1.
        int type = 1;
        switch (mRgProductType.getCheckedChildId()){
            case R.id.continuous_date:
                type = 2;
                break;
            case R.id.by_week_repeat:
                type = 3;
                break;
            case R.id.long_time:
                type = 4;
                break;
        }
        Intent ret = new Intent();
        ret.putExtra("product_type", type);
        // The result is set before super.onBackPressed finishes the activity, because a result set
        // after finishing is not delivered.
        setResult(RESULT_OK, ret);
        super.onBackPressed();
    }

}
