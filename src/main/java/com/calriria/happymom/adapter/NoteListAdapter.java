/*
 * Binds note entries, each a string map, to rows that show the "date", the "content" summary and a
 * share icon. setData replaces the list and refreshes, and getCount is zero until then.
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

public class NoteListAdapter extends BaseAdapter{

private List<Map<String, String>> list;
	
	private LayoutInflater inflater;
	
	public NoteListAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	
	public void setData(List<Map<String, String>> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0: list.size();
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
		// Child views are looked up once per inflated row and taken from the tag afterwards.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.note_listview_item, null);
			holder.date = (TextView)convertView.findViewById(R.id.note_listview_item_date);
			holder.content = (TextView)convertView.findViewById(R.id.note_listview_item_summary);
			holder.share = (ImageView)convertView.findViewById(R.id.note_listview_item_share);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.date.setText(list.get(position).get("date"));
		holder.content.setText(list.get(position).get("content"));
		// Only the exact string "true" shows the icon. INVISIBLE, unlike GONE, keeps the icon's
		// space in the layout. A missing "isShare" key throws NullPointerException here.
		if(list.get(position).get("isShare").equals("true")){
			holder.share.setVisibility(View.VISIBLE);
		}else{
			holder.share.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	
	class Holder{
		TextView date;
		TextView content;
		ImageView share;
	}
}
