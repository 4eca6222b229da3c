/*
 * Enforces the complaint text's maximum length and shows how many characters remain: onTextChanged
 * records the latest text, and afterTextChanged updates the counter, then trims any excess before
 * the cursor and puts the cursor back where the trim began.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.norbeza.zhoumo.ui.activity.OrderComplaintsActivity;

public class OrderComplaintsTextWatcher implements TextWatcher {
    private final OrderComplaintsActivity activity;

    public OrderComplaintsTextWatcher(OrderComplaintsActivity activity) {
        this.activity = activity;
    }

    /**
     * Text seen in the latest onTextChanged; afterTextChanged compares its length with the limit.
     */
    private CharSequence lastText = "";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }

    /**
     * Cursor range read in afterTextChanged and used only by the trim that follows.
     */
    private int selectionStart;
    private int selectionEnd;

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows characters left under the limit, e.g. max 200 with 150 typed gives
        // "50/200".
        int requestLength = OrderComplaintsActivity.getMaxLength(activity) - s.length();
        OrderComplaintsActivity.getCountView(activity).
                setText(requestLength + "/" + OrderComplaintsActivity.getMaxLength(activity));
        /**
         * 获取光标位置，以便恢复
         */
        selectionStart = OrderComplaintsActivity.getContentEdit(activity).getSelectionStart();
        selectionEnd = OrderComplaintsActivity.getContentEdit(activity).getSelectionEnd();
        // Excess is cut just before the cursor: with max 200, 205 characters and the cursor at
        // 205, line is 200 and characters from 200 to selectionEnd are deleted.
        if (lastText.length() > OrderComplaintsActivity.getMaxLength(activity)) {
            /**
             * 超出部分的起始位置
             */
            int line = selectionStart - (lastText.length() - OrderComplaintsActivity.getMaxLength(activity));
            /**
             * 删除超过长度的内容
             */
            s.delete(line, selectionEnd);
            /**
             * 设置光标位置
             */
            int tempStart = line;
            // setText runs this watcher again, now within the limit, and moves the cursor, so the
            // position where the deletion began is restored afterwards.
            OrderComplaintsActivity.getContentEdit(activity).setText(s);
            OrderComplaintsActivity.getContentEdit(activity).setSelection(tempStart);
        }
    }
}
