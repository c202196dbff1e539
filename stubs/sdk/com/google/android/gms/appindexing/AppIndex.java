/*
 * Stand-in for App Indexing (play-services-appindexing): AppIndex.API, an Api of the real
 * play-services-base, so it can be added to a GoogleApiClient. Its client has no App Indexing
 * service to bind to: connecting it fails with API_UNAVAILABLE.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class AppIndex {

	public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>(
			"AppIndex.API", new ClientBuilder(), new Api.ClientKey<AppIndexClient>());

	private AppIndex() {
	}

	private static final class ClientBuilder extends Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions> {
		@Override
		public AppIndexClient buildClient(Context context, Looper looper, ClientSettings settings,
				Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
				GoogleApiClient.OnConnectionFailedListener failedListener) {
			return new AppIndexClient();
		}
	}

	private static final class AppIndexClient implements Api.Client {

		@Override
		public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
			// Fails at once without binding to anything, while the App Indexing client binds to
			// the Google Play services app.
			callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
		}

		@Override
		public void disconnect() {
		}

		@Override
		public boolean isConnected() {
			return false;
		}

		@Override
		public boolean isConnecting() {
			return false;
		}

		@Override
		public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
		}

		@Override
		public boolean requiresSignIn() {
			return false;
		}

		@Override
		public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
			callbacks.onSignOutComplete();
		}

		@Override
		public boolean requiresAccount() {
			return false;
		}

		@Override
		public boolean requiresGooglePlayServices() {
			return false;
		}

		@Override
		public boolean providesSignIn() {
			return false;
		}

		@Override
		public Intent getSignInIntent() {
			throw new UnsupportedOperationException("App Indexing provides no sign-in");
		}

		@Override
		public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		}

		@Override
		public IBinder getServiceBrokerBinder() {
			return null;
		}

		@Override
		public Feature[] getRequiredFeatures() {
			return new Feature[0];
		}

		@Override
		public String getEndpointPackageName() {
			return GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE;
		}

		@Override
		public int getMinApkVersion() {
			return GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
		}

		@Override
		public Feature[] getAvailableFeatures() {
			return new Feature[0];
		}
	}
}
