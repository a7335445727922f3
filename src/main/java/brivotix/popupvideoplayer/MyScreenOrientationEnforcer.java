package brivotix.popupvideoplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * Holds the screen in landscape while a popup is full screen: an empty 0x0 overlay window that
 * asks for landscape, added by start() and removed by stop().
 */
public class MyScreenOrientationEnforcer
{
	private final WindowManager windows;
	private final View view;

	public MyScreenOrientationEnforcer(Context context)
	{
		windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		view = new View(context);
	}

	@SuppressWarnings("deprecation")
	public void start()
	{
		WindowManager.LayoutParams layout = new WindowManager.LayoutParams(0, 0,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		layout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		windows.addView(view, layout);
	}

	public void stop()
	{
		windows.removeView(view);
	}
}
