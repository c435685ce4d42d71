/*
 * Builds the home screen: a banner gallery with up to three position dots, a six-entry grid that
 * opens other screens, and text views for today's date, the current week, a three-digit day count
 * and a notice. After the view is inflated, a delayed post calls getHomeData, which posts the
 * token to the home URL. On success, refresh parses the reply, stores the week both in the week
 * field and in MyApplication.gestationalAge, loads the banner URLs and fills the text views. The
 * week field stays null until that reply arrives, so grid entries opened before then pass a null
 * "week" extra.
 */
package com.calriria.happymom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.HomeGalleryAdapter;
import com.calriria.happymom.adapter.HomeGridviewAdapter;
import com.calriria.happymom.appbean.HomeAppbean;
import com.calriria.happymom.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentHome extends Fragment{

	private View view;
	private ProgressDialog pDialog;
	private Gallery gallery;
	private HomeGalleryAdapter galleryAdapter;
	private GridView gridview ;
	private HomeGridviewAdapter gridAdapter;
	private FrameLayout frame;
	private ImageView img1 , img2 , img3;
	
	private TextView text_week , text_days1, text_days2, text_days3, text_warninfo ;
	
	private List<String> gallery_imgs;
	/**
	 * Grid icons; index i pairs with names.get(i) and with case i of the grid click switch, so all
	 * three must stay in the same order.
	 */
	private int imgs [] = {R.drawable.home_gridview1,R.drawable.home_gridview2,
			R.drawable.home_gridview3,R.drawable.home_gridview4,
			R.drawable.home_gridview5, R.drawable.home_gridview6} ;
	private List<String> names ;
	/**
	 * Set only by refresh from the home reply; it is null until then.
	 */
	private String week ;       //当前孕周
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, null);
		System.out.println("doctorId:"+MyApplication.doctorId);
		initView(inflater);
		return view;
	}
	
	
	private void initView(LayoutInflater inflater) {
		pDialog = new ProgressDialog(getActivity() , R.style.myprogressbar);
		
		text_week = (TextView)view.findViewById(R.id.home_time);
		text_days1 = (TextView)view.findViewById(R.id.day_num1);
		text_days2 = (TextView)view.findViewById(R.id.day_num2);
		text_days3 = (TextView)view.findViewById(R.id.day_num3);
		text_warninfo = (TextView)view.findViewById(R.id.today_notice);
		frame = (FrameLayout)view.findViewById(R.id.home_frame_gallery);
		
		// The banner height keeps a 300:480 ratio to the screen width. For example, a
		// 720-pixel-wide screen gives 720 × 300 / 480 = 450 pixels, with integer division
		// truncating any remainder.
		frame.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, MyApplication.screenWidth*300/480));
		
		gallery = (Gallery)view.findViewById(R.id.home_gallery);
		img1 = (ImageView)view.findViewById(R.id.banner_point1);
		img2 = (ImageView)view.findViewById(R.id.banner_point2);
		img3 = (ImageView)view.findViewById(R.id.banner_point3);
		
		galleryAdapter = new HomeGalleryAdapter(inflater);
		gallery.setAdapter(galleryAdapter);
		
		gallery_imgs = new ArrayList<String>();
		if(gallery_imgs.size() == 1){
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
		}
		if(gallery_imgs.size() == 2){
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
		}
		if(gallery_imgs.size() == 3){
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.VISIBLE);
		}
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Positions 0 to 2 light one dot with banner_point_bg1 and dim the other two; any
				// higher position leaves the dots as they were.
				switch (position) {
				case 0:
					img1.setImageResource(R.drawable.banner_point_bg1);
					img2.setImageResource(R.drawable.banner_point_bg2);
					img3.setImageResource(R.drawable.banner_point_bg2);
					break;
				case 1:
					img1.setImageResource(R.drawable.banner_point_bg2);
					img2.setImageResource(R.drawable.banner_point_bg1);
					img3.setImageResource(R.drawable.banner_point_bg2);
					break;
				case 2:
					img1.setImageResource(R.drawable.banner_point_bg2);
					img2.setImageResource(R.drawable.banner_point_bg2);
					img3.setImageResource(R.drawable.banner_point_bg1);
					break;

				default:
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		gridview = (GridView)view.findViewById(R.id.home_gridview);
		gridAdapter = new HomeGridviewAdapter(inflater);
		gridview.setAdapter(gridAdapter);
		
		names = new ArrayList<String>();
		names.add("每周知识");
		names.add("生活指导");
		names.add("通知通告");
		names.add("医院");
		names.add("孕妇学校");
		names.add("工具");
		
		gridAdapter.setData(imgs, names);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				switch (position) {
				case 0:   //每周知识
					Intent intent0 = new Intent();
					// week may still be null here, in which case ActivityWeek starts from week 1.
					intent0.putExtra("week", week);
					intent0.setClass(getActivity(), ActivityWeek.class);
					getActivity().startActivity(intent0);
					break;
				case 1:    //生活指导
					Intent intent1 = new Intent();
					intent1.putExtra("title", "生活指导");
					intent1.putExtra("id", "");
					intent1.setClass(getActivity(), ActivityEatSort.class);
					getActivity().startActivity(intent1);
					break;
				case 2:     //通知通告
					Intent intent2 = new Intent();
					intent2.setClass(getActivity(), ActivityMessage.class);
					getActivity().startActivity(intent2);
					break;
				case 3:    //医院
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityHospital.class);
					getActivity().startActivity(intent);
					break;
				case 4:    //孕妇学校
					Intent intent4 = new Intent();
					intent4.putExtra("week", week);
					intent4.setClass(getActivity(), ActivitySchool.class);
					getActivity().startActivity(intent4);
					break;
					
				case 5:   //工具
					Intent intent5 = new Intent();
					intent5.setClass(getActivity(), ActivityTools.class);
					getActivity().startActivity(intent5);
					break;

				default:
					break;
				}
				
			}
		});
		
		
		// This Handler is bound to the main thread's looper, so getHomeData runs on the UI thread
		// 100 ms later, after onCreateView has returned the view.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getHomeData();
			}
		}, 100);
	}
	
	
	private void getHomeData(){
		pDialog.show();
		// The custom progress layout is applied once the dialog is showing, and touches outside it
		// do not cancel it.
		pDialog.setContentView(R.layout.progressbar);
		pDialog.setCanceledOnTouchOutside(false);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		client.post(MyApplication.homeUrl, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				pDialog.dismiss();
				// The fragment may be detached by the time the request fails; getActivity() is
				// then null and no toast is shown.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}

			@Override
			@Deprecated
			public void onSuccess(String content) {
				System.out.println(content);
				pDialog.dismiss();
				refresh(content);
			}
		});
	}
	
	
	private void refresh(String contentJson){
		 HomeAppbean homeAppbean = JSON.parseObject(contentJson, HomeAppbean.class);
		 if(homeAppbean.status.equals("200")){
			 week = homeAppbean.data.gestationalAge ;
			// Also written to the shared MyApplication.gestationalAge field, not only to this
			// fragment's week.
			MyApplication.gestationalAge = week;
			 String gapDays = homeAppbean.data.gapDays ;
			 String warnInfo = homeAppbean.data.warnInfo ;
			 // Appends each ad URL in reply order; the adapter is then given this same list.
			 for(int i = 0 ; i < homeAppbean.data.ads.size() ; i++){
				 gallery_imgs.add(homeAppbean.data.ads.get(i).getUrl());
			 }
			 galleryAdapter.setData(gallery_imgs);
			 // img1 is always left visible. With one URL only img1 shows, with two img2 joins it,
			 // and with three or more all three dots show.
			 img2.setVisibility(gallery_imgs.size() > 1 ? View.VISIBLE : View.GONE); // 圆点数随广告图数
			 img3.setVisibility(gallery_imgs.size() > 2 ? View.VISIBLE : View.GONE);
			 
			 // Only the week part before the first '+' is shown, so "12+3" appears as 怀孕第12周 on
			 // the line after the date.
			 text_week.setText(getCurDate()+"\n"+"怀孕第"+week.split("\\+")[0]+"周");
			 // gapDays is spread over three single-character boxes and left-padded with "0": "45"
			 // shows 0, 4, 5 and "7" shows 0, 0, 7. An empty or longer string leaves the boxes
			 // unchanged.
			 char[] days = gapDays.toCharArray();
			 if(days.length == 3){
				 text_days1.setText(String.valueOf(days[0]));
				 text_days2.setText(String.valueOf(days[1]));
				 text_days3.setText(String.valueOf(days[2]));
			 }else if(days.length == 2){
				 text_days1.setText("0");
				 text_days2.setText(String.valueOf(days[0]));
				 text_days3.setText(String.valueOf(days[1]));
			 }else if(days.length == 1){
				 text_days1.setText("0");
				 text_days2.setText("0");
				 text_days3.setText(String.valueOf(days[0]));
			 }
			 text_warninfo.setText(warnInfo);
		 }
	}
	 

	//获取当前日期
	private String getCurDate() {
		// No time zone is set on the formatter, so the device default applies; the pattern writes
		// year, month and day followed by their Chinese unit characters.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate    =   new    Date(System.currentTimeMillis());//获取当前时间  
		return formatter.format(curDate);//日期
	}
}
