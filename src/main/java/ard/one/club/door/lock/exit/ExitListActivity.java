/*
 * A two-button confirmation screen whose buttons share one click handler, and either button closes
 * it.
 */
package ard.one.club.door.lock.exit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ard.one.club.door.lock.ActivitySettings;
import ard.one.club.door.lock.R;

/** Opens when back leaves the settings: Yes leaves the app, No goes back to the settings. */
public class ExitListActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_list);
		findViewById(R.id.btnExit_yes).setOnClickListener(this);
		findViewById(R.id.btnExit_no).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnExit_no) {
			// A fresh settings screen is started because the settings screen finished itself when
			// back opened this one.
			startActivity(new Intent(getApplicationContext(), ActivitySettings.class));
		}
		// This runs for both buttons, so Yes just closes the screen and starts nothing.
		finish();
	}
}
