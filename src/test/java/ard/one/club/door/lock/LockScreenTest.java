/*
 * Robolectric tests for the lock screen and the door picker, checking that the stored door and
 * settings shape what DoorLockActivity shows and does, and that a simulated handle drag drives
 * vibration, both sounds and closing. Media players are faked, and each one is recorded when it is
 * created so playback can be checked by creation order.
 */
package ard.one.club.door.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/** The lock sound, then the open sound, as the lock screen creates them. */
	private final List<MediaPlayer> players = new ArrayList<>();

	/**
	 * ShadowMediaPlayer only plays sources it has info for, so each raw id gets a 100 ms duration
	 * and no preparation delay under the android.resource URI built from the package name.
	 */
	@Before
	public void registerSounds() {
		for (int raw : new int[] { R.raw.lock, R.raw.opendoor }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ app.getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		// Every MediaPlayer created during the test is added here; the list belongs to the test
		// instance, so it starts empty for each test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/**
	 * Drawables are compared only by their top-left pixel colour.
	 */
	private static int colour(Drawable d) {
		return ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
	}

	private int colour(int drawable) {
		return BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(0, 0);
	}

	/**
	 * PLAYBACK_COMPLETED counts too, since a 100 ms sound may already have ended by the time the
	 * looper has been idled.
	 */
	private boolean played(MediaPlayer player) {
		State state = shadowOf(player).getState();
		return state == State.STARTED || state == State.PLAYBACK_COMPLETED;
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private DoorLockActivity open() {
		return Robolectric.buildActivity(DoorLockActivity.class).setup().get();
	}

	/**
	 * Dispatches a down at (5, 5) and then a move to (5, 40) 10 ms later straight to the handle
	 * image.
	 */
	private void touchHandle(DoorLockActivity a) {
		View handle = a.findViewById(R.id.handle_img);
		long now = SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 5, 40, 0));
	}

	@Test
	public void showsTheStoredDoorTimeDateAndBattery() throws Exception {
		// Index 3 must show door_4 and door_4_4, so the stored index counts from zero.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("selected_door", 3).commit();
		DoorLockActivity a = open();
		assertEquals(colour(R.drawable.door_4), colour(a.findViewById(R.id.left_door).getBackground()));
		assertEquals(colour(R.drawable.door_4_4), colour(a.findViewById(R.id.right_door).getBackground()));

		TextView time = (TextView) a.findViewById(R.id.txtScTime);
		// The clock text is filled from another thread, so this waits in real time and drains the
		// main looper, up to 100 rounds of 20 ms, until text appears.
		for (int i = 0; i < 100 && time.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Expects hours and minutes such as 9:05, then a space before one or two digits, and a
		// date made of a weekday, day, month and four-digit year.
		assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{1,2}:\\d\\d"));
		assertTrue(((TextView) a.findViewById(R.id.txtScTimeAm)).getText().toString().matches(" \\d{1,2}"));
		assertTrue(((TextView) a.findViewById(R.id.txtScDate)).getText().toString()
				.matches("\\w{3}, \\d{1,2} \\w{3}, \\d{4}"));

		// Level 45 of scale 200 is 22.5 percent, which is shown truncated as 22% together with the
		// batery_25 icon.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 200));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("22%", ((TextView) a.findViewById(R.id.percentage)).getText().toString());
		assertEquals(colour(R.drawable.batery_25),
				colour(((ImageView) a.findViewById(R.id.ba_img)).getDrawable()));
	}

	@Test
	public void clockThreadEndsWhenTheScreenIsDestroyed() throws Exception {
		ActivityController<DoorLockActivity> screen = Robolectric.buildActivity(DoorLockActivity.class).setup();
		// This reads the activity's th field directly, so the field must stay visible to this
		// package.
		Thread clock = screen.get().th;
		assertTrue(clock.isAlive());
		screen.pause().stop().destroy();
		// The timeout makes a thread that never ends fail the assert rather than hang the test.
		clock.join(2000);
		assertFalse(clock.isAlive());
	}

	@Test
	public void handleDragVibratesPlaysBothSoundsAndOpensTheDoors() {
		DoorLockActivity a = open();
		touchHandle(a);
		// The drag alone must trigger a 50 ms vibration before any time passes.
		assertEquals(50, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
		// Two seconds covers both sounds and the finish of the screen.
		idle(2000);
		assertTrue(played(players.get(0)));
		assertTrue(played(players.get(1)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void soundAndVibrateOffUnlockSilently() {
		// The sound and vibrate flags live in the settings preferences file, separate from the
		// default file that holds selected_door.
		app.getSharedPreferences("settings", 0).edit().putBoolean("sound", false)
				.putBoolean("vibrate", false).commit();
		DoorLockActivity a = open();
		touchHandle(a);
		idle(2000);
		assertFalse(played(players.get(0)));
		assertFalse(played(players.get(1)));
		assertFalse(shadowOf((Vibrator) app.getSystemService(Vibrator.class)).isVibrating());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backIsIgnoredKeysAreEatenAndHomeCloses() {
		DoorLockActivity a = open();
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// Volume keys are consumed and other keys are not, and neither closes the screen.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(a.isFinishing());
		// Unlike back, home returns true and finishes the screen.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pickedDoorIsStoredAndShownOnTheLockScreen() {
		DoorActivity picker = Robolectric.buildActivity(DoorActivity.class).setup().get();
		((Gallery) picker.findViewById(R.id.gallery)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(colour(R.drawable.door_3),
				colour(((ImageView) picker.findViewById(R.id.switcher)).getDrawable()));
		picker.findViewById(R.id.btnBackground_yes).performClick();
		assertTrue(picker.isFinishing());
		assertEquals("Background Set Successfully..", ShadowToast.getTextOfLatestToast());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("selected_door", -1));

		DoorLockActivity a = open();
		assertEquals(colour(R.drawable.door_3), colour(a.findViewById(R.id.left_door).getBackground()));
	}

	@Test
	public void pickerNoStoresNothing() {
		DoorActivity picker = Robolectric.buildActivity(DoorActivity.class).setup().get();
		((Gallery) picker.findViewById(R.id.gallery)).setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		picker.findViewById(R.id.btnBackground_no).performClick();
		assertTrue(picker.isFinishing());
		// No closes the picker without writing selected_door at all.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("selected_door"));
	}
}
