package com.calriria.happymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.happymom.R;

import java.util.List;
import java.util.Map;

/**
 * Adapter for reservation rows with the keys "date1", "date2", "content", "replay" and
 * "replay_status".
 */
public class ReservationAdapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	
	public ReservationAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	
	public void setData(List<Map<String, String>> list){
		this.list = list;
		this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holdler holdler;
		if(convertView == null){
			holdler = new Holdler();
			convertView = inflater.inflate(R.layout.reservation_list_item, null);
			holdler.date1 = (TextView)convertView.findViewById(R.id.reservation_item_date1);
			holdler.date2 = (TextView)convertView.findViewById(R.id.reservation_item_date2);
			holdler.content = (TextView)convertView.findViewById(R.id.reservation_item_content);
			holdler.replay = (TextView)convertView.findViewById(R.id.reservation_item_replay);
			holdler.replay_ico = (ImageView)convertView.findViewById(R.id.reservation_item_replay_ico);
			convertView.setTag(holdler);
		}else{
			holdler = (Holdler)convertView.getTag();
		}
		holdler.date1.setText(list.get(position).get("date1"));
		holdler.date2.setText(list.get(position).get("date2"));
		holdler.content.setText(list.get(position).get("content"));
		// The reply text is set first so the placeholder below can overwrite it. Reordering these
		// lines would show an empty or stale reply for unanswered rows.
		holdler.replay.setText(list.get(position).get("replay"));
		// Every row must carry "replay_status". Only "0" counts as unanswered, and any other value
		// shows the answered icon.
		if(list.get(position).get("replay_status").equals("0")){
			holdler.replay_ico.setImageResource(R.drawable.replay2);
			holdler.replay.setText("尚未回复...");
		}else{
			holdler.replay_ico.setImageResource(R.drawable.replay1);
		}
		return convertView;
	}
	
	class Holdler{
		TextView date1, date2;
		TextView content;
		TextView replay;
		ImageView replay_ico;
	}

}
