/*
 * Binds reservation entries to rows showing two dates, the request content and the reply. The
 * "replay_status" key chooses between the answered and waiting states, changing both the icon and
 * the reply text.
 */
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
		Holder holder;
		// The row is inflated and its views looked up once; recycled rows reuse the Holder from
		// the tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.reservation_list_item, null);
			holder.date1 = (TextView)convertView.findViewById(R.id.reservation_item_date1);
			holder.date2 = (TextView)convertView.findViewById(R.id.reservation_item_date2);
			holder.content = (TextView)convertView.findViewById(R.id.reservation_item_content);
			holder.replay = (TextView)convertView.findViewById(R.id.reservation_item_replay);
			holder.replay_ico = (ImageView)convertView.findViewById(R.id.reservation_item_replay_ico);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.date1.setText(list.get(position).get("date1"));
		holder.date2.setText(list.get(position).get("date2"));
		holder.content.setText(list.get(position).get("content"));
		// The reply text is written first and then overwritten with a waiting message when the
		// status is "0", so this line must stay before the status check.
		holder.replay.setText(list.get(position).get("replay"));
		// Only the string "0" counts as unanswered; any other status, such as "1", shows replay1
		// with the stored reply. A missing status throws NullPointerException.
		if(list.get(position).get("replay_status").equals("0")){
			holder.replay_ico.setImageResource(R.drawable.replay2);
			holder.replay.setText("尚未回复...");
		}else{
			holder.replay_ico.setImageResource(R.drawable.replay1);
		}
		return convertView;
	}
	
	class Holder{
		TextView date1, date2;
		TextView content;
		TextView replay;
		ImageView replay_ico;
	}

}
