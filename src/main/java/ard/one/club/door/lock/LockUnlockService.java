/*
 * A started service whose lifetime bounds a runtime registration of BootReceiver for screen-off
 * and screen-on broadcasts.
 */
package ard.one.club.door.lock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is on. Screen off and screen on can't be declared in the manifest, so this
 * registers BootReceiver for them while it runs.
 */
public class LockUnlockService extends Service {

	private BootReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service is only started and stopped.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		mReceiver = new BootReceiver();
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// This pairs with the registration in onCreate; after it, screen off no longer reaches the
		// receiver.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
