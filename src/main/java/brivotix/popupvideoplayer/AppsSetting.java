package brivotix.popupvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class AppsSetting
{
	private static final String SHAKE_TO_SHUFFLE = "shake_to_shuffle";
	private final SharedPreferences preferences;

	private AppsSetting(SharedPreferences preferences)
	{
		this.preferences = preferences;
	}

	public static AppsSetting getSettings(Context context)
	{
		return new AppsSetting(context.getSharedPreferences("settings", Context.MODE_PRIVATE));
	}

	/** Whether a shake moves a popup on to the next video; off until the user turns it on. */
	public boolean getShaketoShuffle()
	{
		return preferences.getBoolean(SHAKE_TO_SHUFFLE, false);
	}

	public void setShaketoShuffle(boolean on)
	{
		preferences.edit().putBoolean(SHAKE_TO_SHUFFLE, on).apply();
	}
}
