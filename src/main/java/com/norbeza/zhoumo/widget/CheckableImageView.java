/*
 * An ImageView that keeps a checked flag, shows it as the state_checked drawable state and drops
 * its image when detached.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements
		Checkable {

	public boolean checked = false;

	public final static int [] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};


	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
	    // One extra slot holds state_checked when the view is checked.
	    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
	    if (isChecked()) {
	        mergeDrawableStates(drawableState, CHECKED_STATE_SET);
	    }
	    return drawableState;
	}
	
	@Override 
	public void onDetachedFromWindow() { 
		// The bitmap is cleared before detaching, so a reattached view shows nothing until an
		// image is set again.
		setImageBitmap(null);
		super.onDetachedFromWindow(); 
	}
	
	@Override
	public void setChecked( boolean checked ) {
		// Setting the same value again does nothing, not even a drawable refresh.
		if( this.checked != checked ) {
			this.checked = checked;
			refreshDrawableState();
		}
	}
	
	@Override
	public void toggle() {
		setChecked( !checked );		
	}
}
