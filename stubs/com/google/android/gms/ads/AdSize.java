// Stand-in for the AdSize of Google's ads SDK: only the smart banner, 50 dp high.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * The SDK's smart banner is 32, 50 or 90 dp by screen height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	int getHeightDp() {
		return heightDp;
	}
}
