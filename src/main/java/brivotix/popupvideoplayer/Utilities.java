package brivotix.popupvideoplayer;

import java.util.Locale;

/**
 * Time and progress conversions for the popup's time labels and its 0..100 seek bar.
 */
public class Utilities
{
	/** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
	public String milliSecondsToTimer(long milliseconds)
	{
		long hours = milliseconds / 3600000;
		long minutes = milliseconds % 3600000 / 60000;
		long seconds = milliseconds % 60000 / 1000;
		if (hours > 0)
		{
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/** 0..100; a VideoView reports a duration of -1 until it is prepared, which gives 0. */
	public int getProgressPercentage(long currentDuration, long totalDuration)
	{
		if (totalDuration <= 0)
		{
			return 0;
		}
		return (int) (currentDuration * 100 / totalDuration);
	}

	/** The position in milliseconds that a 0..100 progress stands for. */
	public int progressToTimer(int progress, int totalDuration)
	{
		return (int) ((long) progress * totalDuration / 100);
	}
}
