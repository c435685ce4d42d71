/*
 * Feeds the home ad gallery, where each item is one image URL that the shared ImageLoader draws
 * into an inflated item view using MyApplication.options. setData swaps in the list and notifies
 * the gallery; until it is called the count is zero. Item views are reused through a Holder kept
 * as the view tag.
 */
package com.calriria.happymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

import java.util.List;

//首页的广告图，数据是图片地址
public class HomeGalleryAdapter extends BaseAdapter{

	private List<String> imageUrls;
	private LayoutInflater inflater;
	
	public HomeGalleryAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	
	public void setData(List<String> imageUrls){
		this.imageUrls = imageUrls;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, so callers get an index and must
		// look up the URL on their own.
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
			//带上parent，让图片占满整个Gallery
			convertView = inflater.inflate(R.layout.home_gallery_item, parent, false);
			holder.img = (ImageView)convertView.findViewById(R.id.home_gallery_item_img);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(imageUrls.get(position), holder.img,
				MyApplication.options);
		return convertView;
	}
	
	class Holder{
		ImageView img;
	}

}
