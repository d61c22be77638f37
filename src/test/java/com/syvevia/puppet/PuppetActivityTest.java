package com.syvevia.puppet;

import static org.junit.Assert.*;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PuppetActivityTest {
	ActivityController<PuppetActivity> controller;
	PuppetActivity activity;

	@Before
	public void launch() {
		GdxNativesLoader.disableNativesLoading = true;
		controller = Robolectric.buildActivity(PuppetActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void launchShowsFaceControlsBannerAndStartsMic() {
		RelativeLayout main = activity.findViewById(R.id.mainview);
		assertSame(((AndroidGraphics) activity.getGraphics()).getView(), main.getChildAt(0));
		assertEquals(View.VISIBLE, activity.view_controls.getVisibility());
		assertNotNull(activity.view_ad.getBackground());
		assertNotNull(activity.recorder);
		assertEquals(View.VISIBLE, activity.but_mic_mute.getVisibility());
		assertEquals(View.GONE, activity.but_mic_use.getVisibility());
		assertTrue(activity.game.use_mic);
		assertEquals("Mic activated", ShadowToast.getTextOfLatestToast());
	}
}
