package brivotix.popupvideoplayer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The playlist that the home screen shows and the popups step through: the device's videos.
 */
public class NewsMarathonHelper
{
	public static ArrayList<Video> original_array_videos = new ArrayList<Video>();
	/** What a popup started in "popup" mode plays. */
	public static String videourl;

	public static class Video
	{
		public String title;
		public String path;

		Video(String title, String path)
		{
			this.title = title;
			this.path = path;
		}

		@Override
		public String toString()
		{
			return title;
		}
	}

	/** Fills original_array_videos with the videos of the media store, by title. */
	public static void loadVideos(Context context)
	{
		original_array_videos.clear();
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA },
				null, null, MediaStore.Video.Media.TITLE);
		if (cursor == null)
		{
			return;
		}
		while (cursor.moveToNext())
		{
			original_array_videos.add(new Video(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
	}
}
