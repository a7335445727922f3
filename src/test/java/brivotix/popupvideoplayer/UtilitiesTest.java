/*
 * Pins down Utilities' time formatting and progress conversions with worked values.
 */
package brivotix.popupvideoplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest
{
	private final Utilities utils = new Utilities();

	@Test
	public void timerShowsMinutesAndSecondsAndHoursFromAnHourOn()
	{
		assertEquals("0:00", utils.milliSecondsToTimer(-1));
		// 725,999 ms truncates to 725 s, which is 12 min 5 s, with the seconds zero-padded.
		assertEquals("12:05", utils.milliSecondsToTimer(725_999));
		assertEquals("1:02:03", utils.milliSecondsToTimer(3_723_000));
	}

	@Test
	public void progressIsZeroUntilTheDurationIsKnown()
	{
		assertEquals(0, utils.getProgressPercentage(0, -1));
		// 1,000 of 3,000 gives 33, so the percentage is truncated.
		assertEquals(33, utils.getProgressPercentage(1_000, 3_000));
	}

	@Test
	public void progressToTimerHoldsForLongVideos()
	{
		assertEquals(18_000_000, utils.progressToTimer(50, 36_000_000));
	}
}
