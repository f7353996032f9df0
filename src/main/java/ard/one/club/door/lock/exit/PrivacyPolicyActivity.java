/*
 * Builds its only view in code, with no layout resource: a padded TextView that holds the policy
 * string.
 */
package ard.one.club.door.lock.exit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import ard.one.club.door.lock.R;

/** Shows the privacy policy text. */
public class PrivacyPolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView policy = new TextView(this);
		// The padding is in pixels, not dp.
		policy.setPadding(32, 32, 32, 32);
		policy.setText(R.string.privacy_policy_text);
		setContentView(policy);
	}
}
