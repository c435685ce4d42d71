/*
 * Shows one doctor's profile. When the view is created, the widgets are found, a modal progress
 * dialog opens, and the stored token and doctorId are posted to the doctor-info URL. The JSON
 * reply is parsed into DoctorInfoAppbean and copied into the avatar image and five text views only
 * when its status is "200". On network failure the dialog closes, and a retry toast appears if the
 * fragment is still attached.
 */
package com.calriria.happymom.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriria.happymom.R;
import com.calriria.happymom.appbean.DoctorInfoAppbean;
import com.calriria.happymom.application.MyApplication;

/**
 * 主治医生信息
 */
public class FragmentInfoDoctor extends Fragment{
	private View view;
	private ProgressDialog pDialog;
	private ImageView doctor_img;
	private TextView text_name;//医生姓名
	private TextView text_branch;//科室
	private TextView text_duty;//职位
	private TextView text_good;//擅长领域
	private TextView text_abstruct;//医生简介
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent returns the layout as its own root, and initView then
		// searches that root for the widgets.
		view=inflater.inflate(R.layout.fragment_doctor_info, null);
		initView();
		return view;
	}

	private void initView() {
		pDialog=new ProgressDialog(getActivity(),R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);
		doctor_img=(ImageView) view.findViewById(R.id.doctor_info_img);
		text_name=(TextView) view.findViewById(R.id.doctor_info_name);
		text_branch=(TextView) view.findViewById(R.id.doctor_info_branch);
		text_duty=(TextView) view.findViewById(R.id.doctor_info_duty);
		text_good=(TextView) view.findViewById(R.id.doctor_info_good);
		text_abstruct=(TextView) view.findViewById(R.id.doctor_info_abstruct);
		
		// The request starts only after every widget field is assigned, because refresh writes
		// into those fields when the reply arrives.
		getDoctorInfo();
	}

	/**
	 * 用Appbean解析json数据，并显示在控件上
	 */
	private void refresh(String result) {
		DoctorInfoAppbean appbean = JSON.parseObject(result, DoctorInfoAppbean.class);
		// Comparing from the literal side means a missing status skips the update instead of
		// failing. Any status other than "200" leaves the widgets as inflated.
		if("200".equals(appbean.status)){
			String img = appbean.data.avatar;
			String name=appbean.data.fullName;
			String branch=appbean.data.departments;
			// The two values are joined as duty/pt, e.g. duty "A" and pt "B" give "A/B". A null
			// part shows as the text null.
			String duty=appbean.data.duty+"/"+appbean.data.pt;
			String good=appbean.data.skills;
			String abstruct=appbean.data.biography;
			ImageLoader.getInstance().displayImage(img, doctor_img, MyApplication.options);
			text_name.setText(name);
			text_branch.setText(branch);
			text_duty.setText(duty);
			text_good.setText(good);
			text_abstruct.setText(abstruct);
		}
	}

	/**
	 * 发送http请求，获取主治医生信息，以json格式返回数据
	 */
	private void getDoctorInfo() {
		pDialog.show();
		// The custom layout is set after show, so it replaces the content the dialog builds when
		// it is first shown.
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("token", MyApplication.token);
		params.put("doctorId", MyApplication.doctorId);
		client.post(MyApplication.doctorInfoUrl, params, new AsyncHttpResponseHandler(){
			@Override
			@Deprecated
			public void onSuccess(String result) {
				pDialog.dismiss();
				refresh(result);
			}
			
			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				pDialog.dismiss();
				if (getActivity() != null) // 用户已离开本页时不再提示
					Toast.makeText(getActivity(), "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}
		});
	}
}
