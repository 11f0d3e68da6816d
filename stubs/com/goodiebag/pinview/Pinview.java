// Stand-in for the Pinview library (not served): a PIN field.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout implements View.OnKeyListener, TextWatcher {

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    private final EditText mField;
    private PinViewEventListener mListener;

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One field takes the whole PIN here, whereas the library builds one EditText per digit.
        mField = new EditText(context);
        mField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mField.addTextChangedListener(this);
        addView(mField);
    }

    public int getPinLength() {
        // Always 4 in this stub; the library returns the configured pin length.
        return 4;
    }

    public String getValue() {
        return mField.getText().toString();
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Editable text = mField.getText();
        if (keyCode != KeyEvent.KEYCODE_DEL || text.length() == 0) {
            return false;
        }
        text.delete(text.length() - 1, text.length());
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == getPinLength() && mListener != null) {
            mListener.onDataEntered(this, true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
