package com.syvevia.puppet;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
