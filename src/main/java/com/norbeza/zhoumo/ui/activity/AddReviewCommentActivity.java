/*
 * Sends the typed reply for one consult and, once the server accepts it, notifies listeners over
 * the event bus, returns RESULT_OK and closes. onCreate reads the id and wires the send button,
 * onClick checks the text and starts the request, and handler receives the answer. The sending
 * flag is set before the request and cleared on any answer, so a second tap cannot send twice
 * while one request is pending.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.order.api.ConsultApi;
import app.order.api.ShopApi;

/**
 * The shop's reply to a consult (extra "consult_id", long). On success it posts
 * "notification_push_consult" so consult lists reload, and closes.
 */
public class AddReviewCommentActivity extends BaseActionBarActivity implements View.OnClickListener, ResponseHandler {

    public long consultId;
    public EditText input;
    public boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves consultId at 0, and that value is still sent as is.
        consultId = getIntent().getLongExtra("consult_id", 0L);
        setContentView(R.layout.activity_add_review_comment);
        initToolbar(getString(R.string.consult_reply_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        input = (EditText) findViewById(R.id.comment_input);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.input_empty));
            return;
        }
        if (sending || !onEvent(null)) {
            return;
        }
        sending = true;
        ShopApi.replyConsult(consultId, content, this);
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // The flag is cleared before the finishing check, so it is reset even for a closing
        // activity; after an error the user can tap send again.
        sending = false;
        if (isFinishing()) {
            return;
        }
        if (response.hasError()) {
            showToast(response.errorMessage);
            return;
        }
        EventBus.getInstance().post(new BusEvent(ConsultApi.CONSULT_PUSH_TYPE));
        setResult(RESULT_OK);
        finish();
    }
}
