/*
 * Shows a paged list of nearby hospitals from the server, lets the user search them by name, and
 * asks for confirmation before opening the doctor selection screen with the chosen hospital id.
 * Each server response is turned into maps keyed hospital_pic, hospital_name, hospital_lev,
 * hospital_phone, hospital_meter and hospital_id, appended to the shared list and passed to the
 * adapter. That list is the single source for both the adapter and the row click handlers, so
 * clearing or appending to it changes what a tapped position resolves to. Pulling down reloads
 * page 1, pulling up fetches the next page while more results remain, and the search popup
 * replaces the rows with the first 20 name matches.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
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

public class ActivitySelectHospital extends Activity implements View.OnClickListener{
	private View v;
	private Button butBack;
	private TextView text_location;
	private ListView listView;
	private SelectHospitalAdapter adapter;
	private List<Map<String,String>> list;
	private ImageButton butSearch;
	private PullToRefreshView mPullToRefreshView;

	private PopupWindow pop;
	private PopupWindow popu_search;
	private Button butYes,butNo;
	private Button butSearch_popu;
	private EditText et_search;
	private SelectHospitalAppbean appbean;
	private TextView hospitalName;
	/**
	 * One-based page number sent as pageNo; pulling down resets it to 1 and pulling up raises it
	 * by one.
	 */
	private int page = 1;
	/**
	 * Total result count from the last parsed response, compared with the page size of 20 to
	 * decide whether another page exists.
	 */
	private int total = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		initView();
	}
	private void initView() {
		v = findViewById(R.id.select_parent);
		butBack = (Button) findViewById(R.id.select_back);
		butBack.setOnClickListener(this);
		text_location = (TextView) findViewById(R.id.select_location);
		
		text_location.setText(MyApplication.loc);
		listView = (ListView) findViewById(R.id.select_listview);
		adapter = new SelectHospitalAdapter(getLayoutInflater());
		listView.setAdapter(adapter);
		list = new ArrayList<Map<String,String>>();
		
		// The listener uses pop, hospitalName, butYes and butNo, which are only assigned further
		// down in initView; this works because a row click can only arrive after initView has
		// returned.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				hospitalName.setText(list.get(position).get("hospital_name"));
				// New listeners are set on every tap, so the confirm button always carries the
				// position of the row just tapped.
				butYes.setOnClickListener(new MyOnClick(position));
				butNo.setOnClickListener(new MyOnClick(position));
			}
		});
		// The first page is requested here; the reply arrives later through the handler and
		// appends to list.
		getAllHospital(MyApplication.token,String.valueOf(MyApplication.lati),String.valueOf(MyApplication.longi));
		//下拉刷新和上啦加载
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(new HeaderRefreshListener());
		mPullToRefreshView.setOnFooterRefreshListener(new FooterRefreshListener());
		//搜索按钮
		butSearch = (ImageButton)findViewById(R.id.search);
		butSearch.setOnClickListener(this);
		
		//搜索的popuwindow
		View search_view = getLayoutInflater().inflate(R.layout.search_popuwindow, null);
		popu_search = new PopupWindow(search_view, LayoutParams.FILL_PARENT, 150);
		// The background drawable together with focus lets the popup be closed by an outside touch
		// or the back key, and lets the EditText inside it receive typing.
		popu_search.setBackgroundDrawable(new BitmapDrawable());
		popu_search.setFocusable(true);
		et_search = (EditText)search_view.findViewById(R.id.search_et);
		butSearch_popu = (Button)search_view.findViewById(R.id.search_but);
		butSearch_popu.setOnClickListener(this);
		
		//假如选择了某一个医院，点击跳出确认是否选择该医院的popuwindow
		View view = getLayoutInflater().inflate(R.layout.select1_popuwindow, null);
		hospitalName = (TextView) view.findViewById(R.id.select1_popu_hospital);
		// Full-screen confirmation popup; its two buttons get their listeners per tap in the row
		// click handler rather than here.
		pop = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		pop.setFocusable(true);
		butYes = (Button) view.findViewById(R.id.select1_popu_but1);
		butNo = (Button) view.findViewById(R.id.select1_popu_but2);
	}
	//获取所有的医院的列表
	private void getAllHospital(String token,String local_lat,String local_lng) {
		// Posts a request for the current page. The rows in the response are appended to list
		// rather than replacing it, so a caller that wants a fresh list must clear list first, as
		// the pull-down handler does.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", "20");
		params.put("local_lng", local_lng);
		params.put("local_lat", local_lat);
		client.post(MyApplication.hospitalListUrl, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				appbean = JSON.parseObject(content, SelectHospitalAppbean.class);
				String status = appbean.status;
				total = Integer.parseInt(appbean.data.totalResults);
				if(status.equals("200")){
					for(int i=0 ;i < appbean.data.results.size() ; i ++){
						String hospital_pic = appbean.data.results.get(i).getLogo();
						Map<String,String> map = new HashMap<String, String>();
						// Logo values that already hold a scheme are kept as they are; relative
						// ones are prefixed, e.g. "/img/a.png" becomes MyApplication.baseUrl +
						// "/img/a.png".
						if(hospital_pic.contains("://")){
							//如果是true，说明包含了://(http 或 https).如果是False ，说明就的服务器上面的,然后自己拼
							map.put("hospital_pic", appbean.data.results.get(i).getLogo());
						}else{
							map.put("hospital_pic", MyApplication.baseUrl+appbean.data.results.get(i).getLogo());
						}
						map.put("hospital_name", appbean.data.results.get(i).getName());
						map.put("hospital_lev", appbean.data.results.get(i).getGrade());
						map.put("hospital_phone", appbean.data.results.get(i).getTel());
						map.put("hospital_meter", appbean.data.results.get(i).getDistance());//医院的距离
						map.put("hospital_id", appbean.data.results.get(i).getId());
						list.add(map);
					}
					// The whole accumulated list is passed each time, so the adapter shows every
					// page loaded so far.
					adapter.setData(list);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(ActivitySelectHospital.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}
		});        
	}
	//搜索所有的医院的列表
	private void getSearchList(String name) {
		// Search results replace the current rows: list is emptied before the request is sent and
		// refilled from the reply, which is always page 1 with up to 20 rows.
		list.clear();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("pageNo", "1");
		params.put("pageSize", "20");
		params.put("local_lng", String.valueOf( MyApplication.longi));
		params.put("local_lat", String.valueOf( MyApplication.lati));
		params.put("name", name);
		client.post(MyApplication.hospitalListUrl, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content_json) {
				// Unlike the paging request, parse errors from fastjson are caught here and
				// reported with the same network message.
				try {
					appbean = JSON.parseObject(content_json, SelectHospitalAppbean.class);
					String status = appbean.status;
					total = Integer.parseInt(appbean.data.totalResults);
					if(status.equals("200")){
						for(int i=0 ;i < appbean.data.results.size() ; i ++){
							String hospital_pic = appbean.data.results.get(i).getLogo();
							Map<String,String> map = new HashMap<String, String>();
							if(hospital_pic.contains("://")){
								//如果是true，说明包含了://(http 或 https).如果是False ，说明就的服务器上面的,然后自己拼
								map.put("hospital_pic", hospital_pic);
							}else{
								map.put("hospital_pic", MyApplication.baseUrl+hospital_pic);
							}
							map.put("hospital_name", appbean.data.results.get(i).getName());
							map.put("hospital_lev", appbean.data.results.get(i).getGrade());
							map.put("hospital_phone", appbean.data.results.get(i).getTel());
							map.put("hospital_meter", appbean.data.results.get(i).getDistance());//医院的距离
							map.put("hospital_id", appbean.data.results.get(i).getId());
							list.add(map);
						}
						adapter.setData(list);
					}
				} catch (JSONException e) {
					Toast.makeText(ActivitySelectHospital.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(ActivitySelectHospital.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}
		});        
	}

	/**
	 * Left empty, so the hardware back key does nothing on this screen; the only way out is the
	 * back button, which opens ActivitySign and finishes this activity.
	 */
	@Override
	public void onBackPressed() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_back:
			Intent intent = new Intent();
			intent.setClass(this, ActivitySign.class);
			this.startActivity(intent);
			finish();
			break;
		case R.id.search:
			popu_search.showAtLocation(v, Gravity.TOP, 0, 0);
			break;
		case R.id.search_but:
			// The trimmed text is sent as the name filter, and an empty string is sent as well.
			String name = et_search.getText().toString().trim();
			//点击了搜索，根据输入框的内容，在数据库中进行对比查询。
			getSearchList(name);
			break;
		default:
			break;
		}
	}
	//按钮的点击事件
	class MyOnClick implements View.OnClickListener{
		/**
		 * Index into list of the row that opened the confirmation popup.
		 */
		private int position;
		public MyOnClick(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select1_popu_but1:
				pop.dismiss();
				Intent intent = new Intent();
				// The id is read from list at the stored position, so it reflects the contents of
				// list at the moment confirm is tapped.
				intent.putExtra("hospitalId", list.get(position).get("hospital_id"));
				intent.setClass(ActivitySelectHospital.this, ActivitySelectDoctor.class);
				ActivitySelectHospital.this.startActivity(intent);
				finish();
				break;
			case R.id.select1_popu_but2:
				pop.dismiss();
				break;

			default:
				break;
			}
		}
	}
	//下拉刷新的监听类
	class HeaderRefreshListener implements
		PullToRefreshView.OnHeaderRefreshListener {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// After a 1000 ms delay, page is reset and list cleared before refetching, so the new
			// first page replaces every loaded row; the header is closed as soon as the request is
			// sent, not when the reply comes.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					page = 1;
					list.clear();
					getAllHospital(MyApplication.token,String.valueOf(MyApplication.lati),String.valueOf(MyApplication.longi));
					mPullToRefreshView.onHeaderRefreshComplete("最近更新:");
				}
			}, 1000);
		}
	}
	//上啦加载的监听类
	class FooterRefreshListener implements
		PullToRefreshView.OnFooterRefreshListener {
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// With 20 rows per page, e.g. total 45: page 1 gives 20 < 45, so page 2 is
					// fetched; 40 < 45 fetches page 3; then 60 < 45 fails and the no-more-data
					// toast is shown.
					if(page*20 < total ){
						page ++;
						getAllHospital(MyApplication.token,String.valueOf(MyApplication.lati),String.valueOf(MyApplication.longi));
					}else{
						Toast.makeText(ActivitySelectHospital.this, "没有数据了", Toast.LENGTH_SHORT).show();
					}
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}
}
