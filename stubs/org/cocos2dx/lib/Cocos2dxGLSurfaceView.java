package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Stand-in for the Cocos2d-x engine's game view, which no registry serves. It keeps the text field
 * and the renderer that it is handed, and starts no GL thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	protected Cocos2dxEditText textField;
	protected Cocos2dxRenderer renderer;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText textField) {
		this.textField = textField;
	}

	/**
	 * Only stores it; the engine's view also calls setRenderer.
	 */
	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
	}
}
