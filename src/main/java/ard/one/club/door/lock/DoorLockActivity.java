/*
 * Full-screen lock screen that shows two door panels over a chosen background image, with a clock,
 * date and battery level. onCreate reads the sound, vibrate, door and image choices from
 * preferences, then builds views, sounds and the animation in initilizeVars. It also starts a
 * thread that refreshes the clock every second on the UI thread, and reads the battery once
 * through a broadcast receiver. Dragging the handle plays the handle animation; when that ends,
 * both doors swing open through applyRotation, and the end of a door rotation finishes the
 * activity.
 */
package ard.one.club.door.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DoorLockActivity extends Activity implements View.OnTouchListener {

	/**
	 * Both are read in onCreate before initilizeVars attaches the listeners and touch handler that
	 * test them; each defaults to true.
	 */
	Boolean vibrateonoff,soundonoff;
	private ImageView battery;
	private MediaPlayer lockSound;
	private MediaPlayer openDoorSound;
	private Typeface tf;
	private SharedPreferences mPreferences;
	
	private int[] num;	
	
	private int[] batteryImage;	
	
	private float downX,downY,upY;
	
	Bitmap bitmap;
	SharedPreferences pref;
		
	String path;
	
	private ImageView baterryImg;
	
	int selected_door,selected_god;
	
	private int status;
	
	private int current;
	private int doorSound1,doorSound2;

	private Vibrator mVibrator;
	
	private SoundPool mPool;
	private Time time;
	
	private int[] weekArray;

	private int[] timeArray;
	private int[] dataArray;
	
	
	private boolean isRun = false;
	
	private boolean isUpdateTime = true;
	
	Thread th;
	
	/**
	 * doorright and doorleft are both indexed by selected_door, so one index picks a matching pair
	 * and must lie in 0..4.
	 */
	public static int[] doorright = {
		R.drawable.door_1_1,
		R.drawable.door_2_2,
		R.drawable.door_3_3,
		R.drawable.door_4_4,
		R.drawable.door_5_5
		};

	public static int[] doorleft = {
		R.drawable.door_1,
		R.drawable.door_2,
		R.drawable.door_3,
		R.drawable.door_4,
		R.drawable.door_5
		};
	
	/**
	 * Indexed by selected_god, which defaults to 1, so valid values are 0..9.
	 */
	public static int[] appsBg = {		
		R.drawable.god_1,
		R.drawable.god_2,
		R.drawable.god_3,
		R.drawable.god_4,
		R.drawable.god_5,
		R.drawable.god_6, 
		R.drawable.god_7, 
		R.drawable.god_8,
		R.drawable.god_9,
		R.drawable.god_10,
		};

	TextView txtBattry,txtDate,txtTime,txtTimeAm;
	
	private Animation objAnimation;
	private ImageView objHandle;
	private RelativeLayout objLeftDoor, objRightDoor;
	LinearLayout maindoorfull;
	private Bitmap Battery_5,Battery_15,Battery_25,Battery_30,Battery_60,Battery_80,Battery_100;
	
	private TextView batteryPercent;
	
	ImageView godimg;
	
	private ImageView batteryText1, batteryText2, batteryText3;
	
	
	/**
	 * Handler for update time.
	 */
	private Handler mHandler  = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if( msg.what == 99 ){
				time.setToNow();
				
				// Splits the current time into single digits, e.g. 14:07 gives hour10 1, hour1 4,
				// min10 0, min1 7; Time.month is zero-based, hence the +1 for the month digits.
				int hour10 = time.hour/10;
				int hour1 = time.hour%10;
				int min10 = time.minute/10;
				int min1 = time.minute%10;
				int week = time.weekDay;
				int data10 = time.monthDay/10;
				int data1 = time.monthDay%10;
				int month10 = (time.month + 1)/10;
				int month1 = (time.month + 1)%10;
				int year10 = (time.year%100)/10;
				int year1 = time.year%10;
			}
			
		}
		
	};
	
    private void getBatteryPercentage() {
    	
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current status
        // at once; unregistering inside onReceive makes this a single reading, not a live one.
        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Stays -1 when either extra is missing or the scale is zero; the text then reads
                // "-1%" and no range below matches, so the image is left unchanged.
                int level = -1;
                if (currentLevel >= 0 && scale > 0) {
                    level = (currentLevel * 100) / scale;
                }
                batteryPercent.setText(level+"%");
                
                // The ranges cover 0..100 without overlap, so at most one image is set; e.g. level
                // 45 on scale 50 gives 90, which picks Battery_100.
                if(level>=0&&level<=5){ battery.setImageBitmap(Battery_5);}
                
                
                if(level>=6&&level<=15){ battery.setImageBitmap(Battery_15);}
                
                if(level>=16&&level<=25){ battery.setImageBitmap(Battery_25);}
                
                if(level>=26&&level<=30){ battery.setImageBitmap(Battery_30);}
                
                if(level>=31&&level<=60){ battery.setImageBitmap(Battery_60);}
                
                if(level>=61&&level<=80){ battery.setImageBitmap(Battery_80);}
                
                if(level>=81&&level<=100){ battery.setImageBitmap(Battery_100);}
                
            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelReceiver, batteryLevelFilter);
    }
    
    
	/**
	 * Needs setContentView to have run, and selected_door and soundonoff to be set, since it looks
	 * up views and indexes the door arrays.
	 */
	private void initilizeVars(){
		txtTime = (TextView)findViewById(R.id.txtScTime);
		txtTimeAm = (TextView)findViewById(R.id.txtScTimeAm);
		txtDate = (TextView)findViewById(R.id.txtScDate);
		txtTime.setTextColor(Color.WHITE);
		txtTimeAm.setTextColor(Color.WHITE);
		txtDate.setTextColor(Color.WHITE);
		Battery_5=BitmapFactory.decodeResource(getResources(), R.drawable.batery_5);
		Battery_15=BitmapFactory.decodeResource(getResources(), R.drawable.batery_15);
		Battery_25=BitmapFactory.decodeResource(getResources(), R.drawable.batery_25);
		Battery_30=BitmapFactory.decodeResource(getResources(), R.drawable.batery_30);
		Battery_60=BitmapFactory.decodeResource(getResources(), R.drawable.batery_60);
		Battery_80=BitmapFactory.decodeResource(getResources(), R.drawable.batery_80);
		Battery_100=BitmapFactory.decodeResource(getResources(), R.drawable.batery_100);
		
		battery = (ImageView)findViewById(R.id.ba_img);
	
	    lockSound = MediaPlayer.create(getApplicationContext(), R.raw.lock);
	    openDoorSound = MediaPlayer.create(getApplicationContext(), R.raw.opendoor);
	    
		objLeftDoor = (RelativeLayout)findViewById(R.id.left_door);
		objRightDoor = (RelativeLayout)findViewById(R.id.right_door);
		maindoorfull=(LinearLayout)findViewById(R.id.mainfuuldoorlayout);
		
		objLeftDoor.setBackgroundResource(doorleft[selected_door]);
		objRightDoor.setBackgroundResource(doorright[selected_door]);
		// With fill-after, the handle stays at the animation's last frame instead of snapping
		// back.
		objAnimation = AnimationUtils.loadAnimation(DoorLockActivity.this, R.anim.handle);
		objAnimation.setFillAfter(true);

		mVibrator =  (Vibrator)getSystemService(VIBRATOR_SERVICE);
		
		// Allows up to 10 simultaneous streams on the system stream; it is released in onDestroy.
		mPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		batteryPercent=(TextView)findViewById(R.id.percentage);
		
		tf = Typeface.createFromAsset(getAssets(),"DS.TTF");
		batteryPercent.setTypeface(tf);
		txtTimeAm.setTypeface(tf);
		txtTime.setTypeface(tf);
		txtDate.setTypeface(tf);

		objAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				if(soundonoff)
					lockSound.start();

			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
				if(soundonoff)
					openDoorSound.start();
					
					
				// The left door gets x 0 and the vertical middle as the centre arguments to
				// DoorAnimation, the right door its own width; the opposite angles make the two
				// panels swing mirror-wise.
				applyRotation(0, 80, objLeftDoor,0,objLeftDoor.getHeight()/2.0f);
				applyRotation(0, -80, objRightDoor, objRightDoor.getWidth(), objRightDoor.getHeight()/2.0f);
			}
		});


		objHandle = (ImageView) findViewById(R.id.handle_img);
		objHandle.setOnTouchListener(this);
	}

	/**
	 * Called every second; updates display
	 */
	public void doWork(){
	    /* Runs this code on the thread that created the UI to run timer*/
	    runOnUiThread(new Runnable(){
	        @SuppressLint("SimpleDateFormat")
			@Override
	        public void run() {
	            // Any exception while formatting is swallowed, so one failed tick does not stop
	            // later updates.
	            try{
	            	Date now = new Date();
	                int hours = now.getHours();
	                int minutes = now.getMinutes();
	                int mySec = now.getSeconds();
	                String myHours = hours+"";
	                String myMinutes = (minutes < 10 ? "0" : "")+minutes;
	               
	                // Hours are 0 to 23 with no zero padding; minutes take two digits: 9 h 5 min gives
	                // "9:05". Seconds go to txtTimeAm with a leading space.
	                String myTime1 = myHours+":"+myMinutes;
	                String myTime2 = " "+mySec;
	                // Short weekday name, day without padding, short month name and four-digit
	                // year.
	                DateFormat df = new SimpleDateFormat("EEE, d MMM, yyyy");
	                String date = df.format(Calendar.getInstance().getTime());
	                txtDate.setText(date);
	                txtTime.setText(myTime1);
	                txtTimeAm.setText(myTime2);
	            }catch (Exception e) {
	            	
	            }
	        }
	    });
	}
	    
	/**
	 * Loops until its thread is interrupted, which onDestroy does. An interrupt during sleep
	 * throws and clears the flag, so re-setting it is what makes the while test end the loop;
	 * without it the clock thread would keep running.
	 */
	class CountDownRunner implements Runnable{
	        public void run(){
	            while(!Thread.currentThread().isInterrupted()){
	                try {
	                    doWork();
	                    Thread.sleep(1000); // Pause of 1 Second
	                } catch (InterruptedException e) {
	                    Thread.currentThread().interrupt();
	                } catch(Exception e) {
	                }
	            }
	        }
	    }

    /**
     * Set on each door rotation, so the activity finishes when a door finishes opening.
     */
    private final class DisplayNextView implements Animation.AnimationListener 
    {        
        public void onAnimationStart(Animation animation) {        	
        }

        public void onAnimationEnd(Animation animation) {        		
        	finish();
        }

        public void onAnimationRepeat(Animation animation) {
        }

     
	}
	
    /**
     * Runs a 1000 ms accelerating DoorAnimation between the two angles; fill-after keeps the door
     * at the end angle until finish takes effect.
     */
    protected void applyRotation(float start, float end, RelativeLayout view, float midWidth, float midHeight) {

    	
    	DoorAnimation r = new DoorAnimation(start, end, midWidth, midHeight, 0, true);
    	r.setDuration(1000);
    	r.setFillAfter(true);
    	
    	r.setInterpolator(new AccelerateInterpolator());
    	r.setAnimationListener(new DisplayNextView());
    	view.startAnimation(r);
    	
    }
	/**
	 * Returning without calling super keeps the back key from closing the lock screen.
	 */
	@Override
	public void onBackPressed() {
		return;
	}


	//decodes image and scales it to reduce memory consumption
    public Bitmap decodeFile(File f){
        try { 
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // First pass reads only the image size, with no pixels allocated.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in,null,o);
            in.close();

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE=70;
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            // Halves while both halves stay at least 70: 300x200 halves to 150x100 with scale 2,
            // then 75x50 fails since 50 is below 70, so scale stays 2.
            int scale=1;
            while(true){
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    break;
                width_tmp/=2;height_tmp/=2;scale*=2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize 2 decodes every second pixel in each direction, about a quarter of the
            // memory.
            o2.inSampleSize=scale;
            in = new FileInputStream(f);
            Bitmap scaled = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return scaled;
        } catch (IOException e) {}
        // A missing or unreadable file gives null.
        return null;
    }		
  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// requestWindowFeature must come before setContentView, and the preferences must be
			// read before initilizeVars; any exception is only printed, leaving whatever was set
			// up so far.
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.main);

			godimg=(ImageView)findViewById(R.id.mainimg);
			
			
			// Sound and vibrate come from the ActivitySettings.SET file, while the door and image
			// choices come from the default preferences.
			mPreferences = getSharedPreferences(ActivitySettings.SET, MODE_PRIVATE);
			pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			soundonoff = mPreferences.getBoolean(ActivitySettings.SOUND, true);
			vibrateonoff = mPreferences.getBoolean(ActivitySettings.VIBRATE, true);			
			
			selected_door=pref.getInt("selected_door", 0);
			pref.getString("backstorepath", "");
			selected_god=pref.getInt("selected_god", 1);
			
			godimg.setImageResource(appsBg[selected_god]);   		

			initilizeVars();

			// The clock thread is kept in th so onDestroy can interrupt it.
			th = new Thread(new CountDownRunner());
		    th.start(); 
		    
		    getBatteryPercentage();
		    

		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// Interrupting ends the CountDownRunner loop; the sound players, pool and vibrator are
			// then released or stopped.
			th.interrupt();
			mPool.release();
			mVibrator.cancel();
			lockSound.release();
			openDoorSound.release();
			super.onDestroy();
		} catch (Exception e) {
			e.toString();
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any action other than move or up, such as the initial press, records the touch point
		// and, if enabled, vibrates for 50 ms. Each move event calls startAnimation with the same
		// handle animation, and its listener opens the doors once it completes. Returning true
		// consumes the event so the rest of the gesture keeps arriving here.
		int action = event.getAction();
		objHandle.getTop();
		objHandle.getBottom();
		objHandle.getLeft();
		objHandle.getRight();
		objHandle.getHeight();
		switch(action){
			default:
				if(vibrateonoff){
					 mVibrator.vibrate(50);
					
					downX=event.getX();	
					downY = event.getY();		
				}else
				{
					downX=event.getX();	
					downY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
					objHandle.startAnimation(objAnimation);
				break;
			case MotionEvent.ACTION_UP:
				upY = event.getY();
				break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the volume, power and camera codes and for home, which also finishes;
		// other keys return false and get default handling.
		boolean isReturn = false;
		
		if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || 
			keyCode == KeyEvent.KEYCODE_POWER ||
		 	keyCode == KeyEvent.KEYCODE_VOLUME_UP || 
		 	keyCode == KeyEvent.KEYCODE_CAMERA  ){
			isReturn = true;
		} else if( keyCode == KeyEvent.KEYCODE_HOME ){
			finish();
			isReturn = true;
		}
		
		return isReturn;
	}
}
