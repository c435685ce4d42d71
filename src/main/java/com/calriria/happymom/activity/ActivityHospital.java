/*
 * Shows hospitals fetched from hospitalListUrl in pages of 20, with pull-down reloading, pull-up
 * paging, and a full-screen popup that runs a name search. refresh turns each successful list
 * response into maps keyed hospital_pic, hospital_name, hospital_lev, hospital_phone,
 * hospital_meter and hospital_id, appends them to list and hands them to adapter; search results
 * fill list_temp and search_adapter the same way. The page and total fields, shared by the refresh
 * listeners and refresh, decide whether another page is requested. Tapping a row in either list
 * opens ActivityHospitalContent with that row's hospital_id.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.SelectHospitalAdapter;
import com.calriria.happymom.appbean.SelectHospitalAppbean;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.custom.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//医院列表
public class ActivityHospital extends Activity implements View.OnClickListener {

	private ListView listview,listview_search;
	private SelectHospitalAdapter adapter,search_adapter;
	/**
	 * list holds every page loaded so far and backs adapter; list_temp holds only the latest
	 * search results and backs search_adapter. Item clicks index these lists by position, so each
	 * must keep the same order as the data given to its adapter.
	 */
	private List<Map<String, String>> list,list_temp;
	private Button butBack,butSearch,butSearch_popu;
	private ProgressDialog pDialog;
	private SelectHospitalAppbean appbean;
	private PullToRefreshView mPullToRefreshView;
	
	private PopupWindow popu_search;
	private EditText et_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital);
		initView();
	}

	private void initView() {
		// The dialog cannot be dismissed by touching outside, so it stays until the success or
		// failure callback of a list request closes it.
		pDialog = new ProgressDialog(this,R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);
		butSearch=(Button)findViewById(R.id.search);
		butBack=(Button)findViewById(R.id.back);
		butBack.setOnClickListener(this);
		butSearch.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.hospital_listview);
		adapter = new SelectHospitalAdapter(getLayoutInflater());
		listview.setAdapter(adapter);
		list = new ArrayList<Map<String, String>>();
		// The first page loads as soon as the views exist, with page at 1 and total at 0.
		getHospitalList();
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("hospital_id", list.get(position).get("hospital_id"));
				intent.setClass(ActivityHospital.this, ActivityHospitalContent.class);
				startActivity(intent);
			}
		});
		//搜索
		View search_view=getLayoutInflater().inflate(R.layout.search_popuwindow, null);
        // The popup fills the screen and is focusable so its search field can take keyboard input.
        popu_search=new PopupWindow(search_view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popu_search.setBackgroundDrawable(new BitmapDrawable());
        popu_search.setFocusable(true);
        et_search=(EditText) search_view.findViewById(R.id.search_et);
        butSearch_popu=(Button)search_view.findViewById(R.id.search_but);
        butSearch_popu.setOnClickListener(this);
        listview_search=(ListView)search_view.findViewById(R.id.search_list);
        search_adapter=new SelectHospitalAdapter(getLayoutInflater());
        listview_search.setAdapter(search_adapter);
        list_temp=new ArrayList<Map<String,String>>();
        listview_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("hospital_id", list_temp.get(position).get("hospital_id"));
				intent.setClass(ActivityHospital.this, ActivityHospitalContent.class);
				startActivity(intent);
			}
		});
		
		
		
		//刷新加载
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(new HeaderRefreshListener());
		mPullToRefreshView.setOnFooterRefreshListener(new FooterRefreshListener());

	}
	/**
	 * Pull-down waits one second, then drops all loaded rows and reloads from page 1. The header
	 * is marked complete right after the request is sent, before the response arrives.
	 */
	class HeaderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

		public void onHeaderRefresh(PullToRefreshView view) {
			mPullToRefreshView.postDelayed(new Runnable() {
				public void run() {
					list.clear();
					page = 1;
					getHospitalList();
					mPullToRefreshView.onHeaderRefreshComplete("最近更新:");
				}
			}, 1000);
		}
	}

	class FooterRefreshListener implements PullToRefreshView.OnFooterRefreshListener {

		public void onFooterRefresh(PullToRefreshView view) {
			mPullToRefreshView.postDelayed(new Runnable() {
				public void run() {
					// More pages exist while the rows requested so far, page*20, are fewer than
					// total. Example: with total 45, page 1 gives 20<45 and loads page 2, page 2
					// gives 40<45 and loads page 3, and page 3 gives 60, so the toast appears.
					// Before the first response total is 0, so pull-up only shows the toast.
					if (page * 20 < total) {
						page++;
						getHospitalList();
					} else {
						Toast.makeText(ActivityHospital.this, "没有数据了", Toast.LENGTH_SHORT).show();
					}

					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}

	/**
	 * page is the number sent as pageNo; total is the totalResults value from the last successful
	 * list response.
	 */
	private int page = 1;
	private int total = 0;


	/**
	 * Parses one list response; a JSON error shows a network toast and leaves list and adapter
	 * unchanged. On status 200 it updates total, appends this page's rows and passes the whole
	 * accumulated list to the adapter, so page 2 appears after page 1's rows.
	 */
	private void refresh(String content_json) {
		try {
			appbean = JSON.parseObject(content_json, SelectHospitalAppbean.class);
		} catch (JSONException e) {
			Toast.makeText(this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			return;
		}
		String status = appbean.status;
		// Any status other than "200" leaves the list as it is and shows no message.
		if (status.equals("200")) {
			total = Integer.parseInt(appbean.data.totalResults);
			for (int i = 0; i < appbean.data.results.size(); i++) {
				String hospital_pic = appbean.data.results.get(i).getLogo();
				Map<String, String> map = new HashMap<String, String>();
				// Logos containing "://" are used as given; others are prefixed with baseUrl, so
				// "/logo/a.png" becomes baseUrl followed by "/logo/a.png".
				if (hospital_pic.contains("://")) {
					map.put("hospital_pic", hospital_pic);
				} else {
					map.put("hospital_pic", MyApplication.baseUrl + hospital_pic);
				}
				map.put("hospital_name", appbean.data.results.get(i).getName());
				map.put("hospital_lev", appbean.data.results.get(i).getGrade());
				map.put("hospital_phone", appbean.data.results.get(i).getTel());
				map.put("hospital_meter", appbean.data.results.get(i).getDistance());
				map.put("hospital_id", appbean.data.results.get(i).getId());
				list.add(map);
			}
			adapter.setData(list);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			popu_search.showAtLocation(v, Gravity.TOP, 0, 0);
			break;
		case R.id.search_but:
			// Trimming means input made only of spaces sends no request. list_temp is emptied
			// before the request, so new results replace the old ones instead of adding to them.
			String name=et_search.getText().toString().trim();
			if(name!=null&&!name.equals("")){
				list_temp.clear();
				getSearchList(name);
			}
			
			break;
		}
	}

	//获取搜索数据
	private void getSearchList(String name) {
		// A search always asks for page 1 with 20 rows plus the name filter and shows no progress
		// dialog. A JSON parse error or a non-200 status leaves list_temp empty without any
		// message.
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("token", MyApplication.token);
		params.put("pageNo", "1");
		params.put("pageSize", "20");
		params.put("local_lng", String.valueOf(MyApplication.longi));
		params.put("local_lat", String.valueOf(MyApplication.lati));
		params.put("name", name);
		client.post(MyApplication.hospitalListUrl, params, new AsyncHttpResponseHandler(){
			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				Toast.makeText(ActivityHospital.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}
			@Override
			@Deprecated
			public void onSuccess(String content_json) {
				try {
					appbean=JSON.parseObject(content_json,SelectHospitalAppbean.class);
					String status = appbean.status;
					if(status.equals("200")){
						for(int i=0;i<appbean.data.results.size();i++){
							Map<String,String> map=new HashMap<String, String>();
							// Same logo rule as in refresh: values without "://" get baseUrl
							// prepended.
							if(appbean.data.results.get(i).getLogo().contains("://")){
								map.put("hospital_pic", appbean.data.results.get(i).getLogo());
							}else{
								map.put("hospital_pic", MyApplication.baseUrl+appbean.data.results.get(i).getLogo());
							}
							map.put("hospital_name", appbean.data.results.get(i).getName());
							map.put("hospital_lev", appbean.data.results.get(i).getGrade());
							map.put("hospital_phone", appbean.data.results.get(i).getTel());
							map.put("hospital_meter", appbean.data.results.get(i).getDistance());
							map.put("hospital_id", appbean.data.results.get(i).getId());
							list_temp.add(map);
						}
						search_adapter.setData(list_temp);
					}

				} catch (JSONException e) {
				}
			}
		});
	}
	
	//获取列表
	private void getHospitalList() {
		// The dialog shown here is dismissed in both callbacks. The request sends the current
		// page, so callers must set page before calling.
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", "20");
		params.put("local_lng", String.valueOf(MyApplication.longi));
		params.put("local_lat", String.valueOf(MyApplication.lati));
		client.post(MyApplication.hospitalListUrl, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				pDialog.dismiss();
				Toast.makeText(ActivityHospital.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
				
			}

			@Override
			@Deprecated
			public void onSuccess(String content) {
				pDialog.dismiss();
				// refresh appends to list, so a reload must clear list first, as the header
				// listener does.
				refresh(content);
			}
		});
	}
}
