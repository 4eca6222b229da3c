/*
 * Displays the outcome of an account-closing request: an icon, a title and a note chosen by a
 * result code, plus a button that returns to the main screen. newInstance stores the code and
 * message in the arguments bundle, and onAttach copies them into fields. onViewCreated then fills
 * the views from those fields, once initViews has found them.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.BaseFragment;

public class UnsubscribeResultFragment extends BaseFragment implements View.OnClickListener {
    public static final String ARG_RESULT_CODE = "result_code";
    public static final String ARG_RESULT_MESSAGE = "result_message";

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILURE = 0;

    /**
     * These defaults apply when no arguments bundle exists, so a fragment created without
     * newInstance shows the success screen.
     */
    public int resultCode = CODE_SUCCESS;
    public String resultMessage = "";

    public ImageView resultImage;
    public TextView resultTitle;
    public TextView resultNote;

    @Override
    public String getPageName() {
        return UnsubscribeResultFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView and onViewCreated, so the fields are set before
        // showResultView reads them.
        readArguments(getArguments());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unsubscribe_result, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showResultView();
    }

    private void showResultView() {
        // Only code 1 counts as success. Code 0 or any other value shows the failure screen with
        // the stored message.
        if (CODE_SUCCESS == resultCode) {
            showSuccess();
        } else {
            showFailure(resultMessage);
        }
    }

    private void initViews(View view) {
        resultImage = (ImageView) view.findViewById(R.id.iv_unsubscribe_result);
        resultTitle = (TextView) view.findViewById(R.id.tv_unsubscribe_result);
        resultNote = (TextView) view.findViewById(R.id.tv_unsubscribe_result_note);
        View back = view.findViewById(R.id.btn_unsubscribe_result_home);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unsubscribe_result_home:
                goHome();
                break;
        }
    }

    private void goHome() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Starts MainActivity with an item extra of 1, then finishes the hosting activity so it is
        // not left behind the new screen.
        intent.putExtra("item", 1);
        startActivity(intent);
        getActivity().finish();
    }

    private void showSuccess() {
        resultImage.setImageResource(R.drawable.ic_unsubscribe_success);
        resultTitle.setText(R.string.unsubscribe_success);
        resultNote.setText(R.string.unsubscribe_success_note);
    }

    private void showFailure(String message) {
        resultImage.setImageResource(R.drawable.ic_unsubscribe_fail);
        resultTitle.setText(R.string.unsubscribe_fail);
        // Unlike the success screen, the note here is the message passed in, which may be empty.
        resultNote.setText(message);
    }

    private void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Missing keys fall back to success and an empty message, matching the field defaults.
        resultCode = bundle.getInt(ARG_RESULT_CODE, CODE_SUCCESS);
        resultMessage = bundle.getString(ARG_RESULT_MESSAGE, "");
    }

    public static UnsubscribeResultFragment newInstance(int result, String reason) {
        UnsubscribeResultFragment fragment = new UnsubscribeResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_RESULT_CODE, result);
        bundle.putString(ARG_RESULT_MESSAGE, reason);
        fragment.setArguments(bundle);
        return fragment;
    }
}
