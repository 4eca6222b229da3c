/*
 * Turns touches on an alphabet index bar into list jumps: the touch's Y divided by the height of
 * one letter row picks a letter, the list jumps to that letter's position, and a floating
 * indicator shows the letter until a delayed hide task runs. The row height is measured on each
 * ACTION_DOWN from the bar's first child, so MOVE events depend on an earlier DOWN. The bar is
 * tinted while pressed, and its background is cleared on UP or CANCEL.
 */
package app.ui.listeners2;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norbeza.zhoumo.widget.AlphabetListView;

public class AlphabetTouchListener implements View.OnTouchListener {
	
	public final AlphabetListView listView;
	/**
	 * Stays 0 until the first ACTION_DOWN measures the first letter row.
	 */
	public int itemHeight;
	public final String[] letters;
	
	public AlphabetTouchListener(AlphabetListView listView, String[] letters) {
		this.listView = listView;
		this.letters = letters;
		this.itemHeight = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
    	switch (event.getAction()) {
    	case MotionEvent.ACTION_DOWN: {
    		// All rows are taken to have the same height; the first row is found by its tag 0.
    		TextView firstView = (TextView) this.listView.indexBar.findViewWithTag(0);
			this.itemHeight = firstView.getHeight();
    	    this.listView.indexBar.setBackgroundColor(Color.argb(50, 100, 200, 100));
            // For example, rows 40 px tall and a touch at y = 130 give index 3, the fourth letter.
            int index = (int)(event.getY() / this.itemHeight);
            // Positions outside the letter rows select nothing, but the gesture stays on this bar.
            if (index < 0 || index > this.letters.length-1)
                break;
            // A result of -1 means no list entry exists for this letter, so nothing changes.
            int pos = this.listView.listener.getPosition(this.letters[index]);
            if (pos != -1) {
            	this.listView.indicator.setText(this.letters[index]);
            	this.listView.indicator.setVisibility(View.VISIBLE);
            	// Removing the pending hide first restarts the countdown, so the indicator stays
            	// visible for indicatorDuration after the latest letter change.
            	this.listView.handler.removeCallbacks(this.listView.hideTask);
            	this.listView.handler.postDelayed(this.listView.hideTask, this.listView.indicatorDuration);
            	this.listView.listView.setSelection(pos);
            }
    	} break;
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_CANCEL:
    		this.listView.indexBar.setBackgroundResource(0);
			break;
    	case MotionEvent.ACTION_MOVE: {
    		int index = (int)(event.getY() / this.itemHeight);
            if (index < 0 || index > this.letters.length-1)
                return false;
            int pos = this.listView.listener.getPosition(this.letters[index]);
            if (pos != -1) {
            	this.listView.indicator.setText(this.letters[index]);
            	this.listView.indicator.setVisibility(View.VISIBLE);
            	this.listView.handler.removeCallbacks(this.listView.hideTask);
            	this.listView.handler.postDelayed(this.listView.hideTask, this.listView.indicatorDuration);
            	this.listView.listView.setSelection(pos);
            }
    	} break;
    	}
    	// Consuming the event keeps the rest of the gesture coming to this bar.
    	return true;
    }
}
