/*
 * Shows one notification as HTML in a WebView, with JavaScript enabled so the injected script
 * runs. The "from" extra chooses the source. "list" fetches the body by id from the server and
 * loads it when the reply's code is "1", and any other value renders the "content" extra directly.
 * Both paths put MyApplication.SCRIPT_HTML in front of the body. During the fetch, the progress
 * dialog closes when the WebView reaches full progress or on a failure path.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calriria.happymom.R;
import com.calriria.happymom.appbean.MessageContentAppbean;
import com.calriria.happymom.application.MyApplication;

public class ActivityMessageContent extends Activity implements View.OnClickListener{
	private Button butBack;
	private WebView webview;
	private TextView title;
	private Intent intent;

	private ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		intent =  getIntent();
		// The "from" extra must be present, because a null value would throw on equals.
		if (intent.getStringExtra("from").equals("list")) {
			String id = intent.getStringExtra("id");
			
			initView1(id);
		} else {
			String content = intent.getStringExtra("content");

			initView2(content);
		}
	}

	private void initView1(String id) {
		pDialog = new ProgressDialog(ActivityMessageContent.this,R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);

		butBack = (Button)findViewById(R.id.back);
		butBack.setOnClickListener(this);

		title = (TextView)findViewById(R.id.title);
		title.setText("通知");

		webview = (WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// In the fetch path the dialog stays open through both the request and the page
				// rendering, and closes only when loading reaches 100.
				if(newProgress == 100)
					pDialog.dismiss();
			}
		});

		getMessageContent(id);
	}
	
	/**
	 * Used when the HTML arrives in the intent. No request is made here and the dialog is never
	 * shown.
	 */
	private void initView2(String content) {
		pDialog = new ProgressDialog(ActivityMessageContent.this,R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);
		
		butBack = (Button)findViewById(R.id.back);
		butBack.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.title);
		title.setText("通知");
		
		webview = (WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress == 100)
					pDialog.dismiss();
			}
		});

		// Script shrinks images wider than 320px to 90% width and centers them
		webview.loadDataWithBaseURL(null, MyApplication.SCRIPT_HTML + content, "text/html", "utf-8", null);
	}
	
	private void loadWeb(String content_json) {
		System.out.println(content_json);
        MessageContentAppbean appbean = JSON.parseObject(content_json, MessageContentAppbean.class);
		
		// On code "1" the dialog is left open. The WebChromeClient dismisses it once the loaded
		// HTML finishes rendering.
		if (appbean.code.equals("1")) {
			String web_content = appbean.context.msg;

			// Script shrinks images wider than 320px to 90% width and centers them
			webview.loadDataWithBaseURL(null, MyApplication.SCRIPT_HTML + web_content, "text/html", "utf-8", null);
		} else {
			// Any code other than "1" ends the wait here, because no page load will trigger the
			// progress callback.
			pDialog.dismiss();
			Toast.makeText(ActivityMessageContent.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();	
		} 
    }
	
	private void getMessageContent(String id) {
		pDialog.show();
		pDialog.setContentView(R.layout.progressbar);
		
		AsyncHttpClient client = new AsyncHttpClient();
		// For an id "abc" the path is "/api/inform/detail/abc/", then the user id, "/" and the
		// project name.
		String requestUrl = MyApplication.chatUrl + "/api/inform/detail/" + id + "/" + MyApplication.id + "/" + MyApplication.projectName;
		System.out.println(requestUrl);
		client.get(requestUrl,new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable arg0) {
				pDialog.dismiss();
				Toast.makeText(ActivityMessageContent.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}

			@Override
			@Deprecated
			public void onSuccess(String arg0) {
				// The dialog is not dismissed here. loadWeb() or the WebView progress callback
				// closes it, depending on the reply code.
				loadWeb(arg0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}

}
