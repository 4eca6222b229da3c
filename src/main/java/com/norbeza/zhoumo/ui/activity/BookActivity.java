/*
 * Shows the booking screen. It sets the shared fragment-holder layout, titles the action bar and
 * hides its right-hand button, then places a NewBookFragment built from the launching intent into
 * the holder. The class also exposes public constants for other classes to read: JSON field names,
 * payment type keys, event names, weekday labels and number values.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.NewBookFragment;

public class BookActivity extends BaseActionBarActivity {

	public static final String CURRENCY_SYMBOL = "￥";
	public static final String VIDEO_CLICK_EVENT = "video_click";
	public static final String PAY_TYPE_KEY = "pay_type";
	public static final String PAY_ALIPAY = "alipay";
	public static final String PAY_WXPAY = "wxpay";
	public static final String PAY_UNIONPAY = "unionpay";
	public static final String KEY_NAME = "key";
	public static final String VALUE_KEY = "value";
	public static final String EDIT_ADDRESS_ACTION = "edit_address";
	public static final String PHONE_FIELD = "phone";
	public static final String NAME_FIELD = "name";
	public static final String ID_CARD_FIELD = "id_card";
	public static final String EMAIL_FIELD = "email";
	public static final String ADDRESS_FIELD = "address";
	public static final String PRIVATE_TYPE = "private";
	public static final String CREDENTIAL_KEY = "credential";
	public static final String PASSPORT_TYPE = "passport";
	public static final String TIPS_EXTRA_FIELD = "tips_extra";
	public static final String TYPE_FIELD = "type";
	public static final String CREDENTIAL_TYPE_LABEL = "证件类型";
	public static final String SUBTITLE_FIELD = "subtitle";
	public static final String CREDENTIAL_TYPE_FIELD = "credential_type";
	public static final String BOOK_PEOPLE_FIELD = "book_people";
	public static final String ORDER_CREATE_EVENT = "order_create";
	/**
	 * Index 0 is Sunday and index 6 Saturday, so a day number counted from Sunday as 0 picks its
	 * label directly.
	 */
	public static final String[] WEEKDAY_NAMES = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	public static final int[] THEME_COLORS = new int[] { 0xffffffff, 0xaaffffff, 0xffffff };
	public static final int MODE_NONE = 0;
	public static final int MODE_ONE_ALT = 1;
	public static final int MODE_ONE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_holder);
		initActionBar();
		View view = getActionBarView();
		((TextView) ButterKnife.findById(view, R.id.bar_title)).setText(R.string.title_activity_book);

		View right = ButterKnife.findById(view, R.id.bar_right);
		right.setVisibility(View.GONE);
		// On recreation the fragment manager restores the earlier fragment itself; adding it again
		// here would stack a second copy in the holder.
		if (savedInstanceState == null) {
			addBookFragment();
		}
	}

    private void addBookFragment() {
	    // A null from newInstance is checked below; in that case nothing is added and the holder
	    // stays empty under the action bar.
	    NewBookFragment bookFragment = NewBookFragment.newInstance(getIntent());
	    if (bookFragment != null) {
		    FragmentManager fm = getSupportFragmentManager();
		    FragmentTransaction transaction = fm.beginTransaction();
		    transaction.add(R.id.layout_fragment_holder, bookFragment);
		    // Unlike commit, this does not throw if the activity state was already saved, at the
		    // cost of the add possibly being lost on restore.
		    transaction.commitAllowingStateLoss();
	    }
    }

}
