/*
 * Checks PuppetGame's blink timing, its brow-limited gaze and its mouth easing by calling update
 * and AudioPeak directly on a bare game.
 */
package com.syvevia.puppet;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules that update and AudioPeak rest on; no natives are needed. */
public class PuppetRulesTest {
	PuppetGame game = new PuppetGame();

	@Test
	public void blinkClosesForAQuarterSecondThenOpensForTwoToNine() {
		game.update(1f, 0f, 0f);
		assertTrue(game.do_twinkle);
		assertEquals(0.25f, game.twinkle_time, 0f);
		assertEquals(0f, game.twinkle_mod, 0f);
		game.update(0.25f, 0f, 0f);
		assertFalse(game.do_twinkle);
		assertTrue(game.twinkle_time >= 2f && game.twinkle_time <= 9f);
		assertEquals(1f, game.twinkle_mod, 0f);
	}

	@Test
	public void lowBrowsKeepTheGazeFromLookingLow() {
		game.eyebrow_y = -32f;
		for (int i = 0; i < 50; i++) {
			game.update(3f, 0f, 0f);
			assertTrue(game.lookvec.y >= 0f);
		}
	}

	@Test
	public void mouthEasesTowardsTheClampedPeak() {
		game.AudioPeak(5.0);
		assertEquals(1f, game.amplitude_to, 0f);
		game.update(0f, 0f, 0f);
		// 0.2 and then 0.36 match each update closing a fifth of the gap to the target of 1.
		assertEquals(0.2f, game.amplitude_cr, 1e-6f);
		game.update(0f, 0f, 0f);
		assertEquals(0.36f, game.amplitude_cr, 1e-6f);
		// The peak is clamped into the range 0.1 to 1: 0.01 rises to 0.1, and 0.5 passes
		// unchanged.
		game.AudioPeak(0.01);
		assertEquals(0.1f, game.amplitude_to, 0f);
		game.AudioPeak(0.5);
		assertEquals(0.5f, game.amplitude_to, 0f);
	}
}
