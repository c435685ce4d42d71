/*
 * Lists the goods in one category page by page, with pull-down to reload and pull-up to load more.
 * getEatList posts the category id, the page number and a fixed page size of 20. refresh parses
 * the reply, appends one map per item to list and hands the whole list to the adapter. The footer
 * handler advances page while more results exist, and the header handler resets to page 1 and
 * clears list before fetching. A row tap opens ActivityEatContent with that row's name and id, and
 * the search button opens ActivityEatSearch with the trimmed keyword.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class ActivityEatList extends Activity implements View.OnClickListener {

	private Button			butBack;
	private Button			butSearch;
	private EditText		editText;
	private Intent			intent;
	private TextView		title;
	private ListView		listView;
	private EatListAdapter	adapter;
	/**
	 * Category id from the launching intent, sent as goodsTypeId on every page request.
	 */
	private String			id;
	/**
	 * Last parsed reply, null until the first one parses. The footer handler reads its
	 * totalResults to decide whether another page exists.
	 */
	private EatListAppbean	eatListAppbean;

	private PullToRefreshView	mPullToRefreshView;
	private int					page	= 1;	// 第一页
	/**
	 * Rows from every page loaded so far, keyed img, name, falsename and id. ListView positions
	 * index straight into it because the adapter is given this same list.
	 */
	private List<Map<String, String>> list;
	private ProgressDialog				pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eat_list);
		intent = getIntent();
		id = intent.getStringExtra("id");
		String name = intent.getStringExtra("title");
		initView(name);
	}

	private void initView(String title_name) {
		pDialog = new ProgressDialog(this);
		pDialog.setCanceledOnTouchOutside(false);
		butBack = (Button) findViewById(R.id.back);
		butSearch = (Button) findViewById(R.id.eat_search_but);
		butBack.setOnClickListener(this);
		butSearch.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.eat_search_et);
		title = (TextView) findViewById(R.id.eat_title);
		title.setText(title_name);

		listView = (ListView) findViewById(R.id.eat_listview);
		adapter = new EatListAdapter(getLayoutInflater());
		listView.setAdapter(adapter);

		list = new ArrayList<Map<String, String>>();
		getEatList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("name", list.get(position).get("name"));
				intent.putExtra("id", list.get(position).get("id"));
				intent.setClass(ActivityEatList.this, ActivityEatContent.class);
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
					// Another page exists while the rows already requested fall short of the
					// total. With totalResults 45, page 1 gives 20 < 45 and page 2 gives 40 < 45,
					// so both advance. Page 3 gives 60 < 45, which is false, so the no-more-data
					// toast is shown instead.
					if (eatListAppbean != null && eatListAppbean.data != null && page * 20 < Integer.parseInt(eatListAppbean.data.totalResults)) {
						page++;
						getEatList();
					} else {
						Toast.makeText(ActivityEatList.this, "没有数据了", Toast.LENGTH_SHORT).show();
					}
					// Completion is signalled right after the request is issued; the new rows
					// arrive later through refresh.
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
					// Clearing before the fetch keeps refresh's append from duplicating the rows
					// already shown.
					page = 1;
					list.clear();
					getEatList();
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
			case R.id.eat_search_but:
				String keyWord = editText.getText().toString().trim();
				// Input of only spaces trims to empty and is rejected with a toast instead of
				// opening a search.
				if (keyWord == null || keyWord.equals(""))
					Toast.makeText(this, "输入的内容不能为空!", Toast.LENGTH_LONG).show();
				else {
					Intent intent = new Intent();
					intent.putExtra("keyWord", keyWord);
					intent.setClass(this, ActivityEatSearch.class);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Only the parse is guarded. Unparseable JSON shows the network-error toast, while a parsed
	 * reply whose status is not "200" leaves list and adapter unchanged.
	 */
	private void refresh(String content_json) {
		try {
			eatListAppbean = JSON.parseObject(content_json, EatListAppbean.class);
			if (eatListAppbean.status.equals("200")) {
				for (int i = 0; i < eatListAppbean.data.results.size(); i++) {
					String img;
					// Image paths that already contain a scheme separator are used as they are.
					// Others are treated as relative and get baseUrl prefixed, so "img/a.jpg"
					// becomes baseUrl + "img/a.jpg".
					if (eatListAppbean.data.results.get(i).getWebAdd().contains("://"))
						img = eatListAppbean.data.results.get(i).getWebAdd();
					else
						img = MyApplication.baseUrl + eatListAppbean.data.results.get(i).getWebAdd();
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
			}
		}catch(JSONException exception){
			Toast.makeText(this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
		}	
	}

	private void getEatList() {
		pDialog.show();
		// Called after show() so the custom progressbar layout replaces the content the
		// ProgressDialog builds when it is first shown.
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize","20");
		params.put("goodsTypeId", id);
		client.post(MyApplication.eatListUrl, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				pDialog.dismiss();
				Toast.makeText(ActivityEatList.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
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
