/*
 * Robolectric tests of the broadcast path. While LockUnlockService runs, screen off must disable
 * the keyguard and start the lock screen, and screen on must take a wake lock without starting it.
 * Destroying the service must end both, and boot completed must start the lock screen on its own.
 */
package ard.one.club.door.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void broadcast(String action) {
		// Idling lets the receiver run before the caller asserts.
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertLockScreenStarted() {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(DoorLockActivity.class.getName(), started.getComponent().getClassName());
		// NEW_TASK is required because the start comes from a receiver, not from an activity.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	private boolean keyguardEnabled() {
		KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		return shadowOf(km.newKeyguardLock("test")).isEnabled();
	}

	@Test
	public void screenOffOpensTheLockWhileTheServiceRuns() {
		ServiceController<LockUnlockService> service =
				Robolectric.buildService(LockUnlockService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		broadcast(Intent.ACTION_SCREEN_OFF);
		assertFalse(keyguardEnabled());
		assertLockScreenStarted();

		broadcast(Intent.ACTION_SCREEN_ON);
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
		assertNull(shadowOf(app).getNextStartedActivity());

		service.destroy();
		// Once the service is destroyed its registration is gone, so screen off starts nothing.
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bootCompletedOpensTheLock() {
		// No service is started here, so this action must reach the receiver through the manifest.
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertLockScreenStarted();
	}
}
