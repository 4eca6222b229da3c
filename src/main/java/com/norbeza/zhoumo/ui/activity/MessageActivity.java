/*
 * Shows a message list by placing a MessageListFragment in the layout's container and passing it
 * the message type from the launching intent. The same intent also supplies the action bar title.
 * The type defaults to "notification" when it is absent, and the same field is reported as the
 * "source" value through getExtraParams.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.MessageListFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理页-展示消息列表
 */
public class MessageActivity extends BaseActionBarActivity {
    /**
     * Holds the type given to the fragment and to getExtraParams. The intent's value can be null,
     * and the empty check below replaces it with the default only on a fresh create.
     */
    public String messageType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        String title = "";
        if (getIntent() != null) {
            title = getIntent().getStringExtra("extra_title");
            messageType = getIntent().getStringExtra("message_type");
        }
        setActionBarTitle(title);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (findViewById(R.id.message_list_fragment_container) != null) {
            // On recreation the fragment manager restores the fragment it already holds, so adding
            // another one here would stack a second list in the container.
            if (savedInstanceState != null) {
                return;
            }

            MessageListFragment fragment = new MessageListFragment();
            Bundle arguments = new Bundle();
            if (TextUtils.isEmpty(messageType)) {
                messageType = "notification";
            }
            arguments.putString("message_type", messageType);
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction().add(R.id.message_list_fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject params = new JSONObject();
        try {
            // JSONObject.put only throws for a null name or a non-finite number, so with a literal
            // key this catch is for completeness.
            params.put("source", messageType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
