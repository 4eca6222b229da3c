/*
 * Fills FindFragment's recommendation section with a fetched act list and its title, building a
 * new ActListAdapter each time. Errors are ignored and leave the section as it was.
 */
package app.discover.listeners;

import android.view.View;

import app.adapter.ActListAdapter;
import app.order.api.ActRepository;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.ui.fragment.FindFragment;

import java.util.ArrayList;

import android.support.annotation.NonNull;

public class FindActsCallback implements ActRepository.ActsCallback {

    public final FindFragment fragment;

    public FindActsCallback(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(@NonNull ArrayList<Act> acts, @NonNull String title) {
        if(!fragment.isAdded()){
            return;
        }
        fragment.recommendTitle.setVisibility(View.VISIBLE);
        fragment.recommendList.setVisibility(View.VISIBLE);
        fragment.recommendTitle.setText(title);
        ActListAdapter actListAdapter = new ActListAdapter(fragment.getActivity(), 1, 0);
        // The acts are copied into a new ArrayList of WeekItem to match the element type the
        // adapter receives.
        actListAdapter.addItems(new ArrayList<WeekItem>(acts));
        // The title and list are made visible in every case; only the surrounding layout is hidden
        // when the adapter is empty.
        if (actListAdapter.getCount() > 0) {
            fragment.recommendLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.recommendLayout.setVisibility(View.GONE);
        }
        fragment.recommendList.setAdapter(actListAdapter);
        // The adapter also serves as the list's item click listener.
        fragment.recommendList.setOnItemClickListener(actListAdapter);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {

    }
}
