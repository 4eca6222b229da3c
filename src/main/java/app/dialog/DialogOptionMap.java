/*
 * Row data for a checkable dialog option, shaped as one entry of an adapter data list, with the
 * label under keys[0] and the checked flag under keys[1].
 */
package app.dialog;

import com.norbeza.lib.ui.CustomDialog;

import java.util.HashMap;

public class DialogOptionMap extends HashMap<String, Object> {

    public final CustomDialog dialog;

    public final String[] keys;

    public final    String text;

    public final   boolean checked;


    public DialogOptionMap(CustomDialog dialog, String[] keys, String text, boolean checked) {
        this.dialog  = dialog;
        this.keys    = keys;
        this.text    = text;
        this.checked = checked;

        // keys needs at least two entries; a shorter array throws ArrayIndexOutOfBoundsException
        // while the map is being filled.
        put(this.keys[0], this.text);
        put(this.keys[1], this.checked);
    }
}
