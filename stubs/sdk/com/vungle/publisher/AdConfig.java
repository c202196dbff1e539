/*
 * Stand-in for the Vungle Publisher SDK: AdConfig, the settings of one play (incentivized or
 * not, the user to reward, and the texts of the dialog shown when an incentivized video is closed
 * early). The getters let a test read a recorded play (VunglePub.getPlayedAds).
 */
package com.vungle.publisher;

public class AdConfig {

	private boolean incentivized;
	private String incentivizedUserId;
	private String incentivizedCancelDialogTitle;
	private String incentivizedCancelDialogBodyText;
	private String incentivizedCancelDialogCloseButtonText;
	private String incentivizedCancelDialogKeepWatchingButtonText;

	public void setIncentivized(boolean incentivized) {
		this.incentivized = incentivized;
	}

	public boolean isIncentivized() {
		return incentivized;
	}

	public void setIncentivizedUserId(String incentivizedUserId) {
		this.incentivizedUserId = incentivizedUserId;
	}

	public String getIncentivizedUserId() {
		return incentivizedUserId;
	}

	public void setIncentivizedCancelDialogTitle(String title) {
		this.incentivizedCancelDialogTitle = title;
	}

	public String getIncentivizedCancelDialogTitle() {
		return incentivizedCancelDialogTitle;
	}

	public void setIncentivizedCancelDialogBodyText(String bodyText) {
		this.incentivizedCancelDialogBodyText = bodyText;
	}

	public String getIncentivizedCancelDialogBodyText() {
		return incentivizedCancelDialogBodyText;
	}

	public void setIncentivizedCancelDialogCloseButtonText(String closeButtonText) {
		this.incentivizedCancelDialogCloseButtonText = closeButtonText;
	}

	public String getIncentivizedCancelDialogCloseButtonText() {
		return incentivizedCancelDialogCloseButtonText;
	}

	public void setIncentivizedCancelDialogKeepWatchingButtonText(String keepWatchingButtonText) {
		this.incentivizedCancelDialogKeepWatchingButtonText = keepWatchingButtonText;
	}

	public String getIncentivizedCancelDialogKeepWatchingButtonText() {
		return incentivizedCancelDialogKeepWatchingButtonText;
	}
}
