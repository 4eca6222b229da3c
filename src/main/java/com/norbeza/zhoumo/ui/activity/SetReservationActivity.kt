/*
 * Lets the user choose whether advance reservation is needed and, if so, how many days ahead. The
 * caller passes min, max and the current offset as intent extras, and onCreate turns them into day
 * labels for a NumberPicker and picks the starting radio option. The listeners share mOffsetDays:
 * the radio toggle clears it or reveals the edit row, the edit row opens the picker, confirm
 * writes the picked day count back, and cancel closes the picker without changing it. Pressing
 * back returns the offset to the caller with RESULT_OK.
 */
package com.norbeza.zhoumo.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.norbeza.zhoumo.R
import com.norbeza.zhoumo.ui.BaseActionBarActivity
import com.norbeza.zhoumo.widget.RadioLinearLayout

class SetReservationActivity : BaseActionBarActivity() {

    /**
     * These keys name the incoming extras, and the offset key also names the extra in the result
     * sent back on back press.
     */
    companion object {
        const val KEY_RESERVATION_MIN = "min"
        const val KEY_RESERVATION_MAX = "max"
        const val KEY_RESERVATION_OFFSET = "offset"
    }

    var mRgReservation: RadioLinearLayout? = null
    var mEditReservationContainer: View? = null
    var mReservationDay: TextView? = null
    var mDividerEditReservation: View? = null
    var mDayPickerContainer: View? = null
    var mBtnCancel: View? = null
    var mBtnConfirm: View? = null
    var mDayPicker: NumberPicker? = null

    /**
     * Days of advance reservation, where 0 means none. It is read from the intent, changed by the
     * listeners and returned from onBackPressed.
     */
    var mOffsetDays: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_reservation)
        initActionBar(getString(R.string.title_set_reservation), null)

        mRgReservation = findViewById<RadioLinearLayout>(R.id.rg_reservation)
        mEditReservationContainer = findViewById(R.id.layout_reservation_edit)
        mReservationDay = findViewById<TextView>(R.id.reservation_day)
        mDividerEditReservation = findViewById(R.id.divider_reservation_edit)
        mDayPickerContainer = findViewById(R.id.layout_day_picker)
        mBtnCancel = findViewById(R.id.cancel)
        mBtnConfirm = findViewById(R.id.confirm)
        mDayPicker = findViewById<NumberPicker>(R.id.day_picker)

        val min = if (intent != null) intent.getIntExtra(KEY_RESERVATION_MIN, 0) else 0
        val max = if (intent != null) intent.getIntExtra(KEY_RESERVATION_MAX, 0) else 0
        // Guarantees at least one label when the range is empty or inverted. For example, min 0
        // and max 0 give maxDay 1 and a single "1天" label, and min 2 and max 5 give labels 2 to 5.
        val maxDay = if (min >= max) min + 1 else max
        mOffsetDays = if (intent != null) intent.getIntExtra(KEY_RESERVATION_OFFSET, 0) else 0

        // Picker labels; when min is 0 the listed days start at 1
        val reservationDays = Array<String>(maxDay - (if (min > 0) (min - 1) else min), { idx -> (if (min == 0) min + idx + 1 else min + idx).toString() + "天" })

        // The picker starts on the first label, which is the smallest day count offered.
        mDayPicker?.value = 0
        mDayPicker?.minValue = 0
        mDayPicker?.maxValue = reservationDays.size - 1
        mDayPicker?.displayedValues = reservationDays
        mDayPicker?.isFocusable = false
        mDayPicker?.isFocusableInTouchMode = false

        mRgReservation?.setOnCheckedChangeListener(ReservationCheckedListener())
        mEditReservationContainer?.setOnClickListener(ReservationContainerClickListener(min))
        mBtnCancel?.setOnClickListener(CancelClickListener())
        mBtnConfirm?.setOnClickListener(ConfirmClickListener(min))

        // A positive incoming offset starts on the reservation option. Otherwise the screen starts
        // on the no-reservation option.
        if (mOffsetDays > 0) {
            mRgReservation?.check(R.id.check_reservation, true)
        } else {
            mRgReservation?.check(R.id.check_non_reservation, true)
        }

    }


    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onBackPressed() {
        val ret = Intent()
        ret.putExtra(KEY_RESERVATION_OFFSET, mOffsetDays)
        // The result is set only here, so the offset reaches the caller only when the user leaves
        // with back.
        setResult(BaseActionBarActivity.RESULT_OK, ret)

        super.onBackPressed()
    }

    /**
     * Choosing no reservation hides the whole editor and clears the offset. Choosing reservation
     * only reveals the edit row and leaves the offset unchanged.
     */
    private inner class ReservationCheckedListener : RadioLinearLayout.OnCheckedChangeListener {
        override fun onCheckedChanged(layout: RadioLinearLayout, id: Int) {
            if (id == R.id.check_non_reservation) {
                mDayPickerContainer!!.visibility = View.GONE
                mEditReservationContainer!!.visibility = View.GONE
                mDividerEditReservation!!.visibility = View.GONE
                mOffsetDays = 0
            } else
                if (id == R.id.check_reservation) {
                    mEditReservationContainer!!.visibility = View.VISIBLE
                    mDividerEditReservation!!.visibility = View.VISIBLE
                }

        }
    }

    private inner class ReservationContainerClickListener internal constructor(internal val min: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            mDayPickerContainer!!.visibility = View.VISIBLE
            mEditReservationContainer!!.visibility = View.GONE
            mDividerEditReservation!!.visibility = View.GONE
            if (mOffsetDays > 0) {
                // This inverts the confirm formula. For example, min 2 and offset 4 give index 2,
                // which is the "4天" label.
                mDayPicker!!.value = mOffsetDays - (if (min == 0) 1 else min)
            }
        }
    }

    /**
     * Closes the picker and restores the edit row, while the offset and the label text keep their
     * previous values.
     */
    private inner class CancelClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            mDayPickerContainer!!.visibility = View.GONE
            mEditReservationContainer!!.visibility = View.VISIBLE
            mDividerEditReservation!!.visibility = View.VISIBLE
        }
    }

    private inner class ConfirmClickListener internal constructor(internal val min: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            mDayPickerContainer!!.visibility = View.GONE
            mEditReservationContainer!!.visibility = View.VISIBLE
            mDividerEditReservation!!.visibility = View.VISIBLE
            // Picker index is relative to min (to 1 when min is 0, where the labels start at
            // "1天"), e.g. min 2 and index 1 give 3 days, matching the "3天" label.
            mOffsetDays = (if (min == 0) 1 else min) + mDayPicker!!.value
            mReservationDay!!.text = String.format("还需提前预约%s天", mOffsetDays)
        }
    }

}
