/*
 * Shows the lock settings screen and keeps three stored flags (lock, sound, vibrate) in the
 * "settings" preferences in step with three toggle buttons. onCreate reads each flag with its
 * default, sets each toggle's checked state and its on or off background, and starts or stops
 * LockUnlockService to match the lock flag. It then calls intilizeVars, whose click handlers flip
 * the stored value and commit it. The screen also opens the privacy policy, the door gallery and
 * app rating, and loads a bottom banner ad. The preferences, editor, service intent and views must
 * be assigned before intilizeVars runs, because every handler uses them.
 */
package ard.one.club.door.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import ard.one.club.door.lock.exit.AppClass;
import ard.one.club.door.lock.exit.ExitListActivity;
import ard.one.club.door.lock.exit.PrivacyPolicyActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivitySettings extends Activity {
	/**
	 * These are keys in the "settings" preferences file, and SET is that file's name; only the
	 * LOCK value decides whether the service runs.
	 */
	public static final String LOCK = "lock";
	public static final String VIBRATE = "vibrate";
	public static final String SOUND = "sound";
	public static final String SET = "settings";
	/**
	 * This is a static copy of the stored lock flag that other classes can read; onCreate and
	 * every lock toggle refresh it.
	 */
	public static boolean lock = false;
	private boolean sound = true;
	private boolean vibrate = true;
	ToggleButton lockImage;
	ToggleButton soundImage;
	ToggleButton vibrateImage;
	/**
	 * Both startService and stopService use this one intent for LockUnlockService, so it has to be
	 * built before any lock click.
	 */
	public static Intent mIntent;
	private RelativeLayout aboutButton;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;
	ImageView ic_privacy_policy;
	/**
	 * Each handler re-reads its flag from preferences instead of trusting the field, so a click
	 * always inverts the persisted value. For example, if stored lock is true, the service is
	 * stopped, the off drawable is shown and false is written.
	 */
	private void intilizeVars() {
		lockImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lock = mPreferences.getBoolean(LOCK, false);
				if (lock) {// unlock
					lock = false;
					stopService(mIntent);
					lockImage.setBackgroundResource(R.drawable.off);
				} else {// lock
					lock = true;
					lockImage.setBackgroundResource(R.drawable.on);
					startService(mIntent);
				}
				// Setting the checked state by hand keeps the toggle's state equal to the
				// background chosen just above.
				lockImage.setChecked(lock);
				mEditor.putBoolean(LOCK, lock);
				// commit writes synchronously, so the next onCreate or click reads the new value.
				mEditor.commit();
			}
		});
		soundImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default true matches the one in onCreate, so on a fresh install the first
				// click turns sound off.
				sound = mPreferences.getBoolean(SOUND, true);
				if (sound) {
					sound = false;
					soundImage.setBackgroundResource(R.drawable.off);
				} else {
					sound = true;
					soundImage.setBackgroundResource(R.drawable.on);
				}
				soundImage.setChecked(sound);
				mEditor.putBoolean(SOUND, sound);
				mEditor.commit();
			}
		});
		vibrateImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate = mPreferences.getBoolean(VIBRATE, true);
				if (vibrate) {
					vibrate = false;
					vibrateImage.setBackgroundResource(R.drawable.off);
				} else {
					vibrate = true;
					vibrateImage.setBackgroundResource(R.drawable.on);
				}
				vibrateImage.setChecked(vibrate);
				mEditor.putBoolean(VIBRATE, vibrate);
				mEditor.commit();
			}
		});
		tvrateus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppClass.RateApp(ActivitySettings.this);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			// A window feature must be requested before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_main);
			// LoadAd looks up its view in the layout, so it must run after setContentView.
			LoadAd();
			ic_privacy_policy = (ImageView)findViewById(R.id.ic_privacy_policy);
			ic_privacy_policy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),PrivacyPolicyActivity.class);
					startActivity(i);
					
				}
			});
			itemProgress_photoselection = (RelativeLayout)findViewById(R.id.itemProgress_photoselection);
			itemProgress_photoselection.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getApplicationContext(), DoorActivity.class);
					startActivity(intent);
					
				}
			});
			mIntent = new Intent(ActivitySettings.this,
					LockUnlockService.class);
			mPreferences = getSharedPreferences(SET, MODE_PRIVATE);
			mEditor = mPreferences.edit();
			lockImage = (ToggleButton) findViewById(R.id.open_lock);
			soundImage = (ToggleButton) findViewById(R.id.open_sound);
			vibrateImage = (ToggleButton) findViewById(R.id.open_vibrate);
			tvrateus = (TextView)findViewById(R.id.tvrateus);

			// With nothing stored, lock starts off and sound and vibrate start on.
			lock = mPreferences.getBoolean(LOCK, false);
			sound = mPreferences.getBoolean(SOUND, true);
			vibrate = mPreferences.getBoolean(VIBRATE, true);

			// This starts or stops the service on every creation, so the running service matches
			// the stored lock flag.
			if (lock) {
				lockImage.setChecked(true);
				lockImage.setBackgroundResource(R.drawable.on);
				startService(mIntent);
			} else {
				lockImage.setChecked(false);
				lockImage.setBackgroundResource(R.drawable.off);
				stopService(mIntent);
			}

			if (sound) {
				soundImage.setChecked(true);

				soundImage.setBackgroundResource(R.drawable.on);
			} else {
				soundImage.setChecked(false);
				soundImage.setBackgroundResource(R.drawable.off);
			}
			if (vibrate) {
				vibrateImage.setChecked(true);
				vibrateImage.setBackgroundResource(R.drawable.on);
			} else {
				vibrateImage.setBackgroundResource(R.drawable.off);
				vibrateImage.setChecked(false);
			}
			// Listeners are attached last because they rely on the preferences, the editor, the
			// intent and the views set above.
			intilizeVars();
		} catch (Exception ex) {
			ex.toString();
		}
	}
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;
	RelativeLayout itemProgress_photoselection;
	TextView tvrateus;

	private void LoadAd() {
		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
		banner_adRequest = new AdRequest.Builder().build();

		admob_banner_view_bottom.loadAd(banner_adRequest);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(getApplicationContext(), ExitListActivity.class);
		startActivity(i);
		finish();
	}
}
