package com.tortetec.cpwb;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an entry to what the camera takes: printable ASCII without spaces. Other characters are
 * removed as they are typed.
 */
public class PasswordTextWatcher implements TextWatcher {
    private final EditText editText;

    public PasswordTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String allowed = text.replaceAll("[^\\x21-\\x7E]", "");
        if (!allowed.equals(text)) {
            editText.setText(allowed);
            editText.setSelection(allowed.length());
        }
    }
}
