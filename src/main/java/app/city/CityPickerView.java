/*
 * Screen operations a city picker needs: setting the list adapter and selected row, returning a
 * result Intent and closing, and handling letter index selection.
 */
package app.city;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.norbeza.zhoumo.widget.MyLetterListView;

public interface CityPickerView {
    void setAdapter(BaseAdapter adapter);
    void setSelectedPosition(int pos);

    void setResult(int result, Intent data);
    void finish();

    void setLetterSelectListener(MyLetterListView.LetterSelectListener listener);
}
