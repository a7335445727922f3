/*
 * Shows a video in a draggable overlay window with its own playback controls and steps through the
 * shared list NewsMarathonHelper.original_array_videos by index. onCreate sets up the window
 * parameters, calls inflateview to wire every control and add the window, and goes foreground;
 * onStartCommand then installs the sizing prepared listener and either loads the URL chosen by the
 * "mode" extra or resumes a saved URL and position. The next and back buttons, completion, errors
 * and shakes all follow one pattern: take a path from the list, store it in previous_url_service4,
 * set the URI, reset the seek bar, start playback and schedule UpdateTimeTask. Static fields carry
 * state across instances and other classes, while mHandler drives the progress refresh and
 * mHandler1 the 20-second auto-hide of the controls.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import brivotix.popupvideoplayer.Activity.HomeActivity;

/**
 * Floating video player that runs as a service and draws its own overlay window. Only one prepared
 * listener is held by the VideoView at a time: the one from onStartCommand, but for the sound
 * button's reload, whose listener puts it back.
 */
public class VideoPopupService4 extends Service implements OnShakeListener {
    /**
     * Holds the "mode" extra of the start intent. "popup" loads NewsMarathonHelper.videourl; any
     * other value loads FullScreenPlayer.url and continues from FullScreenPlayer.video's position.
     */
    String PopupMode = "";
    /**
     * Assigned in onCreate and read by OnShake to check whether shake-to-shuffle is enabled.
     */
    public static AppsSetting settings;
    boolean cancelNotification = false;
    /**
     * One LayoutParams object is shared by every resize path and by the drag handler, so x/y keep
     * the window position while width/height change its size.
     */
    private WindowManager.LayoutParams params;
    private WindowManager wm;
    private View myView;
    Vodview video_view;
    LinearLayout bottom;
    RelativeLayout up_layout, videofrm;
    public static String videourl;
    private Notification notification;
    Button play, backword, forwd, fullscreen, sound,
            cross, shuffle, mini, home;
    SeekBar seek_bar;
    private Utilities utils;
    /**
     * Index into NewsMarathonHelper.original_array_videos of the playing video, seeded from
     * PopupModeActivity.currentpos in inflateview and moved by next, back, completion, error and
     * shake.
     */
    private int currentSongIndex = 0;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    public static String new_url1 = null;
    public static String previous_url_service4;
    /**
     * 1 normally, 2 after a playback error until the next back press consumes it.
     */
    private int errorget = 1;
    /**
     * True while the window is expanded to the screen size; the fullscreen and close buttons read
     * it to decide whether to stop screenChangelistner.
     */
    boolean flag_fullscreen = false;
    MyScreenOrientationEnforcer screenChangelistner;

    /**
     * Playback position saved by the minimize button and used when start_service4 is 2000.
     */
    public static int pos4 = 0;
    /**
     * Resume marker: 1000 after minimize, 2000 to resume, 3 once onStartCommand has used the
     * resume.
     */
    public static int start_service4 = 0;
    public static String url_service4 = "";
    TextView currentTime, totaltime;
    /**
     * Runs UpdateTimeTask, which refreshes the labels and seek bar.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs LayoutTask, which auto-hides the control bars after 20 seconds.
     */
    private Handler mHandler1 = new Handler();
    private Runnable mUpdateTimeTask;
    Runnable mRunnable;
    /**
     * True while the sound button has muted the current video; every prepare through
     * preparedListener resets it to false.
     */
    public boolean flag_volume;
    boolean foreground = false;
    /**
     * Notification id used by foregroundNotification for the minimize notification, separate from
     * the 600 passed to startForeground.
     */
    protected int id = 8;
    int screenwidth, screenheight, screenhieght, screenhieght1;
    /**
     * Height and width of the last video prepared through preparedListener; they pick the portrait
     * or landscape window size, and the error listener compares h with 1080.
     */
    int h, w, videoheight, videowidth;
    String url;
    /**
     * Only changes what happens on completion: with the flag on, the next index plays; with it
     * off, playback stops at the end.
     */
    private boolean isShuffle = false;
    private ShakeDetectorHandle shakeDetector;
    /**
     * Kept in a field so that the sound button's one-shot listener can reinstall it after its
     * reload.
     */
    private MediaPlayer.OnPreparedListener preparedListener;

    @SuppressLint("RtlHardcoded")
    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        this.utils = new Utilities();
        settings = AppsSetting.getSettings(VideoPopupService4.this);
        // Registers this service as the shake listener, so OnShake runs when the device is shaken.
        ShakeDetector.create(this, this);
        shakeDetector = new ShakeDetectorHandle();

        // The display size is measured once here; fullscreen and pinch zoom use these values even
        // after a rotation.
        screenwidth = windowManager.getDefaultDisplay().getWidth();
        screenheight = windowManager.getDefaultDisplay().getHeight();
        screenChangelistner = new MyScreenOrientationEnforcer(this);
        // WRAP_CONTENT holds only until a prepared listener sets explicit sizes. TYPE_SYSTEM_ALERT
        // draws over other apps, and FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With this gravity, params.x is an offset from the left edge and params.y an offset from
        // the vertical centre; the drag handler moves these values.
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // params and wm must be set before this call, because inflateview ends by adding myView to
        // wm with params.
        inflateview();
        this.mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
        // From API 14 on, the service runs in the foreground under an ongoing notification with id
        // 600 while the popup is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Notification notification1 = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Video Popup player")
                    .build();
            notification1.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(600, notification1);
        }
    }

    @SuppressLint("WrongConstant")
    private void inflateview() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the window manager becomes the view's parent through addView at
        // the end of this method.
        this.myView = inflater.inflate(R.layout.mypopup, null);
        mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());

        video_view = myView.findViewById(R.id.myvodView1);
        this.bottom = this.myView.findViewById(R.id.bottom_layout);
        this.up_layout = this.myView.findViewById(R.id.upper_layout);
        this.videofrm = this.myView.findViewById(R.id.video_frm);

        this.seek_bar = this.myView.findViewById(R.id.mplayer_seekbar);
        this.seek_bar.setProgress(0);
        this.seek_bar.setMax(100);

        this.play = this.myView.findViewById(R.id.play_btn);
        this.forwd = this.myView.findViewById(R.id.forword_btn);
        this.backword = this.myView.findViewById(R.id.backword_btn);
        this.fullscreen = this.myView.findViewById(R.id.fullscreenbtn);
        this.shuffle = this.myView.findViewById(R.id.suffle_btn);
        this.cross = this.myView.findViewById(R.id.cross);
        this.mini = this.myView.findViewById(R.id.minimize);
        this.sound = this.myView.findViewById(R.id.sound);
        this.home = this.myView.findViewById(R.id.back);
        this.currentTime = this.myView.findViewById(R.id.mplayer_curpos);
        this.totaltime = this.myView.findViewById(R.id.mplayer_maxpos);
        currentSongIndex = PopupModeActivity.currentpos;
        mUpdateTimeTask = new UpdateTimeTask();
        mRunnable = new LayoutTask();

        // Filled before any video is set; once updateProgressBar runs, UpdateTimeTask keeps both
        // labels current.
        long totalDuration = this.video_view.getDuration();
        long currentDuration = this.video_view.getCurrentPosition();
        this.currentTime.setText(utils.milliSecondsToTimer(currentDuration));
        this.totaltime.setText(utils.milliSecondsToTimer(totalDuration));

        // The button's icon shows the action the next tap will take: play_arrow while paused,
        // pause_1 while playing.
        this.play.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (video_view.isPlaying()) {
                    play.setBackgroundResource(R.drawable.play_arrow);
                    video_view.pause();
                } else {
                    play.setBackgroundResource(R.drawable.pause_1);
                    video_view.start();
                }
            }
        });
        this.fullscreen.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                // Leaving fullscreen restores the size the prepared listener would choose for the
                // last video's w and h.
                if (flag_fullscreen) {
                    flag_fullscreen = false;
                    screenChangelistner.stop();
                    fullscreen.setBackgroundResource(R.drawable.scale);
                    // w <= h counts as portrait, so square videos get the 225x330 dp window as
                    // well. At density 2.0, for example, that is 450x660 px.
                    if (w <= h) {
                        params.width = convertDpToPixels(225);
                        params.height = convertDpToPixels(330);
                        wm.updateViewLayout(myView, params);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        params.width = convertDpToPixels(300);
                        params.height = convertDpToPixels(210);
                        wm.updateViewLayout(myView, params);
                    } else {
                        params.width = convertDpToPixels(310);
                        params.height = convertDpToPixels(200);
                        wm.updateViewLayout(myView, params);
                    }
                    // Lets the surface follow the view's size again after setFixedVideoSize forced
                    // it to the screen size.
                    video_view.getHolder().setSizeFromLayout();

                } else {
                    flag_fullscreen = true;
                    screenChangelistner.start();
                    // The window takes the display height as width and the display width less 20
                    // dp as height, both measured in onCreate. For a 1080x1920 display at density
                    // 3.0, that gives 1920x1020 px.
                    video_view.setFixedVideoSize(screenwidth, screenheight);
                    params.height = screenwidth - convertDpToPixels(20);
                    params.width = screenheight;
                    fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);
                    wm.updateViewLayout(myView, params);
                }
            }
        });
        // Closing cancels the auto-hide timer, updates PopupModeActivity's shared counters,
        // removes the window and stops the service; onDestroy then stops the progress updates.
        this.cross.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mHandler1.removeCallbacks(mRunnable);
                if (flag_fullscreen) {
                    screenChangelistner.stop();
                }
                // Cleared so that no later start can resume this video.
                previous_url_service4 = null;
                PopupModeActivity.flag_check_popup1 = 1;
                PopupModeActivity.counter--;
                wm.removeView(myView);
                stopSelf();
            }
        });
        // The notification posted here opens MyServiceStart when tapped, and that path restarts
        // the popup from pos4.
        this.mini.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mHandler1.removeCallbacks(mRunnable);
                try {
                    Toast.makeText(VideoPopupService4.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
                    // pos4 and start_service4 are static, so they outlive this instance.
                    // onStartCommand resumes previous_url_service4 at pos4 only when
                    // start_service4 is 2000: MyServiceStart turns the 1000 set here into it.
                    pos4 = video_view.getCurrentPosition();
                    start_service4 = 1000;
                    foregroundNotification(1);
                    stopSelf();
                    wm.removeView(myView);
                } catch (Exception e) {
                }
            }
        });
        this.sound.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // The position is read before setVideoURI, because loading the URI again
                    // starts playback from the beginning.
                    int vid_pos = video_view.getCurrentPosition();
                    video_view.setVideoURI(Uri.parse(previous_url_service4));
                    video_view.seekTo(vid_pos);
                    video_view.start();
                } catch (Exception e) {
                }
                // This stands in for the sizing listener from onStartCommand for the reload above: it
                // toggles mute and puts that listener back, so each video prepared by next, back,
                // completion or error resizes the window again.
                video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The mute state flips once per press. The first press after a prepare
                        // mutes (flag_volume false) and the next press unmutes.
                        if (flag_volume == true) {
                            mediaPlayer.setVolume(100, 100);
                            sound.setBackgroundResource(R.drawable.volume_icon);
                            flag_volume = false;
                        } else {
                            mediaPlayer.setVolume(0, 0);
                            sound.setBackgroundResource(R.drawable.mute_blue_60);
                            flag_volume = true;
                        }
                        video_view.setOnPreparedListener(preparedListener);
                    }
                });
            }
        });
        this.home.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(VideoPopupService4.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                stopSelf();
                wm.removeView(myView);
            }
        });
        // Advances one index and wraps to 0 at the end. With 5 videos at index 4, for example,
        // index 0 plays next.
        this.forwd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
                        currentSongIndex = currentSongIndex + 1;
                        Uri uri = Uri.parse(new_url1);
                        previous_url_service4 = new_url1;
                        video_view.setVideoURI(uri);
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        play.setBackgroundResource(R.drawable.pause_1);
                        video_view.start();
                        updateProgressBar();
                    } catch (Exception e) {

                    }
                } else {
                    new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
                    currentSongIndex = 0;
                    video_view.setVideoURI(Uri.parse(new_url1));
                    previous_url_service4 = new_url1;
                    seek_bar.setProgress(0);
                    seek_bar.setMax(100);
                    play.setBackgroundResource(R.drawable.pause_1);
                    video_view.start();
                    updateProgressBar();
                }
            }
        });
        // Steps back one index and wraps to the last at index 0. After an error at index 3, for
        // example, the extra step gives 2 and index 1 plays; at index 1 the extra step gives 0,
        // the bounds check fails, and the last video plays.
        this.backword.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // errorget becomes 2 on a playback error. The next back press first steps one extra
                // position, over the failed video, before the bounds check, and sets it back to 1.
                if (errorget == 2) {
                    currentSongIndex = currentSongIndex - 1;
                    errorget = 1;
                }
                if (currentSongIndex > 0) {
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex - 1).path;
                        currentSongIndex = currentSongIndex - 1;
                        Uri uri = Uri.parse(new_url1);
                        previous_url_service4 = new_url1;
                        video_view.setVideoURI(uri);
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        video_view.start();
                        play.setBackgroundResource(R.drawable.pause_1);
                        updateProgressBar();
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos.get(NewsMarathonHelper.original_array_videos.size() - 1).path;
                        previous_url_service4 = new_url1;
                        video_view.setVideoURI(Uri.parse(new_url1));
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        video_view.start();
                        updateProgressBar();
                        currentSongIndex = NewsMarathonHelper.original_array_videos.size() - 1;
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Toggles only the flag and the icon; the order stays sequential, because completion with
        // the flag on plays currentSongIndex + 1.
        this.shuffle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShuffle) {
                    isShuffle = false;
                    shuffle.setBackgroundResource(R.drawable.shuffle_pop);
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                } else {
                    isShuffle = true;
                    shuffle.setBackgroundResource(R.drawable.popup_tab_shuffle_blue);
                    Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Without shuffle, nothing new is loaded and the play icon returns to play_arrow, so the
        // user can replay the finished video.
        video_view.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                // with shuffle on, move on to the next video (wrapping around)
                if (isShuffle) {
                if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos.get((currentSongIndex + 1)).path;
                        currentSongIndex = currentSongIndex + 1;
                        previous_url_service4 = new_url1;
                        video_view.setVideoURI(Uri.parse(new_url1));
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        video_view.start();
                        updateProgressBar();
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
                        currentSongIndex = 0;
                        previous_url_service4 = new_url1;
                        video_view.setVideoURI(Uri.parse(new_url1));
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        video_view.start();
                        updateProgressBar();

                    } catch (Exception e) {

                    }
                }
                        }
                if (isShuffle) {
                    play.setBackgroundResource(R.drawable.pause_1);
                } else {
                    play.setBackgroundResource(R.drawable.play_arrow);
                }
            }
        });

        // Errors do not wrap at the end as the next button does: at the last index the popup
        // closes instead of going back to index 0.
        video_view.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Any error sets errorget to 2, so the next back press steps over the failed video.
                errorget = 2;
                // When the current video's height is 1080, the same index is reloaded once: should
                // the reload fail before it is prepared, the next error moves on. Otherwise
                // playback moves on to the next index, and at the last index the popup closes.
                if (h == 1080) {
                    h = 0;
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex).path;
                        Uri uri = Uri.parse(new_url1);
                        previous_url_service4 = new_url1;

                        video_view.setVideoURI(uri);
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);

                        video_view.start();

                        updateProgressBar();
                    } catch (Exception e) {
                    }

                } else {
                    if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {

                        try {
                            new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;

                            currentSongIndex = currentSongIndex + 1;
                            Uri uri = Uri.parse(new_url1);
                            previous_url_service4 = new_url1;

                            video_view.setVideoURI(uri);
                            seek_bar.setProgress(0);
                            seek_bar.setMax(100);

                            video_view.start();

                            updateProgressBar();
                        } catch (Exception e) {
                        }
                    } else {
                        previous_url_service4 = null;
                        stopSelf();
                        wm.removeView(myView);
                    }

                }

                // Returning true reports the error to the caller as handled.
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
        this.mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());

        // updatedParameters refers to the same object as params, so dragging and resizing always
        // work on the same position and size.
        this.myView.setOnTouchListener(new OnTouchListener() {
            WindowManager.LayoutParams updatedParameters = params;
            double x;
            double y;
            double pressedX;
            double pressedY;

            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Both gesture detectors see every event before the drag logic, so taps and
                // pinches are detected during a drag as well.
                mGestureDetector.onTouchEvent(event);
                mScaleGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {

                    // The window's start position and the finger's raw screen position are
                    // recorded on touch-down; each move sets the position to the start plus the
                    // finger's offset. From x 50 pressed at raw 300, for example, a move to 340
                    // gives x 90.
                    case MotionEvent.ACTION_DOWN:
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
        this.seek_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
            }

            // Stops the periodic refresh so that it does not move the thumb while the user drags
            // it.
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            // progressToTimer turns the 0..100 progress back into milliseconds of totalDuration
            // before the seek, and the refresh then starts again.
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                int totalDuration = video_view.getDuration();
                int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

                video_view.seekTo(currentPosition);
                updateProgressBar();
            }
        });
        // The window is added only after every listener is attached, so it is fully wired when it
        // first appears.
        try {
            wm.addView(myView, params);
        } catch (Exception e) {
            // Without its window (no overlay permission) the popup could not be seen or closed.
            stopSelf();
        }
    }


    public IBinder onBind(Intent arg0) {
        return null;
    }


    public int convertDpToPixels(int input) {
        // Scales by the display density and adds 0.5, so the cast rounds to the nearest pixel. At
        // density 1.5, for example, 225 dp gives 337.5 + 0.5 = 338 px.
        return (int) (input * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void updateProgressBar() {
        // Schedules the first refresh in 100 ms; from then on UpdateTimeTask reposts itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Refreshes both time labels and the 0..100 seek bar, then reposts itself every 100 ms until
     * it is removed from mHandler, at the latest in onDestroy.
     */
    class UpdateTimeTask implements Runnable {

        public void run() {
            long totalDuration = video_view.getDuration();
            long currentDuration = video_view.getCurrentPosition();

            totaltime.setText(utils.milliSecondsToTimer(totalDuration));
            currentTime.setText(utils.milliSecondsToTimer(currentDuration));

            // The result fills the 0..100 range that every load sets with setMax(100).
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);

            seek_bar.setProgress(progress);
            mHandler.postDelayed(this, 100);
        }
    }


    @SuppressLint("WrongConstant")
    private void togglevisibility() {
        // Controls are hidden only when both bars are currently shown. Any other state shows both.
        if ((this.up_layout.isShown()) && (this.bottom.isShown())) {
            this.bottom.setVisibility(View.GONE);
            this.up_layout.setVisibility(View.GONE);
        } else {
            this.bottom.setVisibility(View.VISIBLE);
            this.up_layout.setVisibility(View.VISIBLE);
            bottom.invalidate();
            up_layout.invalidate();
        }
    }

    /**
     * Tapping the notification starts MyServiceStart as an activity through notificationIntent.
     * FLAG_AUTO_CANCEL removes the notification on tap, and FLAG_ONGOING_EVENT keeps it from being
     * swiped away.
     */
    private void foregroundNotification(int icon) {
        String tickerText = "click open popup";
        long when = System.currentTimeMillis();
        notification = new Notification(R.mipmap.ic_launcher, tickerText, when);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setTicker(tickerText)
                .setContentText("open popup video")
                .setContentIntent(notificationIntent())
                .setSmallIcon(R.mipmap.ic_launcher);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(id, notification);
    }

    @SuppressLint("WrongConstant")
    private PendingIntent notificationIntent() {
        // Create the base intent
        Intent intent = new Intent(this, MyServiceStart.class);
        // With request code 7 and FLAG_UPDATE_CURRENT, repeated minimizes reuse a single
        // PendingIntent and replace its extras.
        return PendingIntent.getActivity(this, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command reconfigures the same view and window; onCreate does not run again
        // while the service is alive.
        PopupMode = intent.getStringExtra("mode");
        try {
            // Starts the 20-second timer after which LayoutTask hides the controls if both bars
            // are still shown.
            mHandler1.postDelayed(mRunnable, 20 * 1000);
        } catch (Exception e) {

        }

        // The assignment stores the listener in preparedListener while installing it, so the sound
        // button's listener can put it back.
        video_view.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                h = mediaPlayer.getVideoHeight();
                w = mediaPlayer.getVideoWidth();

                // A 720x1280 video, for example, gets the 225x330 dp portrait window; a 1280x720
                // one gets 310x200 dp on API 14 and up.
                if (w <= h) {
                    Log.d("height==", "ldcds");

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
                // Every prepare through this listener unmutes and resets flag_volume, so each new
                // video starts with sound.
                mediaPlayer.setVolume(100, 100);
                sound.setBackgroundResource(R.drawable.volume_icon);
                flag_volume = false;
            }
        });

        try {
            // 2000 means a resume after minimize: the saved URL plays again from pos4 instead of a
            // URL chosen by mode.
            if (start_service4 == 2000) {
                video_view.setVideoURI(Uri.parse(previous_url_service4));
                video_view.seekTo(pos4);
                video_view.start();
                updateProgressBar();
            } else {
                if (PopupMode.equals("popup")) {
                    String url = NewsMarathonHelper.videourl;
                    previous_url_service4 = url;
                    url_service4 = url;
                    video_view.setVideoURI(Uri.parse(url));
                } else {
                    String url = FullScreenPlayer.url;
                    previous_url_service4 = url;
                    url_service4 = url;
                    video_view.setVideoURI(Uri.parse(url));
                }
            }
        } catch (Exception e) {
        }
        try {
            if (start_service4 == 2000) {
                // Set to 3 so that a later start command loads by mode again instead of repeating
                // the resume.
                start_service4 = 3;

            } else {
                if (PopupMode.equals("popup")) {
                    video_view.start();
                    seek_bar.setProgress(0);
                    seek_bar.setMax(100);
                    updateProgressBar();
                } else {
                    // Continues from the position of the fullscreen player this popup was opened
                    // from.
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

    /**
     * onSingleTapConfirmed fires only once a double tap is ruled out. Each tap toggles the bars
     * and restarts the 20-second auto-hide timer.
     */
    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @SuppressLint("WrongConstant")
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mHandler1.removeCallbacks(mRunnable);
            mHandler1.postDelayed(mRunnable, 20 * 1000);
            togglevisibility();
            return true;
        }

    }

    /**
     * Does the same as the next button, with wrapping to index 0 at the end, but only while the
     * shake-to-shuffle setting is on.
     */
    @Override
    public void OnShake() {
        if (settings.getShaketoShuffle()) {
            if (currentSongIndex < NewsMarathonHelper.original_array_videos.size() - 1) {
                try {
                    new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
                    currentSongIndex = currentSongIndex + 1;
                    previous_url_service4 = new_url1;
                    video_view.setVideoURI(Uri.parse(new_url1));
                    seek_bar.setProgress(0);
                    seek_bar.setMax(100);
                    play.setBackgroundResource(R.drawable.pause_1);
                    video_view.start();
                    updateProgressBar();
                } catch (Exception e) {

                }
            } else {
                new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
                currentSongIndex = 0;
                video_view.setVideoURI(Uri.parse(new_url1));
                previous_url_service4 = new_url1;
                seek_bar.setProgress(0);
                seek_bar.setMax(100);
                play.setBackgroundResource(R.drawable.pause_1);
                video_view.start();
                updateProgressBar();
            }
        }
    }


    /**
     * Only hides the bars and never shows them, so a tap is the only way to bring them back.
     */
    class LayoutTask implements Runnable {

        public void run() {
            if ((up_layout.isShown()) && (bottom.isShown())) {
                togglevisibility();
            }
        }
    }

    /**
     * mW and mH start from the view's size at the beginning of a pinch, and each scale event
     * multiplies them by the latest factor.
     */
    private class MyScaleGestureListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        private int mW, mH;

        public boolean onScale(ScaleGestureDetector detector) {


            // update the mW and mH to the scaled values

            mW *= detector.getScaleFactor();

            mH *= detector.getScaleFactor();

            // change the layout params of the SurfaceView (magnification!)

            if (h > w) {
                if ((mW > convertDpToPixels(100)) && mH < screenheight) {
                    video_view.setFixedVideoSize(mW, mH);
                    params.width = mW;
                    params.height = mH;
                    wm.updateViewLayout(myView, params);
                }
            } else {
                if ((mW > convertDpToPixels(100)) && mH < screenheight) {
                    video_view.setFixedVideoSize(mW, mH);
                    params.width = mW;
                    params.height = mH;
                    wm.updateViewLayout(myView, params);
                }
            }
            return true;

        }


        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // get the new mH and the new mW

            mW = video_view.getWidth();

            mH = video_view.getHeight();

            return true;

        }


        public void onScaleEnd(ScaleGestureDetector detector) {


        }

    }

    @Override
    public void onDestroy() {
        // Both handlers' callbacks are removed, so no queued refresh or auto-hide runs after the
        // service is destroyed.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        shakeDetector.destroy();
        // Another popup may have torn the shared ImageLoader down already: initialise it again
        // (a no-op while it is up) so that destroy finds it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ImageLoader.getInstance().destroy();
    }

}
