/*
 * Lists the videos in MainActivity.videolist and lets the user toggle a selection into
 * MainActivity.videopathlist, which both screens share. If the list is empty and external storage
 * is mounted, it is filled first by scanning the storage root. The selection is cleared on entry,
 * and each item tap adds or removes one entry. The close button returns RESULT_OK. An ad banner is
 * also added to the layout.
 */
package com.mibetix.notaplayer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.youmi.android.AdListener;
import net.youmi.android.AdView;

public class VideoListActivity extends Activity implements AdListener{
	private ListView	listview;
	private View adviewp;	
	private List list=new ArrayList();
	private ImageButton close,all;
	private Button ok;
	/**
	 * Selection count after the most recent tap, and 0 if nothing was tapped.
	 */
	private int selectnum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		listview=(ListView)findViewById(R.id.videolist);
		adviewp=this.getLayoutInflater().inflate(R.layout.videolist,null);
		close=(ImageButton) findViewById(R.id.close);
		// Starts each visit with an empty selection, so earlier picks don't carry over.
		MainActivity.videopathlist.clear();
		close.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				close.setBackgroundResource(R.drawable.close2);
				// If the last tap left nothing selected, the shared list is emptied before
				// returning.
				if(selectnum==0){
					MainActivity.videopathlist.clear();
				}
				setResult(RESULT_OK);
				VideoListActivity.this.finish();								
			}
		});
		if(MainActivity.videolist.size()==0&&Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
			MainActivity.getVideoFile(MainActivity.videolist,Environment.getExternalStorageDirectory());
		}
		// The shared list holds maps keyed by "videoname" and "videopath", which the adapter binds
		// to the row's text and checkbox views.
		List<Map<String,Object>> listItems=(List)MainActivity.videolist;
		SimpleAdapter simpleAdapter=new SimpleAdapter(this,listItems,android.R.layout.simple_list_item_multiple_choice,
				new String[]{"videoname","videopath"}, new int[]{android.R.id.text1,android.R.id.checkbox});
		listview.setAdapter(simpleAdapter);		
		listview.setFocusable(false);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView t=(TextView) view.findViewById(android.R.id.text1);
				boolean flag = false;
				// Entries are matched by the shown name, ignoring case. Tapping a selected name
				// removes it and stops the search. A name not found stays flagged false, and the
				// else branch resets the flag on each mismatch.
				for(int i=0;i<MainActivity.videopathlist.size();i++){
					if(MainActivity.videopathlist.size()>0&&
							MainActivity.videopathlist.get(i).get("videoname").toString().equalsIgnoreCase(t.getText().toString())){
						MainActivity.videopathlist.remove(i);
						flag = true;
						break;
					}else{
						flag = false;
					}
				}
				if(!flag){
					Map<String,Object> map=new HashMap<String, Object>();
					map.put("videoname", t.getText().toString());
					// The path comes from the source list at the tapped position, not from the
					// row's views.
					map.put("videopath", MainActivity.videolist.get(position).get("videopath").toString());
					MainActivity.videopathlist.add(map);
				}
				selectnum=MainActivity.videopathlist.size();
			}
		});	
		// Closes the dialog that MainActivity shows, once the list is built.
		MainActivity.dialog.dismiss();		
		initView();	
	}
	AdView adView;
	/**
	 * Appends an AdView to the adview container, centred horizontally, and registers this activity
	 * for its callbacks.
	 */
	public View initView() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.adview);
		adView = new AdView(this);
		getWindowManager().getDefaultDisplay();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(adView, params);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		adView.setAdListener(this);
		return null;		
	}
	/**
	 * Callbacks that AdListener requires, and both do nothing here.
	 */
	@Override
	public void onConnectFailed() {
		
	}
	@Override
	public void onReceiveAd() {
		
	}
}
