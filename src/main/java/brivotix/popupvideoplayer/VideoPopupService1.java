/*
 * Runs a floating video player in a window drawn over other apps. onCreate inflates the layout,
 * wires the buttons, gestures and media listeners, and adds the view through WindowManager.
 * onStartCommand then picks the source (a saved resume point, the popup list's URL, or the
 * full-screen player's URL) and starts playback. Next, previous, shake, completion with shuffle
 * on, and error handling all walk NewsMarathonHelper.original_array_videos through
 * currentSongIndex and store the playing URL in static previous_url_service1. Two Handlers drive
 * the UI: one refreshes times and the seek bar every 100 ms, the other hides the controls 20 s
 * after start or a tap.
 */
package brivotix.popupvideoplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tbouron.shakedetector.library.ShakeDetector;

import brivotix.popupvideoplayer.Activity.HomeActivity;

public class VideoPopupService1 extends Service implements SeekBar.OnSeekBarChangeListener, ShakeDetector.OnShakeListener
{
	/**
	 * Runs mRunnable (a LayoutTask) to hide the controls. Cross, minimize, single tap and
	 * onDestroy remove its pending post.
	 */
	private Handler mHandler1 = new Handler();
	/**
	 * Static, so OnShake reads the shake-to-shuffle choice loaded in onCreate.
	 */
	public static AppsSetting settings;
	private View myView;
	private Notification notification;
	Vodview video_view;
	Button backword, cross, minimize, forwd, shuffle, fullscreen, home_btn,sound,play_btn;
	TextView currentTime, totaltime;
	public Button lock;
	private Utilities utils;
	Runnable mRunnable;
	MyScreenOrientationEnforcer screenChangelistner;

	SeekBar seek_bar;
	LinearLayout bottom;
	RelativeLayout up_layout;
	RelativeLayout videofrm;
	private WindowManager.LayoutParams params;
	/**
	 * screenwidth and screenheight are read once in onCreate. mediaWidth and mediaHeight are set
	 * each time a video is prepared and pick the portrait or landscape popup size. Static
	 * mediaHeight also serves onError as a one-time retry marker.
	 */
	int screenwidth,videowidth,videoheight,screenhieght,screenhieght1,screenheight,mediaWidth;
    static int mediaHeight;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * new_url1 holds the last URL chosen by navigation. previous_url_service1 holds the URL now
	 * playing, which the sound button reloads and a resume start plays again.
	 */
	public static String new_url1 = null;
	public static String previous_url_service1;
	/**
	 * pos1 is the position saved by minimize. start_service1 becomes 100 on minimize; a value of
	 * 200 makes onStartCommand resume previous_url_service1 at pos1, after which it is set to 3.
	 */
	public static int pos1 = 0;
	public static String url_service1 = "";
	public static int start_service1;
	public static String videourl;
	String url;
	/**
	 * True while muted. Each fresh prepare resets it to false with sound on.
	 */
	public boolean flag_volume;
	private WindowManager wm;
	String PopupMode = "";
	boolean cancelNotification = false;
	/**
	 * currentSongIndex starts at PopupModeActivity.currentpos. errorget becomes 2 after a playback
	 * error until the next back press handles it.
	 */
	private int currentSongIndex = 0, errorget = 1;
    private GestureDetector mGestureDetector;
	boolean flag_fullscreen = false;
	boolean foreground = false;
	/**
	 * Used both as the minimize notification's id and as its PendingIntent request code, apart
	 * from the foreground notification's id 400.
	 */
	protected int id = 5;
	private boolean isShuffle = false;
	private ShakeDetectorHandle shakeDetector;
	/**
	 * Kept so the one-shot mute listener can put the normal sizing listener back after it runs.
	 */
	private MediaPlayer.OnPreparedListener preparedListener;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is refused; the service is only started.
		return null;

	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "RtlHardcoded", "WrongConstant" })
	@Override
	public void onCreate()
	{
		super.onCreate();
		 utils = new Utilities();
		settings = AppsSetting.getSettings(VideoPopupService1.this);
		// Registers this service as the shake listener, so OnShake is called on a shake.
		ShakeDetector.create(VideoPopupService1.this, VideoPopupService1.this);
		shakeDetector = new ShakeDetectorHandle();
		WindowManager windowManager = (WindowManager)VideoPopupService1.this.getSystemService(WINDOW_SERVICE);
		// Display size at creation time, in pixels; it is not read again on rotation.
		screenwidth = windowManager.getDefaultDisplay().getWidth();
		screenheight = windowManager.getDefaultDisplay().getHeight();
		screenChangelistner = new MyScreenOrientationEnforcer(this);
		// TYPE_PHONE draws over other apps. FLAG_NOT_FOCUSABLE keeps key focus away from the
		// popup, so touches outside it reach the apps behind.
		params = new WindowManager.LayoutParams(
		WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// x and y in params are offsets from this left-centre anchor, and the drag handler moves
		// them.
		params.gravity = Gravity.LEFT | Gravity.CENTER;
		wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		inflateview();
		mGestureDetector = new GestureDetector(VideoPopupService1.this, new MySimpleOnGestureListener());

		// Keeps the service in the foreground under notification id 400 while the popup is open.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Notification notification = new NotificationCompat.Builder(getApplicationContext())
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle("Video Popup player").build();

			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(400, notification);
		}
	}

	@SuppressLint("WrongConstant")
	private void inflateview()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the window gets its size from params when it is added.
		myView = inflater.inflate(R.layout.mypopup,null, false);
		mScaleGestureDetector = new ScaleGestureDetector(VideoPopupService1.this, new MyScaleGestureListener());
		video_view = myView.findViewById(R.id.myvodView1);
		bottom = myView.findViewById(R.id.bottom_layout);
		up_layout = myView.findViewById(R.id.upper_layout);
		videofrm = myView.findViewById(R.id.video_frm);
		seek_bar = myView.findViewById(R.id.mplayer_seekbar);
		// Listeners
		seek_bar.setOnSeekBarChangeListener(this);
		seek_bar.setProgress(0);
		seek_bar.setMax(100);
		play_btn = myView.findViewById(R.id.play_btn);
		forwd = myView.findViewById(R.id.forword_btn);
		backword = myView.findViewById(R.id.backword_btn);
		fullscreen = myView.findViewById(R.id.fullscreenbtn);
		shuffle = myView.findViewById(R.id.suffle_btn);
		cross = myView.findViewById(R.id.cross);
		minimize = myView.findViewById(R.id.minimize);
		sound = myView.findViewById(R.id.sound);
		home_btn = myView.findViewById(R.id.back);
		currentTime = myView.findViewById(R.id.mplayer_curpos);
		totaltime = myView.findViewById(R.id.mplayer_maxpos);
		currentSongIndex = PopupModeActivity.currentpos;
	     mRunnable= new LayoutTask();
		// Shows the starting times; the video source is only set later, in onStartCommand.
		long totalDuration = video_view.getDuration();
		currentTime.setText(utils.milliSecondsToTimer(video_view.getCurrentPosition()));
		totaltime.setText(utils.milliSecondsToTimer(totalDuration));
		play_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button shows the action of the next press: the play arrow while paused,
				// pause while playing.
				if (video_view.isPlaying())
				{
					play_btn.setBackgroundResource(R.drawable.play_arrow);
					video_view.pause();
				}
				else
				{
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
				}
				
			}
		});
		// Fullscreen button click event
		fullscreen.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			public void onClick(View v)
			{
				// Leaving fullscreen restores the size by aspect. A 1920x1080 video is landscape
				// and gets 310x200 dp (620x400 px at density 2.0); a 720x1280 video is portrait
				// and gets 225x330 dp.
				if (flag_fullscreen)
				{
					flag_fullscreen = false;
					screenChangelistner.stop();
					fullscreen.setBackgroundResource(R.drawable.scale);
					if (mediaWidth<=mediaHeight)
					{
						params.width = convertDpToPixels(225);
						params.height = convertDpToPixels(330);
						wm.updateViewLayout(myView, params);
					}
					else
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						{
							params.width = convertDpToPixels(300);
							params.height = convertDpToPixels(210);
							wm.updateViewLayout(myView, params);
							
						}
						else
						{
							params.width = convertDpToPixels(310);
							params.height = convertDpToPixels(200);
							wm.updateViewLayout(myView, params);
						}
					}
					// Drops the fixed size set on entering fullscreen, so the surface follows the
					// window's layout again.
					video_view.getHolder().setSizeFromLayout();
				}
				else
				{
					// Entering fullscreen swaps the screen sides. On a 1080x1920 screen at density
					// 3 the window gets width 1920 and height 1080 - 60 = 1020.
					flag_fullscreen = true;
					screenChangelistner.start();
					video_view.setFixedVideoSize(screenwidth, screenheight);
					params.height = screenwidth - convertDpToPixels(20);
					params.width = screenheight;
					fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);
					wm.updateViewLayout(myView, params);
				}
			}
		});
		cross.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				// Closing stops the hide timer and, in fullscreen, the orientation enforcer. It
				// then updates PopupModeActivity's shared flags and counter before removing the
				// window and stopping the service.
				mHandler1.removeCallbacks(mRunnable);
				if(flag_fullscreen)
				{
					screenChangelistner.stop();
			   }
				PopupModeActivity.popup_servic1 = true;
				previous_url_service1 = null;
				PopupModeActivity.flag_check_popup2 = 2;
				PopupModeActivity.counter--;
				wm.removeView(myView);
				VideoPopupService1.this.stopSelf();
			}
		});
		// While this popup is open, popup_servic1 stays false; the cross button sets it back to
		// true.
		PopupModeActivity.popup_servic1 = false;
		PopupModeActivity.popup_servic2 = true;
		PopupModeActivity.popup_servic3 = false;
		minimize.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				// Saves the playback position in pos1 and marks start_service1 as 100. It then
				// posts a notification whose tap opens MyServiceStart, and closes the popup.
				mHandler1.removeCallbacks(mRunnable);
				try{
				Toast.makeText(VideoPopupService1.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
				VideoPopupService1.pos1 = video_view.getCurrentPosition();
				VideoPopupService1.start_service1 = 100;
				foregroundNotification(1);
				VideoPopupService1.this.stopSelf();
				wm.removeView(myView);
				}catch(Exception e){}
			}
		});
		

		sound.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				try {
					// The position is read before setVideoURI resets the player, and seekTo
					// restores it, so only the new prepare, and with it the volume change below,
					// is seen.
					int pos = video_view.getCurrentPosition();
					video_view.setVideoURI(Uri.parse(previous_url_service1));
                    video_view.seekTo(pos);
					video_view.start();
				} catch (Exception e) {
				}
				
				// The mute toggle happens on the next prepare, after the reload above. flag_volume
				// is false while the sound is on, so the first press mutes.
				video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						if(flag_volume)
						{
							mp.setVolume(100, 100);
							sound.setBackgroundResource(R.drawable.volume_icon);
							flag_volume = false;
						}
						else
						{
							mp.setVolume(0, 0);
							sound.setBackgroundResource(R.drawable.mute_blue_60);
							flag_volume = true;
						}
						// The next video is prepared, and sized, as usual again.
						video_view.setOnPreparedListener(preparedListener);
					}
				});
			
			}
		});
		
		 
		
		
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
		home_btn.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(VideoPopupService1.this, HomeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				VideoPopupService1.this.stopSelf();
				wm.removeView(myView);
			}
		});
		forwd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Steps forward and wraps. With three videos at index 2, the else branch plays
				// index 0.
				if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
					try{
					 new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
					currentSongIndex = currentSongIndex + 1;
					previous_url_service1 = new_url1;
					video_view.setVideoURI(Uri.parse(new_url1));
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					 play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();}catch(Exception e){}
				}
				else {
					// play first song
					new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
					currentSongIndex = 0;
					 video_view.setVideoURI(Uri.parse(new_url1));
					 previous_url_service1 = new_url1;
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					 play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();
				}
			}
		});
		
		backword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// After a playback error the index already stands past the failed video: the first
				// back press steps back one extra time to skip it, then counting is normal again.
				if (errorget == 2)
				{
					currentSongIndex = currentSongIndex - 1;
					errorget = 1;
				}
				// Steps back and wraps. Suppose video 1 fails, so onError plays 2. The next back
				// press first drops the index to 1 and then plays index 0.
				if (currentSongIndex > 0)
				{
					try{
					new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex - 1).path;
					currentSongIndex = currentSongIndex - 1;
					previous_url_service1 = new_url1;
					video_view.setVideoURI(Uri.parse(new_url1));
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					video_view.start();
					play_btn.setBackgroundResource(R.drawable.pause_1);
					updateProgressBar();
					}catch(Exception e){}
				}
				else {
					try{
					// play last song
					new_url1 = NewsMarathonHelper.original_array_videos.get(NewsMarathonHelper.original_array_videos.size() - 1).path;
					previous_url_service1 = new_url1;
					video_view.setVideoURI(Uri.parse(new_url1));
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					 video_view.start();
					// Updating progress bar
					updateProgressBar();
					// The index is set to the last position only after that video has started.
					currentSongIndex = (NewsMarathonHelper.original_array_videos.size() -1);}catch(Exception e){}
				}
			
			}
		});
		shuffle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// isShuffle only decides whether completion moves on by itself. The next video is
				// the next index in order, wrapping to 0; no random order is drawn.
				if (isShuffle)
				{
					isShuffle = false;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
				}
				else {

					isShuffle = true;
					shuffle.setBackgroundResource(R.drawable.popup_tab_shuffle_blue);
					Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
				}
			}
		});

		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// With isShuffle on, playback continues at the next index. Otherwise it stops on
				// the finished video and shows the play icon.
				if (isShuffle) {
					if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
						try {
							new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
							currentSongIndex = currentSongIndex + 1;
							previous_url_service1 = new_url1;
							video_view.setVideoURI(Uri.parse(new_url1));
							seek_bar.setProgress(0);
							seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();}catch(Exception e){}

					}
					else {
						try {
							// play first song
							new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
							currentSongIndex = 0;
							previous_url_service1 = new_url1;
							video_view.setVideoURI(Uri.parse(new_url1));
							seek_bar.setProgress(0);
							seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();
						}catch (Exception e){}
					}
				}

				if (isShuffle)
				{
					play_btn.setBackgroundResource(R.drawable.pause_1);
				}
				else {
					play_btn.setBackgroundResource(R.drawable.play_arrow);
				}
			}

		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// A 1080-high video is reloaded at the same index. Any other error skips to the
				// next index, and at the last index it closes the popup. Returning true marks the
				// error as handled, so the completion listener is not called for it.
				errorget = 2;
				if (mediaHeight == 1080)
				{
					// Retried once: should the retry fail before it is prepared, the next error moves on.
					mediaHeight = 0;
					try{
					new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex).path;
					Uri uri = Uri.parse(new_url1);
					previous_url_service1 = new_url1;
					video_view.setVideoURI(uri);
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					video_view.start();
					updateProgressBar();}catch(Exception e){}
				}
				else {
					if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
						try {
							new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
							currentSongIndex = currentSongIndex + 1;
							Uri uri = Uri.parse(new_url1);
							previous_url_service1 = new_url1;
							video_view.setVideoURI(uri);
							seek_bar.setProgress(0);
							seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();
						}catch (Exception e){}
					}
					else {
						previous_url_service1 = null;
						VideoPopupService1.this.stopSelf();
						wm.removeView(myView);
					}
				}

				return true;

			}
		});

		mScaleGestureDetector = new ScaleGestureDetector(VideoPopupService1.this,new MyScaleGestureListener());

		mGestureDetector = new GestureDetector(VideoPopupService1.this,new MySimpleOnGestureListener());
		
		// drag the popup around the screen
		myView.setOnTouchListener(new View.OnTouchListener()
		{
			// Aliases the service's params object, so a drag and the later size changes share one
			// position and size.
			WindowManager.LayoutParams updatedParameters = VideoPopupService1.this.params;

			double x;

			double y;

			double pressedX;

			double pressedY;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Both detectors see every event before the drag code, so taps and pinches keep
				// working while dragging.
				mGestureDetector.onTouchEvent(event);
				mScaleGestureDetector.onTouchEvent(event);

				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						x = updatedParameters.x;
						y = updatedParameters.y;

						pressedX = event.getRawX();
						pressedY = event.getRawY();
						break;

					case MotionEvent.ACTION_MOVE:

						// Offset from the press point. A window at x=100 pressed at raw x=500 and
						// moved to 560 lands at x=160.
						updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
						updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

						wm.updateViewLayout(myView, updatedParameters);
						break;

					default:
						break;
				}
				return false;
			}
		});

		try
		{
			wm.addView(myView, params);
		}
		catch (Exception e)
		{
			// Without its window (no overlay permission) the popup could not be seen or closed.
			stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The mode extra chooses the URL source below: "popup" uses NewsMarathonHelper.videourl,
		// and anything else uses FullScreenPlayer.url.
		PopupMode =intent.getStringExtra("mode");
		try {
			// The first automatic hide of the controls comes 20 s after start.
			mHandler1.postDelayed(mRunnable, 20000);
		}catch (Exception e){}
		// Runs on every prepare: it sizes the window to the video's aspect and turns the sound
		// back on. A 720x1280 video gets 225x330 dp, which is 450x660 px at density 2.0.
		video_view.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaHeight = mp.getVideoHeight();
				mediaWidth = mp.getVideoWidth();
				if (mediaWidth <= mediaHeight)
				{
					params.width = convertDpToPixels(225);
					params.height = convertDpToPixels(330);
					wm.updateViewLayout(myView, params);
				}
				else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						params.width = convertDpToPixels(300);
						params.height = convertDpToPixels(210);
						wm.updateViewLayout(myView, params);

					}
					else
					{
						params.width = convertDpToPixels(310);
						params.height = convertDpToPixels(200);
						wm.updateViewLayout(myView, params);
					}
				}
				sound.setBackgroundResource(R.drawable.volume_icon);
				mp.setVolume(100, 100);
				flag_volume = false;
				
			}
		});
		try
		{
			// The source is set first, and the second block starts playback. With 200, the saved
			// URL resumes at pos1.
			if(start_service1 == 200)
			{
				video_view.setVideoURI(Uri.parse(previous_url_service1));
				video_view.seekTo(pos1);
				video_view.start();
				updateProgressBar();
			}
			else if(PopupMode.equals("popup"))
			{
				String url=NewsMarathonHelper.videourl;
				previous_url_service1 = url;
				url_service1 = url;
				video_view.setVideoURI(Uri.parse(url));
			}
			else
			{
				String url=FullScreenPlayer.url;
				previous_url_service1 = url;
				url_service1 = url;
				video_view.setVideoURI(Uri.parse(url));
			}
		}
		catch (Exception e)
		{
		}
		try
		{
            // The resume case has already started, so start_service1 becomes 3 and a later start
            // command does not resume again. Popup mode plays from the beginning, and the other
            // mode continues from the full-screen player's position.
            if(start_service1 == 200)
			{
				start_service1 = 3;
			}
			else if(PopupMode.equals("popup"))
			{
				video_view.start();
				seek_bar.setProgress(0);
				 seek_bar.setMax(100);
				 updateProgressBar();
			}
			else
			{
				video_view.seekTo(FullScreenPlayer.video.getCurrentPosition());
				video_view.start();
				seek_bar.setProgress(0);
				seek_bar.setMax(100);
               updateProgressBar();
			}
		}
		catch (Exception e){}
		// Not restarted once the system has stopped it: a restart would come with no intent.
		return START_NOT_STICKY;
	}
	private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			// A tap restarts the 20 s hide countdown and then shows or hides the controls.
			mHandler1.removeCallbacks(mRunnable);
			mHandler1.postDelayed(mRunnable, 20000);
			togglevisibility();
			return true;
		}
	}
	public void updateProgressBar()
	{
		// The first refresh comes 100 ms later, and mUpdateTimeTask then keeps itself going.
		mHandler.postDelayed( mUpdateTimeTask, 100);
	}
	private Handler mHandler = new Handler();

	private Runnable mUpdateTimeTask = new Runnable()
	{
		@Override
		public void run()
		{
			long totalDuration = video_view.getDuration();
			long currentDuration = video_view.getCurrentPosition();
			totaltime.setText(utils.milliSecondsToTimer(totalDuration));
			currentTime.setText(utils.milliSecondsToTimer(currentDuration));
			// The seek bar runs from 0 to 100, so the value is read on that scale.
			int progress = utils.getProgressPercentage(currentDuration, totalDuration);
			seek_bar.setProgress(progress);
			// Reposts itself every 100 ms, until the seek bar's touch callbacks or onDestroy remove it.
			mHandler.postDelayed(this, 100);
		}
	};
	public int convertDpToPixels(int input)
	{
		float scale = getResources().getDisplayMetrics().density;

		// Adding 0.5 rounds to the nearest pixel: 225 dp at density 2.625 is 590.625 + 0.5, which
		// truncates to 591.
		return (int) (input * scale + 0.5f);

	}
	@Override
	public void onStartTrackingTouch(SeekBar seekbar)
	{
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar)
	{
		// Stops the refresh loop before seeking and starts it again afterwards, so the loop does
		// not overwrite the dragged value.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = video_view.getDuration();
		// Converts the bar's 0–100 value back to milliseconds of the current video's duration.
		int currentPosition = utils.progressToTimer(seekbar.getProgress(), totalDuration);
		// forward or backward to certain seconds
		video_view.seekTo(currentPosition);
		// update timer progress again
		updateProgressBar();

	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
	{
	}


	/**
	 * The notification is posted under this.id, not the foreground id 400. FLAG_AUTO_CANCEL clears
	 * it when tapped, and the tap opens MyServiceStart through notificationIntent.
	 */
	private void foregroundNotification(int notificationId)
	{
		int icon = R.mipmap.ic_launcher;
		String tickerText = "click open popup";
		notification = new Notification(icon ,tickerText, System.currentTimeMillis());
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String contentTitle = getString(R.string.app_name);
		String contentText = "open popup video";
		Notification.Builder builder = new Notification.Builder(this)
		.setContentTitle(contentTitle)
				.setTicker(tickerText)
				.setContentText(contentText)
				.setContentIntent(notificationIntent())
				.setSmallIcon(R.mipmap.ic_launcher);

		// build() is used only on exactly API 16; every other level uses the deprecated
		// getNotification().
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			notification = builder.build();
		}
		else 
		{
			notification = builder.getNotification();
		}

		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(this.id,notification);
	}




	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		private int mW, mH;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The size scales step by step from the size read at onScaleBegin, and int compound
			// assignment truncates each step. At 600 px and a factor of 1.1 the width becomes 660.
			// A change is applied only while the width stays above 100 dp and the height stays
			// below the screen height.
			mW *= detector.getScaleFactor();
			mH *= detector.getScaleFactor();
			if (mediaHeight>mediaWidth)
			{
				if (mW > convertDpToPixels(100) && mH < screenheight) {
					video_view.setFixedVideoSize(mW, mH);
					params.width = mW;
					params.height = mH;
					wm.updateViewLayout(myView, params);
				}
			}else
			{
			if (mW > convertDpToPixels(100) && mH < screenheight) {
				video_view.setFixedVideoSize(mW, mH);
				params.width = mW;
				params.height = mH;
				wm.updateViewLayout(myView, params);
			}
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Each pinch starts from the view's current size in pixels.
			mW = video_view.getWidth();
			mH = video_view.getHeight();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	private PendingIntent notificationIntent() {
		// FLAG_UPDATE_CURRENT reuses an existing PendingIntent with request code id and replaces
		// its extras.
		return PendingIntent.getActivity(this, id,new Intent(this,MyServiceStart.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}
	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	private void togglevisibility()
	{
		// Hides both bars only when both are visible; in any other case it shows both.
		if (up_layout.isShown()&& bottom.isShown()) {
			bottom.setVisibility(View.GONE);
			up_layout.setVisibility(View.GONE);

		} else {
			bottom.setVisibility(View.VISIBLE);
			up_layout.setVisibility(View.VISIBLE);
			bottom.invalidate();
			up_layout.invalidate();
		}
	}
	/**
	 * Only hides the controls, and does nothing if they are already hidden; a tap shows them
	 * again.
	 */
	class LayoutTask implements Runnable
	{
		@Override
		public void run()
		{
			if (up_layout.isShown()&& bottom.isShown()) {
				togglevisibility();
			}
		}
		
	}

	@Override
	public void OnShake() {
		// With the setting on, a shake does what the forward button does, including the wrap from
		// the last index to 0.
		if (settings.getShaketoShuffle()) {

			if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
				try {
					new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
					currentSongIndex = currentSongIndex + 1;
					previous_url_service1 = new_url1;
					video_view.setVideoURI(Uri.parse(new_url1));
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();}catch(Exception e){}

			}
			else {
				new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
				currentSongIndex = 0;
				video_view.setVideoURI(Uri.parse(new_url1));
				previous_url_service1 = new_url1;
				seek_bar.setProgress(0);
				seek_bar.setMax(100);
				play_btn.setBackgroundResource(R.drawable.pause_1);
				video_view.start();
				updateProgressBar();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Stops both Handler loops and the shake detector; the window is removed earlier by
		// whichever action stopped the service.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler1.removeCallbacks(mRunnable);
		shakeDetector.destroy();
	}
}
