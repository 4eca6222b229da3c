/*
 * A list preloaded with the single row layout id that ActivityListAdapter reports as its view
 * types.
 */
package app.adapter

import com.norbeza.zhoumo.R

class HistoryIdList : ArrayList<Int>() {

    init {
        add(R.layout.item_history_act)
    }

}
