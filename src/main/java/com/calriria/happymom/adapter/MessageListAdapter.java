/*
 * Binds notice rows to an item layout that shows title, date and sender, and styles the title by
 * whether the notice has been read. Unlike the other adapters, it builds its own LayoutInflater
 * from the Context it is given. setData replaces the list and refreshes. Reused rows keep their
 * text views in a Holder.
 */
package com.calriria.happymom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.happymom.R;

import java.util.List;
import java.util.Map;

/**
 * Adapter for notice rows with the keys "title", "date", "from" and "status" ("true" when read).
 */
public class MessageListAdapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	
	public MessageListAdapter(Context context){
		this.inflater = LayoutInflater.from(context);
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
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.message_list_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.message_list_item_title);
			holder.date = (TextView)convertView.findViewById(R.id.message_list_item_date);
			holder.from = (TextView)convertView.findViewById(R.id.message_list_item_from);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.title.setText(list.get(position).get("title"));
		holder.date.setText(list.get(position).get("date"));
		holder.from.setText(list.get(position).get("from"));
		// 未读：标题加粗黑色；已读：灰色
		boolean read = "true".equals(list.get(position).get("status"));
		// Both colour and boldness are set on every bind, because a reused row would otherwise
		// keep the previous row's styling.
		holder.title.setTextColor(read ? 0xFF787878 : 0xFF333333);
		holder.title.getPaint().setFakeBoldText(!read);
		return convertView;
	}
	
	class Holder{
		TextView title;
		TextView date;
		TextView from;
	}

}
