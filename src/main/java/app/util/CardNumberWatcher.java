/*
 * Formats a card number field into space-separated groups of four as the user types.
 * beforeTextChanged clears the shared digits buffer and counts spaces in the old text.
 * onTextChanged copies the new text into the buffer and sets formatPending when the length changed
 * and exceeds 3. afterTextChanged then rebuilds the grouping, moves the cursor past added spaces
 * and writes the text back. formatPending is still true during that write-back, so the nested
 * watcher calls triggered by setText end without formatting again.
 */
package app.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public final class CardNumberWatcher implements TextWatcher {
    public final EditText editText;
    public int previousLength = 0, currentLength = 0;
    public char[] chars;
    public boolean formatPending;
    public int cursorPos;
    public StringBuffer digits;
    public int spaceCount;

    public CardNumberWatcher(EditText editText) {
        this.editText = editText;
        cursorPos = 0;
        digits = new StringBuffer();
        formatPending = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        previousLength = s.length();
        if (digits.length() > 0) {
            digits.delete(0, digits.length());
        }
        spaceCount = 0;
        for (int i = 0; i < s.length(); i++) {
            char str = s.charAt(i);

            if(str == ' '){
                ++spaceCount;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentLength = s.length();
        digits.append(s.toString());
        if (currentLength != previousLength && currentLength > 3 && !formatPending) {
            formatPending = true;
            return;
        }
        formatPending = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!formatPending) {
            return;
        }

        cursorPos = editText.getSelectionEnd();

        // Remove space char
        for (int i = 0; i < digits.length(); ) {
            if (digits.charAt(i) == ' ') {
                digits.deleteCharAt(i);
            } else {
                i++;
            }
        }

        int newSpaceCount = 0;
        for (int i = 0; i < digits.length(); i++) {
            // Inserting at the current index shifts the rest right and the loop then steps past
            // the space, so breaks land after every fourth digit: "12345678" becomes "1234 5678",
            // and index 9 is never reached because the new length is 9.
            if ((i == 4) || (i == 9) || (i == 14) || (i == 19)) {
                ++newSpaceCount;
                digits.insert(i, ' ');
            }
        }
        // The cursor moves right only by spaces gained, and is then clamped to the text length.
        if(newSpaceCount > spaceCount){
            cursorPos += (newSpaceCount - spaceCount);
        }

        chars = new char[digits.length()];
        digits.getChars(0, digits.length(), chars, 0);

        String str = digits.toString();
        if(cursorPos > str.length()){
            cursorPos = str.length();
        }
        else if(cursorPos < 0){
            cursorPos = 0;
        }

        editText.setText(str);
        Selection.setSelection(editText.getText(), cursorPos);
        formatPending = false;
    }

}
