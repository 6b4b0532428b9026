/*
 * Hosts the cocos2d-x game from the native library "game" and gives it static helpers for WeChat
 * sharing, video playback, an overlay web page and outbound links. onCreate fills the static
 * fields that every helper reads (api, handler, context, screen size and the web views), so an
 * activity must have been created first. Sharing is gated by the touched flag, which a finger lift
 * sets and each send consumes. Incoming positions use a bottom-left origin and are turned into top
 * margins by subtracting from the screen height.
 */
package com.evvator.superfans;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class SuperFans extends Cocos2dxActivity implements MyLayout.OnTouchedListener {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private MyLayout layout;
	private static FrameLayout fl_web;
	private static ImageButton ib_web_close;
	private static WebView wv_web;
	private static IWXAPI api;
	private static Handler handler;
	private static Context context;
	public static int winWidth;
	public static int winHeight;
	private static int videoX, videoY, videoWidth, videoHeight;

	/**
	 * Cleared by either send method, so at most one share goes out per touch release. A call made
	 * with no release since the last share does nothing.
	 */
	private static Boolean touched = false;

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Create the IWXAPI instance, and register your appId and the wechat
		// with wechat.
		if (api == null) {
			// The api null check means the WeChat API and the handler are created once per
			// process, even when the activity is recreated. The handler binds to the thread that
			// ran this first onCreate.
			api = WXAPIFactory.createWXAPI(this, APP_ID, true);
			api.registerApp(APP_ID);

			handler = new Handler();
		}
		// Replaced on every create, so the static helpers use the most recently created activity.
		context = this;
		UmengUpdateAgent.update(this);

		// Devices below OpenGL ES 2.0 get the activity finished instead of a layout.
		if (detectOpenGLES20()) {
			// 获取当前包名
			String packageName = getApplication().getPackageName();
			// 设置包名
			super.setPackageName(packageName);
			// The screen size must be known before the web view's initial scale is computed below.
			initSizeData();
			setContentView(R.layout.game_demo);

			layout = (MyLayout) findViewById(R.id.container);
			fl_web = (FrameLayout) findViewById(R.id.fl_web);
			ib_web_close = (ImageButton) findViewById(R.id.ib_close_web);
			wv_web = (WebView) findViewById(R.id.wv_web);
			wv_web.getSettings().setJavaScriptEnabled(true);// 可用JS
			// The initial scale is a percentage that makes a 640-pixel-wide page fill the screen.
			// For example, 1080 * 100 / 640 gives 168.
			wv_web.setInitialScale((int) (winWidth * 100f / 640));
			wv_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);// 放大缩小的尺寸

			mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);

			mGLView.setTextField((Cocos2dxEditText) findViewById(R.id.textField));

			mGLView.setEGLContextClientVersion(2);
			mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());

			// Closing only hides the frame, and the page stays in wv_web until the next openURL.
			ib_web_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fl_web.setVisibility(View.GONE);
				}
			});

			layout.setOnTouchedListener(this);
		}
		else {
			Log.d("activity", "don't support gles2.0");
			finish();
		}
	}

	@Override
	public void onTouch(MotionEvent ev) {
		// Only the release counts, so sharing needs a finished tap rather than just a press.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			touched = true;
		}
	}

	private Cocos2dxGLSurfaceView mGLView;

	native private void setDocumentPath(String path);

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		MobclickAgent.onResume(this);
	}

	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0, and
		// higher versions also pass.
		return (info.reqGlEsVersion >= 0x20000);
	}

	public static void sendImageToWeixin(int scene, String path) {
		Log.v("superfans", "scene:" + scene + "sendImage1:" + path);
		if (touched) {
			MobclickAgent.onEvent(context, "sendImage", path);
			touched = false;
			// The whole decoded bitmap is sent as the image. A 150 by 150 copy, squashed to a
			// square whatever the source shape, serves as the thumbnail.
			Bitmap bmp = BitmapFactory.decodeFile(path);
			WXImageObject img = new WXImageObject(bmp);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = img;
			msg.setThumbImage(thumbBmp);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if (api.getWXAppSupportAPI() < 0x21020001) {
				// below this API level the session scene is always used
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				// Scene 0 picks the chat session, and any other value picks the timeline.
				req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
		}
	}

	/**
	 * Shares a music link, passing musicUrl and musicDataUrl through unchanged, with a thumbnail
	 * decoded from the local file path thumb. It is gated by touched like the image share.
	 */
	public static void sendSoundToWeixin(int scene, String title,
			String description, String thumb, String musicUrl,
			String musicDataUrl) {
		if (touched) {
			MobclickAgent.onEvent(context, "sendSound", title);
			touched = false;
			WXMusicObject music = new WXMusicObject();
			music.musicUrl = musicUrl;
			music.musicDataUrl = musicDataUrl;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = title;
			msg.description = description;

			Bitmap bmp = BitmapFactory.decodeFile(thumb);
			Bitmap th = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			msg.setThumbImage(th);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if (api.getWXAppSupportAPI() < 0x21020001) {
				// below this API level the session scene is always used
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
		}
	}

	/**
	 * Keeps the video rectangle for later playMovie calls. A zero width or height there means the
	 * full screen size.
	 */
	public static void initPlayer(int x, int y, int width, int height) {
		videoX = x;
		videoY = y;
		videoWidth = width;
		videoHeight = height;
	}

	/**
	 * The activity starts through the handler's thread. x and y go through as given, and
	 * VideoActivity turns y into a top margin.
	 */
	public static void playMovie(final String path) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, VideoActivity.class);
				intent.putExtra("x", videoX);
				intent.putExtra("y", videoY);
				intent.putExtra("width",
						videoWidth == 0 ? winWidth : videoWidth);
				intent.putExtra("height", videoHeight == 0 ? winHeight
						: videoHeight);
				intent.putExtra("path", path);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Posted so VideoActivity.stop runs on the handler's thread; stopMovie only forwards here.
	 */
	public static void hideMovie() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				VideoActivity.stop();
			}
		});
	}

	public static void stopMovie() {
		hideMovie();
	}

	public static void navToURL(String url) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	public static void openURL(final String url, final int x, final int y, final int width, final int height,
			final String closeImage) {
		// A null or empty closeImage falls back to the asset web_close.png.
		final String closeImageName = closeImage == null || closeImage.equals("") ? "web_close.png" : closeImage;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The layout is set and the frame shown before the page loads, all on the
				// handler's thread.
				setWebViewLayout(x, y, width, height);
				ib_web_close.setBackgroundDrawable(new BitmapDrawable(context.getResources(), getImageFromAssetsFile(closeImageName)));
				wv_web.loadUrl(url);
				wv_web.requestFocus(View.FOCUS_DOWN);
			}
		});
	}

	/**
	 * A zero width or height means full screen. The close button is 117 pixels on a 640-wide
	 * design: at winWidth 1080 the scale is 1.6875, giving a 197-pixel square. Because y counts
	 * from the bottom, winHeight 1920, y 100 and height 800 give a top margin of 1020.
	 */
	private static void setWebViewLayout(int x, int y, int width, int height) {
		if (width == 0)
			width = winWidth;
		if (height == 0)
			height = winHeight;

		float scale = winWidth / 640f;

		FrameLayout.LayoutParams fl_close_params = (FrameLayout.LayoutParams) ib_web_close
				.getLayoutParams();
		fl_close_params.width = (int) (scale * 117f);
		fl_close_params.height = (int) (scale * 117f);
		ib_web_close.setLayoutParams(fl_close_params);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fl_web
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.leftMargin = x;
		params.topMargin = winHeight - y - height;
		fl_web.setLayoutParams(params);
		fl_web.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns null when the asset can't be opened, after printing the stack trace.
	 */
	private static Bitmap getImageFromAssetsFile(String fileName) 
    { 
        Bitmap image = null; 
        AssetManager am = context.getResources().getAssets(); 
        try 
        { 
            InputStream is = am.open(fileName); 
            image = BitmapFactory.decodeStream(is); 
            is.close(); 
        } 
        catch (IOException e) 
        { 
            e.printStackTrace(); 
        } 

        return image; 
 
    }

	/**
	 * This screen size feeds the web view scale, the close button size, the full-screen defaults
	 * and the bottom-to-top margin conversion, including the one in VideoActivity.
	 */
	private void initSizeData() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		winWidth = metrics.widthPixels;
		winHeight = metrics.heightPixels;
	}
}
