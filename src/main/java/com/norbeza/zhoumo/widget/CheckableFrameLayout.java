/*
 * A FrameLayout that holds a checked flag, shows it as the state_checked drawable state and pushes
 * each change to its direct Checkable children.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * 支持选中状态的FrameLayout，选中状态会同步到可选中的子View。
 */
public class CheckableFrameLayout extends FrameLayout implements
		Checkable {

	public boolean checked = false;

	public final static int [] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};


	public CheckableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
	    // One extra slot is reserved so that state_checked can be merged in when the view is
	    // checked.
	    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
	    if (isChecked()) {
	        mergeDrawableStates(drawableState, CHECKED_STATE_SET);
	    }
	    return drawableState;
	}
	
	@Override
	public void setChecked( boolean checked ) {
		// Only a real change refreshes the drawable state and reaches the children. Grandchildren
		// are not visited, so a Checkable nested deeper keeps its own state.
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
