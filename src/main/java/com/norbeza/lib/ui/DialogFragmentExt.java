package com.norbeza.lib.ui;

import android.support.v4.app.DialogFragment;

/**
 * The support-library dialog fragment that the app's dialogs extend.
 */
public class DialogFragmentExt extends DialogFragment {
}
