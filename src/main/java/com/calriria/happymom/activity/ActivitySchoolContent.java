/*
 * Shows one school message as HTML in a WebView, taken either from content passed in the launching
 * intent or fetched from the server by id. onCreate reads the "from" extra: "notifacation" loads
 * the supplied HTML directly, while "list" sets up the same views and then calls getSchoolContent,
 * whose reply loadWeb parses and loads. In both paths the WebChromeClient dismisses the progress
 * dialog once page progress reaches 100.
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

public class ActivitySchoolContent extends Activity implements View.OnClickListener {
	private Button butBack;
	private TextView title;
	private WebView webview;
	private ProgressDialog pDialog;
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		Intent intent = getIntent();
		from=intent.getStringExtra("from");
		// Any other value of "from" sets up no views and loads nothing.
		if(from.equals("notifacation")){
			String content=intent.getStringExtra("content");
			initView2(content);
		}else if(from.equals("list")){
			String id = intent.getStringExtra("id");
			initView1(id);
		}
	}
	private void initView1(String id){
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("加载中...");
		butBack=(Button) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		title.setText("孕妇学校");
		butBack.setOnClickListener(this);
		webview=(WebView) findViewById(R.id.webview);
		// The dialog shown by getSchoolContent stays up until the loaded page reports full
		// progress.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress==100){
					pDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Called last because its callbacks use the dialog and webview set up above.
		getSchoolContent(id);
	}
	private void initView2(String content){
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("加载中...");
		butBack=(Button) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		title.setText("孕妇学校");
		butBack.setOnClickListener(this);
		webview=(WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress==100){
					pDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Script that shrinks images wider than 320px to fit the screen
		webview.loadDataWithBaseURL(null, MyApplication.SCRIPT_HTML+content, "text/html", "utf-8", null);
	}	
	private void loadWeb(String content_json){
		System.out.println(content_json);
		// Expects a JSON object whose code and context.msg fields map onto MessageContentAppbean.
		MessageContentAppbean appbean = JSON.parseObject(content_json, MessageContentAppbean.class);
		if(appbean.code.equals("1")){
			String web_content=appbean.context.msg;
			// The message HTML is prefixed with MyApplication.SCRIPT_HTML and loaded with no base
			// URL; the dialog closes later through onProgressChanged.
			webview.loadDataWithBaseURL(null, MyApplication.SCRIPT_HTML+web_content, "text/html", "utf-8", null);
		}else{
			// No page loads on this branch, so the dialog has to be closed here.
			pDialog.dismiss();
			Toast.makeText(this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	private void  getSchoolContent(String id){
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// The URL has the form chatUrl/api/inform/detail/{message
		// id}/{MyApplication.id}/{projectName}.
		String requestUrl=MyApplication.chatUrl + "/api/inform/detail/"+id+"/"+MyApplication.id+"/"+MyApplication.projectName;
		System.out.println(requestUrl);
		client.get(requestUrl,new AsyncHttpResponseHandler(){
			@Deprecated
			@Override
			public void onFailure(Throwable error) {
				pDialog.dismiss();
				Toast.makeText(ActivitySchoolContent.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}
			@Deprecated
			@Override
			public void onSuccess(String content) {
				// The dialog is not dismissed here; loadWeb or the page-progress callback does
				// that.
				loadWeb(content);
			}
		});
	}
}
