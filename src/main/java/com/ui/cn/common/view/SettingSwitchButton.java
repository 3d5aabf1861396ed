package com.ui.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch whose listener hears only the user's taps and drags, never setChecked/toggle from code.
 */
public class SettingSwitchButton extends SwitchCompat {

    public interface OnManualCheckedChangeListener {
        void onManualCheckedChanged(SettingSwitchButton view, boolean isChecked);
    }

    private OnManualCheckedChangeListener mListener;
    // True only while a touch or click from the user is being handled.
    private boolean mManual;

    public SettingSwitchButton(Context context) {
        super(context);
    }

    public SettingSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnManualCheckedChangeListener(OnManualCheckedChangeListener listener) {
        mListener = listener;
    }

    // Sets the state from code, without telling the listener.
    public void toggle(boolean checked) {
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && mManual && mListener != null) {
            // Cleared first, so a state set back from inside the listener stays silent.
            mManual = false;
            mListener.onManualCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mManual = true;
        try {
            return super.onTouchEvent(event);
        } finally {
            mManual = false;
        }
    }

    @Override
    public boolean performClick() {
        mManual = true;
        try {
            return super.performClick();
        } finally {
            mManual = false;
        }
    }
}
