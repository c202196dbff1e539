/*
 * Stand-in for the Supersonic mediation SDK: SupersonicConfig, the Supersonic ads adapter's
 * settings (whether rewards are also reported to the app's listeners, not only to the app's
 * server). The stand-in never rewards, so the setting is only kept.
 */
package com.supersonic.adapters.supersonicads;

public class SupersonicConfig {

	private static final SupersonicConfig instance = new SupersonicConfig();

	private boolean clientSideCallbacks;

	public static SupersonicConfig getConfigObj() {
		return instance;
	}

	public void setClientSideCallbacks(boolean clientSideCallbacks) {
		this.clientSideCallbacks = clientSideCallbacks;
	}
}
