/*
 * Binds chat messages, each a map of strings, into list rows. getItemViewType picks a sent or
 * received layout from the "which" key, and getView fills the row with time, name, avatar and one
 * of text, image or audio, chosen by "msgType". Image rows get a BigPic listener that opens the
 * picture in an external viewer. Audio rows get a PlayAudio listener that streams the recording
 * and animates the button. The isPlay flag is shared by every PlayAudio this adapter creates, so
 * only one recording plays at a time.
 */
package com.calriria.happymom.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ChatListAdapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	private Context context;
	private final int TYPE_1 = 1;
	private final int TYPE_2 = 2;
	/**
	 * Set when any audio row starts playing and cleared on completion or on a failed load; while
	 * it is true, clicks on every audio button of this adapter do nothing.
	 */
	private boolean isPlay = false;

	public ChatListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(List<Map<String, String>> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Rows whose "which" is "send" get TYPE_1, while "come" and any other value get TYPE_2, so
	 * views are recycled only between rows on the same side. A map without "which" throws
	 * NullPointerException here.
	 */
	@Override
	public int getItemViewType(int position) {
		if(list.get(position).get("which").equals("send")){
			return TYPE_1;
		}else if(list.get(position).get("which").equals("come")){
			return TYPE_2;
		}else{
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			switch(getItemViewType(position)){
			case TYPE_1:
				convertView = inflater.inflate(R.layout.chat_listview_item1, null);
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.chat_listview_item2, null);
				break;
			}
			// The same item1 ids are looked up whichever layout was inflated, so both layouts must
			// declare them or the holder fields stay null.
			holder.time = (TextView)convertView.findViewById(R.id.chat_listview_item1_time);
			holder.msgText = (TextView)convertView.findViewById(R.id.chat_listview_item1_text);
			holder.msgImg = (ImageView)convertView.findViewById(R.id.chat_listview_item1_img);
			holder.msgAudio = (ImageButton)convertView.findViewById(R.id.chat_listview_item1_audio);
			holder.txImg = (ImageView)convertView.findViewById(R.id.chat_listview_item1_tx);
			holder.name = (TextView)convertView.findViewById(R.id.chat_listview_item1_name);
			holder.rela = (RelativeLayout)convertView.findViewById(R.id.chat_listview_item1_bubble);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.time.setText(list.get(position).get("date"));
		holder.name.setText(list.get(position).get("name"));
		ImageLoader.getInstance().displayImage(list.get(position).get("tx"), holder.txImg,
				MyApplication.options);
		// Sent messages get a right-facing audio icon and received ones a left-facing icon; any
		// other "which" value keeps the icon of the recycled view.
		if(list.get(position).get("which").equals("send")){
			holder.msgAudio.setImageResource(R.drawable.audio_right);
		}else if(list.get(position).get("which").equals("come")){
			holder.msgAudio.setImageResource(R.drawable.audio_left);
		}

		// Exactly one of text, image or audio is made visible; an unknown msgType keeps the
		// visibility left by the recycled row.
		if (list.get(position).get("msgType").equals("text")) {
			holder.msgText.setVisibility(View.VISIBLE);
			holder.msgImg.setVisibility(View.GONE);
			holder.msgAudio.setVisibility(View.GONE);
			holder.msgText.setText(list.get(position).get("msg"));
		} else if (list.get(position).get("msgType").equals("image")) {
			holder.msgText.setVisibility(View.GONE);
			holder.msgImg.setVisibility(View.VISIBLE);
			holder.msgAudio.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(list.get(position).get("msg"),
					holder.msgImg, MyApplication.options);
			holder.msgImg.setOnClickListener(new BigPic(position));
		} else if (list.get(position).get("msgType").equals("audio")){
			holder.msgText.setVisibility(View.GONE);
			holder.msgImg.setVisibility(View.GONE);
			holder.msgAudio.setVisibility(View.VISIBLE);
			// A recycled row may still be animating from an earlier playback, so the animation is
			// stopped and rewound to frame 0 before the new listener is attached.
			AnimationDrawable animation = (AnimationDrawable)holder.msgAudio.getDrawable();
			animation.stop();
			animation.selectDrawable(0);
			holder.msgAudio.setOnClickListener(new PlayAudio(holder.msgAudio,
					list.get(position).get("msg")));
		}
		return convertView;
	}
	
	public class BigPic implements View.OnClickListener{

		private int position;
		
		public BigPic(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// 调用系统自带看图功能

			String pic_url = list.get(position).get("msg").replace("_mini", "");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri picUri = Uri.parse(pic_url);
			intent.setDataAndType(picUri, "image/*");
			context.startActivity(intent);
		}

	}
	
	public class PlayAudio implements View.OnClickListener{

		private ImageButton but;
		private AnimationDrawable animation;
		private String audioUrl;
		
		public PlayAudio(ImageButton but, String audioUrl){
			this.but = but;
			this.audioUrl = audioUrl;
		}
		
		@Override
		public void onClick(View v) {
			if(!isPlay){
				System.out.println(audioUrl);
				Toast.makeText(context, "播放录音!", Toast.LENGTH_LONG).show();
				isPlay = true;
				animation = (AnimationDrawable)but.getDrawable();
				animation.start();
				MediaPlayer mPlayer = new MediaPlayer();//播放器
		        try {

		        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		        mPlayer.setDataSource(audioUrl);//设置路径
		        System.out.println("录音地址:" + audioUrl);
		        // prepare() is synchronous, so this click blocks the calling thread until the
		        // audio source is ready.
		        mPlayer.prepare();
				mPlayer.start();
				// On completion the player is released, the shared flag is cleared and the
				// animation is rewound, which lets another recording play.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				      @Override

				      public void onCompletion(MediaPlayer mp) {

				       mp.release();
				       isPlay = false;
				       animation.stop();
				       animation.selectDrawable(0);
				      }

				     });
		        } catch (IOException e) {
		        e.printStackTrace();
		        // playback failed: reset state so another recording can be played
		        mPlayer.release();
		        isPlay = false;
		        animation.stop();
		        animation.selectDrawable(0);
		        }
			}
		}
		
	}
	
	/**
	 * Keeps the row's child views in the view tag, so recycled rows skip findViewById.
	 */
	public class Holder{
		TextView time;
		ImageView msgImg;
		TextView msgText;
		ImageButton msgAudio;
		ImageView txImg;
		TextView name;
		RelativeLayout rela;
	}

}
