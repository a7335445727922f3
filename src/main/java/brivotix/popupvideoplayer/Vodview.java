package brivotix.popupvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The popup's VideoView. Full screen and pinch resize give it a fixed size to measure at.
 */
public class Vodview extends VideoView
{
	private int fixedWidth, fixedHeight;

	public Vodview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setFixedVideoSize(int width, int height)
	{
		fixedWidth = width;
		fixedHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (fixedWidth > 0 && fixedHeight > 0)
		{
			setMeasuredDimension(fixedWidth, fixedHeight);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
