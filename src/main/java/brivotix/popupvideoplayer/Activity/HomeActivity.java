/*
 * Shows the playlist as a list and sends each gesture to another screen. onCreate refills
 * NewsMarathonHelper's shared static playlist from the media store before building the adapter
 * over it, so a row's position is also the index that PopupModeActivity and FullScreenPlayer read
 * from that same list. A tap starts the popup path, a long press starts the full-screen player,
 * and the check box shows and writes the shake setting in AppsSetting.
 */
package brivotix.popupvideoplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import brivotix.popupvideoplayer.AppsSetting;
import brivotix.popupvideoplayer.FullScreenPlayer;
import brivotix.popupvideoplayer.NewsMarathonHelper;
import brivotix.popupvideoplayer.PopupModeActivity;
import brivotix.popupvideoplayer.R;

/**
 * The launcher: lists the device's videos. A tap opens one in a popup, a long press plays it full
 * screen, and the check box switches shake to shuffle.
 */
public class HomeActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Clears and refills the shared list that the adapter below wraps, so it has to run first.
		NewsMarathonHelper.loadVideos(this);
		ListView list = findViewById(R.id.video_list);
		// Each row shows Video.toString(), which is the title.
		list.setAdapter(new ArrayAdapter<NewsMarathonHelper.Video>(this,
				android.R.layout.simple_list_item_1, NewsMarathonHelper.original_array_videos));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				startActivity(new Intent(HomeActivity.this, PopupModeActivity.class)
						.putExtra("position", position).putExtra("mode", "popup"));
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Returning true consumes the long press, so it is not also reported as a tap.
				startActivity(new Intent(HomeActivity.this, FullScreenPlayer.class).putExtra("position", position));
				return true;
			}
		});
		final AppsSetting settings = AppsSetting.getSettings(this);
		CheckBox shake = findViewById(R.id.shake_to_shuffle);
		// This is set before the listener is attached, so showing the saved value does not write
		// it back.
		shake.setChecked(settings.getShaketoShuffle());
		shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				settings.setShaketoShuffle(isChecked);
			}
		});
	}
}
