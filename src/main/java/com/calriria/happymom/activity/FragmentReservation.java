/*
 * Shows the user's appointments and their replies in a pull-to-refresh list. initView starts
 * getReservationList, which posts the token and user id, and refresh appends one string map per
 * appointment to list before passing it to the adapter. Pulling the header clears list and fetches
 * again, while pulling the footer only reports that there is no more data. A broadcast receiver,
 * registered in onResume and removed in onDestroy, puts a newly made appointment at the top
 * without a server round trip.
 */
package com.calriria.happymom.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.ReservationAdapter;
import com.calriria.happymom.appbean.ReservationListAppbean;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.custom.PullToRefreshView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示预约页面
 */
public class FragmentReservation extends Fragment {
	private View view;
	private ListView listview;
	private ProgressDialog pDialog;
	private ReservationAdapter adapter;// 显示预约信息的adapter
	/**
	 * Each map holds the keys date1, date2, content, replay and replay_status. The receiver builds
	 * its entries with the same keys.
	 */
	private List<Map<String, String>> list;// 存放预约信息的list
	private ReservationBroadcast broadcast;
	private PullToRefreshView mPullToRefreshView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_reservation, null);
		initView(inflater);
		return view;
	}

	private void initView(LayoutInflater inflater) {
		pDialog=new ProgressDialog(getActivity(),R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);
		listview = (ListView) view.findViewById(R.id.reservation_listview);
		adapter = new ReservationAdapter(inflater);
		listview.setAdapter(adapter);
		list = new ArrayList<Map<String,String>>();
		getReservationList();
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(new HeaderRefreshListener());
		mPullToRefreshView.setOnFooterRefreshListener(new FooterRefreshListener());
	}
	
	class HeaderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener{

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// The reload runs after a one-second delay posted on the view.
			mPullToRefreshView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					list.clear();
					getReservationList();
					// Completion is signalled right after the request is sent, not when its reply
					// comes back. The header can therefore close while the list is still empty.
					mPullToRefreshView.onHeaderRefreshComplete("最近更新:");
				}
			}, 1000);
		}
		
	}
	
	class FooterRefreshListener implements PullToRefreshView.OnFooterRefreshListener{

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// No further page is requested here. After one second the user is told there is no
			// more data and the footer is closed.
			mPullToRefreshView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (getActivity() != null)
						Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
		
	}

	/**
	 * 用Appbean解析json数据，并显示在控件上
	 */
	private void refresh(String result) {
		ReservationListAppbean appbean = JSON.parseObject(result, ReservationListAppbean.class);
		// Rows are appended. The header refresh clears list first, so a reload does not duplicate
		// them.
		if (appbean.status.equals("200")) {
			for(int i=0;i<appbean.data.size();i++){
				String date1=appbean.data.get(i).getPubDate();
				String date2=appbean.data.get(i).getSuDate();
				String content=appbean.data.get(i).getSuContent();
				String replay=appbean.data.get(i).getSuRelpyContent();
				String is_replay=appbean.data.get(i).getSubIsreply();
				Map<String,String> map = new HashMap<String, String>();
				map.put("date1", date1);
				map.put("date2", date2);
				map.put("content", content);
				map.put("replay", replay);
				map.put("replay_status", is_replay);
				list.add(map);
			}
			adapter.setData(list);
		}
	}

	/**
	 * 发送http请求，包括token，获取用户的预约信息
	 */
	private void getReservationList() {
		pDialog.show();
		// The layout is set after show, so it replaces the content the dialog builds when first
		// shown.
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("userId", MyApplication.id);
		client.post(MyApplication.reservationListUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onSuccess(String result) {
						pDialog.dismiss();
						refresh(result);
					}

					@Override
					@Deprecated
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络后重试！",
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * 将毫秒时间格式化为日期字符串
	 */
	private String getTime(long time){
		// Formats epoch milliseconds as yyyy-MM-dd HH:mm in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d1 = new Date(time);
		return format.format(d1);
	}
	
	/**
	 * Receives the refresh action carrying time and content extras for an appointment just made,
	 * and shows that appointment as the first, unanswered row.
	 */
	public class ReservationBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			// date1 is the moment the broadcast arrives, while date2 is the appointment time sent
			// by the caller.
			String date1=getTime(System.currentTimeMillis());
			String date2=intent.getStringExtra("time");
			String content=intent.getStringExtra("content");
			String replay="";
			// A new appointment has no reply yet, so replay is empty and replay_status is "0".
			String is_replay="0";
			List<Map<String,String>> list_temp = new ArrayList<Map<String,String>>();
			Map<String,String> map_temp=new HashMap<String, String>();
			map_temp.put("date1", date1);
			map_temp.put("date2", date2);
			map_temp.put("content", content);
			map_temp.put("replay", replay);
			map_temp.put("replay_status", is_replay);
			list_temp.add(map_temp);
			// Copies the old rows after the new one, e.g. 3 old rows become a 4-row list with the
			// new entry at index 0.
			for(int i=0;i<list.size();i++){
				list_temp.add(list.get(i));
			}
			// list now points at the new ArrayList, so later clears and appends from refresh act
			// on it.
			list=list_temp;
			adapter.setData(list);
		}
		
	}
	
	@Override
	public void onDestroy() {
		// broadcast is null if onResume never ran, and in that case unregistering is skipped.
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if (broadcast != null) // one receiver at a time: onDestroy unregisters only the last
			getActivity().unregisterReceiver(broadcast);
		broadcast = new ReservationBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		// This differs from FragmentNote's refresh_note action. Senders must use this exact
		// string.
		intentFilter.addAction("com.calriria.happymom.refresh");
		getActivity().registerReceiver(broadcast,
				intentFilter);
		super.onResume();
	}
}
