/*
 * Lets the user pick a future date and a time, type the examination items, and post them as a
 * reservation. Tapping the date row records today's date and opens a date picker; a valid date is
 * written into date_time and goes straight on to the time picker, whose listener completes the
 * text and shows it in text_date. Submitting checks both fields, posts token, suDate and
 * suContent, and on an exact success reply closes the screen and sends an ordered broadcast with
 * the refresh action carrying the time and content.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.appbean.ReservationListAppbean;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.custom.MyDatePickerDialog;
import com.calriria.happymom.custom.MyTimePickerDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class ActivitySendReservation extends Activity implements View.OnClickListener{
	
	private Button butBack,butCommit;
	private LinearLayout date_lin;
	private EditText edit_content;
	private TextView text_date;
	/**
	 * Builds the "year-month-day hour:mm:00" text across the two picker callbacks; it is emptied
	 * when a date is set and again after the time is shown.
	 */
	private StringBuffer date_time;
	private MyTimePickerDialog timeDialog;
	private MyDatePickerDialog dateDialog;
	/**
	 * Today's year, month and day as strings, filled each time the date row is tapped; it starts
	 * empty, so the date listener relies on that tap having come first.
	 */
	private String[] today=new String[]{};
	
	private ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_send);
		initView();
	}
	private void initView() {
		pDialog = new ProgressDialog(ActivitySendReservation.this);
		pDialog.setMessage("预约中...");
		
		butBack = (Button) findViewById(R.id.back);
		butCommit = (Button) findViewById(R.id.reservation_commit);
		date_lin  = (LinearLayout)findViewById(R.id.date_lin);
		butBack.setOnClickListener(this);
		butCommit.setOnClickListener(this);
		date_lin.setOnClickListener(this);
		text_date = (TextView) findViewById(R.id.reservation_date);
		edit_content = (EditText) findViewById(R.id.reservation_content);
		date_time = new StringBuffer();
		
		
		dateListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // 丢弃上次选了日期却取消了时间选择时留下的内容
                date_time.setLength(0);
                // DatePicker months are zero-based, so month+1 is compared with today's one-based
                // month.
                int month_now = month+1;
                int year_ = Integer.parseInt(today[0]);
                int month_ = Integer.parseInt(today[1]);
                int day_ = Integer.parseInt(today[2]);
                // Year, then month, then day are compared, and only a strictly later date passes;
                // e.g. the same year and month with a day equal to today's fails day > day_ and
                // shows the toast.
                if(year>year_){
                	date_time.append(year).append("-").append(month+1).append("-").append(day);
					timeDialog.show();
                }else if(year==year_){
                	if(month_now > month_){
                		date_time.append(year).append("-").append(month+1).append("-").append(day);
    					timeDialog.show();
                	}else if(month_now == month_){
                		if(day > day_){
                			date_time.append(year).append("-").append(month+1).append("-").append(day);
        					timeDialog.show();
                		}else{
                			Toast.makeText(ActivitySendReservation.this, "预约时间不能在今天和之前!", Toast.LENGTH_LONG).show();
                		}
                	}else{
                		Toast.makeText(ActivitySendReservation.this, "预约时间不能在今天和之前!", Toast.LENGTH_LONG).show();
                	}
                }else{
                	Toast.makeText(ActivitySendReservation.this, "预约时间不能在今天和之前!", Toast.LENGTH_LONG).show();
                }
             
			}
		};
		timeListener = new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker timePicker, int hour, int min) {
                // Minutes below 10 get a leading zero, e.g. hour 9 and min 5 give " 9:05:00"; the
                // hour is appended as it is, without padding.
                if(min < 10 ){
                	date_time.append(" ").append(hour).append(":").append("0").append(min).append(":").append("00");
                }else{
                	date_time.append(" ").append(hour).append(":").append(min).append(":").append("00");
                }
                text_date.setText(date_time.toString());
                // Emptied after display, so the next date pick starts from an empty buffer.
                date_time.setLength(0);
			}
		};
		// Created once and reused; it is shown only from the date listener after a date has passed
		// the check.
		timeDialog = new MyTimePickerDialog(this, timeListener, 12, 0, true);
		timeDialog.setTitle("选择预约时间：");
		
	}
	
	/**
	 * These initializers run when the activity is constructed, before onCreate, so they do not
	 * overwrite the listeners that initView assigns.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = null;   
	private TimePickerDialog.OnTimeSetListener timeListener = null; 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.reservation_commit:
			String time = text_date.getText().toString().trim();
            String content = edit_content.getText().toString().trim();
            // Either empty field stops the submit with a toast; the request is sent only when both
            // are filled.
            if(time.equals("") || time == null){
            	Toast.makeText(ActivitySendReservation.this, "请选择预约时间！", Toast.LENGTH_LONG).show();
            	break;
            }else if(content.equals("") || content == null){
            	Toast.makeText(ActivitySendReservation.this, "请输入预约检查项目！", Toast.LENGTH_LONG).show();
            	break;
            }
			sendReservation(time,content);
			break;
		case R.id.date_lin:
			// Today is worked out again on every tap, and the picker opens on it with the month
			// turned back to zero-based.
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        String date = sdf.format(d);  
	        today = date.split("-");  
			dateDialog = new MyDatePickerDialog(this, dateListener, Integer.parseInt(today[0]), 
					Integer.parseInt(today[1])-1, Integer.parseInt(today[2]));
			dateDialog.setTitle("选择预约日期：");
			dateDialog.show();
			break;
		default:
			break;
		}
	}
	//预约检测请求
	private void sendReservation(final String date,final String content) {
		// The progress dialog is dismissed in both the success and the failure callback.
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("suDate",date);
		params.put("suContent",content);
		client.post(MyApplication.reservationSendUrl, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content_json) {
				pDialog.dismiss();
				ReservationListAppbean appbean = JSON.parseObject(content_json, ReservationListAppbean.class);
				// Success needs status 200 and this exact message text; any other reply shows the
				// server's msg and keeps the screen open.
				if(appbean.status.equals("200") && appbean.msg.equals("预约成功")){
					Toast.makeText(ActivitySendReservation.this, "预约已提交，请耐心等待回复", Toast.LENGTH_LONG).show();
					finish();
					Intent intent = new Intent();
					intent.setAction("com.calriria.happymom.refresh");
					intent.putExtra("time", date);
					intent.putExtra("content", content);
					// Sent as an ordered broadcast with the refresh action, so receivers
					// registered for that action get the submitted time and content.
					sendOrderedBroadcast(intent, null);
				}else{
					Toast.makeText(ActivitySendReservation.this, appbean.msg, Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				pDialog.dismiss();
				Toast.makeText(ActivitySendReservation.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}
		});        
	}
}
