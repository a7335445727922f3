package brivotix.popupvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The popup's VideoView. Full screen and pinch resize give the video's surface a fixed size to be drawn
 * at; the view itself measures as a VideoView does, inside the popup's window.
 */
public class Vodview extends VideoView
{
	public Vodview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setFixedVideoSize(int width, int height)
	{
		getHolder().setFixedSize(width, height);
	}
}
