package ard.one.club.door.lock.exit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Static helper only: builds a market URI from the given context's package name and starts a view
 * intent for it.
 */
public class AppClass {

	/** Opens this app's page in the store. */
	public static void RateApp(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName())));
	}
}
