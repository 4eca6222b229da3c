/*
 * A LinearLayout whose checked flag appears as the state_checked drawable state and is copied to
 * each direct child that implements Checkable.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

	public boolean checked = false;

	public final static int [] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};


	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
	    // Reserves one slot beyond extraSpace so that state_checked fits when merged.
	    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
	    if (isChecked()) {
	        mergeDrawableStates(drawableState, CHECKED_STATE_SET);
	    }
	    return drawableState;
	}
	
	@Override
	public void setChecked( boolean checked ) {
		// An unchanged value returns early. On a change the drawable state refreshes and each
		// Checkable direct child, such as a CheckableImageView, gets the same value.
		if( this.checked != checked ) {
			this.checked = checked;
			refreshDrawableState();
			
			final int N = getChildCount();
			for( int i = 0; i < N; i++ ) {
				final View child = getChildAt(i);
				if( child instanceof Checkable ) {
					((Checkable)child).setChecked(checked);
				}
			}
		}
	}

	@Override
	public void toggle() {
		setChecked( !checked );		
	}
}
