package com.quaralia.wmh;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
