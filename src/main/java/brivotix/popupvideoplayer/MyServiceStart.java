package brivotix.popupvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * No UI, opened by a minimised popup's notification: starts each minimised popup service again
 * with the marker that makes it resume its video where it was, then finishes.
 */
public class MyServiceStart extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (VideoPopupService1.start_service1 == 100)
		{
			VideoPopupService1.start_service1 = 200;
			startService(new Intent(this, VideoPopupService1.class));
		}
		if (VideoPopupService2.start_service2 == 300)
		{
			VideoPopupService2.start_service2 = 400;
			startService(new Intent(this, VideoPopupService2.class));
		}
		if (VideoPopupService3.start_service3 == 500)
		{
			VideoPopupService3.start_service3 = 600;
			startService(new Intent(this, VideoPopupService3.class));
		}
		if (VideoPopupService4.start_service4 == 1000)
		{
			VideoPopupService4.start_service4 = 2000;
			startService(new Intent(this, VideoPopupService4.class));
		}
		finish();
	}
}
