/*
 * Row data for a two-line dialog option, shaped as one entry of an adapter data list, with the
 * main text under keys[0] and the subtext under keys[1].
 */
package app.dialog;

import com.norbeza.lib.ui.CustomDialog;

import java.util.HashMap;

public class DialogTextOptionMap extends HashMap<String, Object> {

    public final CustomDialog dialog;

    public final String[] keys;

    public final String text;

    public final  String subtext;


    public DialogTextOptionMap(CustomDialog dialog, String[] keys, String text, String subtext) {
        this.dialog  = dialog;
        this.keys    = keys;
        this.text    = text;
        this.subtext = subtext;

        // keys must hold at least two names, or filling the map throws
        // ArrayIndexOutOfBoundsException.
        put(this.keys[0], this.text);
        put(this.keys[1], this.subtext);
    }
}
