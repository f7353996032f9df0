/*
 * Robolectric tests of the settings screen. It must be what the launcher opens, and its three
 * toggles must reflect the stored flags, with lock off and sound and vibrate on by default. The
 * lock flag must start or stop LockUnlockService, and the screen's links and back press must lead
 * to the store, the policy, the door picker and the exit screen.
 */
package ard.one.club.door.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import ard.one.club.door.lock.exit.ExitListActivity;
import ard.one.club.door.lock.exit.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Started and stopped services and activities are queued across the whole test, and each check
	 * takes the next one off that queue.
	 */
	private final ShadowApplication shadowApp = shadowOf(app);

	private SharedPreferences settings() {
		return app.getSharedPreferences(ActivitySettings.SET, 0);
	}

	/** Starts the settings screen the way the launcher does, through the manifest. */
	private ActivitySettings launch() throws Exception {
		// Going through the package manager checks the manifest's launcher entry, not just the
		// class.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> started = Class.forName(launcher.getComponent().getClassName());
		assertEquals(ActivitySettings.class, started);
		return Robolectric.buildActivity(ActivitySettings.class, launcher).setup().get();
	}

	private ToggleButton toggle(ActivitySettings a, int id) {
		return (ToggleButton) a.findViewById(id);
	}

	@Test
	public void launcherOpensSettingsWithDefaultsOnFirstRun() throws Exception {
		ActivitySettings a = launch();
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertFalse(toggle(a, R.id.open_lock).isChecked());
		assertTrue(toggle(a, R.id.open_sound).isChecked());
		assertTrue(toggle(a, R.id.open_vibrate).isChecked());
		// With lock off by default, no service is started on the first run.
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void storedStatesShowAndLockOnStartsTheService() throws Exception {
		// vibrate is left unset, so its checked state shows the true default.
		settings().edit().putBoolean("lock", true).putBoolean("sound", false).commit();
		ActivitySettings a = launch();
		assertTrue(toggle(a, R.id.open_lock).isChecked());
		assertFalse(toggle(a, R.id.open_sound).isChecked());
		assertTrue(toggle(a, R.id.open_vibrate).isChecked());
		assertEquals(LockUnlockService.class.getName(),
				shadowApp.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void lockTapStoresTheFlagAndStartsThenStopsTheService() throws Exception {
		ActivitySettings a = launch();
		// Discards any stop recorded during setup, so the later check sees only the stop from the
		// second tap.
		shadowApp.getNextStoppedService();
		// performClick flips a ToggleButton's checked state before its listener runs.
		toggle(a, R.id.open_lock).performClick();
		assertTrue(settings().getBoolean("lock", false));
		assertTrue(toggle(a, R.id.open_lock).isChecked());
		assertEquals(LockUnlockService.class.getName(),
				shadowApp.getNextStartedService().getComponent().getClassName());
		toggle(a, R.id.open_lock).performClick();
		// Passing a default opposite to the expected value proves the flag was written, not just
		// missing.
		assertFalse(settings().getBoolean("lock", true));
		assertEquals(LockUnlockService.class.getName(),
				shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void soundAndVibrateTapsStoreTheirFlagOnly() throws Exception {
		ActivitySettings a = launch();
		shadowApp.getNextStoppedService();
		toggle(a, R.id.open_sound).performClick();
		toggle(a, R.id.open_vibrate).performClick();
		assertFalse(settings().getBoolean("sound", true));
		assertFalse(settings().getBoolean("vibrate", true));
		assertFalse(toggle(a, R.id.open_sound).isChecked());
		toggle(a, R.id.open_sound).performClick();
		assertTrue(settings().getBoolean("sound", false));
		assertTrue(toggle(a, R.id.open_sound).isChecked());
		// Neither the sound flag nor the vibrate flag touches the service.
		assertNull(shadowApp.getNextStartedService());
		assertNull(shadowApp.getNextStoppedService());
	}

	@Test
	public void rateUsOpensTheStorePage() throws Exception {
		ActivitySettings a = launch();
		a.findViewById(R.id.tvrateus).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=ard.one.club.door.lock", rate.getDataString());
	}

	@Test
	public void privacyIconOpensThePolicyAndDoorRowOpensThePicker() throws Exception {
		ActivitySettings a = launch();
		a.findViewById(R.id.ic_privacy_policy).performClick();
		Intent privacy = shadowOf(a).getNextStartedActivity();
		assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
		PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy)
				.setup().get();
		// setContentView placed the TextView as the first child of the content frame.
		TextView text = (TextView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.privacy_policy_text), text.getText().toString());

		a.findViewById(R.id.itemProgress_photoselection).performClick();
		assertEquals(DoorActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOpensTheExitScreenWhoseAnswersLeaveOrReturn() throws Exception {
		ActivitySettings a = launch();
		a.onBackPressed();
		// Back finishes settings at the same time as it starts the exit screen, which is why No
		// must start settings again.
		assertTrue(a.isFinishing());
		Intent exit = shadowOf(a).getNextStartedActivity();
		assertEquals(ExitListActivity.class.getName(), exit.getComponent().getClassName());

		// The same exit intent builds two separate instances, one for each answer.
		ExitListActivity no = Robolectric.buildActivity(ExitListActivity.class, exit).setup().get();
		no.findViewById(R.id.btnExit_no).performClick();
		assertTrue(no.isFinishing());
		assertEquals(ActivitySettings.class.getName(),
				shadowOf(no).getNextStartedActivity().getComponent().getClassName());

		ExitListActivity yes = Robolectric.buildActivity(ExitListActivity.class, exit).setup().get();
		yes.findViewById(R.id.btnExit_yes).performClick();
		assertTrue(yes.isFinishing());
		// Yes only finishes and starts nothing.
		assertNull(shadowOf(yes).getNextStartedActivity());
	}
}
