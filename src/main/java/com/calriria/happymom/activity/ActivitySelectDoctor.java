/*
 * Shows a paged list of doctors for the hospital id passed in the launching intent, and links the
 * user to the doctor they choose. getDoctorList posts the page number, a page size of 20 and the
 * hospital id, turns each result into a map, appends it to the shared list and hands that list to
 * the adapter. Pulling down resets paging and pulling up fetches the next page. Tapping a row
 * opens a confirmation popup. Confirming records today's date and the chosen doctor in fields,
 * then opens a date picker whose listener accepts only a date before today and calls commitLink,
 * which posts the link and opens the home screen on status "200".
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.calriria.happymom.adapter.SelectDoctorAdapter;
import com.calriria.happymom.appbean.SelectDoctorAppbean;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.custom.MyDatePickerDialog;
import com.calriria.happymom.custom.PullToRefreshView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySelectDoctor extends Activity implements View.OnClickListener {
	private TextView title;
	private Button butBack, butMap;
	private ImageButton butSearch;
	private Intent intent;
	private ListView listView;
	private SelectDoctorAdapter adapter;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * One-based page number sent as pageNo; it is reset to 1 on pull-down and incremented on
	 * pull-up.
	 */
	private int page = 1;
	private String hospitalId;
	/**
	 * Total result count reported by the server, used by the footer listener to decide whether
	 * another page exists.
	 */
	private int total = 0;
	/**
	 * Holds the rows from every page loaded so far, in order; list view positions index into it,
	 * so it must stay in step with what the adapter shows.
	 */
	private List<Map<String, String>> list;
	private ProgressDialog pDialog;
	private PopupWindow pop;
	private View v;
	private LinearLayout lin;
	private TextView doctorName;
	private Button butYes, butNo;
	private DatePickerDialog.OnDateSetListener dateListener;
	/**
	 * MyClick fills this with year, month and day strings before the date picker opens, and the
	 * date listener reads it, so it is empty until a doctor has been confirmed.
	 */
	private String[] today = {};
	/**
	 * doctorId and doctor_name are copied from the tapped row by MyClick and read later by the
	 * date listener when it calls commitLink.
	 */
	private String doctorId;
	private String doctor_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		intent = getIntent();
		hospitalId = intent.getStringExtra("hospitalId");
		initView();
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("加载中...");
		// The dialog stays up until the first doctor list request succeeds or fails.
		pDialog.show();
		lin = (LinearLayout) findViewById(R.id.select_bottom);
		title = (TextView) findViewById(R.id.select_title);
		butMap = (Button) findViewById(R.id.select_map);
		butSearch = (ImageButton) findViewById(R.id.search);
		v = findViewById(R.id.select_parent);
		title.setText("选择医生");
		butMap.setVisibility(View.GONE);
		butSearch.setVisibility(View.GONE);
		lin.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView
				.setOnHeaderRefreshListener(new HeaderRefreshListener());
		mPullToRefreshView
				.setOnFooterRefreshListener(new FooterRefreshListener());
		butBack = (Button) findViewById(R.id.select_back);
		butBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.select_listview);
		adapter = new SelectDoctorAdapter(getLayoutInflater());
		listView.setAdapter(adapter);
		list = new ArrayList<Map<String, String>>();
		// The request is asynchronous, so the popup and date listener below are built before any
		// response can arrive and before a row can be tapped.
		getDoctorList(hospitalId);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new MyClick is bound on each tap so both buttons carry the position of the row
				// just chosen.
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				doctorName.setText(list.get(position).get("doctor_name"));
				butYes.setOnClickListener(new MyClick(position));
				butNo.setOnClickListener(new MyClick(position));
			}
		});
		// 创建新的PopuWindow
		View view = getLayoutInflater().inflate(R.layout.select2_popuwindow,
				null);
		doctorName = (TextView) view.findViewById(R.id.select2_popu_doctor);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		butYes = (Button) view.findViewById(R.id.select2_popu_but1);
		butNo = (Button) view.findViewById(R.id.select2_popu_but2);
		dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				// DatePicker months are zero-based, so one is added before building the
				// year-month-day string sent as curMenstruation; the fields are not zero-padded.
				String curMenstruation = year + "-" + (month + 1) + "-"
						+ dayOfMonth;
				// Only a date strictly earlier than today passes: the year is compared first, then
				// the month, then the day. For example, with today's month 5 and day 10, picking
				// the fifth month and day 9 calls commitLink, while day 10 or any later month
				// shows the error toast.
				int yy = Integer.parseInt(today[0]);
				int mm = Integer.parseInt(today[1]);
				int dd = Integer.parseInt(today[2]);
				if (year < yy) {
					commitLink(hospitalId, doctorId, doctor_name,
							curMenstruation);
				} else if (year == yy) {
					if ((month + 1) < mm) {
						commitLink(hospitalId, doctorId, doctor_name,
								curMenstruation);
					} else if ((month + 1) == mm) {
						if (dayOfMonth < dd) {
							commitLink(hospitalId, doctorId, doctor_name,
									curMenstruation);
						} else {
							Toast.makeText(ActivitySelectDoctor.this,
									"请选择正确的时间!", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(ActivitySelectDoctor.this,
								"请选择正确的时间!", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ActivitySelectDoctor.this, "请选择正确的时间!",
							Toast.LENGTH_LONG).show();

				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_back:
			// Back goes explicitly to ActivitySelectHospital and finishes this screen instead of
			// returning through the back stack.
			Intent intent = new Intent();
			intent.setClass(ActivitySelectDoctor.this,
					ActivitySelectHospital.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	// 刷新监听
	class HeaderRefreshListener implements
			PullToRefreshView.OnHeaderRefreshListener {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// After a one-second delay the first page is fetched again; the list is cleared first
			// so the reloaded rows replace the old ones rather than follow them.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					page = 1;
					list.clear();
					getDoctorList(hospitalId);
					// Completion is signalled right after the request is sent, not when its
					// response arrives.
					mPullToRefreshView.onHeaderRefreshComplete("最近更新:");
				}
			}, 1000);
		}
	}

	// 加载监听
	class FooterRefreshListener implements
			PullToRefreshView.OnFooterRefreshListener {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A further page exists only while the rows already requested fall short of
					// total. With total 45, page 1 gives 20 < 45 and loads page 2, page 2 gives 40
					// < 45 and loads page 3, and page 3 gives 60 and shows the no-more-data toast.
					if (page * 20 < total) {
						page++;
						// 加载
						getDoctorList(hospitalId);
					} else {
						Toast.makeText(ActivitySelectDoctor.this, "没有数据了",
								Toast.LENGTH_SHORT).show();
					}
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}

	}

	private void getDoctorList(String hospitalId) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", "20");
		params.put("hospitalId", hospitalId);
		// Both response callbacks dismiss the loading dialog, whatever the outcome.
		client.post(MyApplication.doctorListUrl, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				pDialog.dismiss();
				Toast.makeText(ActivitySelectDoctor.this, "请检查网络后重试!",
						Toast.LENGTH_LONG).show();
			}

			@Override
			@Deprecated
			public void onSuccess(String content) {
				pDialog.dismiss();
				SelectDoctorAppbean appbean = JSON.parseObject(content,
						SelectDoctorAppbean.class);
				// Any status other than "200" leaves the list and adapter untouched and only shows
				// a toast.
				if (appbean.status.equals("200")) {
					// totalResults arrives as a string and is parsed here; it is refreshed on
					// every page.
					total = Integer.parseInt(appbean.data.totalResults);
					for (int i = 0; i < appbean.data.results.size(); i++) {
						String img;
						// Null avatars and values that already hold a scheme separator are kept as
						// they are.
						if (appbean.data.results.get(i).getAvatar() == null
								|| appbean.data.results.get(i).getAvatar()
										.contains("://")) {
							img = appbean.data.results.get(i).getAvatar();
						} else {
							// relative avatar paths are resolved against the server
							img = MyApplication.baseUrl
									+ appbean.data.results.get(i).getAvatar();
						}
						System.out.println(img);
						// Each row is a map keyed by the names that the adapter and the click
						// handlers read; doctor_lev joins departments and pt with a slash.
						Map<String, String> map = new HashMap<String, String>();
						map.put("doctor_pic", img);
						map.put("doctor_name", appbean.data.results.get(i)
								.getFullName());
						map.put("doctor_lev", appbean.data.results.get(i)
								.getDepartments()
								+ "/"
								+ appbean.data.results.get(i).getPt());
						map.put("doctor_abstruct", appbean.data.results.get(i)
								.getSkills());
						map.put("doctor_sex", appbean.data.results.get(i)
								.getGender());
						map.put("doctor_id", appbean.data.results.get(i)
								.getId());
						list.add(map);
					}
					// The same list object is handed over each time, now holding all pages loaded
					// so far.
					adapter.setData(list);
				} else {
					Toast.makeText(ActivitySelectDoctor.this, "数据获取失败!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * The back key is consumed with no action, so this screen is left only through the back button
	 * or a successful link.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Handles both popup buttons for the row position it was created with.
	 */
	class MyClick implements View.OnClickListener {
		private int position = 0;

		public MyClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select2_popu_but1: {
				Long time = System.currentTimeMillis();
				Date d = new Date(time);
				// Today's date is formatted and split into year, month and day strings; the picker
				// opens on today, with the month shifted to zero-based.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String s = format.format(d);
				today = s.split("-");
				MyDatePickerDialog dialog = new MyDatePickerDialog(
						ActivitySelectDoctor.this, dateListener,
						Integer.parseInt(today[0]),
						Integer.parseInt(today[1]) - 1, Integer.parseInt(today[2]));
				dialog.setTitle("请选择您的末次月经");
				dialog.show();
				// These are set after show(), but the listener fires only after the user confirms
				// a date, so they are already in place by then.
				doctorId = list.get(position).get("doctor_id");
				doctor_name = list.get(position).get("doctor_name");
			}
				break;
			case R.id.select2_popu_but2:
				// Cancel only hides the popup; the stored row fields stay as they were.
				pop.dismiss();
				break;
			}
		}

	}

	private void commitLink(String hospitalId, String doctorId,
			String doctor_name, String curMenstruation) {
		pDialog.setMessage("正在关联中...");
		pDialog.show();
		// The chosen ids and name are stored in MyApplication before the request is sent, so they
		// are kept even when the link fails.
		MyApplication.doctorId = doctorId;
		MyApplication.doctorName = doctor_name;
		MyApplication.hospitalId = hospitalId;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("hospitalId", hospitalId);
		params.put("doctorId", doctorId);
		params.put("curMenstruation", curMenstruation);
		client.post(MyApplication.commitLinkUrl, params, new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable error, String content) {
						System.out.println("关联请求失败!");
						pDialog.dismiss();
						Toast.makeText(ActivitySelectDoctor.this,
								"医生关联请求失败!", Toast.LENGTH_LONG).show();
						super.onFailure(error, content);
					}

					@Override
					@Deprecated
					public void onSuccess(String content) {
						pDialog.dismiss();
						// If the body cannot be parsed, status stays empty and the failure branch
						// runs.
						String status = "";
						try {
							status = JSON.parseObject(content).get("status")
									.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (status.equals("200")) {
							System.out.println("关联成功-->");
							Intent intent = new Intent();
							intent.setClass(ActivitySelectDoctor.this,
									ActivityHome.class);
							startActivity(intent);
							// The popup is dismissed in both branches so it does not stay open
							// over the next screen or the list.
							pop.dismiss();
							finish();
						} else {
							System.out.println("关联失败!");
							pop.dismiss();
							Toast.makeText(ActivitySelectDoctor.this,
									"医生关联失败!", Toast.LENGTH_LONG).show();
						}
						System.out.println(content);
					}
				});
	}
}
