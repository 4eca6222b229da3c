/*
 * A network listener for the delete-all request. It checks that the fragment is still attached,
 * then either shows the server's error text or empties the fragment's adapter.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.widget.Toast;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;

/**
 * Answer of MessageFragment's "message.delete" (all messages): the list is emptied on success, an
 * error is shown.
 */
public class DeleteMessagesCallback implements ApiListener {
    public final MessageFragment fragment;

    public DeleteMessagesCallback(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiParams params, ApiResponse response) {
        // The answer can arrive after the fragment has left its activity, and then getActivity
        // would have nothing to show a toast in.
        if (!fragment.isAdded()) return;
        if (response.hasError()) {
            Toast.makeText(fragment.getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            // The adapter is cleared and then notified, so the list redraws as empty.
            fragment.adapter.clear();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
