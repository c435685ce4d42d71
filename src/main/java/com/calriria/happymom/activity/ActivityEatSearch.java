/*
 * Shows search results for the keyword passed in from the list or sort screens, using the same
 * paging as the category list. getEatList posts the keyword as goodsName with the current page and
 * a page size of 20. refresh appends the parsed items to list and pushes the list to the adapter.
 * Pull-down reloads from page 1, pull-up fetches the next page while the total allows, and a tap
 * opens ActivityEatContent for that item. The search_tip view is shown only when a successful
 * reply leaves list empty.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.EatListAdapter;
import com.calriria.happymom.appbean.EatListAppbean;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.custom.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityEatSearch extends Activity implements View.OnClickListener {

	private Button						butBack;
	private TextView					textTip;
	private Intent						intent;
	/**
	 * Fixed for the life of the screen; every page request, including reloads, reuses it.
	 */
	private String						keyWord;
	private ListView					listView;
	private EatListAdapter				adapter;
	private EatListAppbean				eatListAppbean;
	/**
	 * Accumulated rows keyed img, name, falsename and id. ListView positions index directly into
	 * it because the adapter receives this same list.
	 */
	private List<Map<String, String>>	list;
	private PullToRefreshView			mPullToRefreshView;
	private int							page	= 1;		// 第一页
	private ProgressDialog				pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eat_search);
		intent = getIntent();
		keyWord = intent.getStringExtra("keyWord");
		initView();
	}

	private void initView() {
		pDialog = new ProgressDialog(this,R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);
		butBack = (Button) findViewById(R.id.back);
		butBack.setOnClickListener(this);
		textTip = (TextView) findViewById(R.id.search_tip);
		listView = (ListView) findViewById(R.id.eat_listview);
		adapter = new EatListAdapter(getLayoutInflater());
		listView.setAdapter(adapter);

		list = new ArrayList<Map<String, String>>();
		getEatList(keyWord);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("name", list.get(position).get("name"));
				intent.putExtra("id", list.get(position).get("id"));
				intent.setClass(ActivityEatSearch.this, ActivityEatContent.class);
				startActivity(intent);
			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(new HeaderRefreshHandler());
		mPullToRefreshView.setOnFooterRefreshListener(new FooterRefreshHandler());
	}

	class FooterRefreshHandler implements PullToRefreshView.OnFooterRefreshListener {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// With totalResults 25, page 1 passes because 20 < 25, so page 2 is loaded.
					// Then 40 < 25 fails and the no-more-data toast appears.
					if (eatListAppbean != null && eatListAppbean.data != null && page * 20 < Integer.parseInt(eatListAppbean.data.totalResults)) {
						page++;
						getEatList(keyWord);
					} else {
						Toast.makeText(ActivityEatSearch.this, "没有数据了", Toast.LENGTH_SHORT).show();
					}
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}

	}

	class HeaderRefreshHandler implements PullToRefreshView.OnHeaderRefreshListener {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					page = 1;
					// Cleared before refetching because refresh only ever appends.
					list.clear();
					getEatList(keyWord);
					// Reported complete as soon as the request is sent, not when the results
					// arrive.
					mPullToRefreshView.onHeaderRefreshComplete("最近更新:");
				}
			}, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	private void refresh(String content_json) {
		try {
			eatListAppbean = JSON.parseObject(content_json, EatListAppbean.class);
		} catch (JSONException e) {
			Toast.makeText(this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			// Returning early leaves list, adapter and eatListAppbean as they were before this
			// reply.
			return;
		}
		if (eatListAppbean.status.equals("200")) {
			for (int i = 0; i < eatListAppbean.data.results.size(); i++) {
				// baseUrl is always prefixed here, so webAdd is taken as a path relative to it.
				String img = MyApplication.baseUrl + eatListAppbean.data.results.get(i).getWebAdd();
				String name = eatListAppbean.data.results.get(i).getGoodsName();
				String falsename = eatListAppbean.data.results.get(i).getAliasName();
				String id = eatListAppbean.data.results.get(i).getId();
				Map<String, String> map = new HashMap<String, String>();
				map.put("img", img);
				map.put("name", name);
				map.put("falsename", falsename);
				map.put("id", id);
				list.add(map);
			}
			adapter.setData(list);
			// Checked after the append, so the tip shows only when no page has returned any rows;
			// from page 2 onward, list still holds the earlier rows.
			if(list.size()==0)
				textTip.setVisibility(View.VISIBLE);
			else
				textTip.setVisibility(View.GONE);
		}
	}

	private void getEatList(String keyWord) {
		pDialog.show();
		// Set after show() so this layout replaces the default content the dialog builds when it
		// is first shown.
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("pageNo", page);
		params.put("pageSize", "20");
		params.put("goodsName", keyWord);
		client.post(MyApplication.eatListUrl, params, new AsyncHttpResponseHandler() {

			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				pDialog.dismiss();
				Toast.makeText(ActivityEatSearch.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}

			@Override
			@Deprecated
			public void onSuccess(String content) {
				pDialog.dismiss();
				refresh(content);
			}
		});
	}
}
