package app.ui.listeners2;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norbeza.zhoumo.widget.AlphabetListView;

/**
 * Touch handler for the letter index bar. The touched row is the y position divided by the height
 * of the first letter view.
 */
public class AlphabetTouchListener implements View.OnTouchListener {
	
	public final AlphabetListView listView;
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
    		TextView firstView = (TextView) AlphabetListView.getIndexBar(this.listView).findViewWithTag(0);
			// Height is re-read on each touch down, and every letter is taken to have this height.
			// E.g. y 130 with rows of 40 gives index 3.
			this.itemHeight = firstView.getHeight();
    	    AlphabetListView.getIndexBar(this.listView).setBackgroundColor(Color.argb(50, 100, 200, 100));
            int index = (int)(event.getY() / this.itemHeight);
            int pos = AlphabetListView.getListener(this.listView).getLetterPosition(this.letters[index]);
            // -1 means no list entry exists for that letter, so the list does not move.
            if (pos != -1) {
            	AlphabetListView.getIndicator(this.listView).setText(this.letters[index]);
            	AlphabetListView.getIndicator(this.listView).setVisibility(View.VISIBLE);
            	// Reposting the hide task restarts the indicator's timeout on each new letter.
            	AlphabetListView.getHandler(this.listView).removeCallbacks(AlphabetListView.getHideTask(this.listView));
            	AlphabetListView.getHandler(this.listView).postDelayed(AlphabetListView.getHideTask(this.listView), AlphabetListView.getIndicatorDuration(this.listView));
            	this.listView.listView.setSelection(pos);
            }
    	} break;
    	case MotionEvent.ACTION_UP:
    		// Removes the highlight that was set on touch down.
    		AlphabetListView.getIndexBar(this.listView).setBackgroundResource(0);
			break;
    	case MotionEvent.ACTION_MOVE: {
    		// Uses the height measured at the last touch down.
    		int index = (int)(event.getY() / this.itemHeight);
            // Positions above or below the bar are ignored, and the event is not consumed.
            if (index < 0 || index > this.letters.length-1)
                return false;
            int pos = AlphabetListView.getListener(this.listView).getLetterPosition(this.letters[index]);
            if (pos != -1) {
            	AlphabetListView.getIndicator(this.listView).setText(this.letters[index]);
            	AlphabetListView.getIndicator(this.listView).setVisibility(View.VISIBLE);
            	AlphabetListView.getHandler(this.listView).removeCallbacks(AlphabetListView.getHideTask(this.listView));
            	AlphabetListView.getHandler(this.listView).postDelayed(AlphabetListView.getHideTask(this.listView), AlphabetListView.getIndicatorDuration(this.listView));
            	this.listView.listView.setSelection(pos);
            }
    	} break;
    	}
    	// Consuming the events keeps the rest of the gesture on this bar.
    	return true;
    }
}
