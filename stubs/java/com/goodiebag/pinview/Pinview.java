// Stand-in for the Pinview library's Pinview, written for this project: a row of four
// single-character EditTexts for a 4-digit code. Text longer than one character put into a box
// (typed, pasted or setText) is spread over that box and the ones after it.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout {
    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    public enum InputType { TEXT, NUMBER }

    /**
     * The length is fixed at four here, and the AttributeSet is only handed to LinearLayout, so
     * XML attributes such as pinLength are ignored; the Pinview library reads them from the
     * layout.
     */
    private static final int LENGTH = 4;
    private final EditText[] boxes = new EditText[LENGTH];
    private PinViewEventListener listener;
    private boolean updating;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LENGTH; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setSingleLine(true);
            box.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            box.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) { onBoxChanged(index, s.toString()); }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].length() == 0 && index > 0) {
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            });
            boxes[i] = box;
            addView(box, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onBoxChanged(int index, String text) {
        if (updating) return;
        updating = true;
        try {
            if (text.length() > 1) {
                int i = index;
                for (int c = 0; c < text.length() && i < LENGTH; c++, i++) {
                    boxes[i].setText(text.substring(c, c + 1));
                }
                boxes[Math.min(i, LENGTH - 1)].setSelection(boxes[Math.min(i, LENGTH - 1)].length());
                boxes[Math.min(i, LENGTH - 1)].requestFocus();
            } else if (text.length() == 1 && index < LENGTH - 1) {
                boxes[index + 1].requestFocus();
            }
        } finally {
            updating = false;
        }
        if (text.length() > 0 && getValue().length() == LENGTH && listener != null) {
            listener.onDataEntered(this, true);
        }
    }

    /** The characters typed so far, box by box. */
    public String getValue() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) sb.append(box.getText());
        return sb.toString();
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public void setInputType(InputType type) {
        int t = type == InputType.NUMBER ? android.text.InputType.TYPE_CLASS_NUMBER
                : android.text.InputType.TYPE_CLASS_TEXT;
        for (EditText box : boxes) box.setInputType(t);
    }
}
