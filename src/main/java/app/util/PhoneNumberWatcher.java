/*
 * Formats a phone number field into 3-4-4 space-separated groups as the user types.
 * beforeTextChanged clears the shared digits buffer and counts the old spaces. onTextChanged
 * copies the new text into the buffer and marks formatting pending when the length changed and
 * exceeds 3. afterTextChanged strips spaces, reinserts them, shifts the cursor by the spaces
 * gained and writes the result back.
 */
package app.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public final class PhoneNumberWatcher implements TextWatcher {
    public final EditText editText;
    public int previousLength = 0, currentLength = 0;
    public char[] chars;
    public boolean formatPending;
    public int cursorPos;
    public StringBuffer digits;
    public int spaceCount;

    public PhoneNumberWatcher(EditText editText) {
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
            // Breaks at indexes 3 and 8 give the 3-4-4 layout: "13812345678" becomes "138 1234
            // 5678". The loop reads the growing length, so each inserted space is stepped over.
            if ((i == 3) || (i == 8)) {
                ++newSpaceCount;
                digits.insert(i, ' ');
            }
        }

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

        // setText re-enters the watcher while formatPending is still true, so the nested
        // onTextChanged clears the flag and the nested afterTextChanged returns early.
        editText.setText(str);
        Selection.setSelection(editText.getText(), cursorPos);
        formatPending = false;
    }
}
