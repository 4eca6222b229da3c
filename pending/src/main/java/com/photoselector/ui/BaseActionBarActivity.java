package com.photoselector.ui;

import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

public class BaseActionBarActivity extends ActionBarActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button closes this screen. Any other item returns false so it stays unhandled
            // here.
            case android.R.id.home:
                finish();
                return true;
        }

        return false;
    }
}
