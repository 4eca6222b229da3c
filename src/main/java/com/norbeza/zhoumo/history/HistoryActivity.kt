/*
 * Hosts the history screen: the action bar gets an up arrow and a one-text menu, and a
 * HistoryFragment built from the launching intent is placed in the holder layout; closing plays a
 * fade-in and slide-right transition.
 */
package com.norbeza.zhoumo.history

import android.os.Bundle
import android.view.Menu
import com.norbeza.zhoumo.R
import com.norbeza.zhoumo.ui.BaseActionBarActivity

class HistoryActivity : BaseActionBarActivity() {

    override fun finish() {
        super.finish()
        // Called right after super.finish() so this pair replaces the default exit animation.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_holder)
        setActionBarTitle(R.string.view_history)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment  =  HistoryFragment.newInstance(intent)
            supportFragmentManager.beginTransaction().add(R.id.layout_fragment_holder, fragment).commitAllowingStateLoss()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_one_text, menu)
        return true
    }

    companion object {

        /**
         * JvmField exposes this as a plain static field to Java callers.
         */
        @JvmField
        var cleanSuccessAction = "NS:History:Clean:Success"
    }
}
