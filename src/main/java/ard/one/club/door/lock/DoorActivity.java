/*
 * Lets the user pick a door image from a gallery and store its index as "selected_door" in the
 * default preferences. onCreate calls bindView, init and addListener in that order, because the
 * adapter and listener need the gallery, and selection events use the adapter. Each selection
 * updates currSelection, the large preview and the highlighted item. The yes button saves
 * currSelection and closes, and the no button closes without saving.
 */
package ard.one.club.door.lock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

public class DoorActivity extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener {

	Button btnSetBackground_yes, btnSetBackground_no;
	Gallery gallery;
	ImageView imgMain;
	GalleryAdapter galleryAdapter;
	int currSelection;
	/**
	 * This static index is reset to 0 on each creation and set only when the user confirms.
	 */
	public static int selected;

	/**
	 * These arrays run parallel by index, five entries each, so a stored index from 0 to 4 selects
	 * a matching image in both.
	 */
	public static int[] doorsRight = { R.drawable.door_1_1, R.drawable.door_2_2,
			R.drawable.door_3_3, R.drawable.door_4_4, R.drawable.door_5_5 };

	public static int[] doors = { R.drawable.door_1, R.drawable.door_2,
			R.drawable.door_3, R.drawable.door_4, R.drawable.door_5 };
	public static int displayWidth, displayHeight;

	SharedPreferences pref;

	public DoorActivity() {

	}

	public void addListener() {

		gallery.setOnItemSelectedListener(this);
		// This starts with the first door selected.
		gallery.setSelection(0);
		findViewById(R.id.btnBackground_yes).setOnClickListener(this);
		findViewById(R.id.btnBackground_no).setOnClickListener(this);

	}

	public void bindView() {
		gallery = (Gallery) findViewById(R.id.gallery);
		imgMain = (ImageView) findViewById(R.id.switcher);
	}

	public void init() {

		galleryAdapter = new GalleryAdapter(this);

		gallery.setAdapter(galleryAdapter);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBackground_yes:
			// The stored value is an index into doors. Choosing the third door saves 2.
			selected = currSelection;
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("selected_door", selected);
			edit.commit();
			Toast.makeText(this, "Background Set Successfully..",
					Toast.LENGTH_LONG).show();
			finish();
			break;

		case R.id.btnBackground_no:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.doorgallery_layout);

			pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			bindView();

			// The static value is reset here, so a door chosen earlier does not carry into a new
			// session.
			selected = 0;
			init();
			addListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class GalleryAdapter extends BaseAdapter {

		public GalleryAdapter(Context context) {

		}

		@Override
		public int getCount() {
			return doors.length;
		}

		@Override
		public Object getItem(int position) {
			return doors[position];
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position, since the items are fixed resource ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// New views are inflated only when no recycled view is given, and the ViewHolder in
			// the tag skips repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.gallery_item, null);
				holder.imgCheck = ((ImageView) convertView
						.findViewById(R.id.imgGalleryItem));
				convertView.setTag(holder);
				holder.imgCheck.setImageResource(doors[position]);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Clearing the background first drops any highlight a recycled view carried from
			// another position; only currSelection gets AliceBlue.
			holder.imgCheck.setBackgroundColor(Color.TRANSPARENT);
			if (currSelection == position) {
				holder.imgCheck.setBackgroundColor(getResources().getColor(
						R.color.AliceBlue));
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView imgCheck;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		currSelection = position;
		imgMain.setImageResource(doors[currSelection]);
		// Refreshing the adapter redraws the visible items, which moves the highlight to the new
		// selection.
		galleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
