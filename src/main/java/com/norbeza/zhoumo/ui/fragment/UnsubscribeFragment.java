/*
 * Shows the signed-in user's masked mobile number and a close-account button, asks for
 * confirmation in a dialog, and posts an unregister request. The dialog's confirm button and the
 * request's response each get a listener object that holds this fragment. The public static
 * methods forward to the private request and result methods. Either outcome replaces this fragment
 * in R.id.fragment_container with an UnsubscribeResultFragment that carries the result code and
 * message.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseFragment;

import app.discover.listeners.UnsubscribeClickListener;
import app.discover.listeners.UnsubscribeResponseHandler;
import app.net.ApiRequest;
import app.net.RequestTask;
import app.user.UserSession;

public class UnsubscribeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Relative path of the unregister endpoint, passed to ApiRequest together with the POST
     * method.
     */
    public static final String UNREGISTER_URL = "user/unregister";
    public TextView title;

    @Override
    public String getPageName() {
        return UnsubscribeFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unsubscribe, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the title view found in initViews is already set.
        updateMobileText();
    }

    private void updateMobileText() {
        User user = UserSession.getInstance().currentUser;
        // With no signed-in user the title keeps the text from its layout.
        if (user == null) {
            return;
        }
        // The text keeps the first three characters and everything from the eighth on, so an
        // 11-digit number such as 12345678901 becomes 123****8901. A number shorter than seven
        // characters makes substring throw.
        String mobile = user.getMobile();
        // Mask the middle digits of the mobile number
        String text = mobile.substring(0, 3) + "****" + mobile.substring(7);
        title.setText(getContext().getString(R.string.current_mobile, text));
    }

    private void initViews(View view) {
        title = (TextView) view.findViewById(R.id.tv_unsubscribe_title);
        View closeAccount = view.findViewById(R.id.btn_close_account_button);
        closeAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_account_button:
                showConfirmDialog();
                break;
        }
    }

    private void showConfirmDialog() {
        CustomDialog dialog = new CustomDialog();
        dialog.setMessage(getString(R.string.unsubscribe_ask));
        // The positive button's listener is given this fragment, while the negative button passes
        // null as its listener.
        dialog.setPositiveButton(getContext().getString(R.string.confirm_unsubscribe), new UnsubscribeClickListener(this));
        dialog.setPositiveTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        dialog.setNegativeButton(getContext().getString(R.string.not_unsubscribe), null);
        dialog.setNegativeTextColor(ContextCompat.getColor(getContext(), R.color.tab_color_false));
        dialog.show(getFragmentManager());
    }

    private void requestUnregister() {
        ApiRequest request = new ApiRequest(UNREGISTER_URL, "POST", true);
        // The response handler is given this fragment. The static onUnregisterSuccess and
        // onUnregisterFailed methods take an UnsubscribeFragment, which is how code outside the
        // class reaches the private result methods.
        RequestTask task = new RequestTask(new UnsubscribeResponseHandler(this));
        task.execute(request);
    }

    /**
     * Lets code outside the class start the private unregister request on a given fragment.
     */
    public static void startUnregister(UnsubscribeFragment fragment) {
        fragment.requestUnregister();
    }

    public static void onUnregisterSuccess(UnsubscribeFragment fragment) {
        fragment.showSuccessResult();
    }

    public static void onUnregisterFailed(UnsubscribeFragment fragment, String message) {
        fragment.showFailureResult(message);
    }

    private void showFailureResult(String message) {
        // A null manager means the fragment is no longer attached, for example when the response
        // arrives after the user has left. In that case the result screen is not shown.
        if (getFragmentManager() == null) {
            return;
        }
        Fragment result = UnsubscribeResultFragment.newInstance(UnsubscribeResultFragment.CODE_FAILURE, message);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, result);
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, but the change can then be lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void showSuccessResult() {
        if (getFragmentManager() == null) {
            return;
        }
        // Success passes an empty message, because the result fragment's success screen uses its
        // own note text and ignores the message.
        Fragment result = UnsubscribeResultFragment.newInstance(UnsubscribeResultFragment.CODE_SUCCESS, "");
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, result);
        transaction.commitAllowingStateLoss();
    }

    public static UnsubscribeFragment newInstance() {
        return new UnsubscribeFragment();
    }
}
