/*
 * Intercepts the back key on the game's GL surface view so that exiting needs a second press. The
 * first press shows a toast and stores its time, and a second press within 2000 ms ends the
 * process.
 */
package com.evvator.superfans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CustomSurfaceView extends Cocos2dxGLSurfaceView {
	private long time = -1;
	private boolean isUP = true;

	public CustomSurfaceView(Context context) {
		super(context);
	}

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean handled = false;
		// isUP blocks auto-repeat while back is held down. Any other key down also clears it, so
		// back is ignored until some key is released.
		if (keyCode == KeyEvent.KEYCODE_BACK && isUP) {
			isUP = false;
			handled = true;
			post(new Runnable() {

				@Override
				public void run() {

					if (time == -1
							|| Calendar.getInstance().getTimeInMillis() - time > 2000) {
						Toast.makeText(getContext(), "再次点击退出",
								Toast.LENGTH_SHORT).show();
						time = Calendar.getInstance().getTimeInMillis();
					} else {
						System.exit(0);
					}

				}

			});

		} else {
			isUP = false;
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		isUP = true;
		return super.onKeyUp(keyCode, event);
	}

}
