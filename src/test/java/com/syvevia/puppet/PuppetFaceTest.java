/*
 * Renders the game frame by frame on a proxy GL, so tests can count what each frame draws and feed
 * it touches. makeSurface builds the activity and makes the surface calls the GL thread would
 * make, at 480 by 800. touch dispatches a motion event to the view and then renders a frame, since
 * libGDX hands queued input to the game during a frame.
 */
package com.syvevia.puppet;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/** Drives the real AndroidGraphics as the GL thread would, on a GL that draws nothing and counts drawn indices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GdxShadows.Matrix.class, GdxShadows.Pixmap.class, GdxShadows.Buffers.class})
public class PuppetFaceTest {
	int indices;
	// Only glDrawElements is counted, by its count argument; calls that return int get 0 and every
	// other call gets null.
	GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
		if (method.getName().equals("glDrawElements")) indices += (Integer) args[1];
		return method.getReturnType() == int.class ? 0 : null;
	});
	PuppetActivity activity;
	AndroidGraphics graphics;
	PuppetGame game;

	@Before
	public void makeSurface() {
		GdxNativesLoader.disableNativesLoading = true;
		activity = Robolectric.buildActivity(PuppetActivity.class).setup().get();
		game = activity.game;
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.onSurfaceCreated(gl, null);
		graphics.onSurfaceChanged(gl, 480, 800);
	}

	int frame() {
		indices = 0;
		graphics.onDrawFrame(gl);
		return indices;
	}

	void touch(int action, float x, float y) {
		graphics.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		frame();
	}

	@Test
	public void faceOpensItsEyesAndDrawsTheMouthOnlyWithTheMic() throws InterruptedException {
		assertEquals(512, game.texture.getWidth());
		assertEquals(512, game.texture.getHeight());
		Thread.sleep(100);
		frame();
		assertEquals(1f, game.timer, 0f);
		// Six indices per quad: seven quads with the mic on, six once muting drops the mouth.
		assertEquals(7 * 6, frame());
		activity.but_mic_mute.performClick();
		assertEquals(6 * 6, frame());
	}

	@Test
	public void upperTouchDragsTheBrowsWithinLimits() {
		touch(ACTION_DOWN, 240, 100);
		touch(ACTION_MOVE, 300, 150);
		// The 60-pixel and 50-pixel moves both scale by -32/60, about -0.533, into brow units.
		assertEquals(-32f, game.eyebrow_x, 0.01f);
		assertEquals(-26.67f, game.eyebrow_y, 0.01f);
		touch(ACTION_MOVE, 0, 800);
		// Dragging far past the limits pins the brows at 45 across and -32 down.
		assertEquals(45f, game.eyebrow_x, 0f);
		assertEquals(-32f, game.eyebrow_y, 0f);
		touch(ACTION_UP, 0, 800);
		assertEquals(-1, game.pointer_brow);
	}

	@Test
	public void lowerTouchSteersThePupilsAndLiftingRecentresTheGaze() {
		game.change_look_timer = 100f;
		touch(ACTION_DOWN, 240, 700);
		touch(ACTION_MOVE, 300, 700);
		assertTrue(game.tempvec.x > 0f);
		touch(ACTION_MOVE, 240, 600);
		assertTrue(game.tempvec.y > 0f);
		touch(ACTION_UP, 240, 600);
		assertEquals(-1, game.pointer_eyes);
		// Lifting the finger resets the gaze to straight ahead along z.
		assertEquals(new Vector3(0, 0, 1), game.lookvec);
	}
}
