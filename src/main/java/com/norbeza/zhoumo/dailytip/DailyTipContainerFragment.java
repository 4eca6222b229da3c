/*
 * A dialog that hosts the daily tip in a three-page pager, with blank pages on either side of the
 * tip and the middle page shown first. Page changes and touch interception go to listeners built
 * with this fragment; the touch listener also gets the adapter.
 */
package com.norbeza.zhoumo.dailytip;

import android.support.annotation.Nullable;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BlankFragment;
import com.norbeza.zhoumo.widget.DirectionalViewPager;

import app.dailytip.DailyTipPageListener;
import app.dailytip.DailyTipTouchListener;

public class DailyTipContainerFragment extends DialogFragment{
	public int pageIndex;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title-less dialog styled by customDialogFragment, set in onCreate so it applies before
		// the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.customDialogFragment);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_daily_tip, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The root of dialog_daily_tip must be a DirectionalViewPager, or this cast fails.
		DirectionalViewPager viewPager = (DirectionalViewPager) view;
		// The child fragment manager makes the tip pages children of this dialog.
		TipPagerAdapter adapter = new TipPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new DailyTipPageListener(this));
		viewPager.setOnInterceptTouchListener(new DailyTipTouchListener(this, adapter));
		// Index 1 is the tip page, so a blank page lies one swipe away in either direction.
		viewPager.setCurrentItem(1);
	}

	/**
	 * Fixed three-page adapter; the fragments are made once per adapter, and getItem returns the
	 * same instance for a given position.
	 */
	public class TipPagerAdapter extends FragmentPagerAdapter {
		public Fragment[] pages;

		public TipPagerAdapter(FragmentManager fm) {
			super(fm);
			pages = new Fragment[3];
			pages[0] = new BlankFragment();
			pages[1]  = new DailyTipFragment();
			pages[2] = new BlankFragment();
		}

		@Override
		public Fragment getItem(int position) {
			return pages[position];
		}

		@Override
		public int getCount() {
			return pages.length;
		}
	}

}
