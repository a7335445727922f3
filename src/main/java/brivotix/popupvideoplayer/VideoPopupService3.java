/*
 * Runs a floating video player as a foreground service. onCreate inflates the popup layout, wires
 * every control and gesture, and adds the popup as an overlay window. onStartCommand then loads
 * either the URL chosen by the launching screen or the saved URL and position, and starts
 * playback. The next, shake and completion handlers step currentSongIndex forward through
 * NewsMarathonHelper.original_array_videos, and the previous handler steps it back; each wraps at
 * the ends and records the loaded path in the static previous_url_service3. Two handlers drive the
 * interface: one refreshes the seek bar and time labels every 100 ms, and the other hides the
 * controls 20 s after a start or tap.
 */
package brivotix.popupvideoplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tbouron.shakedetector.library.ShakeDetector;
import com.github.tbouron.shakedetector.library.ShakeDetector.OnShakeListener;

import brivotix.popupvideoplayer.Activity.HomeActivity;

public class VideoPopupService3 extends Service implements
		OnShakeListener {
	/**
	 * Loaded in onCreate; OnShake reads its shake-to-shuffle setting on every shake.
	 */
	public static AppsSetting settings;
	/**
	 * Path most recently handed to the player. The sound button and the resume path reload it, and
	 * it is set to null when the popup is closed with the cross button or when the last item
	 * fails.
	 */
	public static String previous_url_service3;
	public static String videourl;
	private WindowManager.LayoutParams params;
	Button play_btn, forwd, backword, fullscreen, shuffle, cross,
			 mini,sound, home;
	private WindowManager wm;
	RelativeLayout up_layout, videofrm;
	Vodview video_view;
	private View myView;
	SeekBar seek_bar;
	LinearLayout bottom;
	/**
	 * h and w hold the height and width of the last prepared video, set in onPrepared. screenwidth
	 * and screenheight are taken once from the default display in onCreate.
	 */
	int screenhieght, screenwidth, screenheight,screenhieght1, videowidth, videoheight, h, w;
	MyScreenOrientationEnforcer screenChangelistner;
	String PopupMode = "";
	private GestureDetector mGestureDetector;
	/**
	 * True while the sound button has left the player muted; every normal prepare sets it back to
	 * false.
	 */
	public boolean flag_volume;

	boolean cancelNotification = false;
	/**
	 * Playback position saved when the popup is minimised; the resume path in onStartCommand seeks
	 * to it.
	 */
	public static int pos3 = 0;
	public static int start_service3;
	public static String url_service3 = "";
	/**
	 * Index into NewsMarathonHelper.original_array_videos of the playing item, seeded from
	 * PopupModeActivity.currentpos in inflateview.
	 */
	private int currentSongIndex = 0;
	/**
	 * 1 normally and 2 after onError; the backward handler reads it and resets it.
	 */
	private int errorget = 1;
	String url;
	TextView currentTime, totaltime;
	private Utilities utils;
	/**
	 * mHandler runs the progress refresh chain, and mHandler1 runs the delayed hide of the
	 * controls, so each can be cancelled on its own.
	 */
	private Handler mHandler = new Handler();
	private Handler mHandler1 = new Handler();
	boolean flag_fullscreen = false;
	boolean foreground = false;
	private Notification notification;
	public static String new_url1 = null;
	private Runnable mUpdateTimeTask;
	Runnable mRunnable;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Used both as the notification id and as the PendingIntent request code, so a repeated
	 * minimise replaces the same notification.
	 */
	protected int id = 7;
	private ShakeDetectorHandle shakeDetector;
	private OnPreparedListener preparedListener;

	@SuppressLint({ "RtlHardcoded", "WrongConstant" })
	@Override
	public void onCreate() {
		super.onCreate();
		WindowManager windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		utils = new Utilities();
		settings = AppsSetting.getSettings(this);
		// Registers this service as the shake listener, so OnShake is called while the service
		// lives; onDestroy tears it down through shakeDetector.
		ShakeDetector.create(this, this);
		shakeDetector = new ShakeDetectorHandle();
		// Measured once here; the fullscreen handler later uses these values swapped, and the
		// scale limit compares against screenheight.
		screenwidth = windowManager.getDefaultDisplay().getWidth();
		screenheight = windowManager.getDefaultDisplay().getHeight();
		screenChangelistner = new MyScreenOrientationEnforcer(this);
		// TYPE_PHONE draws the popup above other apps, and FLAG_NOT_FOCUSABLE leaves key input to
		// the window behind while the popup still receives touches.
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// With this gravity, params.x is an offset from the left edge and params.y is an offset
		// from the vertical centre, which the drag handler moves by raw finger deltas.
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Must run before onStartCommand, which uses video_view, the sizing params and the sound
		// button set up here.
		inflateview();
		mGestureDetector = new GestureDetector(this,
				new MySimpleOnGestureListener());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Notification noti = new NotificationCompat.Builder(
					getApplicationContext())
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle("Video Popup player").build();
			// Marks the notification as ongoing, so the user cannot swipe it away while the
			// service is in the foreground.
			noti.flags |= Notification.FLAG_ONGOING_EVENT;

			startForeground(600, noti);
		}
	}

	@SuppressLint("WrongConstant")
	private void inflateview() {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, because the WindowManager supplies the layout params when the
		// view is added.
		myView = layoutInflater.inflate(R.layout.mypopup, null);
		mScaleGestureDetector = new ScaleGestureDetector(this,
				new MyScaleGestureListener());
		video_view = myView.findViewById(R.id.myvodView1);
		bottom = myView.findViewById(R.id.bottom_layout);
		up_layout = myView.findViewById(R.id.upper_layout);

		videofrm = myView.findViewById(R.id.video_frm);
		seek_bar = myView.findViewById(R.id.mplayer_seekbar);
		seek_bar.setProgress(0);
		seek_bar.setMax(100);

		play_btn = myView.findViewById(R.id.play_btn);
		forwd = myView.findViewById(R.id.forword_btn);
		backword = myView.findViewById(R.id.backword_btn);
		fullscreen = myView.findViewById(R.id.fullscreenbtn);
		shuffle = myView.findViewById(R.id.suffle_btn);
		cross = myView.findViewById(R.id.cross);

		mini = myView.findViewById(R.id.minimize);
		sound = myView.findViewById(R.id.sound);
		
		home = myView.findViewById(R.id.back);

		currentTime = myView.findViewById(R.id.mplayer_curpos);
		totaltime = myView.findViewById(R.id.mplayer_maxpos);
		currentSongIndex = PopupModeActivity.currentpos;
		mUpdateTimeTask = new UpdateTimeTask();
		mRunnable = new LayoutTask();
		// Read before any video is set, so these labels only show starting values until
		// UpdateTimeTask runs.
		long totalDuration = video_view.getDuration();
		currentTime.setText(utils.milliSecondsToTimer(video_view
				.getCurrentPosition()));
		totaltime.setText(utils.milliSecondsToTimer(totalDuration));
		play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (video_view.isPlaying()) {
					play_btn.setBackgroundResource(R.drawable.play_arrow);
					video_view.pause();

				} else {
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
				}
			}
		});

		fullscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving fullscreen recomputes the same orientation-based size that onPrepared
				// uses, from the stored w and h.
				if (flag_fullscreen) {
					flag_fullscreen = false;
					screenChangelistner.stop();
					fullscreen.setBackgroundResource(R.drawable.scale);
					if (w <= h) {
						params.width = convertDpToPixels(225);
						params.height = convertDpToPixels(330);
						wm.updateViewLayout(myView, params);
					} else {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							params.width = convertDpToPixels(300);

							params.height = convertDpToPixels(210);
							wm.updateViewLayout(myView, params);
						} else {
							params.width = convertDpToPixels(310);

							params.height = convertDpToPixels(200);
							wm.updateViewLayout(myView, params);
						}
					}
					// Lets the video surface follow the window size again, replacing the fixed
					// size set on entering fullscreen.
					video_view.getHolder().setSizeFromLayout();

				} else {
					flag_fullscreen = true;
					screenChangelistner.start();
					video_view.setFixedVideoSize(screenwidth, screenheight);

					// The screen sizes measured at create are swapped. For example, a 1080x1920
					// screen at density 3 gives a window 1920 wide and 1080 − 60 = 1020 high.
					params.height = screenwidth - convertDpToPixels(20);
					params.width = screenheight;

					fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);

					wm.updateViewLayout(myView, params);
				}

			}
		});

		cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancels the pending hide first, so LayoutTask does not run against a view that
				// has been removed.
				mHandler1.removeCallbacks(mRunnable);
				if (flag_fullscreen)
					screenChangelistner.stop();
				// Flags and counter read by PopupModeActivity, which record that this popup was
				// closed.
				PopupModeActivity.popup_servic3 = true;
				previous_url_service3 = null;
				PopupModeActivity.flag_check_popup4 = 0;
				PopupModeActivity.counter--;
				wm.removeView(myView);
				stopSelf();
			}
		});
		// Cleared on every inflate, so PopupModeActivity sees all three popup flags reset while
		// this popup is open.
		PopupModeActivity.popup_servic1 = false;
		PopupModeActivity.popup_servic2 = false;
		PopupModeActivity.popup_servic3 = false;
		mini.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler1.removeCallbacks(mRunnable);
				try {

					Toast.makeText(VideoPopupService3.this,
							"You Can Open Popup From Notification",
							Toast.LENGTH_SHORT).show();
					// Saved before the view goes away, so the resume path can seek to the same
					// point.
					pos3 = video_view.getCurrentPosition();
					// onStartCommand takes the resume path only when start_service3 is 600:
					// MyServiceStart turns the 500 stored here into it.
					start_service3=500;
					// Posts notification id 7, whose tap opens MyServiceStart to restart the
					// popup.
					foregroundNotification(1);
					stopSelf();
					wm.removeView(myView);

				} catch (Exception e) {
				}
			}

		});
		
		sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			try {
				
				// Reloads the same path at the current position, so the temporary prepared
				// listener below can apply the mute toggle.
				int pos=video_view.getCurrentPosition();
				
				video_view.setVideoURI(Uri.parse(previous_url_service3));
				video_view.seekTo(pos);
				video_view.start();
			} catch (Exception e) {
			}
			
			// This stands in for the onStartCommand listener for the reload's prepare only: it
			// flips flag_volume, toggles mute and puts that listener back.
			video_view.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// If the player is muted it is unmuted, and otherwise it is muted; the icon
					// and flag_volume follow that choice.
					if(flag_volume)
					{
						mp.setVolume(100, 100);
						sound.setBackgroundResource(R.drawable.volume_icon);
						flag_volume=false;
					}
					else
					{
						mp.setVolume(0, 0);
						sound.setBackgroundResource(R.drawable.mute_blue_60);
						flag_volume=true;
					}
					// Puts back the onStartCommand listener, so later loads again size the window
					// and reset the volume.
					video_view.setOnPreparedListener(preparedListener);
				}
			});
		}});
		
		
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					Intent i = new Intent(VideoPopupService3.this,
							HomeActivity.class);
					// Needed to start an activity from a Service context, which has no task of its
					// own.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					stopSelf();
					wm.removeView(myView);

			}
		});

		forwd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Advances when the player is not on the last item; otherwise it wraps to 0. With
				// 5 items and index 4, it loads index 0.
				if (currentSongIndex < (NewsMarathonHelper.original_array_videos
						.size() - 1)) {
					try {
						new_url1 = (String) NewsMarathonHelper.original_array_videos
								.get(currentSongIndex + 1).path;
						currentSongIndex = currentSongIndex + 1;
						previous_url_service3 = new_url1;
						video_view.setVideoURI(Uri.parse(new_url1));
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						play_btn.setBackgroundResource(R.drawable.pause_1);
						video_view.start();
						updateProgressBar();
					} catch (Exception e) {
					}
				} else {

					new_url1 = (String) NewsMarathonHelper.original_array_videos
							.get(0).path;

					currentSongIndex = 0;
					video_view.setVideoURI(Uri.parse(new_url1));
					previous_url_service3 = new_url1;
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();
				}
			}
		});

		backword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// errorget is set to 2 by onError. The first backward press after it steps back
				// one extra place, over the failed video, and sets it back to 1.
				if (errorget == 2) {
					currentSongIndex = currentSongIndex - 1;
					errorget = 1;
				}
				// At index 0 it wraps to the last item: with 5 items it loads index 4 and sets
				// currentSongIndex to 4 after the load.
				if (currentSongIndex > 0) {

					try {
						new_url1 = NewsMarathonHelper.original_array_videos
								.get(currentSongIndex - 1).path;
						currentSongIndex = currentSongIndex - 1;
						previous_url_service3 = new_url1;
						video_view.setVideoURI(Uri.parse(new_url1));
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						play_btn.setBackgroundResource(R.drawable.pause_1);
						updateProgressBar();
					} catch (Exception e) {
					}

				} else {

					try {
						new_url1 = NewsMarathonHelper.original_array_videos
								.get(NewsMarathonHelper.original_array_videos
										.size() - 1).path;
						previous_url_service3 = new_url1;
						video_view.setVideoURI(Uri.parse(new_url1));

						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						updateProgressBar();
						currentSongIndex = NewsMarathonHelper.original_array_videos
								.size() - 1;
					} catch (Exception e) {
					}

				}

			}

		});

		shuffle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isShuffle only decides whether onCompletion advances in list order; no random
				// choice is made anywhere.
				if (isShuffle == true) {
					isShuffle = false;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF",
							Toast.LENGTH_SHORT).show();
				} else {
					isShuffle = true;
					shuffle.setBackgroundResource(R.drawable.popup_tab_shuffle_blue);

					Toast.makeText(getApplicationContext(), "Shuffle is ON",
							Toast.LENGTH_SHORT).show();

				}
			}

		});

		video_view.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// When isShuffle is on, the next item is loaded with a wrap to 0; otherwise
				// playback simply stops at the end.
				if (isShuffle == true) {

					if (currentSongIndex < (NewsMarathonHelper.original_array_videos
									.size() - 1)) {
						try {
							new_url1 = NewsMarathonHelper.original_array_videos
									.get(currentSongIndex + 1).path;
							currentSongIndex = currentSongIndex + 1;
							previous_url_service3 = new_url1;
							video_view.setVideoURI(Uri.parse(new_url1));
							seek_bar.setProgress(0);
							seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();
						} catch (Exception e) {
						}
					} else {
						try {
							new_url1 = NewsMarathonHelper.original_array_videos
									.get(0).path;

							currentSongIndex = 0;
							previous_url_service3 = new_url1;
							video_view.setVideoURI(Uri.parse(new_url1));
							seek_bar.setProgress(0);
							seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();
						} catch (Exception e) {
						}
					}

				}

				// The icon shows pause while playback continues, and play once it has stopped.
				if (isShuffle)
					play_btn.setBackgroundResource(R.drawable.pause_1);
				else
					play_btn.setBackgroundResource(R.drawable.play_arrow);
			}
		});

		video_view.setOnErrorListener(new OnErrorListener() {

			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			public boolean onError(MediaPlayer mp, int what, int extra) {

				errorget = 2;
				// When the last prepared video was 1080 high, the same item is retried once instead
				// of skipped: should the retry fail before it is prepared, the next error skips.
				if (h == 1080) {
					h = 0;
					try {
						new_url1 = NewsMarathonHelper.original_array_videos
								.get(currentSongIndex).path;
						Uri vidUri = Uri.parse(new_url1);
						previous_url_service3 = new_url1;
						video_view.setVideoURI(vidUri);
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						updateProgressBar();
					} catch (Exception e) {
					}

				}

				else if (currentSongIndex < (NewsMarathonHelper.original_array_videos
						.size() - 1)) {
					try {
						new_url1 = NewsMarathonHelper.original_array_videos
								.get(currentSongIndex + 1).path;
						currentSongIndex = currentSongIndex + 1;
						Uri vidUri = Uri.parse(new_url1);
						previous_url_service3 = new_url1;
						video_view.setVideoURI(vidUri);
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						updateProgressBar();
					} catch (Exception e) {
					}

				} else {
					previous_url_service3 = null;
					stopSelf();
					wm.removeView(myView);
				}
				return true;

			}
		});
		mScaleGestureDetector = new ScaleGestureDetector(this,
				new MyScaleGestureListener());

		mGestureDetector = new GestureDetector(this,
				new MySimpleOnGestureListener());
		myView.setOnTouchListener(new View.OnTouchListener() {
			// This is the same object as params, so drags and resizes share one position and size.
			WindowManager.LayoutParams updatedParameters = params;
			double pressedX, pressedY, x, y;

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				mScaleGestureDetector.onTouchEvent(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Records the window origin and the finger position on touch down. On a move
					// the offset is added, for example x 40 pressed at 300 and moved to 350 gives
					// x 90.
					x = updatedParameters.x;
					y = updatedParameters.y;

					pressedX = event.getRawX();
					pressedY = event.getRawY();
					break;

				case MotionEvent.ACTION_MOVE:
					updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
					updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

					wm.updateViewLayout(myView, updatedParameters);

					break;

				}

				return false;
			}
		});

		// Listening to seekbar change
		seek_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				// remove message Handler from updating progress bar
				mHandler.removeCallbacks(mUpdateTimeTask);

				// progressToTimer turns the 0–100 progress into a position in milliseconds of the
				// current duration; updateProgressBar then restarts the refresh chain.
				int totalDuration = video_view.getDuration();
				int currentPosition = utils.progressToTimer(
						seekBar.getProgress(), totalDuration);

				// forward or backward to certain seconds
				video_view.seekTo(currentPosition);
				// update timer progress again
				updateProgressBar();
			}

			// Stops the refresh while the user drags, so UpdateTimeTask does not move the thumb
			// under the finger.
			public void onStartTrackingTouch(SeekBar seekBar) {
				// remove message Handler from updating progress bar
				mHandler.removeCallbacks(mUpdateTimeTask);

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		try {
			wm.addView(myView, params);
		} catch (Exception e) {
			// Without its window (no overlay permission) the popup could not be seen or closed.
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public int convertDpToPixels(int input) {
		float d = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 225 dp at density 1.5 is 337.5 + 0.5, which gives 338.
		return (int) (input * d + 0.5f);
	}

	public void updateProgressBar() {
		// UpdateTimeTask reposts itself, so each call starts another chain unless pending ones
		// were removed first, as the seek bar listener does. onDestroy removes them all.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Refreshes the time labels and the seek bar every 100 ms.
	 * */
	class UpdateTimeTask implements Runnable {
		public void run() {
			long totalDuration = video_view.getDuration();
			long currentDuration = video_view.getCurrentPosition();

			// Displaying Total Duration time
			totaltime.setText(utils.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			currentTime.setText(utils.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);
			// The percentage fits the 0–100 range set by setMax(100).
			seek_bar.setProgress(progress);

			// Running this task again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	}

	/**
	 * Only hides the controls. If they are already hidden it does nothing, so a late run never
	 * reveals them.
	 */
	class LayoutTask implements Runnable {

		public void run() {

			if (up_layout.isShown() && bottom.isShown())
				togglevisibility();

		}

	}

	@SuppressLint("WrongConstant")
	private void togglevisibility() {
		// The controls are hidden only when both bars are visible; any other state makes both
		// visible.
		if (up_layout.isShown() && bottom.isShown()) {
			bottom.setVisibility(View.GONE);
			up_layout.setVisibility(View.GONE);

		} else {
			bottom.setVisibility(View.VISIBLE);
			up_layout.setVisibility(View.VISIBLE);
			bottom.invalidate();
			up_layout.invalidate();
		}
	}

	private void foregroundNotification(int i) {
		// The notification is replaced below by the builder's result, which opens MyServiceStart
		// when tapped.
		notification = new Notification(R.mipmap.ic_launcher,
				"click open popup", System.currentTimeMillis());

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this)
				.setContentTitle(getString(R.string.app_name))
				.setTicker("click open popup").setContentText("open popup video")
				.setContentIntent(notificationIntent())
				.setSmallIcon(R.mipmap.ic_launcher);

		// Uses build() on API 16 exactly and getNotification() on every other level.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) { // on 4.1.2
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}

		// The notification is ongoing, so it cannot be swiped away, and auto-cancel removes it
		// once it is tapped.
		notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(id, notification);

	}

	@SuppressLint("WrongConstant")
	private PendingIntent notificationIntent() {
		Intent notificationIntent = new Intent(this, MyServiceStart.class);
		// FLAG_UPDATE_CURRENT updates the existing PendingIntent with request code id rather than
		// creating a second one.
		return PendingIntent.getActivity(this, id, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private class MySimpleOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Removing before posting leaves only one pending hide, 20 s after the latest tap, and
			// the tap itself toggles the bars.
			mHandler1.removeCallbacks(mRunnable);
			mHandler1.postDelayed(mRunnable, 20000);
			togglevisibility();
			return true;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The value "popup" selects NewsMarathonHelper.videourl; any other mode takes the URL and
		// position from FullScreenPlayer.
		PopupMode = intent.getStringExtra("mode");

		try {
			// Schedules the first automatic hide of the controls 20 s after each start command.
			mHandler1.postDelayed(mRunnable, 20000);
		} catch (Exception e) {
		}

		// Sizes the window to the video's orientation as it is prepared, and restores the volume on
		// every prepare but the sound button's reload.
		video_view.setOnPreparedListener(preparedListener = new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Stored for the fullscreen restore, the scale gesture and the onError check.
				h = mp.getVideoHeight();
				w = mp.getVideoWidth();
				// Portrait or square video gets a 225x330 dp window. Landscape video gets 310x200
				// dp, or 300x210 dp below API 14.
				if (w <= h) {
					Log.d("height==", "ldcds");

					params.width = convertDpToPixels(225);
					params.height = convertDpToPixels(330);
					wm.updateViewLayout(myView, params);
				}

				else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						params.width = convertDpToPixels(300);

						params.height = convertDpToPixels(210);
						wm.updateViewLayout(myView, params);
					} else {
						params.width = convertDpToPixels(310);

						params.height = convertDpToPixels(200);
						wm.updateViewLayout(myView, params);
					}

				}

				// Each normal prepare clears any mute left by the sound button.
				mp.setVolume(100, 100);
				sound.setBackgroundResource(R.drawable.volume_icon);
				flag_volume = false;
			}
		});

		try {
			// Resume path: the saved URL is loaded and sought to pos3; every other value loads a
			// fresh URL.
			if (start_service3 == 600) {
				video_view.setVideoURI(Uri.parse(previous_url_service3));
				video_view.seekTo(pos3);
				video_view.start();
				updateProgressBar();
			} else {
				if (PopupMode.equals("popup")) {
					 String url = NewsMarathonHelper.videourl;
					 previous_url_service3=url;
					 url_service3 = url;

					video_view.setVideoURI(Uri.parse(url));
				} else {

					 String url = FullScreenPlayer.url;
					 previous_url_service3=url;
					url_service3=url;
					video_view.setVideoURI(Uri.parse(url));
				}
			}

		} catch (Exception e) {

		}

		try {
			if (start_service3 == 600) {
				// Any value other than 600 makes the next start command load a fresh URL, unless a
				// minimise sets it up again.
				start_service3 = 3;
			} else {
				if (PopupMode.equals("popup")) {
					video_view.start();
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					updateProgressBar();
				} else {
					// Continues from the full-screen player's current position instead of starting
					// from 0.
					video_view.seekTo(FullScreenPlayer.video.getCurrentPosition());
					video_view.start();
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					updateProgressBar();
				}
			}
		} catch (Exception e) {
		}

		// Not restarted once the system has stopped it: a restart would come with no intent.
		return START_NOT_STICKY;
	}

	private boolean isShuffle = false;

	private class MyScaleGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		private int mW;
		private int mH;

		public boolean onScale(ScaleGestureDetector detector) {

			// The size is scaled cumulatively from onScaleBegin and truncated to int at each step;
			// for example, 600 with a factor of 1.1 gives 660.
			mW *= detector.getScaleFactor();
			mH *= detector.getScaleFactor();

			// Both orientations apply the same limits: the width must stay above 100 dp and the
			// height below the screenheight measured at create.
			if (h > w) {
				if (mW > convertDpToPixels(100) && mH < screenheight) {
					video_view.setFixedVideoSize(mW, mH);
					params.width = mW;
					params.height = mH;
					wm.updateViewLayout(myView, params);

				}
			} else {
				if (mW > convertDpToPixels(100) && mH < screenheight) {
					video_view.setFixedVideoSize(mW, mH);
					params.width = mW;

					params.height = mH;

					wm.updateViewLayout(myView, params);

				}
			}

			return true;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Each pinch starts from the view's current size, so the scale factors compound from
			// there.
			mW = video_view.getWidth();
			mH = video_view.getHeight();
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	// accelerometer
	@Override
	public void OnShake() {

		// A shake advances only when the setting is on, wrapping to the first item after the last,
		// the same way the forward button does.
		if (settings.getShaketoShuffle()) {
			if (currentSongIndex < (NewsMarathonHelper.original_array_videos
					.size() - 1)) {
				try {
					new_url1 = NewsMarathonHelper.original_array_videos
							.get(currentSongIndex + 1).path;
					currentSongIndex = currentSongIndex + 1;
					previous_url_service3 = new_url1;
					video_view.setVideoURI(Uri.parse(new_url1));
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();
				} catch (Exception e) {
				}
			} else {
				new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;

				currentSongIndex = 0;
				video_view.setVideoURI(Uri.parse(new_url1));
				previous_url_service3 = new_url1;
				seek_bar.setProgress(0);
				seek_bar.setMax(100);
				play_btn.setBackgroundResource(R.drawable.pause_1);
				video_view.start();
				updateProgressBar();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops both handler chains and the shake detector, so no callback touches the view after
		// the service ends.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler1.removeCallbacks(mRunnable);
		shakeDetector.destroy();
	}
}
