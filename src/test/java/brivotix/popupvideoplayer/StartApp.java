/*
 * Seeds the Robolectric media store, then follows the app's own start path: the launcher activity
 * found through the package manager, a tap on the list's first row, the popup activity that tap
 * opens, and the service that activity starts. Each step is built from the intent recorded by the
 * step before it, so the calls must run in this order.
 */
package brivotix.popupvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test: starts the manifest's launcher activity in Robolectric
 * with a few videos in the media store, prints its screen, taps the first video and, as the host
 * would, creates the popup service that this started and prints what its popup shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Only title and display name are set, so these rows carry no file contents; they give the
		// launcher's list something to show.
		for (String title : new String[] { "Beach", "City at night", "Mountains" })
		{
			ContentValues row = new ContentValues();
			row.put(MediaStore.Video.Media.TITLE, title);
			row.put(MediaStore.Video.Media.DISPLAY_NAME, title + ".mp4");
			app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the launch intent rather than a fixed type, and asSubclass
		// fails with a ClassCastException if it is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("== " + home.getTitle() + " (" + launcher.getSimpleName() + ")");
		CheckBox shake = (CheckBox) home.findViewById(R.id.shake_to_shuffle);
		System.out.println("[" + (shake.isChecked() ? "x" : " ") + "] " + shake.getText());
		ListView list = (ListView) home.findViewById(R.id.video_list);
		for (int i = 0; i < list.getCount(); i++)
		{
			System.out.println("  " + list.getItemAtPosition(i));
		}

		System.out.println("== tap on \"" + list.getItemAtPosition(0) + "\"");
		shadowOf(list).performItemClick(0);
		// Robolectric records the started intent instead of launching it, so the popup activity is
		// built by hand from that intent.
		Intent opened = shadowOf(home).getNextStartedActivity();
		Robolectric.buildActivity(PopupModeActivity.class, opened).setup();
		Intent started = shadowOf(app).getNextStartedService();
		Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
		// Flags 0 and start id 1 stand for a first plain start, and create must come before
		// startCommand, as on a device.
		Robolectric.buildService(service, started).create().startCommand(0, 1);
		View popup = PopupServicesTest.popups().get(0);
		VideoView video = popup.findViewById(R.id.myvodView1);
		System.out.println("== popup of " + service.getSimpleName() + ", playing " + shadowOf(video).getVideoURIString()
				+ (video.isPlaying() ? "" : " (paused)"));
		StringBuilder buttons = new StringBuilder("buttons:");
		describe(popup, buttons);
		System.out.println(buttons);
	}

	/**
	 * Walks the tree depth first and appends every clickable TextView, buttons included, in child
	 * order; a popup holding two buttons labelled A and B gives " [A] [B]".
	 */
	private static void describe(View view, StringBuilder out)
	{
		if (view instanceof TextView && view.isClickable())
		{
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
