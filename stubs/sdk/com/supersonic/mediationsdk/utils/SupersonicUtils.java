/*
 * Stand-in for the Supersonic mediation SDK: SupersonicUtils, the SDK's version.
 */
package com.supersonic.mediationsdk.utils;

public class SupersonicUtils {

	/**
	 * Fixed text, not a version number.
	 */
	public static String getSDKVersion() {
		return "stand-in";
	}
}
