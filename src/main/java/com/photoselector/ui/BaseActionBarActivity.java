/*
 * Closes the activity when the home item is picked and reports every other menu item as unhandled.
 */
package com.photoselector.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class BaseActionBarActivity extends AppCompatActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return false;
    }
}
