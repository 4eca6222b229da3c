/*
 * Runs a recommendation form in which the user suggests an activity or a place, gives a city,
 * name, details and contact, and submits it. The two recommend buttons toggle their selection, and
 * that selection later decides the request type. The radio group sets the contact field's hint,
 * input type and contactType, then refills the contact saved for that type. The submit menu item
 * runs submitFeedback, which validates the fields, shows a progress dialog and sends a
 * user.addClue request; SourceSubmitHandler handles the result.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.util.FontUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.helper.ContactsHelper;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.config.InAppRouter;

/**
 * 用户反馈界面
 */
public class SourceActivity extends BaseActionBarActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Content needs at least this many characters; the same value drives both the remaining-count
     * hint and the submit check.
     */
    private static final int minContentLength = 20;
    @InjectView(R.id.activityRecommend)
    Button activityRecommend;
    @InjectView(R.id.locationRecommend)
    Button locationRecommend;
    @InjectView(R.id.et_content)
    EditText etContent;
    @InjectView(R.id.et_city)
    EditText etCity;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_contact)
    EditText etContact;
    @InjectView(R.id.feedback_tip)
    TextView tvTip;
    @InjectView(R.id.radio_group)
    RadioGroup contactTypeGroup;
    @InjectView(R.id.tv_label_title)
    TextView tvLabelTitle;

    /**
     * These are the ids handed to FontUtil in onCreate; the list includes label views that have no
     * injected field.
     */
    private int[] viewIds = new int[]{R.id.activityRecommend, R.id.locationRecommend,
            R.id.label_belong, R.id.et_city, R.id.tv_label_title, R.id.et_name,
            R.id.label_details, R.id.et_content, R.id.feedback_tip, R.id.label_contact,
            R.id.label_contact_hint, R.id.et_contact, R.id.shop_in,};
    /**
     * This value is sent as contact_type and is also the key under which the contact is read and
     * saved; it starts as mobile, and onCreate and onCheckedChanged replace it.
     */
    String contactType = "mobile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);
        //绑定黄油刀
        ButterKnife.inject(this);
        FontUtil.applyTypefaceToActivityIds(this, viewIds);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.title_bg));
        contactTypeGroup.setOnCheckedChangeListener(this);
        // Activity mode is the starting state; after this, onClick always leaves exactly one of
        // the two recommend buttons selected.
        activityRecommend.setSelected(true);
        // contactType takes the value that fillContactInput returns, replacing the mobile default.
        contactType = ContactsHelper.fillContactInput(this, etContact, contactTypeGroup);
    }

    @OnTextChanged(value = R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void updateRemainingHint(Editable editable) {
        if (editable != null) {
            String hint = String.format("最少%d个字，你还需要写%d个字", minContentLength, Math.max(0, minContentLength - editable.length()));
            tvTip.setText(hint);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_item_submit:
                submitFeedback();
                handled = true;
                break;

            default:
                // Other items, including the home-up arrow enabled in onCreate, are passed to the
                // base class.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    @OnClick(value = {R.id.activityRecommend, R.id.locationRecommend, R.id.shop_in})
    public void onClick(View v) {
        // One handler serves three ids. The two recommend cases swap the selection, the title
        // label and the content hint, and shop_in opens an in-app URI.
        switch (v.getId()) {
            case R.id.activityRecommend:
                activityRecommend.setSelected(true);
                locationRecommend.setSelected(false);
                tvLabelTitle.setText("活动名称");

                etContent.setHint(R.string.source_hint_act);
                break;
            case R.id.locationRecommend:
                activityRecommend.setSelected(false);
                locationRecommend.setSelected(true);

                tvLabelTitle.setText("地点名称");
                etContent.setHint(R.string.source_hint_poi);
                break;
            case R.id.shop_in:
                InAppRouter.handleUri(this, Uri.parse("inapp://www.app.example/commerce/"), null);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case sets the hint, the keyboard input type and the contactType sent with the
        // request; an unlisted id leaves contactType unchanged.
        switch (checkedId) {
            case R.id.rbt_phone:
                etContact.setHint("请输入你的手机号码");
                etContact.setInputType(InputType.TYPE_CLASS_PHONE);
                contactType = "mobile";
                break;
            case R.id.rbt_qq:
                etContact.setHint("请输入你的QQ号");
                etContact.setInputType(InputType.TYPE_CLASS_NUMBER);
                contactType = "qq";
                break;
            case R.id.rbt_wechat:
                etContact.setHint("请输入你的微信号");
                etContact.setInputType(InputType.TYPE_CLASS_TEXT);
                contactType = "weixin";
                break;
        }
        // This runs for every checked id, so the contact field is replaced with whatever is stored
        // for the current contactType, and any typed text is lost.
        etContact.setText(ContactsHelper.getContact(this, contactType));
    }

    private void submitFeedback() {
        // The checks run in order and stop at the first failure with a message: content length,
        // recommend type, city, name, then contact. Example: 15 characters fail the first check.
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content) || content.length() < minContentLength) {
            showMessage("编辑说了，少于20字的线报都是耍流氓~");
            return;
        }
        Toast.makeText(this, "有诚意的线报，通常文字也多", Toast.LENGTH_SHORT).show();

        String type;
        if (activityRecommend.isSelected()) {
            type = "activity";
        } else if (locationRecommend.isSelected()) {
            type = "poi";
        } else {
            showMessage("请选择<推荐活动>或<推荐地点>~");
            return;
        }
        String city = etCity.getText().toString();
        if (TextUtils.isEmpty(city)) {
            showMessage("城市不选不好办吧？");
            return;
        }
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showMessage("不写名字怎么知道是哪个~");
            return;
        }
        String contact = etContact.getText().toString();
        if (TextUtils.isEmpty(contact)) {
            showMessage("写个联系方式呗，到时候有奖品~");
            return;
        }
        // The dialog is shown before the request is sent and is dismissed by SourceSubmitHandler
        // when the response arrives.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage("提交中,请稍候");
        dialog.show();
        // The parameter names are the server's: the city is sent as location and the name as
        // title.
        ZWRequest request = new ZWRequest("user.addClue", false);
        request.addParam("type", type);
        request.addParam("content", content);
        request.addParam("location", city);
        request.addParam("title", name);
        request.addParam("contact_way", contact);
        // contactType is read at submit time, so it reflects the last radio selection.
        request.addParam("contact_type", contactType);

        // SourceSubmitHandler handles the result and holds the dialog so it can close it.
        new ZWClientAsyncTask(new SourceSubmitHandler(this, dialog)).execute(request);
    }

}
