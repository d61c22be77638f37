/*
 * Drives PuppetActivity under Robolectric with the ShadowMic microphone. Each test starts from the
 * activity that launch builds, then clicks buttons or calls lifecycle methods and checks the
 * activity's fields and the latest toast. runLooper advances the main looper's clock so that
 * delayed posts run. ShadowMic's settings are static, so the tests that change them set them back.
 */
package com.syvevia.puppet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMic.class)
public class PuppetActivityTest {
	ActivityController<PuppetActivity> controller;
	PuppetActivity activity;

	@Before
	public void launch() {
		// Set before building so that libGDX skips loading its native libraries.
		GdxNativesLoader.disableNativesLoading = true;
		// setup takes the activity through create, start and resume, so every test begins with the
		// mic on.
		controller = Robolectric.buildActivity(PuppetActivity.class).setup();
		activity = controller.get();
	}

	void runLooper(long millis) {
		// Runs the main-looper tasks that fall due within this span of the looper's clock, with no
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Mic on means a recorder exists, the mute button shows while the use button hides, the game
	 * listens, and the given text was the last toast.
	 */
	void assertMic(boolean on, String toast) {
		assertEquals(on, activity.recorder != null);
		assertEquals(on ? View.VISIBLE : View.GONE, activity.but_mic_mute.getVisibility());
		assertEquals(on ? View.GONE : View.VISIBLE, activity.but_mic_use.getVisibility());
		assertEquals(on, activity.game.use_mic);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchShowsFaceControlsBannerAndStartsMic() {
		RelativeLayout main = activity.findViewById(R.id.mainview);
		assertSame(((AndroidGraphics) activity.getGraphics()).getView(), main.getChildAt(0));
		assertEquals(View.VISIBLE, activity.view_controls.getVisibility());
		assertEquals(View.VISIBLE, activity.layout_ad.getVisibility());
		assertNotNull(activity.view_ad.getBackground());
		assertMic(true, "Mic activated");
	}

	@Test
	public void exitFinishes() {
		activity.but_exit.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fullscreenHidesControlsAndBackShowsThemThenFinishes() {
		activity.but_fullscreen.performClick();
		runLooper(1000);
		assertEquals(View.GONE, activity.view_controls.getVisibility());
		assertEquals(View.GONE, activity.layout_ad.getVisibility());
		assertEquals("Press BACK to show Controls again", ShadowToast.getTextOfLatestToast());

		activity.view_ad.setBackground(null);
		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.view_controls.getVisibility());
		assertEquals(View.VISIBLE, activity.layout_ad.getVisibility());
		assertNotNull(activity.view_ad.getBackground());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void muteAndUseSwitchTheMic() {
		MediaRecorder recorder = activity.recorder;
		activity.but_mic_mute.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertMic(false, "Mic de-activated");

		activity.but_mic_use.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(activity.recorder).getState());
		assertMic(true, "Mic activated");

		// A second mute while the mic is already off, with the use button hidden, must still leave
		// the mic off; ShadowMic's stop throws if it is called on a recorder that is not
		// recording.
		activity.but_mic_mute.performClick();
		activity.but_mic_use.setVisibility(View.GONE);
		activity.but_mic_mute.performClick();
		assertMic(false, "Mic de-activated");
	}

	@Test
	public void micThatCannotBePreparedFinishes() {
		// Reset straight after building, because the flag is static and would make every later
		// activity's prepare fail.
		ShadowMic.failPrepare = true;
		PuppetActivity broken = Robolectric.buildActivity(PuppetActivity.class).setup().get();
		ShadowMic.failPrepare = false;
		assertTrue(broken.isFinishing());
		// What onPause does first; the rest of a finishing pause waits for a GL thread that tests lack.
		broken.stop();
	}

	@Test
	public void loudnessIsAveragedIntoTheGameUntilMuted() {
		ShadowMic.amplitude = 1350;
		runLooper(30);
		assertEquals(0.3f, activity.game.amplitude_to, 1e-6f);
		ShadowMic.amplitude = 2700;
		runLooper(30);
		assertEquals(0.72f, activity.game.amplitude_to, 1e-6f);

		activity.but_mic_mute.performClick();
		runLooper(300);
		// Reset so that the static amplitude does not carry into later tests; the game's target
		// stays at its last value once muted.
		ShadowMic.amplitude = 0;
		assertEquals(0.72f, activity.game.amplitude_to, 1e-6f);
	}

	@Test
	public void pauseStopsTheMic() {
		controller.pause();
		assertMic(false, "Mic de-activated");
	}
}
