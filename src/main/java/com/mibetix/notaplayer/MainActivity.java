/*
 * Plays a list of video files, with popup control bars, zoom, mute and microphone recording, and
 * shows a banner ad in the top bar. onCreate builds three PopupWindows (bottom controls, a
 * right-hand sound bar, and a top bar with date and time), wires one touch listener to every
 * button, and sets the player callbacks; the popups first appear through a delayed timer message.
 * Playback state lives in the flags ispaused, isstoped and isplaying and in currentplay, an index
 * into the static videopathlist. setVideoPath starts preparation, and onPrepared then starts
 * playback and the progress loop. myhandler carries work back to the UI thread, and the file-list
 * button opens VideoListActivity, whose result restarts playback from the first entry.
 */
package com.mibetix.notaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.youmi.android.AdListener;
import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class MainActivity extends Activity implements AdListener {
    static{
        AdManager.init("YOUR_APP_ID","YOUR_APP_SECRET",30,false,"1.0");
    }
    private ImageButton file,max,stop,pre,start,next,record,add,dec;
    private TextView hasplayed,duration,date,time;
    private SeekBar seekbar;
    private MediaRecorder mediarecord;
    private File recordfile;
	private VideoView videoview;
    /**
     * Playback and UI toggles. ispaused starts true so the first start press resumes or loads
     * instead of pausing; isrecord tracks whether mediarecord is running.
     */
    private boolean ispaused=true,isrecord=false,ismuted=false;
    /**
     * controlisshow starts true because message 1 shows the bars shortly after launch; isfullsize
     * decides whether the next fullsize press fits the video (resize) or fills the display
     * (fullSize).
     */
    private boolean controlisshow = true,isfullsize=true;
    private boolean isplaying = false,isstoped = false;
    private PopupWindow controller;
    private View controllerview,topview;
    private PopupWindow soundbar;
    private SoundView soundview;
    private PopupWindow topbar;
    /**
     * Index into videopathlist of the item now loaded; changed by pre, next and completion, and
     * reset to 0 after the last item.
     */
    private int currentplay = 0;
    private Timer timer;
    /**
     * screenwidth/screenheight hold the current zoom target passed to setVideoScale, not the fixed
     * display size; add, dec and fullSize rewrite them.
     */
    private int screenwidth,screenheight,controllerheight,volumn;
    private AudioManager audiomanager;
    private AlertDialog.Builder builder;
    /**
     * Static lists shared with other activities; every entry read here must have a "videopath"
     * key, as getVideoFile builds them.
     */
    public static List<Map> videolist=new ArrayList<Map>();
    public static List<Map <String,Object>> videopathlist=new ArrayList<Map<String,Object>>();
    private  Context context=this ;
    AdView adView;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getScreenSize();
        controllerview  = getLayoutInflater().inflate(R.layout.controllerbar,null);
        controller = new PopupWindow(controllerview);
        soundview=new SoundView(this);
        soundbar=new PopupWindow(soundview);
        videoview  = (VideoView)findViewById(R.id.videoview);
        topview  = getLayoutInflater().inflate(R.layout.topbar,null);
        topbar=new PopupWindow(topview);
        file  = (ImageButton)controllerview.findViewById(R.id.filelist);
        max=(ImageButton)controllerview.findViewById(R.id.fullsize);
        stop=(ImageButton)controllerview.findViewById(R.id.stop);
        pre=(ImageButton)controllerview.findViewById(R.id.pre);
        start=(ImageButton)controllerview.findViewById(R.id.start);
        next=(ImageButton)controllerview.findViewById(R.id.next);
        record=(ImageButton)controllerview.findViewById(R.id.record);
        sound=(ImageButton)controllerview.findViewById(R.id.sound);
        add=(ImageButton)topview.findViewById(R.id.add);
        dec = (ImageButton)topview.findViewById(R.id.dec);
        file.setOnTouchListener(listener);
        max.setOnTouchListener(listener);
        stop.setOnTouchListener(listener);
        pre.setOnTouchListener(listener);
        start.setOnTouchListener(listener);
        next.setOnTouchListener(listener);
        record.setOnTouchListener(listener);
        sound.setOnTouchListener(listener);
        add.setOnTouchListener(listener);
        dec.setOnTouchListener(listener);
        videoview.setOnTouchListener(new View.OnTouchListener(){
        	// Touch position is saved on ACTION_DOWN but nothing else in this listener reads it.
        	int tmp[] = new int[2]; 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction=event.getAction();
				int y = (int)event.getRawY();
				switch(eventaction){
				case MotionEvent.ACTION_DOWN:
					tmp[0] = (int)event.getX();               // 触摸位置相对控件的X坐标
	                tmp[1] = y - v.getTop();
	                // A single tap toggles the bars; controlisshow is flipped after the call so it
	                // always matches what is on screen.
	                if(controlisshow){
	                	hideController();
	                }else{
	                	showController();
	                }
	                controlisshow=!controlisshow;
					break;
				}
				// Returning false leaves the touch unconsumed, so later ACTION_UP events for this
				// gesture are not delivered here.
				return false;
			}
        });
        hasplayed=(TextView)controllerview.findViewById(R.id.hasplayed);
        duration=(TextView)controllerview.findViewById(R.id.duration);
        date=(TextView)topview.findViewById(R.id.date);
        time=(TextView)topview.findViewById(R.id.time);
        audiomanager =  (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumn  = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekbar=(SeekBar)controllerview.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only seeks for user drags; the progress loop's own setProgress calls arrive with
				// fromUser false and must not seek.
				if(fromUser){
					videoview.seekTo(progress); 
				}
			}
		});
        
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Guards the case where prepare ends with an empty list, so the duration label and
				// auto-start are skipped, while the progress loop still starts below.
				if (videopathlist.size() > 0 ){
					int duration = videoview.getDuration();  
					seekbar.setMax(duration);  
					// Duration in ms is split into h/m/s. For example, 3725000 ms gives 3725 s, so
					// hour 1, minute 2, second 5, shown as "01:02:05".
					int hour = (duration / 1000) / 60 / 60;  
					int minute = ((duration / 1000) / 60) % 60;  
					int second = (duration / 1000) % 60;  
					MainActivity.this.duration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
					// Auto-starting here is what makes every setVideoPath call (start, pre, next,
					// completion, list result) begin playing once ready.
					startVideo();
				}
				// Starts the 100 ms progress loop in handler case 0.
				myhandler.sendEmptyMessage(0);
			}
		});

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				int videosize = videopathlist.size();
				// Moves to the next item. A new setVideoPath leads to onPrepared, which starts it,
				// so the list plays through in order.
				currentplay++;
				if(currentplay < videosize){
					videoview.setVideoPath(videopathlist.get(currentplay).get("videopath").toString());
				}
				else{
					videoview.stopPlayback();
					start.setImageResource(R.drawable.start);
					isplaying=false;
					// After the last item, the state is reset to stopped at index 0, so the next
					// start press reloads the first video through setVideoPath.
					isstoped=true;
					ispaused=true;
					currentplay = 0;
				}
			}
		});
        timer=new Timer();
        // The popups are shown 100 ms later through the handler, because a PopupWindow cannot be
        // shown before the activity window has a token. The TimerTask runs off the UI thread, so
        // it only posts message 1, then ends the timer.
        timer.schedule(new InitPopupWindow(), 100);
        initView();
    } 
    
    public View initView(){
    	// Places the banner in the top bar's adview container, half the display width wide (for
    	// example 400 px on an 800 px screen) and centred.
    	LinearLayout layout = (LinearLayout) topview.findViewById(R.id.adview);
		adView = new AdView(this);
	
		Display display = getWindowManager().getDefaultDisplay();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(display.getWidth()/2, LinearLayout.LayoutParams.WRAP_CONTENT); // 设置宽高
		
		layout.addView(adView, params);// 将广告条加入到布局中
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// 监听广告条接口
		adView.setAdListener(this);
    	
    	// Always returns null; onCreate ignores the value.
    	return null;
    }
    
    public void exitApp(){
    	// Brings up the home screen before killing the process with System.exit, so the user does
    	// not see a blank task while the process ends.
    	Intent i = new Intent(Intent.ACTION_MAIN); 
    	i.addCategory(Intent.CATEGORY_HOME); 
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    	this.startActivity(i); 
    	System.exit(0);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back does not close the activity directly; it asks for confirmation, and only the
    	// positive button exits. Returning false leaves the key unhandled by the default back
    	// behaviour here.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		builder = new AlertDialog.Builder(context); 
    		builder.setTitle("确定退出程序");
    		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitApp();
				}
			});
    		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
    		builder.create().show();
    		return false;
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
    /**
     * Single listener for all control and top-bar buttons, dispatched by view id. ACTION_DOWN
     * performs the action and shows the pressed icon, and ACTION_UP restores the normal icon.
     */
    public View.OnTouchListener listener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				if(v.getId()==R.id.filelist){
					Intent intent=new Intent();
    				intent.setClass(MainActivity.this,VideoListActivity.class);
    				
    				// The dialog is kept in the static field so code outside this class can
    				// dismiss it when scanning ends.
    				dialog = new ProgressDialog(MainActivity.this);
            		dialog.setTitle("正在扫描视频");
            		dialog.setMessage("请稍候·······");
            		dialog.show();
    				startActivityForResult(intent,0);    
				}else if(v.getId()==R.id.fullsize){
					// The first press (isfullsize true) fits the video to its aspect ratio; the
					// next press fills the display again.
					if(isfullsize)
						resize();
					else
						fullSize();
					max.setImageResource(R.drawable.min);
					isfullsize=!isfullsize;
				}else if(v.getId()==R.id.stop){
					stop.setImageResource(R.drawable.stop2);
					videoview.stopPlayback();
					start.setImageResource(R.drawable.start);
					isstoped=true;
					ispaused=true;
				}else if(v.getId()==R.id.pre){
					pre.setImageResource(R.drawable.pre2);
					// Pre and next act only while isplaying is set, and only when the target index
					// stays inside videopathlist; stopping the old playback first lets
					// setVideoPath load the new file.
					if(isplaying){
						if(currentplay - 1 >= 0){
							videoview.stopPlayback();
							videoview.setVideoPath(videopathlist.get(currentplay-1).get("videopath").toString());
							currentplay--;
						}
					}
				}else if(v.getId()==R.id.start){
					Log.v("======================================", ispaused + "" + " === "+isstoped+"  == "+isplaying);
					if(videopathlist.size()>0){
						// While playing, the press pauses. Otherwise, a stopped player must reload
						// the file through setVideoPath (playback then starts in onPrepared), and
						// a paused one resumes through startVideo.
						if(!ispaused){
							videoview.pause();
							start.setImageResource(R.drawable.start);
							ispaused = !ispaused;
						}else{
							if (videopathlist.size() > 0){
								if(isstoped){
									videoview.setVideoPath(videopathlist.get(currentplay).get("videopath").toString());
								}else{
									startVideo();
								}
							}
						}
					}
				}else if(v.getId()==R.id.next){
					next.setImageResource(R.drawable.next2);
					if(isplaying){
						if(currentplay + 1 < videopathlist.size()){
							videoview.stopPlayback();
							videoview.setVideoPath(videopathlist.get(currentplay + 1).get("videopath").toString());
							currentplay++;
						}
					}
				}else if(v.getId()==R.id.record){
					// Recording writes to external storage, so it is refused with a toast when
					// that storage is not mounted.
					if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
						if(!isrecord){
							try {
								mediarecord=new MediaRecorder();
								// createTempFile adds a unique part between the prefix and ".amr",
								// so repeated recordings in the storage root do not overwrite each
								// other.
								recordfile= File.createTempFile("NotAPlayer",".amr",Environment.getExternalStorageDirectory());
								// MediaRecorder needs this order: source, output format, encoder,
								// output file, prepare, then start; setting the encoder before the
								// format raises an IllegalStateException.
								mediarecord.setAudioSource(MediaRecorder.AudioSource.MIC);
								mediarecord.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
								mediarecord.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
								mediarecord.setOutputFile(recordfile.getAbsolutePath());
								mediarecord.prepare();
								mediarecord.start();
								MainActivity.this.record.setImageResource(R.drawable.record2);
								isrecord=!isrecord;
								Toast.makeText(MainActivity.this,"开始录音。",Toast.LENGTH_SHORT).show();
							}catch(IOException e){
								e.printStackTrace();
								mediarecord.release();
								mediarecord=null;
							}
						}else if(mediarecord!=null){
							mediarecord.stop();
							mediarecord.release();
							mediarecord=null;
							MainActivity.this.record.setImageResource(R.drawable.record1);
							isrecord=!isrecord;
							Toast.makeText(MainActivity.this,"录音文已经成功保存在SD卡根目录下。",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(MainActivity.this,"请插入SD卡！",Toast.LENGTH_SHORT).show();
					}
				}else if(v.getId()==R.id.sound){
					// Mute sets the music stream to 0; unmute restores SoundView.index rather than
					// the volume read at startup.
					if(!ismuted){
						MainActivity.sound.setImageResource(R.drawable.sound2);
						audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0); 
					}else{
						MainActivity.sound.setImageResource(R.drawable.sound1);
						audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, SoundView.index, 0); 
					}
					ismuted=!ismuted;
				}else if(v.getId()==R.id.add){
					add.setImageResource(R.drawable.add2);
					// Each add press scales the target by 120% while the width is at most 2400, so
					// the width can reach about 2880. For example, 800x480 becomes 960x576;
					// integer division rounds down.
					if(screenwidth<=2400){
						screenwidth=screenwidth*120/100;
						screenheight=screenheight*120/100;
						videoview.setVideoScale(screenwidth, screenheight);
					}
				}else if(v.getId()==R.id.dec){
					dec.setImageResource(R.drawable.dec2);
					// Each dec press scales the target by 90% while the width is at least 50. For
					// example, 800x480 becomes 720x432.
					if(screenwidth>=50){
						screenwidth=screenwidth*90/100;
						screenheight=screenheight*90/100;
						videoview.setVideoScale(screenwidth, screenheight);
					}
				}
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				// The file-list button has no pressed icon to restore, so it is skipped on
				// ACTION_UP.
				if(v.getId()!=R.id.filelist){
					if(v.getId()==R.id.fullsize)
						max.setImageResource(R.drawable.max);
					else if(v.getId()==R.id.stop)
						stop.setImageResource(R.drawable.stop1);
					else if(v.getId()==R.id.pre){
						pre.setImageResource(R.drawable.pre1);
                    	videoview.isPlaying();
                    }else if(v.getId()==R.id.start){
                    }else if(v.getId()==R.id.next)
                    	next.setImageResource(R.drawable.next1);
					else if(v.getId()==R.id.record)
						;
					else if(v.getId()==R.id.sound)
						;
					else if(v.getId()==R.id.add)
						add.setImageResource(R.drawable.add);
					else if(v.getId()==R.id.dec)
						dec.setImageResource(R.drawable.dec);
				}
			}
			// Returning false lets the ImageButton still process the touch itself.
			return false;
		}
	};
	
	private Handler myhandler =new Handler(){
		@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0:  
                // Case 0 is the progress loop: it copies the position into the seek bar and the
                // elapsed label, then posts itself again every 100 ms until onDestroy removes
                // message 0.
                int currentPosition = videoview.getCurrentPosition();  
                seekbar.setProgress(currentPosition);  
                  
                int second = (currentPosition / 1000) % 60;  
                int minute = ((currentPosition / 1000) / 60) % 60;  
                int hour = ((currentPosition / 1000) / 60) / 60;  
                MainActivity.this.hasplayed.setText(String.format("%02d:%02d:%02d", hour, minute, second));  
                  
                //每100毫秒刷新一次播放进度
                sendEmptyMessageDelayed(0, 100);  
                break;
    		// Case 1 comes from InitPopupWindow on the timer thread. Case 2 stops playback when
    		// the list activity returns without a usable result. Case 5 starts playback.
    		case 1:
    			showController();
    			break;
    		case 2:
    			videoview.stopPlayback();
                break;
    		case 5:
    			videoview.start();
                break;
    		}
    	};
    };
    
    class InitPopupWindow extends TimerTask{

		@Override
		public void run() {
			Message message=new Message();
			message.what=1;
			myhandler.sendMessage(message);
			// Cancelling inside the task stops the Timer's thread after this single run.
			timer.cancel();
		}
    	
    }
    
    /**
     * Sets the music stream volume and matches the sound icon: the muted icon at 0, the normal
     * icon otherwise.
     */
    public void changeVolume(int volume){
    	audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    	if(volume==0)
    		sound.setImageResource(R.drawable.sound2);
    	else
    		sound.setImageResource(R.drawable.sound1);
    }

    protected void onResume() {
    	Log.v("====================================================", videopathlist.size()+"");
    	// When the list is empty on return to the screen, the controls reset to the idle look:
    	// start icon, zero duration and an empty seek range.
    	if(videopathlist.size()==0)
    	{
			start.setImageResource(R.drawable.start);
			duration.setText("00:00:00");
			seekbar.setMax(0);
    	}
		super.onResume();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful pick with a non-empty list loads the first entry; onPrepared then sets the
		// duration and starts it. The startVideo call here runs before preparation ends.
		if(resultCode ==Activity.RESULT_OK && videopathlist.size()>0){
			videoview.setVideoPath(videopathlist.get(0).get("videopath").toString());
			startVideo();
			Log.v("====================================================", "RESULT_OK===================");
		}
		else{
			myhandler.sendEmptyMessage(2);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy() {
		// Stops playback, dismisses any showing popups, and finishes an active recording so the
		// file is closed. It then removes the pending progress and show messages so the handler
		// does not touch views after destroy.
		if(videoview.isPlaying()){
			videoview.stopPlayback();
    	}
		if(controller.isShowing())
			controller.dismiss();
		if(soundbar.isShowing())
			soundbar.dismiss();
		if(topbar.isShowing())
			topbar.dismiss();
		if(mediarecord!=null){
			mediarecord.stop();
			mediarecord.release();
			mediarecord=null;
		}
		myhandler.removeMessages(0);
		myhandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * Shared path to the playing state: starts the player, shows the pause icon and sets the three
	 * flags, which the start, pre and next handlers rely on.
	 */
	private void startVideo(){
		videoview.start();
        start.setImageResource(R.drawable.pause);
        isplaying = true;
        isstoped = false;
		ispaused = false;
    }
	
	public void getScreenSize(){
		Display display = getWindowManager().getDefaultDisplay();
		screenwidth=display.getWidth();
		screenheight=display.getHeight();
		// The controller height is one sixth of the screen height, for example 80 px on a 480 px
		// screen.
		controllerheight=screenheight/6;
	}
	
	private void showController(){
		Display display = getWindowManager().getDefaultDisplay();
		// Controls are docked at the bottom, a quarter of the display high; the sound bar sits
		// right-centre, 15 px from the edge, at SoundView's fixed size.
		controller.showAtLocation(videoview, Gravity.BOTTOM, 0, 0);
    	controller.update(0, 0, display.getWidth(), display.getHeight()/4);
    	soundbar.showAtLocation(videoview, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 15, 0);
    	soundbar.update(15, 0, SoundView.MY_WIDTH, SoundView.MY_HEIGHT);
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
    	// "hh" gives a 12-hour clock without an AM/PM marker. The date and time are captured only
    	// when the bars are shown, not updated afterwards.
    	SimpleDateFormat sf=new SimpleDateFormat("hh:mm:ss");
    	date.setText(sdf.format(new Date()));
    	time.setText(sf.format(new Date()));
    	topbar.showAtLocation(videoview, Gravity.TOP, 0, 0);
    	topbar.update(0, 0, display.getWidth(), display.getHeight()/8);
	}
	
	private void hideController(){
    	// Hiding shrinks the popups to zero size rather than dismissing them, so showController
    	// can later restore their size and position.
    	controller.update(0, 0, 0, 0);
    	soundbar.update(0, 0, 0, 0);
    	topbar.update(0, 0, 0, 0);
	}
	
	private void fullSize(){
		Display display = getWindowManager().getDefaultDisplay();
		videoview.setVideoScale(display.getWidth(), display.getHeight());
		// Resets the zoom target to the display size, so later add/dec presses scale from full
		// screen.
		screenwidth = display.getWidth();
		screenheight = display.getHeight();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@SuppressWarnings("deprecation")
	private  void resize() {
        int mVideoWidth = videoview.getVideoWidth();
        int mVideoHeight = videoview.getVideoHeight();
        int mSurfaceWidth = screenwidth;
        // Fits the video inside the current target minus 25 px of height, keeping its aspect
        // ratio. For example, a 640x360 video on 800x455: 640*455=291200 > 800*360=288000, so the
        // height becomes 800*360/640=450, giving 800x450. If the video size is still unknown (0),
        // the target size is used unchanged.
        int mSurfaceHeight = screenheight-25;
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if ( mVideoWidth * mSurfaceHeight  > mSurfaceWidth * mVideoHeight ) {
                mSurfaceHeight = mSurfaceWidth * mVideoHeight / mVideoWidth;
            } else if ( mVideoWidth * mSurfaceHeight  < mSurfaceWidth * mVideoHeight ) {
                mSurfaceWidth = mSurfaceHeight * mVideoWidth / mVideoHeight;
            }
        }
        videoview.setVideoScale(mSurfaceWidth,mSurfaceHeight);
        // The full-screen flag is cleared and then set again, so the window still ends up
        // full-screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    }
	
	public static ProgressDialog dialog;
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void getVideoFile( final List<Map> list, File file) {
		 
		// The filter does the work: it recurses into directories and adds matching files to list,
		// and always returns false, so the array listFiles returns is empty and is ignored.
		file.listFiles(new FileFilter() {
	 
		  public boolean accept(File file) {
			  if (file.isDirectory())
		          getVideoFile(list, file);
			  else{
				  // Suffix checks are case-sensitive, so a file ending in ".MP4" is not picked up.
				  if (file.getName().endsWith(".mp4") || file.getName().endsWith(".3gp") || file.getName().endsWith(".m4v") || file.getName().endsWith(".wmv")) {// 判断是视频
		          Map map = new HashMap();
		          map.put("videoname", file.getName());
		          map.put("videopath", file.getAbsolutePath());
		          list.add(map);
				  }
			  }
		  		return false;
		  }
		  
		 });
		
	}

	@Override
	public void onConnectFailed() {
		
	}

	@Override
	public void onReceiveAd() {
		
	}
	
	/**
	 * Static so that code outside this class can reach the sound button; onCreate assigns it, and
	 * it stays null until then.
	 */
	public static ImageButton sound;
}
