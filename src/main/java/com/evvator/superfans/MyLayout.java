package com.evvator.superfans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of the game screen. It reports every touch that reaches it to its listener, then hands the
 * touch on to the views inside it.
 */
public class MyLayout extends RelativeLayout {
	public interface OnTouchedListener {
		void onTouch(MotionEvent ev);
	}

	private OnTouchedListener listener;

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchedListener(OnTouchedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener runs before any child sees the event, so it gets touches a child consumes;
		// with no listener, touches just pass on.
		if (listener != null) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
