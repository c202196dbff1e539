/*
 * Stand-in for the Supersonic mediation SDK: SupersonicFactory, which hands out the one mediation
 * agent.
 */
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {

	private static Supersonic instance;

	public static synchronized Supersonic getInstance() {
		if (instance == null) {
			instance = new Supersonic();
		}
		return instance;
	}
}
