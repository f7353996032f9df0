/*
 * Handles three system broadcasts to replace the system lock screen with DoorLockActivity. On
 * screen off and on boot it disables the keyguard and launches that activity in a new task. On
 * screen on it holds a brief partial wake lock. The static wasScreenOn flag records the last
 * screen transition.
 */
package ard.one.club.door.lock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

public class BootReceiver extends BroadcastReceiver {

	/**
	 * This is set false on screen off and true on screen on; boot leaves it unchanged.
	 */
	public static boolean wasScreenOn = true;

	PowerManager.WakeLock wakeLock;
	SharedPreferences share;

	@Override
	public void onReceive(Context context, Intent intent) {
		share = PreferenceManager.getDefaultSharedPreferences(context);

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			wasScreenOn = false;
			KeyguardManager keyguardManager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock keyguardlLock = keyguardManager
					.newKeyguardLock("IN");
			// Disabling the keyguard here stops the system lock screen from appearing over the
			// launched activity.
			keyguardlLock.disableKeyguard();
			Intent i = new Intent(context, DoorLockActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK is needed because a receiver's context is not an activity, and CLEAR_TOP
			// drops instances above an existing DoorLockActivity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			PowerManager mPowerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			mPowerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "TAG").acquire(100);
			wasScreenOn = true;
		} else if (intent.getAction().equals(
				Intent.ACTION_BOOT_COMPLETED)) {

			KeyguardManager keyguardManager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock keyguardlLock = keyguardManager
					.newKeyguardLock("IN");
			keyguardlLock.disableKeyguard();
			
			Intent i = new Intent(context, DoorLockActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
