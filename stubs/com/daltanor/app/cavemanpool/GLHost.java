package com.daltanor.app.cavemanpool;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL thread, for running the app on a host without a GPU (Robolectric).
 * GLSurfaceView's own thread never calls the renderer there, so this plays its part: a GL10 that
 * draws nothing and hands out texture names 1, 2, ..., and calls to the renderer's
 * onSurfaceCreated, onSurfaceChanged (with the view's laid-out size) and onDrawFrame, one frame at
 * a time, moving the clock on between frames.
 */
public class GLHost {
	public final GL10 gl;
	public final GLSurfaceView.Renderer renderer;
	final View view;
	int next_name = 1;

	public GLHost(MyApp app) {
		renderer = app.renderer;
		view = app.mView;
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				// Only the int[] overload of glGenTextures gets names here; with an IntBuffer it
				// writes nothing, and glGetString gives null, where a real GL10 fills the buffer
				// and returns strings.
				if (m.getName().equals("glGenTextures") && args[1] instanceof int[]) {
					int[] names = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++)
						names[(Integer) args[2] + i] = next_name++;
				}
				Class<?> t = m.getReturnType();
				if (t == boolean.class) return false;
				if (t == int.class) return 0;
				if (t == float.class) return 0f;
				return null;
			}
		});
	}

	/** What the GL thread does when the surface appears. */
	public void surface() {
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
	}

	/** Draws count frames, moving the clock on by ms before each. */
	public void frames(int count, long ms) {
		for (int i = 0; i < count; i++) {
			SystemClock.sleep(ms);
			renderer.onDrawFrame(gl);
		}
	}
}
