/*
 * Lets a user submit a tip as either an activity or a place. Two toggle buttons hold that choice
 * in their selected state, and the submit button sends the text with the chosen type through a
 * ZWRequest. While a submission runs, a progress dialog is shown and the submit button stops
 * taking clicks. The response handler undoes both, then shows success, an error message or a login
 * prompt. The page reports itself to analytics when shown and hidden, and hides the keyboard when
 * its background is touched.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseFragment;

import org.json.JSONObject;

public class SourceFragmet extends BaseFragment implements View.OnClickListener {

    /**
     * onClick always selects one type button and deselects the other, and activityButton starts
     * selected.
     */
    private Button activityButton;
    private Button locationButton;
    Button submitButton;
    EditText inputEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent; the fragment manager attaches the returned view.
        View view = View.inflate(getActivity(), R.layout.fragment_source, null);
        activityButton = (Button) view.findViewById(R.id.activityRecommend);
        locationButton = (Button) view.findViewById(R.id.locationRecommend);
        submitButton = (Button) view.findViewById(R.id.recommendBtn);
        inputEdit = (EditText) view.findViewById(R.id.textEdit);

        activityButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Activity is the default type until the place button is pressed.
        activityButton.setSelected(true);
        // hide the soft keyboard when the page is touched
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A null token means the field is not attached to a window, so there is no
                    // keyboard to hide.
                    if(inputEdit.getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the touch unconsumed, so normal handling of the event
                // continues.
                return false;
            }
        });
        return view;
    }

    @Override
    public String getPageName() {
        return "SourceFragmet";
    }

    @Override
    public JSONObject getExtraParams() {
        // An empty object means this page sends no extra parameters.
        return new JSONObject();
    }

    @Override
    public void onPageShown() {
        super.onPageShown();

        try {
            // Analytics failures are swallowed so they never stop the page from being shown or
            // hidden.
            MobclickAgent.onPageStart("SourceFrgment");
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();

        try {
            MobclickAgent.onPageEnd("SourceFrgment");
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activityRecommend:
                activityButton.setSelected(true);
                locationButton.setSelected(false);
                // The hint changes with the chosen type.
                inputEdit.setHint(getString(R.string.hint_source_act));
                break;
            case R.id.locationRecommend:
                activityButton.setSelected(false);
                locationButton.setSelected(true);
                inputEdit.setHint(getString(R.string.hint_source_poi));
                break;
            case R.id.recommendBtn:
                final String text = inputEdit.getText().toString();
                // Empty text stops here with a prompt and sends no request; text of only spaces is
                // not empty and is sent.
                if (TextUtils.isEmpty(text)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("写字推荐是种美德哦~");
                    builder.setCancelable(true);
                    builder.setPositiveButton("确定", null);
                    builder.show();

                } else {

                    String type;
                    // type is the value sent to the server, either activity or poi, taken from
                    // whichever button is selected.
                    if (activityButton.isSelected()) {
                        type = "activity";
                    } else if (locationButton.isSelected()) {
                        type = "poi";
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("请选择<推荐活动>或<推荐地点>");
                        builder.setCancelable(true);
                        builder.setPositiveButton("确定", null);
                        builder.show();
                        // When neither button is selected, this returns before any dialog or
                        // request is made, skipping the break.
                        return;
                    }

                    final ProgressDialog dialog = new ProgressDialog(getActivity());
                    dialog.setIndeterminate(true);
                    dialog.setMessage("提交中,请稍候");
                    dialog.show();

                    // Blocks repeat submits until the response handler restores the button.
                    submitButton.setClickable(false);
                    ZWRequest req = new ZWRequest("user.addClue", true);
                    req.addParam("type", type);
                    req.addParam("content", text);

                    new ZWClientAsyncTask(new ZWResponseHandler() {
                        @Override
                        public void onResponse(ZWRequest request, ZWResponse response) {
                            // The dialog is dismissed and the button restored before the activity
                            // check, so both are undone even when the fragment is detached.
                            dialog.dismiss();
                            submitButton.setClickable(true);
                            // Returns when detached, because every branch below needs the activity
                            // for a dialog or for login.
                            if (getActivity() == null) return;
                            if(response.isError()){
                                // Code 601 goes to the host activity's startLogin. This cast
                                // requires the host to be a BaseActionBarActivity. Any other error shows
                                // the server message as the dialog title.
                                if(601 == response.code) {
                                    ((BaseActionBarActivity)getActivity()).startLogin(null);
                                }else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(response.message);
                                    builder.setPositiveButton("确定", null);
                                    builder.show();
                                }
                            }else{
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("线报已提交，小编采纳ing……");
                                builder.setCancelable(true);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The input is cleared only when the success dialog's
                                        // button is pressed, so cancelling the dialog keeps the
                                        // text.
                                        inputEdit.setText(null);
                                    }
                                });
                                builder.show();
                            }
                        }
                    }).execute(req);
                }
                break;
        }
    }
}
