/*
 * Manages tabs that pair a clickable header view with a content view, keeping at most one
 * selected. addTab makes the host each header's click listener, and the tag set in the Tab
 * constructor maps a click back to its Tab. Nothing is selected until selectTab or setSelectedTab
 * runs.
 */
package com.norbeza.zhoumo.widget;

import android.view.View;

import java.util.ArrayList;

public class TabHost implements View.OnClickListener {
	private Tab selectedTab;
	private ArrayList<Tab> tabs = new ArrayList<Tab>();
	private TabListener listener;
	
	/**
	 * The index equals the tab's list position; for example, the third tab added gets 2.
	 */
	public void addTab(Tab tab){
		tab.index = tabs.size();
		tabs.add(tab);
		tab.setHost(this);
	}
	
	@Override
	public void onClick(View v) {
		setSelectedTab((Tab)v.getTag());
	}
	
	/**
	 * An out-of-range index throws inside get, and the exception is caught and logged, leaving the
	 * current selection unchanged.
	 */
	public void selectTab(int index){
		try{
			this.setSelectedTab(this.tabs.get(index));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * A null tab or the already selected tab is ignored. The old tab is hidden and reported to the
	 * listener before the new one is shown and reported.
	 */
	public void setSelectedTab(Tab tab) {
		if(tab != null && this.selectedTab != tab){
			if(this.selectedTab != null){
				this.selectedTab.contentView.setVisibility(View.GONE);
				this.selectedTab.tabView.setSelected(false);
				if(this.listener != null){
					this.listener.onTabUnselected(selectedTab);
				}
			}
			
			tab.tabView.setSelected(true);
			tab.contentView.setVisibility(View.VISIBLE);
			this.selectedTab = tab;

			if(this.listener != null){
				this.listener.onTabSelected(tab);
			}
		}
			
	}

	public void setTabListener(TabListener listener) {
		this.listener = listener;
	}

	public static interface TabListener{
		public void onTabUnselected(Tab tab);
		public void onTabSelected(Tab tab);
	}
	
	public static class Tab {
		TabHost host;
		private int index;
		private View tabView, contentView;
		
		public Tab(View tabView, View contentView){
			this.tabView = tabView;
			this.tabView.setTag(this);
			this.contentView = contentView;
		}
		
		public void setHost(TabHost host){
			this.host = host;
			this.tabView.setOnClickListener(this.host);
		}
		
		public int getIndex(){
			return this.index;
		}
		
		public View getTabView(){
			return this.tabView;
		}
		
		public View getContentView(){
			return this.contentView;
		}
	}
	
}
