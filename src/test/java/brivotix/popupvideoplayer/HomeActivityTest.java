/*
 * Robolectric tests of the launcher screen and of several popups open at once. setUp puts five
 * videos, "v0" to "v4", in the media store and resets PopupModeActivity's static slot flags and
 * counter, so the first tap goes to VideoPopupService1. The multi-popup test also registers an
 * accelerometer and clears ShakeDetector's held detector before it launches.
 */
package brivotix.popupvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.VideoView;

import com.github.tbouron.shakedetector.library.ShakeDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

import brivotix.popupvideoplayer.Activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
	private Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		PopupModeActivity.popup_servic1 = true;
		PopupModeActivity.popup_servic2 = PopupModeActivity.popup_servic3 = false;
		PopupModeActivity.counter = 0;
		PopupServicesTest.addVideos(app, 5);
	}

	private HomeActivity launch()
	{
		// Resolves the launcher intent from the manifest, which checks that HomeActivity is the
		// entry point, then runs the activity through create, start and resume.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
	}

	@Test
	public void launcherListsTheDevicesVideos()
	{
		ListView list = (ListView) launch().findViewById(R.id.video_list);

		assertEquals(5, list.getCount());
		// Rows come in title order, because loadVideos sorts its query by title.
		assertEquals("v0", list.getItemAtPosition(0).toString());
		assertEquals("v4", list.getItemAtPosition(4).toString());
		assertTrue(NewsMarathonHelper.original_array_videos.get(4).path.endsWith(".mp4"));
	}

	@Test
	public void shakeCheckBoxSwitchesTheSetting()
	{
		CheckBox shake = (CheckBox) launch().findViewById(R.id.shake_to_shuffle);
		assertFalse(shake.isChecked());

		shake.performClick();
		assertTrue(AppsSetting.getSettings(app).getShaketoShuffle());
		// A fresh launch has to read the saved value back into the check box.
		shake = (CheckBox) launch().findViewById(R.id.shake_to_shuffle);
		assertTrue(shake.isChecked());
		shake.performClick();
		assertFalse(AppsSetting.getSettings(app).getShaketoShuffle());
	}

	@Test
	public void upToFourPopupsAtOnceEachInItsServiceAFifthWhereTheFlagsSayShakenOnAfterOneClosesAndAllClose()
	{
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Drops any detector that ShakeDetector still holds from earlier, so only this test's
		// popups listen.
		ShakeDetector.destroy();
		HomeActivity home = launch();
		// Routing falls through to VideoPopupService4 once no earlier slot flag is true, so the
		// fifth tap is expected there again.
		List<Class<? extends Service>> services = Arrays.asList(VideoPopupService1.class, VideoPopupService2.class,
				VideoPopupService3.class, VideoPopupService4.class, VideoPopupService4.class);
		List<ServiceController<? extends Service>> running = new ArrayList<ServiceController<? extends Service>>();
		for (int i = 0; i < 5; i++)
		{
			shadowOf((ListView) home.findViewById(R.id.video_list)).performItemClick(i);
			Robolectric.buildActivity(PopupModeActivity.class, shadowOf(home).getNextStartedActivity()).setup();
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(services.get(i).getName(), started.getComponent().getClassName());
			if (i < 4)
			{
				running.add(Robolectric.buildService(services.get(i), started).create().startCommand(0, 1));
			}
			else
			{
				// The fifth open reuses the running fourth service with start id 2 instead of
				// building another one, so it replaces that popup's video rather than adding a
				// window.
				running.get(3).withIntent(started).startCommand(0, 2);
			}
		}

		// The counter rises on every open, reaching five, even though only four windows exist.
		assertEquals(5, PopupModeActivity.counter);
		List<View> popups = PopupServicesTest.popups();
		assertEquals(4, popups.size());
		for (int i = 0; i < 4; i++)
		{
			VideoView video = popups.get(i).findViewById(R.id.myvodView1);
			// The fourth window holds v4, the fifth tap's video.
			assertEquals(NewsMarathonHelper.original_array_videos.get(i == 3 ? 4 : i).path, shadowOf(video).getVideoURIString());
		}

		// with the first popup closed, a shake moves the three others on (the fourth stepped back first)
		AppsSetting.getSettings(app).setShaketoShuffle(true);
		popups.get(3).findViewById(R.id.backword_btn).performClick();
		for (int i = 0; i < 4; i++)
		{
			popups.get(i).findViewById(R.id.cross).performClick();
			// The cross only stops the service; destroying the controller runs onDestroy as the
			// system would.
			running.get(i).destroy();
			if (i == 0)
			{
				PopupServicesTest.shake(sensors);
				// Expected video index for each popup after the shake. The closed first popup
				// keeps v0.
				int[] shaken = { 0, 2, 3, 3 };
				for (int j = 0; j < 4; j++)
				{
					VideoView video = popups.get(j).findViewById(R.id.myvodView1);
					assertEquals(NewsMarathonHelper.original_array_videos.get(shaken[j]).path, shadowOf(video).getVideoURIString());
				}
			}
		}
		// Every popup window is gone once all four have closed.
		assertTrue(PopupServicesTest.popups().isEmpty());
	}
}
