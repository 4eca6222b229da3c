/*
 * Links the quick index bar to the city list. While a letter is held, it shows that letter in an
 * overlay view and scrolls the list to the letter's group. Release hides the overlay again.
 */
package app.city;

import android.view.View;

import com.norbeza.zhoumo.city.OpenCityActivity;
import com.norbeza.zhoumo.city.widget.QuickIndexBar;

public class LetterTouchListener implements QuickIndexBar.OnLetterChangeListener {
    public final OpenCityActivity activity;
    public LetterTouchListener(OpenCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterSelected(String letter) {
        // getGroupPosition turns the letter into the list position that setSelection scrolls to
        // below.
        int section = activity.presenter.getModel().getGroupPosition(letter);
        OpenCityActivity.getLetterView(activity).setText(letter);
        OpenCityActivity.getLetterView(activity).setVisibility(View.VISIBLE);
        OpenCityActivity.getListView(activity).setSelection(section);
    }

    @Override
    public void onLetterReleased() {
        OpenCityActivity.getLetterView(activity).setVisibility(View.GONE);
    }
}
