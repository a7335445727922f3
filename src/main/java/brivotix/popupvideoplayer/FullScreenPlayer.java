package brivotix.popupvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays the playlist's video at the "position" extra full screen. Its Popup button hands the
 * video over to a popup, which goes on from video's current position.
 */
public class FullScreenPlayer extends Activity
{
	public static String url;
	public static VideoView video;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_player);
		final int position = getIntent().getIntExtra("position", 0);
		url = NewsMarathonHelper.original_array_videos.get(position).path;
		video = findViewById(R.id.full_video);
		video.setVideoURI(Uri.parse(url));
		video.start();
		findViewById(R.id.popup_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				video.pause();
				startActivity(new Intent(FullScreenPlayer.this, PopupModeActivity.class)
						.putExtra("position", position).putExtra("mode", "fullscreen"));
				finish();
			}
		});
	}
}
