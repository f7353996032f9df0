// Stand-in for the ad SDK's request, which no reachable registry serves: it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

	/**
	 * No setters, unlike the SDK's builder.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
