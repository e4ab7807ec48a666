/*
 * Shows a video with its thumbnail layered on top until playback starts. The thumbnail hides at
 * prepare in mode 0, or at the first tap otherwise, and shows again when the video completes. Taps
 * on the whole layout toggle between pause and play.
 */
package com.SydaRia.Chat.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.SydaRia.Chat.util.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Plays videoPath under its thumbnail until it plays: mode 0 at once, mode 1 on a tap; a tap pauses or resumes. */
public class VideoViewLayout extends RelativeLayout {

	public VideoViewLayout(Context context, String videoPath, String thumbPath, int mode) {
		super(context);
		final VideoView video = new VideoView(context);
		final ImageView thumb = new ImageView(context);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		addView(video, params);
		// The thumbnail is added after the video, so it draws above it and covers it until hidden.
		addView(thumb, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		String thumbUri = thumbPath == null || thumbPath.contains("://") ? thumbPath : "file://" + thumbPath;
		ImageLoader.getInstance().displayImage(thumbUri, thumb, Options.getListOptions());
		video.setVideoPath(videoPath);
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				thumb.setVisibility(View.VISIBLE);
			}
		});
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video.isPlaying()) {
					video.pause();
				} else {
					thumb.setVisibility(View.GONE);
					video.start();
				}
			}
		});
		// Mode 0 starts playback at once but hides the thumbnail only once the player is prepared,
		// so the picture stays covered until frames exist. Any other mode waits for a tap.
		if (mode == 0) {
			video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					thumb.setVisibility(View.GONE);
				}
			});
			video.start();
		}
	}
}
