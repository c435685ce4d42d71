/*
 * Shows one hospital's details on a two-page ViewPager: page 0 holds the hospital's info and page
 * 1 lists its doctors. Each page fetches its data by an HTTP POST that sends the session token and
 * the hospital_id from the launching Intent. Tab buttons and swipes both go through the pager's
 * onPageSelected, which restyles the tabs. It loads a page only the first time it is selected,
 * using the tab1_isget and tab2_isget flags. Each response is parsed with fastjson in refresh_tab1
 * or refresh_tab2, which fill that page's views and set the flag.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.HospitalViewpagerAdapter;
import com.calriria.happymom.adapter.SelectDoctorAdapter;
import com.calriria.happymom.appbean.HospitalInfoAppbean;
import com.calriria.happymom.appbean.SelectDoctorAppbean;
import com.calriria.happymom.application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHospitalContent extends Activity implements View.OnClickListener {
	/**
	 * Required Intent extra; sent as hospitalId in both requests and compared with
	 * MyApplication.hospitalId to decide the "mine" badge.
	 */
	private String hospital_id;
	
	/**
	 * One dialog is shared by both requests and shown while either is in flight; every response
	 * callback dismisses it.
	 */
	private ProgressDialog pDialog;
	private ViewPager viewpager;
	private HospitalViewpagerAdapter pagerAdapter;
	// 返回键
	private Button butBack;
	// 标签
	private Button tab1, tab2;
	// 标签1的控件
	private ImageView tab1_logo, tab1_ismy;
	private TextView tab1_address, tab1_phone, tab1_lev, tab1_abstruct;
	// 标签2的控件
	private ListView tab2_listview;
	private SelectDoctorAdapter tab2_adapter;
	/**
	 * Holds one map per doctor and only grows, because each doctor-list response is appended,
	 * never replacing earlier rows.
	 */
	private List<Map<String, String>> tab2_list;
	// 标记已经读取标签1、2的信息
	private boolean tab1_isget = false, tab2_isget = false;
	// 标签2需要的变量
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_content);

		// Must be present, because later code calls equals on it without a null check.
		hospital_id = getIntent().getStringExtra("hospital_id");

		initView();
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("加载中...");
		butBack = (Button) findViewById(R.id.back);
		tab1 = (Button) findViewById(R.id.hospital_tab1);
		tab2 = (Button) findViewById(R.id.hospital_tab2);
		butBack.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		viewpager = (ViewPager) findViewById(R.id.hospital_viewpager);
		LayoutInflater li = getLayoutInflater();
		// Both pages are inflated up front with no parent, so their child views can be bound
		// before the pager displays them.
		View view1 = li.inflate(R.layout.hospital_tab1, null);
		View view2 = li.inflate(R.layout.hospital_tab2, null);
		initView1(view1);
		initView2(view2);

		List<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		// The list order fixes the page positions: index 0 is the info page and index 1 is the
		// doctor page, matching the cases in onPageSelected and onClick.
		pagerAdapter = new HospitalViewpagerAdapter(this, views);
		viewpager.setAdapter(pagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					tab1.setBackgroundResource(R.drawable.hospital_tab1_bg1);
					tab2.setBackgroundResource(R.drawable.hospital_tab2_bg2);
					tab1.setTextColor(0xFF333333);
					tab2.setTextColor(0xFF787878);
					// Loads lazily, the first time the page is shown.
					if (!tab1_isget)
						getTab1Info();
					break;
				case 1:
					tab1.setBackgroundResource(R.drawable.hospital_tab1_bg2);
					tab2.setBackgroundResource(R.drawable.hospital_tab2_bg1);
					tab1.setTextColor(0xFF787878);
					tab2.setTextColor(0xFF333333);
					if (!tab2_isget)
						getTab2Info();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

		// The pager opens on page 0 without the user selecting it, so the info page is requested
		// here directly instead of waiting for onPageSelected.
		getTab1Info();
	}

	private void initView1(View view1) {
		tab1_logo = (ImageView) view1.findViewById(R.id.hospital_tab1_img);
		tab1_ismy = (ImageView) view1.findViewById(R.id.hospital_tab1_ismy);
		tab1_address = (TextView) view1.findViewById(R.id.hospital_tab1_address);
		tab1_phone = (TextView) view1.findViewById(R.id.hospital_tab1_phone);
		tab1_lev = (TextView) view1.findViewById(R.id.hospital_tab1_lev);
		tab1_abstruct = (TextView) view1.findViewById(R.id.hospital_tab1_abstruct);
	}

	private void initView2(View view2) {
		tab2_listview = (ListView) view2.findViewById(R.id.hospital_tab2_listview);
		tab2_list = new ArrayList<Map<String, String>>();
		tab2_adapter = new SelectDoctorAdapter(getLayoutInflater());
		tab2_listview.setAdapter(tab2_adapter);
		tab2_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.hospital_tab1:
			viewpager.setCurrentItem(0);
			break;
		case R.id.hospital_tab2:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	private void refresh_tab1(String content_json) {
		HospitalInfoAppbean appbean = JSON.parseObject(content_json,
				HospitalInfoAppbean.class);
		// Status is compared as the string "200"; any other value leaves the views as they are and
		// shows a generic error toast.
		if (appbean.status.equals("200")) {// 请求成功
			String logo;
			// A logo containing "://" is used as is; otherwise it is treated as relative. For
			// example "/img/a.png" becomes MyApplication.baseUrl + "/img/a.png".
			if (appbean.data.logo.contains("://"))
				logo = appbean.data.logo;
			else
				logo = MyApplication.baseUrl + appbean.data.logo;
			String address = appbean.data.address, phone = appbean.data.tel, lev = appbean.data.grade, abstruct = appbean.data.introduction;

			ImageLoader.getInstance().displayImage(logo, tab1_logo,
					MyApplication.options);
			// The badge marking the user's own hospital is hidden when this hospital's id differs
			// from the one stored for the user.
			if (!hospital_id.equals(MyApplication.hospitalId))
				tab1_ismy.setVisibility(View.GONE);
			tab1_address.setText(address);
			tab1_phone.setText(phone);
			tab1_lev.setText(lev);
			tab1_abstruct.setText(abstruct);
		} else {
			Toast.makeText(this, "未知错误！", Toast.LENGTH_LONG).show();
		}
		// Runs whether or not the status was 200, so a failed status is not retried when the user
		// selects the page again.
		tab1_isget = true;
	}

	private void refresh_tab2(String content_json) {
		System.out.println(content_json);
		SelectDoctorAppbean appbean = JSON.parseObject(content_json,
				SelectDoctorAppbean.class);
		if (appbean.status.equals("200")) {
			// Each result becomes a map under the doctor_* keys; lev joins department and pt with
			// a slash, for example "A" and "B" give "A/B".
			for (int i = 0; i < appbean.data.results.size(); i++) {
				String ico = appbean.data.results.get(i).getAvatar();
				String name = appbean.data.results.get(i).getFullName();
				String lev = appbean.data.results.get(i).getDepartments() + "/"
						+ appbean.data.results.get(i).getPt();
				String abstruct = appbean.data.results.get(i).getSkills();
				String sex = appbean.data.results.get(i).getGender();
				String id = appbean.data.results.get(i).getId();
				Map<String, String> map = new HashMap<String, String>();
				map.put("doctor_pic", ico);
				map.put("doctor_name", name);
				map.put("doctor_lev", lev);
				map.put("doctor_abstruct", abstruct);
				map.put("doctor_sex", sex);
				map.put("doctor_id", id);
				tab2_list.add(map);
			}
			// Passes the whole accumulated list, not just this response's rows.
			tab2_adapter.setData(tab2_list);
		}
		tab2_isget = true;
	}

	private void getTab1Info() {
		// Shown before the request; both callbacks below dismiss it, and a network failure only
		// toasts without setting tab1_isget, so reselecting page 0 tries again.
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("hospitalId", hospital_id);
		client.post(MyApplication.hospitalInfoUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						Toast.makeText(ActivityHospitalContent.this,
								"请检查网络后重试！", Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(String content) {
						pDialog.dismiss();
						refresh_tab1(content);
					}

				});
	}

	private void getTab2Info() {
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		// Asks for page number page (starting at 1) with up to 20 doctors per page.
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", "20");
		params.put("hospitalId", hospital_id);
		client.post(MyApplication.doctorListUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						Toast.makeText(ActivityHospitalContent.this,
								"请检查网络后重试！", Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(String content) {
						pDialog.dismiss();
						refresh_tab2(content);
					}

				});
	}
}
