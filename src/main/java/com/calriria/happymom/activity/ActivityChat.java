/*
 * Runs a one-to-one chat screen. It pulls history pages over HTTP GET and sends text through
 * ChatService intents. Photos and hold-to-talk voice clips are uploaded on a background MyThread,
 * and ChatService is then asked to send the resulting URL. The shared list of row maps, handed to
 * ChatListAdapter after every change, is the single display state. It grows at the front when a
 * history page arrives and at the end for sent or received messages. The handler carries upload
 * results from worker threads back to the UI, and an ordered broadcast receiver registered in
 * onResume adds incoming messages.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.ChatListAdapter;
import com.calriria.happymom.appbean.ChatMsgAppbean;
import com.calriria.happymom.appbean.ChatUnlineAppbean;
import com.calriria.happymom.appbean.ImageUrlAppbean;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.custom.PullToRefreshView;
import com.calriria.happymom.service.ChatService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class ActivityChat extends Activity implements View.OnClickListener{
	
	private Button butBack;//返回
	private Button butSend;//发送文字消息
	private Button butChangeAudio;//切换语音
	private Button butChangeText;//切换文字
	private Button butPhoto;//拍照发送图片
	private Button butAudio;//语音发送
	private TextView title;//上方标题
	
	private ListView listview;
	private EditText edit_msg;
	private LinearLayout chat_lin1;
	private LinearLayout chat_lin2;
	
	/**
	 * Rows shown by the adapter, oldest first; every map uses the keys which, name, bubble, date,
	 * tx, msgType and msg, and adapter.setData must be called after each change.
	 */
	private List<Map<String,String>> list;
	/**
	 * Staging area for one history page; it is always emptied after the page is merged into list.
	 */
	private List<Map<String,String>> listTemp;
	private ChatListAdapter adapter;
	
	/**
	 * A new recorder is built on every press of the audio button and released on every release, so
	 * it is only valid between ACTION_DOWN and ACTION_UP.
	 */
	private MediaRecorder mr;
	
	private String audioUri = null;//录音地址
	
	/**
	 * Compared with the Y of ACTION_UP; a vertical move of more than 100 pixels cancels the
	 * recording.
	 */
	private float downY = 0;//按下录音按钮时的纵坐标
	
	private ChatReceiver chatReceiver;//广播接收器
	
	/**
	 * Starts at 1 and is incremented by the header pull before each further fetch; the request
	 * asks for 15 messages per page.
	 */
	private int his_page = 1;//历史记录页码
	
	private ProgressDialog pDialog;
	
	private PullToRefreshView mPullToRefreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		initView();
		
		// Must come after initView, because the response handler writes into list, listTemp and
		// adapter, which initView creates.
		getHisMessage();
	}
	
	/**
	 * Parses one history page. The entries are copied from last to first, so listTemp holds them
	 * in reverse response order, and the page is then placed before all rows already shown. For
	 * example, 15 rows on screen plus a second page of 15 give 30 rows, the new page first. Codes
	 * other than "1" and JSON errors are ignored. An empty page clears isRefresh, which stops
	 * later pulls from fetching.
	 */
	private void initMsgList(String content_json){
		try{
			ChatUnlineAppbean chatUnlineAppbean = JSON.parseObject(content_json,ChatUnlineAppbean.class);
			if(chatUnlineAppbean.code.equals("1")){
				if(chatUnlineAppbean.context.size() == 0){
					isRefresh = false;//历史消息的列表长度为零，不需要刷新了
				}else{
					for(int i = chatUnlineAppbean.context.size()-1 ; i >= 0 ; i--){
						Map<String,String> map = new HashMap<String,String>();
						String date = chatUnlineAppbean.context.get(i).getSendDate();
						String headimg = chatUnlineAppbean.context.get(i).fromUserId.getUserHeadImage();
						String name = chatUnlineAppbean.context.get(i).fromUserId.getUserName();
						String msgType = chatUnlineAppbean.context.get(i).getMsgType();
						String msg = chatUnlineAppbean.context.get(i).getMsg();
						String fromUserType = chatUnlineAppbean.context.get(i).fromUserId.getUserType();
						// A head image without a scheme separator is treated as relative to
						// baseUrl and prefixed with it.
						if(!headimg.contains("://")){
							headimg = MyApplication.baseUrl + headimg;
						}
						//设置list条目的样式
						if(fromUserType.equals("500")){
							// Side and bubble are chosen independently: fromUserType "500" alone
							// gives "send", and only "301" and "302" get the "come1" and "come2"
							// bubbles, so every other type gets "go".
							map.put("which","send");
						}else{
							map.put("which","come");
						}
						if(fromUserType.equals("301")){
							map.put("bubble","come1");
						}else if(fromUserType.equals("302")){
							map.put("bubble","come2");
						}else{
							map.put("bubble","go");
						}
						map.put("name", name);
						// sendDate must be a numeric string of epoch milliseconds, since it goes
						// through Long.parseLong and then the Date(long) inside formatTime.
						map.put("date", formatTime(Long.parseLong(date)));
						map.put("tx", headimg);
						map.put("msgType", msgType);
						map.put("msg", msg);
						listTemp.add(map);
					}
					
					// A new list is built as page rows followed by the old rows, and list is then
					// pointed at it, so the adapter has to receive the new reference through
					// setData.
					List<Map<String,String>> list_temp = new ArrayList<Map<String,String>>();
					for(int i = 0 ; i < listTemp.size() ; i++){
						list_temp.add(listTemp.get(i));
					}
					for(int i = 0 ; i < list.size() ; i++){
						list_temp.add(list.get(i));
					}
					listTemp.clear();
					list = list_temp;

					adapter.setData(list);
				}
			}
		}catch(JSONException e){
			
		}
	}
	
	/**
	 * 获取历史消息
	 */
	private void getHisMessage(){
		AsyncHttpClient client = new AsyncHttpClient();
		// Path segments are id/projectName/targetId/page/pageSize; on the second pull, for
		// example, the URL ends in "/2/15". A failure is only logged, so the list keeps its
		// current rows.
		client.get(MyApplication.historyMessage+MyApplication.id+"/"+MyApplication.projectName+"/"+MyApplication.targetId+"/"+String.valueOf(his_page)+"/15", new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				System.out.println("历史消息记录请求错误");
				super.onFailure(error);
			}
			@Override
			@Deprecated
			public void onSuccess(String content_json) {
				initMsgList(content_json);
			}
		});
	}
	
	private void initView(){
		
		// One progress dialog serves both image and voice uploads: it is shown before a MyThread
		// starts and dismissed by the handler for results 1, 2 and 3.
		pDialog = new ProgressDialog(ActivityChat.this,R.style.mysendloading);
		pDialog.setCanceledOnTouchOutside(false);
		
		butBack = (Button)findViewById(R.id.back);
		butSend = (Button)findViewById(R.id.chat_send_text);
		butChangeAudio = (Button)findViewById(R.id.chat_change_audio);
		butChangeText = (Button)findViewById(R.id.chat_change_text);
		butPhoto = (Button)findViewById(R.id.chat_send_photo);
		butAudio = (Button)findViewById(R.id.chat_send_audio);
		title = (TextView)findViewById(R.id.title);
		title.setText(MyApplication.doctorName);
		
		butBack.setOnClickListener(this);
		butSend.setOnClickListener(this);
		butChangeAudio.setOnClickListener(this);
		butChangeText.setOnClickListener(this);
		butPhoto.setOnClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(new HeaderRefreshListener());
		mPullToRefreshView.setOnFooterRefreshListener(new FooterRefreshListener());
		
		// Item 0 opens the gallery (request code 10) and item 1 the camera (request code 20); both
		// end in onActivityResult, which starts the upload.
		alertDialog = new AlertDialog.Builder(ActivityChat.this)   
				.setTitle("图片来源")   
				.setItems(arrayPhotoSource, new DialogInterface.OnClickListener() {   
				    public void onClick(DialogInterface dialog, int which) {   
				        switch(which){   
				            case 0://相册
				            	doSelectImageFromLocal();
				            	alertDialog.dismiss();
				            	break;   
				            case 1://拍照
				            	doTakePhoto();
				            	alertDialog.dismiss();
				            	break;                      
				        }   
				    }   
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {   
				    public void onClick(DialogInterface dialog, int which) {   
				    	
				    }   
				}).create();   
		
		// onClick toggles these two bottom bars so that only the text-input row or the voice row
		// is visible at a time.
		chat_lin1 = (LinearLayout)findViewById(R.id.chat_bottom_lin1);
		chat_lin2 = (LinearLayout)findViewById(R.id.chat_bottom_lin2);
		
		edit_msg = (EditText)findViewById(R.id.chat_edit);//输入框
		listview = (ListView)findViewById(R.id.chat_listview);//信息列表
		adapter = new ChatListAdapter(ActivityChat.this);//适配器
		listview.setAdapter(adapter);
		
		list = new ArrayList<Map<String,String>>();
		listTemp = new ArrayList<Map<String,String>>();
		
		//正在录音时的动态图
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.audio_mc_anim, null);
		// Shown centred over the list while recording; the frame animation is started once here
		// and keeps running inside the popup's view.
		popu = new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		//图片
		ImageView img = (ImageView)view.findViewById(R.id.audio_mc_img);
		
		//图片动画
		AnimationDrawable animation = (AnimationDrawable) img.getDrawable();
		animation.start();
		
	    //按住录音的按钮长按监听事件
		butAudio.setOnTouchListener(new View.OnTouchListener() {
			// Returning true consumes every event, so the button receives both ACTION_DOWN and
			// ACTION_UP. Pressing starts a recording to a file named by the current millisecond.
			// Lifting stops it and either discards or uploads it: down at y=300 and up at y=150
			// differ by 150, which exceeds 100, so the clip is discarded.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {    
		         
		        case MotionEvent.ACTION_DOWN:
		        	downY = event.getY();
		        	popu.showAtLocation(listview, Gravity.CENTER, 0,0);
		        	//设置按钮样式
		        	butAudio.setBackgroundResource(R.drawable.speak_but2);
		        	butAudio.setText("松开发送");
		        	butAudio.setTextColor(Color.WHITE);
					audioUri = Environment.getExternalStorageDirectory().getPath()+"/data/calriria/audio/"+System.currentTimeMillis()+".amr";
					initAudio(audioUri);	
		        	break;
		        case MotionEvent.ACTION_UP:
		        	popu.dismiss();
		        	float upY = event.getY();
		        	if(Math.abs(upY-downY)>100){
		        		butAudio.setBackgroundResource(R.drawable.speak_but1);
		        		butAudio.setText("按下说话");
		        		butAudio.setTextColor(0xff333333);
		        		//放弃发送
			        	try{
			        		// stop() throws when the recording never started or was too short; the
			        		// exception is swallowed and the recorder is still released.
			        		mr.stop();
			        	}catch(RuntimeException e){//录音未开始或太短时stop()抛出异常
			        	}
			        	mr.release();
		        	}else{
		        		butAudio.setBackgroundResource(R.drawable.speak_but1);
		        		butAudio.setText("按下说话");
		        		butAudio.setTextColor(0xff333333);
			        	//发送
			        	try{
			        		// In the sending branch a failed stop() releases the recorder and
			        		// breaks out of the switch, so no upload thread is started.
			        		mr.stop();
			        	}catch(RuntimeException e){//录音未开始或太短, 不发送
			        		mr.release();
			        		break;
			        	}
			        	mr.release();
			        	
			        	// The custom layout is set after show(), because the dialog builds its
			        	// default content on first show and would replace a layout set earlier.
			        	pDialog.show();
						pDialog.setContentView(R.layout.progressbar);
			        	new MyThread(audioUri,"audio").start();
		        	}
		        	break;
		    	}
				return true;
			}
		});
	    
	}

	//初始化录音设置
	private void initAudio(String audioUri){
		// MediaRecorder needs this order: source, output format, encoder, output file, then
		// prepare and start. The target directory is created first when missing, and both branches
		// use the same output path. Failures are only printed, which leaves the recorder unstarted
		// for the later stop().
		mr = new MediaRecorder();
		mr.setAudioSource(MediaRecorder.AudioSource.MIC);
		mr.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
		mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/data/calriria/audio/");
		if(!file.exists()){
			file.mkdirs();
			mr.setOutputFile(audioUri);
		}else{
			mr.setOutputFile(audioUri);
		}
		try {
			mr.prepare();
			mr.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//监听handler
	public Handler handler = new Handler(){

		// what 1 carries an image URL and what 2 a voice URL: each adds a local "send" row and
		// then starts ChatService with the uploaded URL as the message. what 3 reports an error,
		// with arg1 1 meaning the upload failed and 2 meaning the file is too large.
		@Override
		public void handleMessage(Message msg) {
			
			//文件图片/语音
			if(msg.what == 1){
				//进度条隐藏
				pDialog.dismiss();
				addListInfo("send", formatTime(System.currentTimeMillis()), MyApplication.userHeadImg, "image", msg.obj.toString().trim(),MyApplication.userName,"go");
				//图片
				Intent intent_sendPic = new Intent(ActivityChat.this,ChatService.class);
				intent_sendPic.putExtra("action", "sendMsg");
				intent_sendPic.putExtra("msg", msg.obj.toString().trim());
				intent_sendPic.putExtra("msgType", "image");
				startService(intent_sendPic);
			}else if(msg.what == 2){
				//进度条隐藏
				pDialog.dismiss();
				addListInfo("send", formatTime(System.currentTimeMillis()), MyApplication.userHeadImg, "audio", msg.obj.toString().trim(),MyApplication.userName,"go");
				//语音
				Intent intent_sendAudio = new Intent(ActivityChat.this,ChatService.class);
				intent_sendAudio.putExtra("action", "sendMsg");
				intent_sendAudio.putExtra("msg", msg.obj.toString().trim());
				intent_sendAudio.putExtra("msgType", "audio");
				startService(intent_sendAudio);
			}
			
			//提示
			if(msg.what == 3){
				//进度条隐藏
				pDialog.dismiss();
				if(msg.arg1 == 1){
					Toast.makeText(ActivityChat.this, "上传失败！", Toast.LENGTH_LONG).show();
				}else if(msg.arg1 == 2){
					Toast.makeText(ActivityChat.this, "上传文件不能大于5M!", Toast.LENGTH_LONG).show();
				}
			}

			super.handleMessage(msg);
		
		}

	};	

	//增加一条消息
	private void addListInfo(String which,String date,String tx_url,String msgType,String msg,String name,String bubble){
		// Appends at the end, the newest position, unlike history pages, which are put in front.
		Map<String,String> map = new HashMap<String,String>();
		map.put("which", which);
		map.put("name", name);
		map.put("bubble", bubble);
		map.put("date", date);
		map.put("tx", tx_url);
		map.put("msgType", msgType);
		map.put("msg", msg);
		list.add(map);
		adapter.setData(list);
	}

	private PopupWindow popu;
	
	public String formatTime(Long time){
		// A new formatter is built on each call and uses the default time zone; for example, 0 ms
		// in a UTC zone gives "1970-01-01 00:00:00".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		return sdf.format(date);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			ActivityChat.this.finish();
			break;
		case R.id.chat_change_audio://切换语音
			chat_lin1.setVisibility(View.GONE);
			chat_lin2.setVisibility(View.VISIBLE);
			break;
		case R.id.chat_send_text://发送文字消息
			// Text is sent through ChatService before any reply, and the row is added locally at
			// once, using the current time as its date.
			String msg = edit_msg.getText().toString().trim();
			if(msg!=null&&!msg.equals("")){
				Intent intent_sendText = new Intent(ActivityChat.this,ChatService.class);
				intent_sendText.putExtra("action", "sendMsg");
				intent_sendText.putExtra("msg", msg);
				intent_sendText.putExtra("msgType", "text");
				startService(intent_sendText);
				edit_msg.setText("");
				//在列表中添加记录
				addListInfo("send", formatTime(System.currentTimeMillis()), MyApplication.userHeadImg, "text", msg,MyApplication.userName,"go");
			}else{
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.chat_change_text://切换文字
			chat_lin1.setVisibility(View.VISIBLE);
			chat_lin2.setVisibility(View.GONE);
			break;
		case R.id.chat_send_photo://拍照发送图片
			//弹出对话框
			alertDialog.show();
			break;
		default:
			break;
		}
	}
		
	private Dialog alertDialog;
	private final String[] arrayPhotoSource = new String[]{"相册","拍照"};
	
	/**
	 * 上传文件（图片、声音）
	 */
	private String uploadFile(File file,String fileType) {
		
		// Blocking multipart POST that must run off the main thread, which is why only MyThread
		// calls it. The response body is read as UTF-8, and its lines are joined without
		// separators. It returns "" on an HTTP or I/O exception, which MyThread reports as an
		// upload failure.
		String fileUrl = MyApplication.uploadFile;
		try {  
	    	PostMethod filePost = new PostMethod(fileUrl);
	      
	        Part[] parts = { new FilePart("filename", file),
	                         new StringPart("token", MyApplication.token),
	                         new StringPart("fileType", fileType),
	                         new StringPart("type", "500"),//用户类型
	                         new StringPart("dir", fileType),
	                         new StringPart("localid", "localid"),
	                         new StringPart("timeNum", "0")};
	        filePost.setRequestEntity(new MultipartRequestEntity(parts,filePost.getParams()));  
	        HttpClient clients = new HttpClient();  
	        clients.executeMethod(filePost);  
	        BufferedReader rd = new BufferedReader(new InputStreamReader(filePost.getResponseBodyAsStream(),"UTF-8"));  
        
	        String line;     
	        StringBuffer stringBuffer = new StringBuffer();  
	        while ((line = rd.readLine()) != null) {
	        	stringBuffer.append(line);  
	        } 
        
	        rd.close(); 
	        String serviceBack = stringBuffer.toString();
	        
	        System.out.println("上传后返回的地址"+serviceBack);
	        return serviceBack;

        
		} catch (HttpException e) {  
			e.printStackTrace();  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		return "";
	}
	
	/**
	 * 拍照
	 */
	protected void doTakePhoto() {
		try {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// Every capture writes to the same fixed file, which overwrites the previous photo;
			// request code 20 reads back exactly this path.
			File file = new File(Environment.getExternalStorageDirectory().getPath()+"/data/calriria/Cache/capture.jpg");
			
			Uri uri = Uri.fromFile(file);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			startActivityForResult(cameraIntent, 20);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 相册
	 */
	private void doSelectImageFromLocal() {
		Intent localIntent = new Intent();
		localIntent.setType("image/*");
		localIntent.setAction(Intent.ACTION_GET_CONTENT);
		// The gallery result arrives as a content URI under request code 10.
		startActivityForResult(localIntent, 10);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, and super is not called for them.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				// The content URI is turned into a file-system path through the MediaStore DATA
				// column, because MyThread needs a File to measure and upload.
				Uri selectedImage = data.getData();
				
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
	
				pDialog.show();
				pDialog.setContentView(R.layout.chat_send_loading_bar);
			
				new MyThread(picturePath,"image").start();
				break;
			case 20:
				//上传图片地址
				String pic_path = Environment.getExternalStorageDirectory().getPath()+"/data/calriria/Cache/capture.jpg";
				pDialog.show();
				pDialog.setContentView(R.layout.chat_send_loading_bar);
				
				new MyThread(pic_path,"image").start();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // The previous receiver is unregistered before a new one is created, so repeated resumes
        // never leave two receivers registered.
        if(chatReceiver != null){
        	unregisterReceiver(chatReceiver);//注销上次onResume注册的接收器
        }
		// 创建IntentFilter 实例
        chatReceiver = new ChatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calriria.happymom.chat_notice");
        intentFilter.addAction("com.calriria.happymom.chat");
        intentFilter.addAction("com.calriria.happymom.chat_unline");
        //设置优先级
        intentFilter.setPriority(1000);
        this.registerReceiver(chatReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		//注销广播
		unregisterReceiver(chatReceiver);
		super.onDestroy();
	}
	
	/**
	 * 广播接收器
	 *
	 */
	public class ChatReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The bubble is chosen from the sender type exactly as in initMsgList, but the side is
			// always "come". The head image URL is used without the baseUrl prefix that history
			// rows get.
			if(action.equals("com.calriria.happymom.chat")){
				//收到消息
				String msg_come = intent.getStringExtra("msg_come");
				
				try{
					ChatMsgAppbean appbean = JSON.parseObject(msg_come,ChatMsgAppbean.class);
					//时间戳
					String date = appbean.sendDate;
					//头像地址
					String userHeadImg = appbean.fromUserHeadImage;
					//消息类型
					String msgType = appbean.msgType;
					//消息内容
					String msg = appbean.msg;
					//发送方name
					String name = appbean.fromUserName;
					//发送方用户类型
					String userType = appbean.fromUserType;
					//设置什么气泡
					String bubble;
					if(userType.equals("301")){
						bubble = "come1";
					}else if(userType.equals("302")){
						bubble = "come2";
					}else{
						bubble = "go";
					}
					//添加一条消息
					addListInfo("come", formatTime(Long.parseLong(date)), userHeadImg, msgType, msg,name,bubble);
					// 广播被拦截,设置了优先级
					abortBroadcast();
				}catch(JSONException e){
					
				}
				
			}else if(action.equals("com.calriria.happymom.chat_notice")){
				// Notice broadcasts are consumed while this screen is registered, without adding
				// anything to the list.
				abortBroadcast();
			}
			
		}
		
	}
	
	/**
	 * Runs a single upload and reports back only through handler messages. Files of 5120000 bytes
	 * or more are rejected before any network call. The response is parsed as ImageUrlAppbean,
	 * where error "0" means success. Images return miniUrl and voice clips return url.
	 */
	public class MyThread extends Thread{
		private String file_uri;
		private String file_type;
		
		public MyThread(String file_uri,String file_type){
			this.file_uri = file_uri;
			this.file_type = file_type;
		}
		
		@Override
		public void run() {
			
			File file = new File(file_uri);
			//小于5M
			if(file.length()<5120000){
				String json_content = uploadFile(file,file_type);
				
				// An empty or null body, including the "" returned by uploadFile after an
				// exception, becomes what 3 with arg1 1.
				if(json_content!= null&&!json_content.equals("")){
					//判断是图片还是语音
					if(file_type.equals("image")){
						ImageUrlAppbean appbean = JSON.parseObject(json_content, ImageUrlAppbean.class);
						if("0".equals(appbean.error)){
							String pic_url = appbean.miniUrl;
							Message msg = handler.obtainMessage();
							msg.what = 1;//图片
							msg.obj = pic_url;
							handler.sendMessage(msg);
						}else{
							handler.sendMessage(handler.obtainMessage(3, 1, 0));//上传失败
						}
					}else if(file_type.equals("audio")){
						ImageUrlAppbean appbean = JSON.parseObject(json_content, ImageUrlAppbean.class);
						if("0".equals(appbean.error)){
							String audio_url = appbean.url;
							Message msg = handler.obtainMessage();
							msg.what = 2;//语音
							msg.obj = audio_url;
							handler.sendMessage(msg);
						}else{
							handler.sendMessage(handler.obtainMessage(3, 1, 0));//上传失败
						}
					}
				}else{
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.arg1 = 1;//请重新上传
					handler.sendMessage(msg);
				}
			}else{
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.arg1 = 2;//不能大于5M
				handler.sendMessage(msg);
			}
		}
	}
	
	class FooterRefreshListener implements PullToRefreshView.OnFooterRefreshListener {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// Pulling up fetches nothing; it only closes the footer after one second.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}
	
	/**
	 * Cleared by initMsgList when a history page comes back empty; once false, header pulls only
	 * show a toast.
	 */
	private boolean isRefresh = true;
	
	class HeaderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// After a one-second delay the page number is advanced and a fetch started; the header
			// is marked complete at once, without waiting for the response.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(isRefresh){
						his_page++;
						getHisMessage();
					}else{
						Toast.makeText(ActivityChat.this, "没有数据了", Toast.LENGTH_LONG).show();
					}
					mPullToRefreshView.onHeaderRefreshComplete("最近更新:");
				}
			}, 1000);
		}
	}
	
}
