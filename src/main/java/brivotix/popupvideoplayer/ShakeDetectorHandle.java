package brivotix.popupvideoplayer;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.github.tbouron.shakedetector.library.ShakeDetector;

import java.lang.reflect.Field;

/**
 * The shake detector of one popup. ShakeDetector holds only the detector it made last, and its
 * stop() stops that one, while each open popup makes and listens through its own. Made right after
 * ShakeDetector.create, this keeps the new detector and the sensor manager it listens on, so that a
 * popup that closes stops its own detector and leaves the other popups' running.
 */
class ShakeDetectorHandle
{
	private final SensorManager sensors = (SensorManager) lastMade("mSensorManager");
	private final SensorEventListener detector = (SensorEventListener) lastMade("mSensorEventListener");

	private static Object lastMade(String field)
	{
		try
		{
			Field held = ShakeDetector.class.getDeclaredField(field);
			held.setAccessible(true);
			return held.get(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Stops this detector; ShakeDetector lets go of the one it holds, which its popup still keeps. */
	void destroy()
	{
		sensors.unregisterListener(detector);
		ShakeDetector.destroy();
	}
}
