/*
 * Hosts the app's main screen: a left sliding menu whose six entries either swap the fragment
 * shown in fragment_content and adjust the title bar, or open the settings screen. On creation it
 * records the screen size in MyApplication and builds the menu. It then starts ChatService with a
 * reconnect request, jumps to the chat screen when launched with notification extra "1", and wires
 * the views. Each resume reloads the user's name and head image from MyApplication. A second back
 * press within two seconds stops ChatService and closes the screen, and a result code of 20 clears
 * the stored session and returns to sign-in.
 */
package com.calriria.happymom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.MenuAdapter;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.service.ChatService;
import com.calriria.happymom.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ActivityHome extends FragmentActivity implements View.OnClickListener {

	/**
	 * Menu labels in display order; a label's position in the list is the case number handled by
	 * the item click listener, so reordering here changes which screen each entry opens.
	 */
	private String menu_items[] = { "主页", "孕妇档案", "责任医卫", "心情日记", "预约","设置" };
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Button butMenu,butEditNote,butChat,butSend;
	private MenuAdapter adapter;
	private ListView listView;
	private SlidingMenu menu;

	private TextView text_name;
	private ImageView img_tx;
	private TextView text_title;

	/**
	 * Static handle assigned in onCreate, so it refers to the most recently created instance of
	 * this activity.
	 */
	public static Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		Intent intent=getIntent();
		
		
		// 取得系统分辨率
		MyApplication.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// screenWidth must be stored before setBehindOffset reads it below; with integer
		// arithmetic a 1080-pixel width gives 1080*1/3 = 360 pixels.
		MyApplication.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		context=this;

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);// 设置菜单在左侧
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置要使菜单滑动，触屏的范围为屏幕边缘
		menu.setTouchmodeMarginThreshold(60);// 设置边缘触摸的范围
		menu.setShadowWidth(10);
		menu.setShadowDrawable(R.drawable.shadow);// 设置阴影

		// 菜单打开时主界面露出屏幕宽度的1/3
		menu.setBehindOffset(MyApplication.screenWidth*1/3);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.activity_menu);

		
		// The reconnect request is sent on every creation, before the notification check, so it is
		// made even when this screen immediately opens ActivityChat.
		startChatService();

		// Only the exact extra value "1" opens the chat room, and any other non-null value does
		// nothing. In both cases setup continues and this activity is not finished, so it remains
		// beneath the chat screen.
		if(intent.getStringExtra("notification")!=null){
			if(intent.getStringExtra("notification").equals("1")){
				System.out.println("11111111111");
		
				//进入咨询室
				Intent intent_chat=new Intent();
				intent_chat.setClass(ActivityHome.this, ActivityChat.class);
				startActivity(intent_chat);
			}
		}else{
		    System.out.println("不是推送。。。。。。");
		}

		// initView runs before onResume, where loadInfo needs img_tx and text_name to be assigned
		// already.
		initView();
	}

	/**
	 * Resumes and initializes push, then registers MyApplication.id as the alias; the callback
	 * only logs the returned alias and ignores the result code. Called only from the exit path in
	 * onKeyDown.
	 */
	private void initJPush(){
        JPushInterface.resumePush(getApplicationContext());
    	JPushInterface.init(getApplicationContext());
    	JPushInterface.setDebugMode(true);	
    	JPushInterface.setAlias(this, MyApplication.id, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String alias, Set<String> arg2) {
				System.out.println("设置成功"+alias);
			}
		});
	}
	/**
	 * Reloading on every resume picks up head image and name changes made on other screens, such
	 * as settings, without recreating this activity.
	 */
	protected void onResume() {
		loadInfo();
		super.onResume();
	}
	
	//启动聊天服务并要求重连
	private void startChatService(){
	    Intent intent_chat=new Intent(this,ChatService.class);
	    intent_chat.putExtra("action", "reConn");
	    startService(intent_chat);
	}
	
	private void initView() {
		img_tx=(ImageView)findViewById(R.id.menu_tx);
		text_name=(TextView)findViewById(R.id.menu_user_name);
		text_title=(TextView)findViewById(R.id.title_name);
		butMenu=(Button)findViewById(R.id.title_menu);
		butChat=(Button)findViewById(R.id.title_chat);
		butEditNote=(Button)findViewById(R.id.title_edit_note);
		butSend=(Button)findViewById(R.id.title_sendreservation);
		
		butMenu.setOnClickListener(this);
		butChat.setOnClickListener(this);
		butEditNote.setOnClickListener(this);
		butSend.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.menu_listview);
		adapter = new MenuAdapter(getLayoutInflater());
		listView.setAdapter(adapter);

		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < menu_items.length; i++) {
			texts.add(menu_items[i]);
		}
		adapter.setData(texts);
		
		// The home fragment is added once here; menu selections later call replace on the same
		// container, so only one content fragment is shown at a time.
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.add(R.id.fragment_content, new FragmentHome());
		ft.commit();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0-4 are content screens and get the highlighted background; position 5
				// opens settings as a separate activity, so the highlight stays on the current
				// screen and the menu stays open.
				if (position < 5) {
					adapter.setBackground(position);
				}
				switch (position) {
				// 设置点击事件
				case 0:
					// Each content case closes the menu, swaps the fragment and shows only the
					// title button that belongs to that screen: chat for home, edit note for the
					// diary, send for appointments, none for the two profile screens.
					menu.toggle();
					ft = fm.beginTransaction();
					ft.replace(R.id.fragment_content, new FragmentHome());
					ft.commit();
					butChat.setVisibility(View.VISIBLE);
					butEditNote.setVisibility(View.GONE);
					butSend.setVisibility(View.GONE);
					text_title.setText("快乐孕宝");
					break;
				case 1:
					menu.toggle();
					ft = fm.beginTransaction();
					ft.replace(R.id.fragment_content, new FragmentInfo());
					ft.commit();
					butChat.setVisibility(View.GONE);
					butEditNote.setVisibility(View.GONE);
					butSend.setVisibility(View.GONE);
					text_title.setText("孕妇档案");
					break;
				case 2:
					// 责任医卫
					menu.toggle();
					ft = fm.beginTransaction();
					ft.replace(R.id.fragment_content, new FragmentInfoDoctor());
					ft.commit();
					butChat.setVisibility(View.GONE);
					butEditNote.setVisibility(View.GONE);
					butSend.setVisibility(View.GONE);
					text_title.setText("责任医卫");
					break;
				case 3:
					menu.toggle();
					ft = fm.beginTransaction();
					ft.replace(R.id.fragment_content, new FragmentNote());
					ft.commit();
					butEditNote.setVisibility(View.VISIBLE);
					butChat.setVisibility(View.GONE);
					butSend.setVisibility(View.GONE);
					text_title.setText("心情日记");
					
					break;
				case 4:
					menu.toggle();
					ft = fm.beginTransaction();
					ft.replace(R.id.fragment_content, new FragmentReservation());
					ft.commit();
					
					text_title.setText("预约");
					butChat.setVisibility(View.GONE);
					butEditNote.setVisibility(View.GONE);
					butSend.setVisibility(View.VISIBLE);
					break;
				case 5:
					//设置
					Intent intent=new Intent();
					intent.setClass(ActivityHome.this, ActivitySet.class);
					// Request code 0 is not checked on return; onActivityResult reacts to result
					// code 20 whichever screen returned it.
					startActivityForResult(intent, 0);
					break;
				}
			}
		});
		
		
	}

	private void loadInfo() {
		// Reads the current session values from MyApplication and hands image loading to the
		// shared ImageLoader with the app-wide display options.
		ImageLoader.getInstance().displayImage(MyApplication.userHeadImg, img_tx, MyApplication.options);
		text_name.setText(MyApplication.userName);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_menu:
			menu.toggle();
			break;
		case R.id.title_edit_note:
			Intent intent=new Intent();
			intent.setClass(ActivityHome.this, ActivityEditNote.class);
			startActivity(intent);
			break;
		case R.id.title_chat:
			//进入咨询室
			Intent intent_chat=new Intent();
			intent_chat.setClass(ActivityHome.this, ActivityChat.class);
			startActivity(intent_chat);
			break;
		case R.id.title_sendreservation:
			//发布预约
			Intent intent_reservation=new Intent();
			intent_reservation.setClass(ActivityHome.this, ActivitySendReservation.class);
			// Request code 100 is not examined either; only result code 20 changes anything when
			// this screen returns.
			startActivityForResult(intent_reservation, 100);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// mkeyTime starts at 0, so the first press always shows the hint. Example: a press at
			// 10000 ms stores 10000; a press at 11500 ms differs by 1500 and exits, while one at
			// 12500 ms differs by 2500, shows the hint again and restarts the window.
			if((System.currentTimeMillis()-mkeyTime)>2000){
	    		mkeyTime=System.currentTimeMillis();
	    		result=true;
	    		Toast.makeText(ActivityHome.this, "再按一次退出程序", Toast.LENGTH_LONG).show();
			}else{
			  //JPush
			  initJPush();
			  // On exit, push is set up and the chat service is stopped before the activity
			  // finishes; result stays true, so the back key is consumed and the default handling
			  // does not also run.
			  Intent intent_chat=new Intent(this,ChatService.class);
			  stopService(intent_chat);
			  finish();
			  
	    	}
		}else{
			// Keys other than back get the default handling and its return value.
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private long mkeyTime;
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 ends the session: the chat service is stopped, every stored user field in
		// MyApplication is cleared, and the sign-in screen replaces this one. Other codes get only
		// the default handling.
		if(resultCode==20){
		    Intent intent_chat=new Intent(this,ChatService.class);
		    stopService(intent_chat);
			MyApplication.token=null;
			MyApplication.id=null;
			MyApplication.hospitalId=null;
			MyApplication.userHeadImg=null;
			MyApplication.doctorId=null;
			MyApplication.userName=null;
			MyApplication.gestationalAge=null;
			Intent intent=new Intent();
			intent.setClass(ActivityHome.this, ActivitySign.class);
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
