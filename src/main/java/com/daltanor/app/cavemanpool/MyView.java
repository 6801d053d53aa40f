/*
 * GLSurfaceView that hosts the game's OpenGL drawing; MyApp passes the renderer to both
 * setRenderer and showRenderer, which only stores it.
 */
package com.daltanor.app.cavemanpool;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class MyView extends GLSurfaceView {
	private Context context;
	MyRenderer _renderer;

	public MyView(Context context_in) {
		super(context_in);
		context = context_in;
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showRenderer(MyRenderer renderer) {
		_renderer = renderer;
	}
}
