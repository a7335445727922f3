/*
 * Robolectric tests of one popup's behaviour, run once for each of the four popup services. Each
 * parameter row gives the service number, the id its foreground notification is expected to use,
 * and the id of its minimised notification. setUp marks only that service's slot as free in
 * PopupModeActivity's flags, so tapping a video on the home screen routes through
 * PopupModeActivity to that service. The helpers then drive the popup through its window views and
 * through the VideoView shadow's listeners, which stand in for the media player's callbacks.
 */
package brivotix.popupvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.tbouron.shakedetector.library.ShakeDetector;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import brivotix.popupvideoplayer.Activity.HomeActivity;

/** The popup's jobs, each run through every one of the four popup services. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PopupServicesTest
{
	@ParameterizedRobolectricTestRunner.Parameters(name = "VideoPopupService{0}")
	public static List<Object[]> services()
	{
		// The rows are {number, foregroundId, minimiseId}; services 3 and 4 are both expected to
		// post their foreground notification under 600.
		return Arrays.asList(new Object[][] { { 1, 400, 5 }, { 2, 500, 6 }, { 3, 600, 7 }, { 4, 600, 8 } });
	}

	private final int number, foregroundId, minimiseId;
	private final Class<? extends Service> serviceClass;
	private Application app;
	private HomeActivity home;
	private ServiceController<? extends Service> controller;
	private View popup;
	private Vodview video;

	public PopupServicesTest(int number, int foregroundId, int minimiseId) throws ClassNotFoundException
	{
		this.number = number;
		this.foregroundId = foregroundId;
		this.minimiseId = minimiseId;
		// Loads the service class from its number, so one test body serves all four classes.
		serviceClass = Class.forName("brivotix.popupvideoplayer.VideoPopupService" + number).asSubclass(Service.class);
	}

	/** Puts videos "v0".."v(count-1)" in the device's media store. */
	static void addVideos(Application app, int count)
	{
		// Only a title and a display name are inserted. Because loadVideos sorts by title, counts
		// above ten would put "v10" before "v2", so indexes match names only up to ten videos.
		for (int i = 0; i < count; i++)
		{
			ContentValues row = new ContentValues();
			row.put(MediaStore.Video.Media.TITLE, "v" + i);
			row.put(MediaStore.Video.Media.DISPLAY_NAME, "v" + i + ".mp4");
			app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		}
	}

	/** The popup windows on screen. */
	static List<View> popups()
	{
		List<View> popups = new ArrayList<View>();
		for (View window : ((ShadowWindowManagerImpl) shadowOf((WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE))).getViews())
		{
			// Keeps only windows that hold the popup's video view, which skips the orientation
			// enforcer's empty window and any other view.
			if (window.findViewById(R.id.myvodView1) != null)
			{
				popups.add(window);
			}
		}
		return popups;
	}

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		PopupModeActivity.counter = 0;
		// Zeroes the minimise markers so that MyServiceStart restarts nothing left over from
		// another test.
		VideoPopupService1.start_service1 = VideoPopupService2.start_service2 = 0;
		VideoPopupService3.start_service3 = VideoPopupService4.start_service4 = 0;
		// Releases any shake detector still held, so shakes reach only this test's popup.
		ShakeDetector.destroy();
		// the popups before this one are open, as far as PopupModeActivity's flags tell
		PopupModeActivity.popup_servic1 = number == 1;
		PopupModeActivity.popup_servic2 = number == 2;
		PopupModeActivity.popup_servic3 = number == 3;
	}

	/** Taps video {@code position} on the home screen and creates the popup service it starts. */
	private void open(int position)
	{
		// A fresh HomeActivity reloads the playlist, so videos added just before are listed.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(position);
	}

	private void tap(int position)
	{
		shadowOf((ListView) home.findViewById(R.id.video_list)).performItemClick(position);
		// The list click only records an intent, so PopupModeActivity is built from it by hand,
		// and it in turn records the service start that the next step picks up.
		Robolectric.buildActivity(PopupModeActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		startStartedService();
	}

	private void startStartedService()
	{
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(serviceClass.getName(), started.getComponent().getClassName());
		// Creating the service and sending start id 1 is what puts its window up; the newest popup
		// window is taken to be this one.
		controller = Robolectric.buildService(serviceClass, started).create().startCommand(0, 1);
		popup = popups().get(popups().size() - 1);
		video = popup.findViewById(R.id.myvodView1);
	}

	private ShadowVideoView player()
	{
		return shadowOf(video);
	}

	private String path(int index)
	{
		return NewsMarathonHelper.original_array_videos.get(index).path;
	}

	private void click(int id)
	{
		popup.findViewById(id).performClick();
	}

	private int icon(int id)
	{
		// Reads which drawable resource a button's background was made from, so icon changes can
		// be compared by id.
		return shadowOf(popup.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private WindowManager.LayoutParams window()
	{
		return (WindowManager.LayoutParams) popup.getLayoutParams();
	}

	private static int dp(int value)
	{
		// Converts dp to pixels with the display density, rounding half up; at density 1.5,
		// dp(225) gives 338.
		return (int) (value * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The VideoView's player reports a prepared video of this size. */
	private void prepared(final int width, final int height)
	{
		// Hands the prepared listener a MediaPlayer that only reports the given video size, as if
		// the video had just loaded.
		player().getOnPreparedListener().onPrepared(new MediaPlayer()
		{
			@Override
			public int getVideoWidth()
			{
				return width;
			}

			@Override
			public int getVideoHeight()
			{
				return height;
			}
		});
	}

	private void playbackError()
	{
		// Reports an unknown playback error with no player, which is what the error path is
		// expected to react to.
		player().getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	}

	private String text(int id)
	{
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	private void idle(Duration time)
	{
		// Advances the main looper's clock, running any posted callbacks that fall due, such as
		// the timer that refreshes the time labels.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	private void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Dispatches a single-pointer event at x, y straight to the popup's root view.
		popup.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void assertClosed()
	{
		assertFalse(popups().contains(popup));
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
		// nothing of the closed popup runs on
		String time = text(R.id.mplayer_curpos);
		video.seekTo(61000);
		idle(Duration.ofSeconds(1));
		assertEquals(time, text(R.id.mplayer_curpos));
	}

	@Test
	public void opensTheTappedVideoInAForegroundPopup()
	{
		addVideos(app, 3);
		open(1);

		assertEquals(path(1), player().getVideoURIString());
		assertTrue(video.isPlaying());
		assertEquals(1, PopupModeActivity.counter);
		// The foreground notification id differs per service, so open popups do not replace one
		// another's notifications.
		assertEquals(foregroundId, shadowOf(controller.get()).getLastForegroundNotificationId());
		Notification running = shadowOf(controller.get()).getLastForegroundNotification();
		assertEquals("Video Popup player", running.extras.getString(Notification.EXTRA_TITLE));
		// A repeated start command is expected to return START_NOT_STICKY.
		assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(new Intent().putExtra("mode", "popup"), 0, 1));
	}

	@Test
	public void aPopupWhoseWindowCannotBeAddedStops()
	{
		addVideos(app, 1);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf((ListView) home.findViewById(R.id.video_list)).performItemClick(0);
		Robolectric.buildActivity(PopupModeActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		final WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		ShadowContextImpl context = Shadow.extract(app.getBaseContext());
		// Swaps in a WindowManager proxy whose addView throws BadTokenException, as when overlay
		// permission is missing, while every other call goes to the real manager.
		context.setSystemService(Context.WINDOW_SERVICE, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WindowManager.class }, new InvocationHandler()
				{
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
					{
						if (method.getName().equals("addView"))
						{
							throw new WindowManager.BadTokenException("permission denied for window type");
						}
						return method.invoke(windows, args);
					}
				}));
		controller = Robolectric.buildService(serviceClass, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Restores the real manager so that popups() below reads the real window list.
		context.setSystemService(Context.WINDOW_SERVICE, windows);

		assertTrue(popups().isEmpty());
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void sizesThePopupToThePreparedVideo()
	{
		addVideos(app, 1);
		open(0);

		// A portrait 720x1280 video is expected to give a 225x330 dp window, and a landscape
		// 1280x720 one a 310x200 dp window.
		prepared(720, 1280);
		assertEquals(dp(225), window().width);
		assertEquals(dp(330), window().height);
		prepared(1280, 720);
		assertEquals(dp(310), window().width);
		assertEquals(dp(200), window().height);
	}

	@Test
	public void playAndPauseFollowTheButton()
	{
		addVideos(app, 1);
		open(0);

		click(R.id.play_btn);
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.play_arrow, icon(R.id.play_btn));
		click(R.id.play_btn);
		assertTrue(video.isPlaying());
		assertEquals(R.drawable.pause_1, icon(R.id.play_btn));
	}

	@Test
	public void nextAndPreviousWrapAroundThePlaylist()
	{
		addVideos(app, 3);
		open(2);

		// Starting at the last of three videos, next wraps to 0, back from 0 wraps to 2, and back
		// again gives 1.
		click(R.id.forword_btn);
		assertEquals(path(0), player().getVideoURIString());
		click(R.id.backword_btn);
		assertEquals(path(2), player().getVideoURIString());
		click(R.id.backword_btn);
		assertEquals(path(1), player().getVideoURIString());
	}

	@Test
	public void backAfterAPlaybackErrorSkipsTheFailedVideoOnce()
	{
		addVideos(app, 4);
		open(1);
		prepared(640, 360);

		// An error on video 1 (640x360) jumps to video 2. The next back press lands on 0, skipping
		// 1; after two nexts (0 to 1 to 2), back returns to 1, so the skip applies only once.
		playbackError();
		assertEquals(path(2), player().getVideoURIString());
		click(R.id.backword_btn);
		assertEquals(path(0), player().getVideoURIString());
		click(R.id.forword_btn);
		click(R.id.forword_btn);
		click(R.id.backword_btn);
		assertEquals(path(1), player().getVideoURIString());
	}

	@Test
	public void playbackErrorsRetryA1080VideoOnceAndSkipOthersUntilTheLastClosesThePopup()
	{
		addVideos(app, 4);
		open(1);

		// A 1920x1080 video that fails is reloaded once at the same path; a second failure moves
		// on to video 2. An error on the last video closes the popup.
		prepared(1920, 1080);
		playbackError();
		assertEquals(path(1), player().getVideoURIString());
		playbackError();
		assertEquals(path(2), player().getVideoURIString());
		prepared(640, 360);
		playbackError();
		assertEquals(path(3), player().getVideoURIString());
		playbackError();
		assertClosed();
	}

	@Test
	public void shuffleMovesOnWhenAVideoEndsAndOffStops()
	{
		addVideos(app, 2);
		open(1);

		click(R.id.suffle_btn);
		assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.popup_tab_shuffle_blue, icon(R.id.suffle_btn));
		// With shuffle on, completion of video 1 out of two is expected to start video 0 and show
		// the pause icon.
		player().getOnCompletionListener().onCompletion(null);
		assertEquals(path(0), player().getVideoURIString());
		assertEquals(R.drawable.pause_1, icon(R.id.play_btn));

		click(R.id.suffle_btn);
		assertEquals("Shuffle is OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.shuffle_pop, icon(R.id.suffle_btn));
		// With shuffle off, completion keeps video 0 and switches the button back to the play
		// icon.
		player().getOnCompletionListener().onCompletion(null);
		assertEquals(path(0), player().getVideoURIString());
		assertEquals(R.drawable.play_arrow, icon(R.id.play_btn));
	}

	@Test
	public void soundMutesAndUnmutesAtTheSamePositionAndTheNextVideoPlaysAsUsual()
	{
		addVideos(app, 2);
		open(0);
		video.seekTo(3000);

		// Mute reloads the same video, so the test passes a fresh MediaPlayer to the prepared
		// listener and expects volume 0 on it, with position 3000 kept and playback running.
		click(R.id.sound);
		MediaPlayer reloaded = new MediaPlayer();
		player().getOnPreparedListener().onPrepared(reloaded);
		assertEquals(0f, shadowOf(reloaded).getLeftVolume(), 0f);
		assertEquals(R.drawable.mute_blue_60, icon(R.id.sound));
		assertEquals(path(0), player().getVideoURIString());
		assertEquals(3000, video.getCurrentPosition());
		assertTrue(video.isPlaying());

		click(R.id.sound);
		player().getOnPreparedListener().onPrepared(reloaded);
		assertTrue(shadowOf(reloaded).getLeftVolume() > 0);
		assertEquals(R.drawable.volume_icon, icon(R.id.sound));

		// Muting again and then moving to the next video resets the icon to unmuted, sizes the
		// window for the new video as usual (330 dp high for portrait), and a later mute still
		// takes effect.
		click(R.id.sound);
		player().getOnPreparedListener().onPrepared(reloaded);
		click(R.id.forword_btn);
		prepared(720, 1280);
		assertEquals(dp(330), window().height);
		assertEquals(R.drawable.volume_icon, icon(R.id.sound));
		click(R.id.sound);
		player().getOnPreparedListener().onPrepared(reloaded);
		assertEquals(R.drawable.mute_blue_60, icon(R.id.sound));
	}

	@Test
	public void fullScreenHoldsLandscapeAndBackRestoresThePopup()
	{
		addVideos(app, 1);
		open(0);
		prepared(1920, 1080);
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		int windows = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews().size();
		final List<String> surface = new ArrayList<String>();
		// Replaces the shadow's private surface holder to record every setFixedSize and
		// setSizeFromLayout call the popup makes.
		ReflectionHelpers.setField(shadowOf(video), "fakeSurfaceHolder", new ShadowSurfaceView.FakeSurfaceHolder()
		{
			@Override
			public void setFixedSize(int width, int height)
			{
				surface.add(width + "x" + height);
			}

			@Override
			public void setSizeFromLayout()
			{
				surface.add("layout");
			}
		});

		click(R.id.fullscreenbtn);
		List<View> views = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
		// Full screen adds exactly one window, the orientation enforcer, right after the existing
		// ones, and it asks for landscape.
		assertEquals(windows + 1, views.size());
		WindowManager.LayoutParams enforcer = (WindowManager.LayoutParams) views.get(windows).getLayoutParams();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, enforcer.screenOrientation);
		// The popup takes the display height as its width and the display width less 20 dp as its
		// height, so it fills the screen once it turns to landscape.
		assertEquals(wm.getDefaultDisplay().getHeight(), window().width);
		assertEquals(wm.getDefaultDisplay().getWidth() - dp(20), window().height);
		assertEquals(R.drawable.screen_zoomout2, icon(R.id.fullscreenbtn));
		assertVideoInsideWindow();

		click(R.id.fullscreenbtn);
		// Leaving full screen removes the enforcer, brings back the 310x200 dp landscape size, and
		// hands the surface size back to layout.
		assertEquals(windows, ((ShadowWindowManagerImpl) shadowOf(wm)).getViews().size());
		assertEquals(dp(310), window().width);
		assertEquals(dp(200), window().height);
		assertEquals(R.drawable.scale, icon(R.id.fullscreenbtn));
		assertEquals("layout", surface.get(surface.size() - 1));
		assertVideoInsideWindow();

		pinch(200, 240, 300);
		// The expected factor of 5/4 equals the last step of the spans, 300 over 240; one pixel of
		// rounding is allowed.
		assertEquals(dp(310) * 5 / 4, window().width, 1);
		assertVideoInsideWindow();
		assertTrue(video.getWidth() > dp(310));
	}

	private void assertVideoInsideWindow()
	{
		// Lets a layout pass run before the video view's measured size is compared with the
		// window.
		idle(Duration.ofMillis(100));
		assertTrue(video.getWidth() > 0 && video.getWidth() <= window().width);
		assertTrue(video.getHeight() > 0 && video.getHeight() <= window().height);
	}

	@Test
	public void closeRemovesThePopupAndFreesItsSlot()
	{
		addVideos(app, 2);
		open(0);

		click(R.id.cross);
		assertClosed();
		// Closing brings the counter back to zero, and the next tap is again routed to this same
		// service, as startStartedService asserts.
		assertEquals(0, PopupModeActivity.counter);
		tap(1);
		assertEquals(path(1), player().getVideoURIString());
	}

	@Test
	public void minimiseGoesToANotificationWhoseTapResumesThePopup()
	{
		addVideos(app, 2);
		open(1);
		video.seekTo(4000);

		click(R.id.minimize);
		assertClosed();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The minimised notification uses its own id per service, and its tap intent opens
		// MyServiceStart.
		Notification minimised = shadowOf(nm).getNotification(minimiseId);
		Intent tap = shadowOf(minimised.contentIntent).getSavedIntent();
		assertEquals(MyServiceStart.class.getName(), tap.getComponent().getClassName());

		// MyServiceStart finishes at once, having only restarted the service that the next step
		// creates.
		assertTrue(Robolectric.buildActivity(MyServiceStart.class, tap).setup().get().isFinishing());
		startStartedService();
		assertEquals(path(1), player().getVideoURIString());
		// The restarted popup resumes the same video at the 4000 ms it was minimised at, and
		// plays.
		assertEquals(4000, video.getCurrentPosition());
		assertTrue(video.isPlaying());

		NewsMarathonHelper.videourl = path(0);
		// A "popup" start on an already running service switches it to
		// NewsMarathonHelper.videourl.
		controller.withIntent(new Intent().putExtra("mode", "popup")).startCommand(0, 2);
		assertEquals(path(0), player().getVideoURIString());
	}

	@Test
	public void homeButtonOpensTheHomeScreenAndClosesThePopup()
	{
		addVideos(app, 1);
		open(0);

		click(R.id.back);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertClosed();
	}

	@Test
	public void dragMovesThePopupAndTapsAndTheTimerHideTheControls()
	{
		addVideos(app, 1);
		open(0);
		View upper = popup.findViewById(R.id.upper_layout), bottom = popup.findViewById(R.id.bottom_layout);
		int x = window().x, y = window().y;

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 160, 130);
		touch(MotionEvent.ACTION_UP, 160, 130);
		// Dragging from (100,100) to (160,130) moves the window by the same 60 and 30 pixels.
		assertEquals(x + 60, window().x);
		assertEquals(y + 30, window().y);

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// A tap without movement hides both control bars; a second tap shows them again, and after
		// 20 idle seconds the timer hides them once more.
		touch(MotionEvent.ACTION_UP, 100, 100);
		idle(Duration.ofSeconds(1));
		assertEquals(View.GONE, upper.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_UP, 100, 100);
		idle(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, upper.getVisibility());
		idle(Duration.ofSeconds(20));
		assertEquals(View.GONE, upper.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
	}

	/** Two fingers on the popup, the second moving away from the first along the given spans. */
	private void pinch(int... spans)
	{
		long down = SystemClock.uptimeMillis();
		// Finger 0 stays at (0,100); finger 1 comes down at the first span and then moves along
		// the rest, so each span is the distance between the fingers.
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].y = at[1].y = 100;
		popup.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		for (int i = 0; i < spans.length; i++)
		{
			at[1].x = spans[i];
			// The second finger's down event carries its pointer index 1 in the action's index
			// bits.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
			popup.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		popup.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		popup.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// Gives the posted layout work time to run after the gesture.
		idle(Duration.ofMillis(100));
	}

	@Test
	public void pinchResizesThePopupWhileItFitsTheScreen()
	{
		addVideos(app, 1);
		open(0);
		prepared(720, 1280);
		idle(Duration.ofMillis(100));
		int width = video.getWidth(), height = video.getHeight();

		pinch(200, 240, 300);
		assertEquals(width * 5 / 4, window().width, 1);
		assertEquals(height * 5 / 4, window().height, 1);
		// Going from 240 to 480 would double the size again, making it 2.5 times the start; the
		// width is expected to stay at the 5/4 size.
		pinch(200, 240, 480);
		assertEquals(width * 5 / 4, window().width, 1);
	}

	@Test
	public void seekBarAndTimesFollowPlaybackAndADragSeeks()
	{
		addVideos(app, 1);
		open(0);
		SeekBar bar = popup.findViewById(R.id.mplayer_seekbar);
		player().setDuration(200000);
		video.seekTo(50000);

		idle(Duration.ofMillis(200));
		// 50000 of 200000 ms is 25 on the 0..100 bar; Utilities shows them as "0:50" and "3:20".
		assertEquals(25, bar.getProgress());
		assertEquals("0:50", text(R.id.mplayer_curpos));
		assertEquals("3:20", text(R.id.mplayer_maxpos));

		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(75);
		// Releasing the bar at 75 seeks to 75 * 200000 / 100 = 150000 ms, which the label then
		// shows as "2:30".
		listener.onStopTrackingTouch(bar);
		assertEquals(150000, video.getCurrentPosition());
		idle(Duration.ofMillis(200));
		assertEquals("2:30", text(R.id.mplayer_curpos));
	}

	@Test
	public void shakePlaysTheNextVideoOnlyWithTheSettingOn()
	{
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		addVideos(app, 2);
		open(0);

		// With the setting still off, a shake leaves video 0 playing.
		shake(sensors);
		assertEquals(path(0), player().getVideoURIString());
		((CheckBox) home.findViewById(R.id.shake_to_shuffle)).performClick();
		shake(sensors);
		assertEquals(path(1), player().getVideoURIString());
		click(R.id.cross);
		controller.destroy();
		// After the popup closes and its service is destroyed, a shake changes nothing, so its
		// detector no longer listens.
		shake(sensors);
		assertEquals(path(1), player().getVideoURIString());
	}

	static void shake(SensorManager sensors)
	{
		for (int i = 0; i < 6; i++)
		{
			// Six accelerometer readings, one second apart in nanoseconds, alternate between +5
			// and -5 on all three axes.
			float value = i % 2 == 0 ? 5 : -5;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
					.setTimestamp(1_000_000_000L * (i + 1)).setValues(new float[] { value, value, value }).build());
		}
	}

	@Test
	public void aFullScreenVideoHandedToThePopupGoesOnAtItsPosition()
	{
		addVideos(app, 3);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.video_list);
		// Calls the long-press listener directly to open video 2 in FullScreenPlayer.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		FullScreenPlayer player = Robolectric.buildActivity(FullScreenPlayer.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		assertEquals(path(2), shadowOf(FullScreenPlayer.video).getVideoURIString());
		assertTrue(FullScreenPlayer.video.isPlaying());
		// Seeks the full-screen player's static VideoView, whose position the popup is expected to
		// take over.
		FullScreenPlayer.video.seekTo(7000);

		player.findViewById(R.id.popup_btn).performClick();
		assertTrue(player.isFinishing());
		Intent handOver = shadowOf(player).getNextStartedActivity();
		assertNotNull(handOver);
		// The Popup button has finished the player and recorded a PopupModeActivity start in
		// "fullscreen" mode, which is run here to reach the service.
		Robolectric.buildActivity(PopupModeActivity.class, handOver).setup();
		startStartedService();
		assertEquals(path(2), player().getVideoURIString());
		assertEquals(7000, video.getCurrentPosition());
		assertTrue(video.isPlaying());
	}
}
