/*
 * Combines a ListView, an A-to-Z index bar on the right and a large centered letter indicator in
 * one FrameLayout. init builds all three, but they become children only in setAdapter, which also
 * stores the OnAlphabetPositionListener that turns a letter key into a list position. Touches on
 * the index bar go to AlphabetTouchListener, which gets this view and the letter array.
 * HideIndicatorTask, the handler and indicatorDuration are kept on the view for hiding the
 * indicator again.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.listeners2.AlphabetTouchListener;

/**
 *  带右侧字母索引的列表
 */
public class AlphabetListView extends FrameLayout {

	public interface OnAlphabetPositionListener {
		public final static int NOT_FOUND = -1;
		int getPosition( String key );
	}
	
	/**
	 * Hides the indicator with INVISIBLE, which keeps its place in the layout.
	 */
	public final class HideIndicatorTask implements Runnable {
		public HideIndicatorTask() {}

		@Override
		public void run() { indicator.setVisibility( View.INVISIBLE ); }
	}
	
	public Context context;
	
	public ListView listView;
	
	public LinearLayout indexBar;
	
	public TextView indicator;

	public OnAlphabetPositionListener listener;

	/**
	 * Screen density from the display metrics; toPixels multiplies by it.
	 */
	public float density;

	public HideIndicatorTask hideTask = new HideIndicatorTask();
	
	/**
	 * Created in init on the constructing thread, so tasks posted to it run on that thread's
	 * looper.
	 */
	public Handler handler;
	
	/**
	 * Defaults to 1000; only setIndicatorDuration changes it.
	 */
	public int indicatorDuration = 1000;
	
	
	public AlphabetListView( Context context) {
		super( context );
		init( context );
	}

	
	
	public AlphabetListView( Context context, AttributeSet attrs) {
		super( context, attrs );
		init( context );
	}

	public void setIndicatorDuration( int duration ) {
		this.indicatorDuration = duration;
	}
	
	
	private void init( Context context ) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		handler = new Handler();
		
		listView = new ListView( context );
		
		initIndexBar( context );
		
		indicator = new TextView( context );
		// The size is converted with toPixels and passed as COMPLEX_UNIT_PX, so the density is not
		// applied a second time.
		indicator.setTextSize( TypedValue.COMPLEX_UNIT_PX, toPixels(50f) );
		indicator.setTextColor( Color.argb(150, 255, 255, 255) );
		indicator.setBackgroundColor( Color.argb(200, 0, 0, 0) );
		indicator.setMinWidth( toPixels(70) );
		indicator.setMinHeight( toPixels(70) );
		int m = toPixels( 10 );
		indicator.setPadding( m, m, m, m );
		indicator.setGravity( Gravity.CENTER );
		indicator.setVisibility( View.INVISIBLE );
		
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT );
		flp.gravity = Gravity.CENTER;
		indicator.setLayoutParams( flp );
	}
	

	private void initIndexBar( Context context ) {
		indexBar = new LinearLayout( context );
		indexBar.setOrientation( LinearLayout.VERTICAL );

		// The width is 40 raw pixels and is not passed through toPixels like the indicator sizes,
		// so the bar is narrower in dp on denser screens.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				40, ViewGroup.LayoutParams.FILL_PARENT );
		flp.gravity = Gravity.RIGHT;
		indexBar.setLayoutParams( flp );

		final String alphabets[] = 
			new String[] { "A", "B", "C", "D", "E", "F", "G",
					"H", "I", "J", "K", "L", "M", "N", "O", "P",
					"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT );
		// All 26 letters share this one LayoutParams with weight 1, so each letter gets an equal
		// share of the bar's height.
		llp.weight = 1f;
		llp.gravity = Gravity.CENTER_HORIZONTAL;
					
		for( int i = 0, n = alphabets.length; i < n; i++ ) {
			TextView textView = new TextView( context );
			textView.setTextColor( Color.argb(150, 150, 150, 150) );
			textView.setBackgroundColor( Color.argb(0, 255, 255, 0) );
			textView.setTextSize(13);
			textView.setText( alphabets[ i ] );
			textView.setGravity( Gravity.CENTER );
			textView.setLayoutParams( llp );
			// Each letter's tag is its index, 0 for A through 25 for Z.
			textView.setTag( i );
			indexBar.addView( textView );
		}
		
		indexBar.setOnTouchListener( new AlphabetTouchListener( this, alphabets ) );
	}

	
	public void setAdapter( BaseAdapter adapter,
			OnAlphabetPositionListener listener ) {
		// The listener is checked before anything changes, so a null leaves the view as it was.
		if( listener == null ) {
			throw new IllegalArgumentException( "AlphabetPositionListener is required" );
		}
		
		listView.setAdapter( adapter );
		this.listener = listener;
		
		// Clearing first lets setAdapter be called again without duplicating children. The order
		// of the adds puts the list at the bottom, the index bar above it and the indicator on
		// top.
		removeAllViews();
		addView( listView );
		addView( indexBar );
		addView( indicator );
	}

	public int toPixels( float dp ) {
		// Rounds half away from zero. For example, density 1.5 and 13 dp give 19.5 + 0.5 = 20.
		// Density 1.5 and -10 dp give -15.5, which the int cast truncates to -15.
		return (int)(density * dp + (dp >= 0 ? 0.5f : -0.5f));
	}
}
