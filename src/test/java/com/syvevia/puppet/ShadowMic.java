package com.syvevia.puppet;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Test stand-in for the microphone: the peak amplitude is what the test sets, prepare fails on request, and stop without start throws as on a device. */
@Implements(MediaRecorder.class)
public class ShadowMic extends ShadowMediaRecorder {
	/**
	 * Static and shared by every recorder, so a test that sets these must put them back.
	 */
	static int amplitude;
	static boolean failPrepare;

	@Implementation
	protected int getMaxAmplitude() {
		return amplitude;
	}

	@Override
	@Implementation
	protected void prepare() {
		if (failPrepare) throw new IllegalStateException("no microphone");
		// super keeps ShadowMediaRecorder's state, which stop and the tests read.
		super.prepare();
	}

	@Override
	@Implementation
	protected void stop() {
		if (getState() != STATE_RECORDING) throw new IllegalStateException("not recording");
		super.stop();
	}
}
