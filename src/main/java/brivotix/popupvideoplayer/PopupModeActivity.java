package brivotix.popupvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * No UI: opens the video at the "position" extra in a free popup service, in the "mode" extra
 * ("popup" plays it from the playlist, any other mode takes over from FullScreenPlayer), then
 * finishes. The popup services read and write the static state here as they open and close.
 */
public class PopupModeActivity extends Activity
{
	public static int currentpos;
	public static boolean popup_servic1 = true, popup_servic2, popup_servic3;
	public static int flag_check_popup1, flag_check_popup2, flag_check_popup3, flag_check_popup4;
	/** How many popups are open. */
	public static int counter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String mode = getIntent().getStringExtra("mode");
		currentpos = getIntent().getIntExtra("position", 0);
		if ("popup".equals(mode))
		{
			NewsMarathonHelper.videourl = NewsMarathonHelper.original_array_videos.get(currentpos).path;
		}
		Class<?> service = popup_servic1 ? VideoPopupService1.class
				: popup_servic2 ? VideoPopupService2.class
				: popup_servic3 ? VideoPopupService3.class
				: VideoPopupService4.class;
		counter++;
		startService(new Intent(this, service).putExtra("mode", mode));
		finish();
	}
}
