/*
 * Plays a list of videos in a floating window drawn over other apps, with play, seek,
 * previous/next, shuffle, mute, resize, fullscreen, minimise and close controls. onCreate builds
 * the overlay, wires every control and adds the view to the WindowManager; onStartCommand then
 * installs the prepared listener and loads the first source. The source is the saved URL at pos2
 * when start_service2 is 400, NewsMarathonHelper.videourl in "popup" mode, or else
 * FullScreenPlayer.url. Next, previous, completion, error and shake all move currentSongIndex
 * through NewsMarathonHelper.original_array_videos and record the loaded path in
 * previous_url_service2, which the mute button and a resume reload. Two handlers run repeating
 * work: mHandler refreshes the time labels and seek bar every 100 ms, and mHandler1 hides the
 * controls 20 s after they were last shown.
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
import android.util.DisplayMetrics;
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
import android.widget.TextView;
import android.widget.Toast;

import com.github.tbouron.shakedetector.library.ShakeDetector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import brivotix.popupvideoplayer.Activity.HomeActivity;

/**
 * Implements OnShake so that ShakeDetector.create(this, this) in onCreate delivers shakes to this
 * service.
 */
public class VideoPopupService2 extends Service implements ShakeDetector.OnShakeListener {
    /**
     * Set from the "mode" extra in onStartCommand; "popup" selects NewsMarathonHelper.videourl,
     * and any other value selects FullScreenPlayer.url.
     */
    String PopupMode = "";
    public static String videourl;
    boolean cancelNotification = false;
    /**
     * Loaded in onCreate and read by OnShake to decide whether a shake skips to the next video.
     */
    public static AppsSetting settings;
    /**
     * A value of 400 makes the next onStartCommand resume previous_url_service2 at pos2, after
     * which it becomes 3; minimising sets it to 300.
     */
    public static int start_service2;
    public static String new_url1 = null;
    private ScaleGestureDetector mScaleGestureDetector;
    private View myView;
    private WindowManager.LayoutParams params;
    /**
     * False while sound is on and true while muted; onPrepared of the main listener resets it to
     * false on each load.
     */
    public boolean flag_volume;
    private WindowManager wm;
    /**
     * Captured once in onCreate, in pixels, and used for the fullscreen size and as the height
     * limit when pinching.
     */
    int screenwidth, screenheight;
    private GestureDetector mGestureDetector;
    private Utilities utils;
    String url;
    LinearLayout bottom;
    RelativeLayout videofrm, up_layout;
    Vodview video_view;
    SeekBar seek_bar;
    /**
     * Index into NewsMarathonHelper.original_array_videos of the video now loaded; it starts from
     * PopupModeActivity.currentpos.
     */
    private int currentSongIndex = 0;
    /**
     * 1 normally, 2 after a playback error until the backward button consumes it.
     */
    private int errorget = 1;
    /**
     * w and h hold the pixel size of the last prepared video; they choose the window shape, and h
     * also drives the one-time retry in the error listener.
     */
    int w, h, videowidth, videoheight, screenhieght, screenhieght1;
    Button play_btn, cross, home, mini, forwd, backword, fullscreen, shuffle, sound;
    MyScreenOrientationEnforcer screenChangelistner;
    boolean flag_fullscreen = false;
    /**
     * Playback position in milliseconds saved when minimising, for a later resume with
     * start_service2 at 400.
     */
    public static int pos2 = 0;
    boolean foreground = false;
    private Notification notification;
    /**
     * Used both as the notification id and as the PendingIntent request code, so repeated
     * minimises replace one notification.
     */
    protected int id = 6;
    TextView currentTime, totaltime;
    private boolean isShuffle = false;
    public static String url_service2 = "";
    private Handler mHandler = new Handler();
    private Runnable mUpdateTimeTask;
    /**
     * Path of the video now loaded; it is set to null when the popup closes or runs past the end
     * after an error.
     */
    public static String previous_url_service2;
    private ShakeDetectorHandle shakeDetector;
    /**
     * Kept in a field so the mute button's one-shot listener can put it back after its reload is
     * prepared.
     */
    private MediaPlayer.OnPreparedListener preparedListener;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        utils = new Utilities();
        settings = AppsSetting.getSettings(this);
        // Registers for shakes; the handle created next is destroyed in onDestroy to end the
        // registration.
        ShakeDetector.create(this, this);
        shakeDetector = new ShakeDetectorHandle();

        // Read only here, so a later rotation does not change these values.
        screenwidth = windowManager.getDefaultDisplay().getWidth();
        screenheight = windowManager.getDefaultDisplay().getHeight();
        screenChangelistner = new MyScreenOrientationEnforcer(this);

        // WRAP_CONTENT holds only until the first onPrepared sets a dp size. TYPE_PHONE draws the
        // popup above other apps, and FLAG_NOT_FOCUSABLE leaves key input with the window behind
        // and lets touches outside the popup reach other windows.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With CENTER gravity, params.x and params.y are offsets from the screen centre, so
        // dragging can add raw finger deltas to them directly.
        params.gravity = Gravity.CENTER;
        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Builds the view, wires the listeners and adds the overlay, so video_view exists before
        // onStartCommand uses it.
        inflateview();
        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());

        // On ICE_CREAM_SANDWICH and later, the service runs in the foreground under notification
        // 500, which is separate from the id-6 notification posted on minimise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Keep the service running in the foreground
            Notification notification = new NotificationCompat.Builder(this.getApplicationContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Video Popup player").build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(500, notification);
        }

    }

    @SuppressLint("WrongConstant")
    private void inflateview() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        myView = inflater.inflate(
                R.layout.mypopup,
                null);
        // Scale events reach this detector through the touch listener set on myView further down.
        mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
        video_view = myView.findViewById(
                R.id.myvodView1);
        bottom = myView.findViewById(R.id.bottom_layout);
        up_layout = myView.findViewById(R.id.upper_layout);
        videofrm = myView.findViewById(R.id.video_frm);
        seek_bar = myView.findViewById(R.id.mplayer_seekbar);

        // The seek bar works in percent (0 to 100), converted to milliseconds through utils on
        // release.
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
        // Both tasks are created before any listener can post or remove them.
        mUpdateTimeTask = new UpdateTimeTask();
        mRunnable = new LayoutTask();

        // Gives the labels initial text; UpdateTimeTask keeps them current once playback starts.
        long totalDuration = video_view.getDuration();
        currentTime.setText(utils.milliSecondsToTimer(video_view.getCurrentPosition()));
        totaltime.setText(utils.milliSecondsToTimer(totalDuration));


        // The button shows the action the next press will take: the play arrow while paused, the
        // pause icon while playing.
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
                // Leaving fullscreen restores the shape onPrepared would choose for the last
                // video's w and h.
                if (flag_fullscreen) {
                    flag_fullscreen = false;
                    screenChangelistner.stop();
                    fullscreen.setBackgroundResource(R.drawable.scale);
                    // Portrait or square videos get 225 x 330 dp; wider ones get 310 x 200 dp, or
                    // 300 x 210 dp below ICE_CREAM_SANDWICH.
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
                    // Undoes setFixedVideoSize so the surface follows the window size again.
                    video_view.getHolder().setSizeFromLayout();


                } else {
                    flag_fullscreen = true;
                    // The orientation enforcer runs only while fullscreen, and is stopped on
                    // leaving fullscreen or closing.
                    screenChangelistner.start();
                    video_view.setFixedVideoSize(screenwidth, screenheight);
                    // Width and height are swapped against the screen size captured in onCreate.
                    // Example: on a 1080 x 1920 px screen at density 3, the window becomes 1920 px
                    // wide and 1080 - 60 = 1020 px tall.
                    params.height = screenwidth - convertDpToPixels(20);
                    params.width = screenheight;
                    fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);
                    wm.updateViewLayout(myView, params);
                }

            }
        });

        // Closes the popup for good: it clears the saved URL so nothing resumes, and updates
        // PopupModeActivity's counters.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the hide timer is removed here; the progress loop is removed in onDestroy
                // after stopSelf.
                mHandler1.removeCallbacks(mRunnable);
                if (flag_fullscreen)
                    screenChangelistner.stop();
                PopupModeActivity.popup_servic2 = true;
                previous_url_service2 = null;

                PopupModeActivity.flag_check_popup3 = 4;
                PopupModeActivity.counter--;
                // The view is removed here because onDestroy does not remove it.
                wm.removeView(myView);

                stopSelf();
            }
        });

        // These run on every creation, whether or not a button is pressed.
        PopupModeActivity.popup_servic1 = false;
        PopupModeActivity.popup_servic2 = false;
        PopupModeActivity.popup_servic3 = true;

        // Minimising keeps the position in pos2 and posts an ongoing notification whose tap opens
        // MyServiceStart; any exception, including from removeView, is dropped.
        mini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler1.removeCallbacks(mRunnable);
                try {

                    Toast.makeText(VideoPopupService2.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
                    pos2 = video_view.getCurrentPosition();
                    start_service2 = 300;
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
                    // The volume is applied only in onPrepared, so the video is reloaded at the
                    // same position to run a prepared callback; the position is read before
                    // setVideoURI resets it.
                    int pos = video_view.getCurrentPosition();
                    video_view.setVideoURI(Uri.parse(previous_url_service2));
                    video_view.seekTo(pos);
                    video_view.start();
                } catch (Exception e) {
                }
                // This listener stands in for the one set in onStartCommand until the reload of
                // previous_url_service2 at the current position is prepared: it flips the volume
                // and puts that one back. flag_volume is false while the sound is on, so the first
                // press mutes and the second sets full volume.
                video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (flag_volume) {
                            mp.setVolume(100f, 100f);
                            sound.setBackgroundResource(R.drawable.volume_icon);
                            flag_volume = false;
                        } else {
                            mp.setVolume(0f, 0f);
                            sound.setBackgroundResource(R.drawable.mute_blue_60);
                            flag_volume = true;
                        }
                        video_view.setOnPreparedListener(preparedListener);
                    }
                });
            }
        });
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
        // rather than from an Activity.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(VideoPopupService2.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                stopSelf();
                wm.removeView(myView);
            }
        });
        // Besides its icon, isShuffle decides whether the completion listener moves on to another
        // video.
        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShuffle) {
                    isShuffle = false;
                    shuffle.setBackgroundResource(R.drawable.shuffle_pop);
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    isShuffle = true;
                    shuffle.setBackgroundResource(R.drawable.popup_tab_shuffle_blue);
                    Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // With shuffle on, playback moves to the next index in list order and wraps after the
        // last. Example: with 5 videos, index 4 goes to 0. With shuffle off, playback stops on the
        // finished video.
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {

                if (isShuffle) {
                    if (currentSongIndex < (NewsMarathonHelper.original_array_videos
                            .size() - 1)) {
                        try {
                            new_url1 = NewsMarathonHelper.original_array_videos
                                    .get(currentSongIndex + 1).path;
                            currentSongIndex = currentSongIndex + 1;
                            previous_url_service2 = new_url1;

                            Uri uri = Uri.parse(new_url1);
                            video_view.setVideoURI(uri);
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
                            previous_url_service2 = new_url1;
                            Uri uri = Uri.parse(new_url1);
                            video_view.setVideoURI(uri);
                            seek_bar.setProgress(0);
                            seek_bar.setMax(100);

                            video_view.start();
                            updateProgressBar();

                        } catch (Exception e) {
                        }

                    }

                }
                // Shows pause only when shuffle made playback continue.
                if (isShuffle)
                    play_btn.setBackgroundResource(R.drawable.pause_1);
                else
                    play_btn.setBackgroundResource(R.drawable.play_arrow);
            }
        });

        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // The backward button reads this once, to step over the failed video.
                errorget = 2;
                // h holds the height of the last prepared video; at exactly 1080 the same index is
                // reloaded instead of moving on.
                if (h == 1080) {
                    // Retried once: should the retry fail before it is prepared, the next error
                    // moves on.
                    h = 0;
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos
                                .get(currentSongIndex).path;

                        Uri uri = Uri.parse(new_url1);
                        previous_url_service2 = new_url1;
                        video_view.setVideoURI(uri);
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        video_view.start();

                        updateProgressBar();

                    } catch (Exception ex) {
                    }

                } else {
                    // Advances past the failed video, or closes the popup when the failure was at
                    // the last index.
                    if (currentSongIndex < (NewsMarathonHelper.original_array_videos
                            .size() - 1)) {
                        try {
                            new_url1 = NewsMarathonHelper.original_array_videos
                                    .get(currentSongIndex + 1).path;
                            currentSongIndex = currentSongIndex + 1;
                            Uri uri = Uri.parse(new_url1);
                            previous_url_service2 = new_url1;
                            video_view.setVideoURI(uri);
                            seek_bar.setProgress(0);
                            seek_bar.setMax(100);
                            video_view.start();
                            updateProgressBar();

                        } catch (Exception ex) {
                        }

                    } else {
                        previous_url_service2 = null;
                        stopSelf();
                        wm.removeView(myView);
                    }
                }

                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }

        });
        backword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After an error has moved the index past the failed video, one extra step back
                // skips over it. Example: index 2 fails, 3 plays; pressing backward makes it 2,
                // then loads 1.
                if (errorget == 2) {
                    currentSongIndex = currentSongIndex - 1;
                    errorget = 1;
                }

                // Steps back one index; from index 0 it wraps to the last video. Example: with 5
                // videos, index 0 goes to 4.
                if (currentSongIndex > 0) {
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos
                                .get(currentSongIndex - 1).path;
                        currentSongIndex = currentSongIndex - 1;
                        previous_url_service2 = new_url1;
                        Uri uri = Uri.parse(new_url1);
                        video_view.setVideoURI(uri);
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
                        previous_url_service2 = new_url1;
                        Uri uri = Uri.parse(new_url1);
                        video_view.setVideoURI(uri);
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        video_view.start();

                        updateProgressBar();
                        // The index is set only after the load succeeds inside the try, so a
                        // failure keeps the old index.
                        currentSongIndex = NewsMarathonHelper.original_array_videos
                                .size() - 1;

                    } catch (Exception e) {
                    }

                }

            }
        });
        forwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps forward one index, wrapping from the last video to index 0.
                if ((currentSongIndex < (NewsMarathonHelper.original_array_videos
                        .size() - 1))) {
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos
                                .get(currentSongIndex + 1).path;
                        currentSongIndex = currentSongIndex + 1;
                        previous_url_service2 = new_url1;
                        Uri uri = Uri.parse(new_url1);

                        video_view.setVideoURI(uri);
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        play_btn.setBackgroundResource(R.drawable.pause_1);
                        video_view.start();

                        updateProgressBar();

                    } catch (Exception e) {
                    }
                } else {
                    new_url1 = NewsMarathonHelper.original_array_videos
                            .get(0).path;
                    currentSongIndex = 0;
                    Uri uri = Uri.parse(new_url1);
                    video_view.setVideoURI(uri);
                    previous_url_service2=new_url1;
                    seek_bar.setProgress(0);
                    seek_bar.setMax(100);
                    play_btn.setBackgroundResource(R.drawable.pause_1);
                    video_view.start();
                    updateProgressBar();
                }

            }
        });

        // Each touch on myView is passed to both detectors before the drag handling runs.
        mScaleGestureDetector = new ScaleGestureDetector(this,
                new MyScaleGestureListener());
        mGestureDetector = new GestureDetector(this,
                new MySimpleOnGestureListener());

        myView.setOnTouchListener(new View.OnTouchListener() {
            // This is the same object as params, so dragging and resizing change one set of layout
            // values.
            WindowManager.LayoutParams updatedParameters = params;
            double x;
            double y;
            double pressedX;
            double pressedY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                mScaleGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On down, the window offset and the raw finger position are stored; on
                        // move, the offset becomes the stored offset plus the finger's travel.
                        // Example: x 0, pressed at 500, moved to 560, so x becomes 60.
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

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // The progress loop stays off while the thumb is dragged so that ticks do not
            // overwrite it; on release the percent becomes milliseconds for seekTo, and the loop
            // restarts.
            public void onStopTrackingTouch(SeekBar seekBar) {

                // remove message Handler from updating progress bar
                mHandler.removeCallbacks(mUpdateTimeTask);

                int totalDuration = video_view.getDuration();
                int currentPosition = utils.progressToTimer(
                        seekBar.getProgress(), totalDuration);
                // forward or backward to certain seconds
                video_view.seekTo(currentPosition);

                // update timer progress again
                updateProgressBar();

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        // If adding the overlay fails (no overlay permission), the popup could not be seen or
        // closed, so the service stops.
        try {
            // Adding the window is the last step of inflateview, after all listeners are set.
            wm.addView(myView, params);
        } catch (Exception e) {
            stopSelf();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int convertDpToPixels(int dpValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Rounds half up to whole pixels. Example: at density 2.75, 225 dp gives 618.75 + 0.5 =
        // 619.25, so 619 px.
        return (int) (dpValue * metrics.density + 0.5f);
    }

    /**
     * Posts one tick after 100 ms. UpdateTimeTask reposts itself, so the loop runs until
     * removeCallbacks is called, at the latest in onDestroy.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Refreshes the time labels and the seek bar every 100 milliseconds
     */
    class UpdateTimeTask implements Runnable {
        public void run() {
            long totalDuration = video_view
                    .getDuration();
            long currentDuration = video_view
                    .getCurrentPosition();

            // Displaying Total Duration time
            totaltime.setText(utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            currentTime.setText(utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            // utils turns the position and duration into the bar's 0 to 100 percent.
            seek_bar.setProgress(progress);

            // Run again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    }

    /**
     * A confirmed single tap (not the first tap of a double tap) toggles the controls and restarts
     * the 20 s hide timer.
     */
    private class MySimpleOnGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mHandler1.removeCallbacks(mRunnable);
            mHandler1.postDelayed(mRunnable, 20000);
            togglevisibility();
            return true;
        }

    }

    /**
     * Pinching resizes the window and the video surface together, starting from the view's size at
     * scale begin.
     */
    private class MyScaleGestureListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        private int mW;
        private int mH;

        public boolean onScale(ScaleGestureDetector detector) {

            // The compound assignment casts back to int, dropping the fraction at each step.
            // Example: 400 * 1.1 gives 440, then 440 * 1.05 gives 462.
            mW *= detector.getScaleFactor();
            mH *= detector.getScaleFactor();
            if (h > w) {
                // A size applies only while wider than 100 dp and shorter than the screen height
                // captured in onCreate; otherwise the window keeps its last size.
                if ((mW > convertDpToPixels(100)) && (mH < screenheight)) {

                    video_view.setFixedVideoSize(mW, mH);
                    params.width = mW;
                    params.height = mH;
                    wm.updateViewLayout(myView, params);
                }

            } else {
                if ((mW > convertDpToPixels(100)) && (mH < screenheight)) {

                    video_view.setFixedVideoSize(mW, mH);
                    params.width = mW;
                    params.height = mH;
                    wm.updateViewLayout(myView, params);
                }
            }

            return true;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mW = video_view.getWidth();
            mH = video_view.getHeight();
            return true;
        }
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    @SuppressLint("WrongConstant")
    private void togglevisibility() {
        // Only when both bars are visible are both hidden; any other state shows both.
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

    private void foregroundNotification(int status) {

        notification = new Notification(
                R.mipmap.ic_launcher, "click open popup",
                System.currentTimeMillis());
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(
                this)
                .setContentTitle(getString(R.string.app_name))
                .setTicker("click open popup")
                .setContentText("open popup video")
                .setContentIntent(notificationIntent())
                .setSmallIcon(R.mipmap.ic_launcher);

        // build() is used only on exactly JELLY_BEAN, and getNotification() on every other
        // version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
            notification = builder.build();
        else
            notification = builder.getNotification();
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away; FLAG_AUTO_CANCEL
        // removes it once tapped.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT |
                Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(id, notification); // ID for notification
    }

    /**
     * Request code id with FLAG_UPDATE_CURRENT makes repeated minimises reuse one PendingIntent,
     * updating its extras instead of adding another.
     */
    @SuppressLint("WrongConstant")
    private PendingIntent notificationIntent() {
        // Create the PendingIntent
        return PendingIntent.getActivity(this, id,
                new Intent(this, MyServiceStart.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The "mode" extra is read on each start command.
        PopupMode = intent.getStringExtra("mode");
        try {
            // Starts the 20 s timer that hides the controls unless a tap restarts it.
            mHandler1.postDelayed(mRunnable, 20000);
        } catch (Exception ex) {
        }
        // Each prepare sizes the window to the video's shape and resets the sound to full volume.
        video_view.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Recorded for the fullscreen restore, the scale gesture and the error retry.
                h = mp.getVideoHeight();
                w = mp.getVideoWidth();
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
                mp.setVolume(100f, 100f);
                sound.setBackgroundResource(R.drawable.volume_icon);
                flag_volume = false;
            }
        });
        try {
            // Picks the source: the saved URL, the popup URL, or the URL the full-screen player
            // was showing.
            if (start_service2 == 400) {
                video_view.setVideoURI(Uri.parse(previous_url_service2));
                // Seeks to the position saved on minimise before playback starts.
                video_view.seekTo(pos2);
                video_view.start();
                updateProgressBar();


            } else if (PopupMode.equals("popup")) {
                String url = NewsMarathonHelper.videourl;
                previous_url_service2 = url;
                url_service2 = url;
                video_view.setVideoURI(Uri.parse(url));
            } else {
                String url = FullScreenPlayer.url;
                previous_url_service2 = url;
                url_service2 = url;
                video_view.setVideoURI(Uri.parse(url));

            }

        } catch (Exception e) {
        }
        try {
            // Clears the resume value so that a later start command does not resume again.
            if (start_service2 == 400) {
                start_service2 = 3;
            } else if (PopupMode.equals("popup")) {
                video_view.start();

                seek_bar.setProgress(0);
                seek_bar.setMax(100);
                updateProgressBar();


            } else {
                // Continues from the full-screen player's current position.
                video_view.seekTo(FullScreenPlayer.video.getCurrentPosition());
                video_view.start();
                seek_bar.setProgress(0);
                seek_bar.setMax(100);
                updateProgressBar();

            }

        } catch (Exception e) {
        }
        // Not restarted once the system has stopped it: a restart would come with no intent.
        return START_NOT_STICKY;

    }

    /**
     * Runs the auto-hide task on its own handler, so removing it leaves the progress loop on
     * mHandler untouched.
     */
    Runnable mRunnable;
    private Handler mHandler1 = new Handler();

    // Hides the controls if they are still visible
    class LayoutTask implements Runnable {
        @Override
        public void run() {

            if (up_layout.isShown() && bottom.isShown()) {
                togglevisibility();

            }

        }

    }

    /**
     * When the shake setting is on, a shake acts like the forward button, wrapping from the last
     * video to index 0.
     */
    @Override
    public void OnShake() {
        if (settings.getShaketoShuffle()) {
            if (currentSongIndex < (NewsMarathonHelper.original_array_videos
                    .size() - 1)) {
                try {
                    new_url1 = NewsMarathonHelper.original_array_videos
                            .get(currentSongIndex + 1).path;
                    currentSongIndex = currentSongIndex + 1;
                    Uri uri = Uri.parse(new_url1);
                    previous_url_service2 = new_url1;
                    video_view.setVideoURI(uri);
                    seek_bar.setProgress(0);
                    seek_bar.setMax(100);
                    play_btn.setBackgroundResource(R.drawable.pause_1);
                    video_view.start();
                    updateProgressBar();

                } catch (Exception e) {
                }

            } else {
                new_url1 = NewsMarathonHelper.original_array_videos
                        .get(0).path;
                currentSongIndex = 0;

                Uri uri = Uri.parse(new_url1);
                video_view.setVideoURI(uri);
                previous_url_service2 = new_url1;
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
        // Stops both repeating tasks and the shake registration so that none of them touches the
        // view after the service ends.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        shakeDetector.destroy();
        // This tears down the process-wide ImageLoader, which must be initialised again before any
        // other use. Another popup may have torn it down already, so it is initialised first (a
        // no-op while it is up).
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ImageLoader.getInstance().destroy();
    }

}
