/*
 * Drives the launched game screen from the outside and checks what its static SuperFans calls do
 * to views, started intents and the recorded WeChat requests. Each test starts from launch, which
 * runs the app as on a device reporting OpenGL ES 2.0 (0x20000) and picks up the API object
 * SuperFans created as a WXAPIStandIn, whose sent list grows by one per request. Calls that change
 * views are followed by idling the main looper, so any work they post to the UI thread has run
 * before anything is read. The back-key test sleeps for real, so it takes over two seconds.
 */
package com.evvator.superfans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import android.webkit.WebView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SuperFansTest.InitialScaleShadow.class)
public class SuperFansTest {
	/** Keeps the initial scale that the app gives its web view, which Robolectric drops. */
	@Implements(WebView.class)
	public static class InitialScaleShadow extends ShadowWebView {
		/**
		 * Static and rewritten by each web view that sets a scale, so it holds the value from the
		 * latest launch.
		 */
		static int percent;

		@Implementation
		protected void setInitialScale(int scaleInPercent) {
			percent = scaleInPercent;
		}
	}

	private Activity game;
	private WXAPIStandIn wechat;
	private String image;

	@Before
	public void launch() throws Exception {
		// Start.launch also resets SuperFans.api, SuperFans.touched and VideoActivity.vv_player,
		// so no test sees state left by another.
		game = Start.launch(0x20000);
		wechat = (WXAPIStandIn) Start.field(SuperFans.class, "api").get(null);
		// A real 300x200 PNG on disk gives the share methods a file to decode; the width checks
		// below rely on these sizes.
		File file = File.createTempFile("shot", ".png");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		image = file.getPath();
	}

	@Test
	public void gameScreenComesUpJoined() throws Exception {
		View glView = game.findViewById(R.id.game_gl_surfaceview);
		assertTrue(glView instanceof CustomSurfaceView);
		// The game view must hold the very layout text field, so the check is identity, not
		// equality.
		assertSame(game.findViewById(R.id.textField), Start.field(Cocos2dxGLSurfaceView.class, "textField").get(glView));
		assertEquals(View.GONE, game.findViewById(R.id.fl_web).getVisibility());
		assertTrue(((WebView) game.findViewById(R.id.wv_web)).getSettings().getJavaScriptEnabled());
	}

	@Test
	public void deviceWithoutGles2Finishes() throws Exception {
		// Version 0 is below 2.0, so the activity finishes in onCreate and Start.launch returns it
		// without starting it.
		assertTrue(Start.launch(0).isFinishing());
	}

	private void touch() {
		// Sent to the root container, so its touch listener sees the event before any child does.
		game.findViewById(R.id.container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void eachTouchArmsOneImageShare() {
		// No touch has happened since launch, so this share must be dropped.
		SuperFans.sendImageToWeixin(0, image);
		assertTrue(wechat.sent.isEmpty());
		touch();
		SuperFans.sendImageToWeixin(0, image);
		// The second share after one touch is dropped too: a touch allows exactly one share.
		SuperFans.sendImageToWeixin(0, image);
		assertEquals(1, wechat.sent.size());
		WXMediaMessage message = wechat.sent.get(0).message;
		assertEquals(300, ((WXImageObject) message.mediaObject).image.getWidth());
		// The thumbnail is a 150x150 square even though the source is 300x200.
		assertEquals(150, message.thumbImage.getWidth());
		assertEquals(150, message.thumbImage.getHeight());
	}

	private int sceneOfShare(int scene) {
		touch();
		SuperFans.sendImageToWeixin(scene, image);
		// Reads the scene of the latest request, so each call must really send one, which the
		// touch beforehand ensures.
		return wechat.sent.get(wechat.sent.size() - 1).scene;
	}

	@Test
	public void oldClientsGetTheSessionSceneOthersTheAskedOne() {
		// At this client level even a request for scene 1 comes out as the session scene; one step
		// higher, scene 0 still maps to session while 2 maps to timeline.
		wechat.wxAppSupportAPI = 0x21020000;
		assertEquals(SendMessageToWX.Req.WXSceneSession, sceneOfShare(1));
		wechat.wxAppSupportAPI = 0x21020001;
		assertEquals(SendMessageToWX.Req.WXSceneSession, sceneOfShare(0));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sceneOfShare(2));
	}

	@Test
	public void musicShareCarriesItsTextsUrlsAndThumbnail() {
		touch();
		SuperFans.sendSoundToWeixin(0, "Song", "About it", image, "http://localhost/song", "http://localhost/song.mp3");
		WXMediaMessage message = wechat.sent.get(0).message;
		WXMusicObject music = (WXMusicObject) message.mediaObject;
		assertEquals("Song", message.title);
		assertEquals("About it", message.description);
		assertEquals("http://localhost/song", music.musicUrl);
		assertEquals("http://localhost/song.mp3", music.musicDataUrl);
		assertEquals(150, message.thumbImage.getWidth());
		assertEquals(150, message.thumbImage.getHeight());
	}

	@Test
	public void webOverlayOpensAtItsBoundsAndCloses() {
		View overlay = game.findViewById(R.id.fl_web);
		View close = game.findViewById(R.id.ib_close_web);
		// A 640-pixel page fills the window's width.
		assertEquals(SuperFans.winWidth * 100 / 640, InitialScaleShadow.percent);
		SuperFans.openURL("http://localhost/page", 10, 20, 200, 100, "");
		ShadowLooper.idleMainLooper();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(200, params.width);
		assertEquals(100, params.height);
		assertEquals(10, params.leftMargin);
		// The y argument counts from the bottom of the window: top margin = winHeight - 20 - 100.
		assertEquals(SuperFans.winHeight - 20 - 100, params.topMargin);
		// The close button scales like the page: at a 480-pixel width it is (int) (480 / 640f *
		// 117f) = 87 pixels, while its bitmap stays 117 wide.
		assertEquals((int) (SuperFans.winWidth / 640f * 117f), close.getLayoutParams().width);
		assertEquals("http://localhost/page", shadowOf((WebView) game.findViewById(R.id.wv_web)).getLastLoadedUrl());
		assertEquals(117, ((BitmapDrawable) close.getBackground()).getBitmap().getWidth());
		close.performClick();
		assertEquals(View.GONE, overlay.getVisibility());

		// Zero width and height mean the whole window; the same params object is checked, so
		// openURL reuses the overlay layout params.
		SuperFans.openURL("http://localhost/page", 0, 0, 0, 0, null);
		ShadowLooper.idleMainLooper();
		assertEquals(SuperFans.winWidth, params.width);
		assertEquals(SuperFans.winHeight, params.height);
	}

	@Test
	public void navToUrlOpensThePageOutsideTheApp() {
		SuperFans.navToURL("http://localhost/page");
		assertEquals("http://localhost/page", shadowOf(game).getNextStartedActivity().getDataString());
	}

	private Intent playMovie(int x, int y, int width, int height) {
		SuperFans.initPlayer(x, y, width, height);
		SuperFans.playMovie("/sdcard/intro.mp4");
		ShadowLooper.idleMainLooper();
		// Returns the intent for the player activity, which the test must then build itself, since
		// Robolectric does not start it.
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void moviePlaysAtItsBoundsAndClosesOnTouchOrCompletion() {
		Intent full = playMovie(0, 0, 0, 0);
		// With zero bounds the intent carries the full window size as its width and height extras.
		assertEquals(SuperFans.winWidth, full.getIntExtra("width", -1));
		assertEquals(SuperFans.winHeight, full.getIntExtra("height", -1));

		Activity player = Robolectric.buildActivity(VideoActivity.class, playMovie(10, 20, 200, 100)).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.video_play);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video.getLayoutParams();
		assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoPath());
		assertEquals(200, params.width);
		assertEquals(100, params.height);
		assertEquals(10, params.leftMargin);
		// The movie uses the same bottom-based y as the web overlay.
		assertEquals(SuperFans.winHeight - 20 - 100, params.topMargin);
		player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(player.isFinishing());

		player = Robolectric.buildActivity(VideoActivity.class, full).setup().get();
		video = (VideoView) player.findViewById(R.id.video_play);
		// Fires completion by hand, as no media ever plays here; null stands for the player
		// argument.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void hideMovieStopsAndClosesThePlayer() {
		// Runs before any player exists, so it checks that hiding with no player open does nothing
		// harmful.
		SuperFans.hideMovie();
		ShadowLooper.idleMainLooper();
		Activity player = Robolectric.buildActivity(VideoActivity.class, playMovie(0, 0, 0, 0)).setup().get();
		SuperFans.stopMovie();
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowVideoView.STOP, shadowOf((VideoView) player.findViewById(R.id.video_play)).getCurrentVideoState());
		assertTrue(player.isFinishing());
	}

	@Test
	public void backAsksForASecondPressWithin2000Ms() throws Exception {
		View glView = game.findViewById(R.id.game_gl_surfaceview);
		glView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		glView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
		// Waits past the 2000 ms window, so the next press counts as a first press again.
		Thread.sleep(2100);
		glView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		// A second prompt, not an exit: the activity must still be running.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(game.isFinishing());
	}
}
