package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the cocos2d-x engine's GL view: a plain View that the activity shows. The engine's
 * renderer and text input are not rebuilt.
 */
public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	/** The view that the activity shows. */
	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	/** The engine deletes the last character of its text input here; the stand-in has none. */
	public void deleteBackward() {
	}
}
