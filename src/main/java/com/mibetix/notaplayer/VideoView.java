package com.mibetix.notaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The platform's video view, with a size that can be set on screen (zoom, full size and fit) and
 * the video's own size, known once the video is prepared.
 */
public class VideoView extends android.widget.VideoView {
	private int videowidth,videoheight;
	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setVideoScale(int width, int height){
		ViewGroup.LayoutParams params=getLayoutParams();
		params.width=width;
		params.height=height;
		setLayoutParams(params);
	}
	public int getVideoWidth(){
		return videowidth;
	}
	public int getVideoHeight(){
		return videoheight;
	}
	/** Keeps the video's size from the prepared player before the given listener runs. */
	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videowidth=mp.getVideoWidth();
				videoheight=mp.getVideoHeight();
				l.onPrepared(mp);
			}
		});
	}
}
