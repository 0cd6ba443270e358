/*
 * Shows the music volume as a column of 15 stacked line bitmaps and lets the user set it by touch.
 * A touch's vertical position maps to a level from 0 to 15. setIndex clamps that level, stores it
 * in the shared static index, applies it to the music stream and triggers a redraw. onDraw then
 * paints the unlit rows above the lit ones.
 */
package com.mibetix.notaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

public class SoundView extends View{
	public static final int MY_WIDTH=44;			
	public static final int MY_HEIGHT=163;		
	/**
	 * Vertical step in pixels between stacked rows, so bitmaps taller than 11 px overlap.
	 */
	private static final int HEIGHT=11;			
	private Context mcontext;
	private Bitmap bm0;
	private Bitmap bm1;
	private int bmwidth,bmheight;
	private static final int bmnum=15;
	/**
	 * Static, so the level outlives a single view instance and any class can read it.
	 */
	public static int index=0;
	private AudioManager am;
	public SoundView(Context context) {
		super(context);
		mcontext=context;
		init();
	}
	private void init(){
		bm0=BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.sound_line0);
		bm1=BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.sound_line1);
		bmwidth=bm0.getWidth();
		bmheight=bm0.getHeight();
		am = (AudioManager) mcontext.getSystemService(Context.AUDIO_SERVICE);
		// Starts the bar at the current system music volume instead of zero.
		setIndex(am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		int y=(int)event.getY();
		// Top of the view gives the highest level: y=0 gives temp 0 and level 15, y=80 gives
		// 80*15/163=7 and level 8, and y=163 gives level 0.
		int temp=y*bmnum/MY_HEIGHT;
		setIndex(bmnum-temp);
		// Uses the unclamped value, so touches below the view also count as zero and show sound2.
		if((bmnum-temp)<=0){
			MainActivity.sound.setImageResource(R.drawable.sound2);	
		}else{
			MainActivity.sound.setImageResource(R.drawable.sound1);
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onDraw(Canvas canvas) {		
		// With index 8, rows 0 to 6 get bm0 and rows 7 to 14 get bm1, so the lit part grows from
		// the bottom.
		for(int i=0;i!=(bmnum-index);i++){		
			canvas.drawBitmap(bm0, new Rect(0,0,bmwidth,bmheight), 
					new Rect(0,i*HEIGHT,bmwidth,i*HEIGHT+bmheight), null);			
		}
		for(int j=(bmnum-index);j!=bmnum;j++){
			canvas.drawBitmap(bm1, new Rect(0,0,bmwidth,bmheight), 
					new Rect(0,j*HEIGHT,bmwidth,j*HEIGHT+bmheight), null);			
		}		
		super.onDraw(canvas);
	}	
	private void setIndex(int i){
		if(i>bmnum){
			i=bmnum;
		}else if(i<0){
			i=0;
		}
		if(SoundView.index!=i){
			SoundView.index=i;
		}
		// Flag 0 changes the volume without showing the system volume UI.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
		invalidate();
	}
}
