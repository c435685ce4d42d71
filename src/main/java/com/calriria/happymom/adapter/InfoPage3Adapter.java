/*
 * Lists check records. Each record is a map whose date, doctor and result values fill the three
 * text views of an inflated row. setData replaces the list and refreshes, and a null list shows no
 * rows. Rows are reused through a Holder in the view tag, so reuse only rebinds the three texts.
 */
package com.calriria.happymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.happymom.R;

import java.util.List;
import java.util.Map;

/**
 * 复查、抗体检测记录，key: "date", "doctor", "result"
 */
public class InfoPage3Adapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	
	public InfoPage3Adapter(LayoutInflater inflater){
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
		if(convertView == null){
			holder = new Holder();
			// The row is inflated without a parent, and the list attaches the returned view
			// itself.
			convertView = inflater.inflate(R.layout.info_gallery_3_item, null);
			holder.date = (TextView)convertView.findViewById(R.id.info_gallery3_item_date);
			holder.doctor = (TextView)convertView.findViewById(R.id.info_gallery3_item_doctor);
			holder.result = (TextView)convertView.findViewById(R.id.info_gallery3_item_result);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// A key the map lacks gives null, which TextView shows as empty text.
		holder.date.setText(list.get(position).get("date"));
		holder.doctor.setText(list.get(position).get("doctor"));
		holder.result.setText(list.get(position).get("result"));
		return convertView;
	}
	
	class Holder{
		TextView date;
		TextView doctor;
		TextView result;
	}

}
