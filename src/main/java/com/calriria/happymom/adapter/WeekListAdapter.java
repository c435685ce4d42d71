/*
 * Binds weekly entries, each a string map, to rows with a "title", a "content" text and an icon
 * loaded from the "ico" URL. setData replaces the list and refreshes, and getCount is zero until a
 * list is set.
 */
package com.calriria.happymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

import java.util.List;
import java.util.Map;

public class WeekListAdapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	
	public WeekListAdapter(LayoutInflater inflater){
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
		// Child views are inflated and looked up once; recycled rows reuse the Holder from the
		// tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.week_list_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.week_list_item_title);
			holder.content = (TextView)convertView.findViewById(R.id.week_list_item_content);
			holder.ico = (ImageView)convertView.findViewById(R.id.week_list_item_ico);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Each field is set again on every call, so a recycled row shows only the current entry.
		// The icon is fetched asynchronously by the shared ImageLoader.
		holder.title.setText(list.get(position).get("title"));
		holder.content.setText(list.get(position).get("content"));
		ImageLoader.getInstance().displayImage(list.get(position).get("ico"), holder.ico,
				MyApplication.options);
		return convertView;
	}
	
	class Holder{
		TextView title;
		TextView content;
		ImageView ico;
	}

}
