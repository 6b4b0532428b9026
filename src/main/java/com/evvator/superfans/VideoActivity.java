package com.evvator.superfans;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Player started by SuperFans.playMovie. It plays the "path" extra within the bounds that the
 * "x", "y", "width" and "height" extras give.
 */
public class VideoActivity extends Activity {

	/**
	 * A static field, so it holds the view of the most recently created instance until that
	 * instance is destroyed.
	 */
	private static VideoView vv_player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity);
		vv_player = (VideoView) findViewById(R.id.video_play);
		vv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The activity closes when playback completes.
				finish();
			}
		});

		// This fails if the activity is started without extras.
		Bundle bd = getIntent().getExtras();
		setLayoutParams(bd.getInt("x"), bd.getInt("y"), bd.getInt("width"), bd.getInt("height"));
		vv_player.setVideoPath(bd.getString("path"));
		vv_player.seekTo(0);
		vv_player.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lifting a finger anywhere closes the player.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vv_player != null && vv_player.getContext() == this) {
			vv_player = null;
		}
	}

	/** Stops the playing player, if one was opened, and closes it. */
	static void stop() {
		if (vv_player != null) {
			vv_player.stopPlayback();
			((Activity) vv_player.getContext()).finish();
		}
	}

	private void setLayoutParams(int x, int y, int width, int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vv_player.getLayoutParams();
		params.width = width;
		params.height = height;
		params.leftMargin = x;
		// y is measured from the bottom, as in SuperFans.setWebViewLayout.
		params.topMargin = SuperFans.winHeight - y - height;

		vv_player.setLayoutParams(params);
	}

}
