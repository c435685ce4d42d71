/*
 * Shows the user's records as five swipeable cards in a BetterGallery, with a row of five
 * indicator dots marking the current card. onCreateView builds all five card views up front, hands
 * them to InfoGalleryAdapter, and starts the page-1 request at once. Pages 2 to 5 are fetched
 * lazily from onItemSelected. Each fetch POSTs the shared token and user id from MyApplication,
 * parses the JSON reply with fastjson in a refresh_N method, and fills that card's views. One
 * ProgressDialog is shared by all requests, and per-page boolean flags stop repeat fetches.
 */
package com.calriria.happymom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.InfoGalleryAdapter;
import com.calriria.happymom.adapter.InfoPage3Adapter;
import com.calriria.happymom.appbean.InfoPage1Appbean;
import com.calriria.happymom.appbean.InfoPage2Appbean;
import com.calriria.happymom.appbean.InfoPage3Appbean;
import com.calriria.happymom.appbean.InfoPage4Appbean;
import com.calriria.happymom.appbean.InfoPage5Appbean;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.custom.BetterGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only for the profile card's edit button; onClick dispatches on the
 * view id.
 */
public class FragmentInfo extends Fragment implements View.OnClickListener {

	/**
	 * Root layout inflated in onCreateView; initView looks up the dots and the gallery inside it,
	 * so it must be assigned before initView runs.
	 */
	private View view;

	// point
	private ImageView point0;
	private ImageView point1;
	private ImageView point2;
	private ImageView point3;
	private ImageView point4;
	/**
	 * Indicator dots in page order, index i matching gallery position i; changeImg relies on there
	 * being exactly five entries.
	 */
	private List<ImageView> img_list;

	// gallery
	private BetterGallery gallery;
	private InfoGalleryAdapter adapter;
	/**
	 * The five card views handed to InfoGalleryAdapter in order; their index is the position that
	 * onItemSelected receives and switches on.
	 */
	private List<View> views;

	// gallery1
	private ImageView gallery1_tx;
	private TextView gallery1_name;
	private TextView gallery1_code;
	private TextView gallery1_will;
	private TextView gallery1_hospital;
	private TextView gallery1_doctor;
	private Button gallery1_butEdit;

	/**
	 * Profile fields kept from the last page-1 reply that had status 200 and data, later forwarded
	 * by onClick to the edit screen; they stay null until then.
	 */
	private String img;
	private String name;
	private String code;
	private String birthday;
	private String mz;
	private String phone;
	private String address;

	// gallery2
	private TextView gallery2_date;
	private TextView gallery2_doctor;
	private TextView gallery2_result;

	// gallery3
	private ListView gallery3_listview;
	private InfoPage3Adapter gallery3_adapter;
	/**
	 * Rows for the list card, one map per record keyed date, doctor and result, rendered by
	 * InfoPage3Adapter. Rows are only appended here, never cleared.
	 */
	private List<Map<String, String>> gallery3_list;

	// gallery4
	private ListView gallery4_listview;
	private InfoPage3Adapter gallery4_adapter;
	/**
	 * Same row shape as gallery3_list and rendered by the same adapter class; filled by refresh_4.
	 */
	private List<Map<String, String>> gallery4_list;

	// gallery5
	private TextView gallery5_doctor;
	private TextView gallery5_hospital;
	private TextView gallery5_status;
	private TextView gallery5_birthday;
	private TextView gallery5_weight;
	private TextView gallery5_health;
	private TextView gallery5_sex;
	private TextView gallery5_cg;

	// progress
	private ProgressDialog pDialog;

	// flag
	private boolean page1_isget = false;
	/**
	 * Loaded flags per page, together with page1_isget above; refresh_1 to refresh_4 set their
	 * flag after parsing, whatever the status, and onItemSelected requests a page only while its
	 * flag is false.
	 */
	private boolean page2_isget = false;
	private boolean page3_isget = false;
	private boolean page4_isget = false;
	private boolean page5_isget = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_info, null);
		initView(inflater);
		return view;
	}

	private void initView(LayoutInflater inflater) {

		// Shown before any request is made, and stays up until a page-1 callback in initNet1
		// dismisses it.
		pDialog = new ProgressDialog(getActivity(), R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		pDialog.setContentView(R.layout.progressbar);

		point0 = (ImageView) view.findViewById(R.id.info_point1);
		point1 = (ImageView) view.findViewById(R.id.info_point2);
		point2 = (ImageView) view.findViewById(R.id.info_point3);
		point3 = (ImageView) view.findViewById(R.id.info_point4);
		point4 = (ImageView) view.findViewById(R.id.info_point5);

		img_list = new ArrayList<ImageView>();
		img_list.add(point0);
		img_list.add(point1);
		img_list.add(point2);
		img_list.add(point3);
		img_list.add(point4);

		gallery = (BetterGallery) view.findViewById(R.id.info_gallery);

		views = new ArrayList<View>();

		// Each card is inflated and wired before being added to views; initView1 also starts the
		// page-1 request, so the profile loads without waiting for a selection.
		View view1 = inflater.inflate(R.layout.info_gallery_1, null);
		initView1(view1);

		View view2 = inflater.inflate(R.layout.info_gallery_2, null);
		initView2(view2);

		View view3 = inflater.inflate(R.layout.info_gallery_3, null);
		initView3(view3, inflater);

		View view4 = inflater.inflate(R.layout.info_gallery_4, null);
		initView4(view4, inflater);

		View view5 = inflater.inflate(R.layout.info_gallery_5, null);
		initView5(view5);

		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);

		adapter = new InfoGalleryAdapter();
		gallery.setAdapter(adapter);

		adapter.setData(views);

		// Selecting a card moves the highlighted dot and, on a first visit, fetches that card's
		// data; for example, position 2 calls initNet3 only while page3_isget is false.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v,
					int position, long arg3) {
				changeImg(position);
				switch (position) {
				case 0:
					if (!page1_isget) {
						initNet1();
					}
					break;
				case 1:
					if (!page2_isget) {
						initNet2();
					}
					break;
				case 2:
					if (!page3_isget) {
						initNet3();
					}
					break;
				case 3:
					if (!page4_isget) {
						initNet4();
					}
					break;
				case 4:
					if (!page5_isget) {
						initNet5();
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}
	
	@Override
	public void onResume() {
		// Redraws the avatar each time the fragment resumes, for example on return from
		// ActivityInfo started by onClick, using whatever MyApplication.userHeadImg holds at that
		// moment; gallery1_tx is already set because onCreateView runs before onResume.
		ImageLoader.getInstance().displayImage(MyApplication.userHeadImg,
				gallery1_tx, MyApplication.options);
		super.onResume();
	}

	private void changeImg(int position) {
		// Exactly one dot gets gallery_point1: for position 2, dots 0, 1, 3 and 4 get
		// gallery_point2 and dot 2 gets gallery_point1. The bound 5 must match the size of
		// img_list.
		for (int i = 0; i < 5; i++) {
			if (i == position) {
				img_list.get(i).setImageResource(R.drawable.gallery_point1);
			} else {
				img_list.get(i).setImageResource(R.drawable.gallery_point2);
			}
		}
	}

	// gallery1个人信息
	private void initView1(View view1) {
		LinearLayout lin = (LinearLayout) view1
				.findViewById(R.id.info_gallery1_lin);
		// Card size is 80% of the screen width by 70% of its height, in integer arithmetic: a 1080
		// by 1920 screen gives 864 by 1344. The other four cards use the same sizing.
		lin.setLayoutParams(new RelativeLayout.LayoutParams(
				MyApplication.screenWidth * 8 / 10,
				MyApplication.screenHeight * 7 / 10));
		gallery1_tx = (ImageView) view1.findViewById(R.id.info_gallery1_img);
		gallery1_name = (TextView) view1.findViewById(R.id.info_gallery1_name);
		gallery1_code = (TextView) view1.findViewById(R.id.info_gallery1_code);
		gallery1_will = (TextView) view1.findViewById(R.id.info_gallery1_will);
		gallery1_hospital = (TextView) view1
				.findViewById(R.id.info_gallery1_hospital);
		gallery1_doctor = (TextView) view1
				.findViewById(R.id.info_gallery1_doctor);
		gallery1_butEdit = (Button) view1.findViewById(R.id.info_gallery1_edit);
		gallery1_butEdit.setOnClickListener(this);

		// Page 1 is requested here rather than on its first selection; its callbacks also dismiss
		// the dialog opened in initView.
		initNet1();

	}

	private void refresh_1(String content_json) {
		// Nothing is shown unless status is exactly "200" and data is present; in every case the
		// method falls through to set page1_isget.
		InfoPage1Appbean appbean1 = JSON.parseObject(content_json,
				InfoPage1Appbean.class);
		if (appbean1.status.equals("200")) {
			if (appbean1.data != null) {
				img = appbean1.data.avatar;
				name = appbean1.data.fullName;
				code = appbean1.data.identity;
				birthday = appbean1.data.birthday;
				mz = appbean1.data.nation;
				phone = appbean1.data.mobile;
				address = appbean1.data.liveAdress;
				String ycq = appbean1.data.edc;
				String hospital = appbean1.data.hospitalName;
				String doctor = appbean1.data.doctorName;

				// The avatar is drawn from MyApplication.userHeadImg, not from the avatar field
				// just parsed, and drawing is skipped when that value equals MyApplication.baseUrl
				// exactly.
				if (!MyApplication.userHeadImg
						.equals(MyApplication.baseUrl)) {
					ImageLoader.getInstance().displayImage(
							MyApplication.userHeadImg, gallery1_tx,
							MyApplication.options);
				}
				// Each missing field shows the placeholder text instead of a value, so no card
				// field is left blank.
				if (name != null) {
					gallery1_name.setText(name);
				} else {
					gallery1_name.setText("该用户还未填写");
				}
				if (code != null) {
					try {
						// For an 18-character code, characters 0 to 7 stay, characters 8 to 15
						// become eight asterisks, and characters 16 to 17 stay, so the result is
						// still 18 long.
						String new_code = replaceStr(code, 8, 16);
						gallery1_code.setText(new_code);

					} catch (Exception e) {
						gallery1_code.setText(code); // 不足16位的号码无可遮挡的中段
					}
				} else {
					gallery1_code.setText("该用户还未填写");
				}
				if (ycq != null) {
					gallery1_will.setText(ycq);
				} else {
					gallery1_will.setText("该用户还未填写");
				}
				if (hospital != null) {
					gallery1_hospital.setText(hospital);
				} else {
					gallery1_hospital.setText("该用户还未填写");
				}
				if (doctor != null) {
					gallery1_doctor.setText(doctor);
				} else {
					gallery1_doctor.setText("该用户还未填写");
				}

			}
		}
		// Set even for a non-200 reply, so onItemSelected will not request page 1 again.
		page1_isget = true;
	}

	// masks characters startnum..endnum-1 of the ID number, keeping its length
	private String replaceStr(String str, int startnum, int endnum) {
		String str1 = str.substring(0, startnum);
		String str2 = str.substring(endnum);
		return str1 + "********" + str2;
	}

	// 首次检查
	private void refresh_2(String content_json) {

		InfoPage2Appbean appbean = JSON.parseObject(content_json,
				InfoPage2Appbean.class);
		// Values are set exactly as received; unlike page 1, no placeholder text is used for
		// missing fields.
		if (appbean.status.equals("200")) {
			if (appbean.data != null) {
				String date = appbean.data.checkTime;
				String doctor = appbean.data.fullName;
				String result = appbean.data.checkResult;

				gallery2_date.setText(date);
				gallery2_doctor.setText(doctor);
				gallery2_result.setText(result);
			}
		}
		page2_isget = true;
	}

	// 复查情况
	private void refresh_3(String content_json) {
		InfoPage3Appbean appbean = JSON.parseObject(content_json,
				InfoPage3Appbean.class);
		if (appbean.status.equals("200")) {
			if (appbean.data != null) {
				// Builds one map per record, in reply order, appends it to the shared list, and
				// then hands the whole list to the adapter.
				for (int i = 0; i < appbean.data.size(); i++) {
					String date = appbean.data.get(i).getRecheckTime();
					String doctor = appbean.data.get(i).getFullName();
					String result = appbean.data.get(i).getCheckResult();
					Map<String, String> map = new HashMap<String, String>();
					map.put("date", date);
					map.put("doctor", doctor);
					map.put("result", result);
					gallery3_list.add(map);
				}
				gallery3_adapter.setData(gallery3_list);
			}
		}
		page3_isget = true;
	}

	// 抗体检测情况
	private void refresh_4(String content_json) {
		System.out.println(content_json);
		InfoPage4Appbean appbean = JSON.parseObject(content_json,
				InfoPage4Appbean.class);
		if (appbean.status.equals("200")) {
			if (appbean.data != null) {
				// Same row building as refresh_3 but reading checkTime, so both list cards can
				// share InfoPage3Adapter and its keys.
				for (int i = 0; i < appbean.data.size(); i++) {
					String date = appbean.data.get(i).getCheckTime();
					String doctor = appbean.data.get(i).getFullName();
					String result = appbean.data.get(i).getCheckResult();
					Map<String, String> map = new HashMap<String, String>();
					map.put("date", date);
					map.put("doctor", doctor);
					map.put("result", result);
					gallery4_list.add(map);
				}
				gallery4_adapter.setData(gallery4_list);
			}
		}
		page4_isget = true;
	}

	// 新生儿情况
	private void refresh_5(String content_json) {
		System.out.println(content_json);
		InfoPage5Appbean appbean = JSON.parseObject(content_json,
				InfoPage5Appbean.class);
		if (appbean.status.equals("200")) {
			// Both lists must be non-empty: only the first record and its first child are
			// displayed, and any further entries are ignored.
			if (appbean.data != null && appbean.data.size() > 0
					&& appbean.data.get(0).child != null && appbean.data.get(0).child.size() > 0) {
				String doctor = appbean.data.get(0).getFullName();
				String hospital = appbean.data.get(0).getHospitalName();
				String mode = appbean.data.get(0).getMode();
				String birthday = appbean.data.get(0).child.get(0).getBirthday();
				String weight = appbean.data.get(0).child.get(0).getWeight();
				String health = appbean.data.get(0).child.get(0).getHealth();
				String sex = appbean.data.get(0).child.get(0).getGender();
				// cg
				String rpr = appbean.data.get(0).child.get(0).getRpr();
				String hiv = appbean.data.get(0).child.get(0).getHiv();
				String lfs = appbean.data.get(0).child.get(0).getLfs();
				String lrs = appbean.data.get(0).child.get(0).getLrs();
				String risk = appbean.data.get(0).child.get(0).getRisk();
				String lgd = appbean.data.get(0).child.get(0).getLgd();

				gallery5_doctor.setText(doctor);
				gallery5_hospital.setText(hospital);
				gallery5_status.setText(mode);
				gallery5_birthday.setText(birthday);
				// A weight of 3200 is shown as 3200g; a null weight becomes the text "nullg"
				// through string concatenation.
				gallery5_weight.setText(weight + "g");
				gallery5_health.setText(health);
				gallery5_sex.setText(sex);
				// Six check results, each on its own line as label:value, with every line ending
				// in a newline; a null value prints as "null".
				gallery5_cg.setText("rpr:" + rpr + "\n" + "hiv:" + hiv + "\n"
						+ "lfs:" + lfs + "\n" + "lrs:" + lrs + "\n" + "risk:"
						+ risk + "\n" + "lgd:" + lgd + "\n");

			}
		}
	}

	// gallery2首次检查
	private void initView2(View view2) {
		LinearLayout lin = (LinearLayout) view2
				.findViewById(R.id.info_gallery2_lin);
		lin.setLayoutParams(new RelativeLayout.LayoutParams(
				MyApplication.screenWidth * 8 / 10,
				MyApplication.screenHeight * 7 / 10));
		gallery2_date = (TextView) view2.findViewById(R.id.info_gallery2_date);
		gallery2_doctor = (TextView) view2
				.findViewById(R.id.info_gallery2_doctor);
		gallery2_result = (TextView) view2
				.findViewById(R.id.info_gallery2_result);
	}

	// gallery3复查情况
	private void initView3(View view3, LayoutInflater inflater) {
		LinearLayout lin = (LinearLayout) view3
				.findViewById(R.id.info_gallery3_lin);
		lin.setLayoutParams(new RelativeLayout.LayoutParams(
				MyApplication.screenWidth * 8 / 10,
				MyApplication.screenHeight * 7 / 10));
		gallery3_listview = (ListView) view3
				.findViewById(R.id.info_gallery3_listview);
		gallery3_adapter = new InfoPage3Adapter(inflater);
		gallery3_listview.setAdapter(gallery3_adapter);
		gallery3_list = new ArrayList<Map<String, String>>();
	}

	// gallery4抗体检查情况
	private void initView4(View view4, LayoutInflater inflater) {
		LinearLayout lin = (LinearLayout) view4
				.findViewById(R.id.info_gallery4_lin);
		lin.setLayoutParams(new RelativeLayout.LayoutParams(
				MyApplication.screenWidth * 8 / 10,
				MyApplication.screenHeight * 7 / 10));
		gallery4_listview = (ListView) view4
				.findViewById(R.id.info_gallery4_listview);
		gallery4_adapter = new InfoPage3Adapter(inflater);
		gallery4_listview.setAdapter(gallery4_adapter);
		gallery4_list = new ArrayList<Map<String, String>>();
	}

	// gallery5新生婴儿情况
	private void initView5(View view5) {
		LinearLayout lin = (LinearLayout) view5
				.findViewById(R.id.info_gallery5_lin);
		lin.setLayoutParams(new RelativeLayout.LayoutParams(
				MyApplication.screenWidth * 8 / 10,
				MyApplication.screenHeight * 7 / 10));
		gallery5_doctor = (TextView) view5
				.findViewById(R.id.info_gallery5_doctor);
		gallery5_hospital = (TextView) view5
				.findViewById(R.id.info_gallery5_hospital);
		gallery5_status = (TextView) view5
				.findViewById(R.id.info_gallery5_status);
		gallery5_birthday = (TextView) view5
				.findViewById(R.id.info_gallery5_birthday);
		gallery5_weight = (TextView) view5
				.findViewById(R.id.info_gallery5_weight);
		gallery5_health = (TextView) view5
				.findViewById(R.id.info_gallery5_health);
		gallery5_sex = (TextView) view5.findViewById(R.id.info_gallery5_gender);
		gallery5_cg = (TextView) view5.findViewById(R.id.info_gallery5_cg);
	}

	// 个人信息网络
	private void initNet1() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Page 1 sends the user id under the key "id", while the other four pages send it under
		// "userId".
		params.put("token", MyApplication.token);
		params.put("id", MyApplication.id);

		client.post(MyApplication.userInfoUrl,
				params, new AsyncHttpResponseHandler() {

					// loopj delivers these callbacks through a handler on the thread that made the
					// request, here the UI thread, so the dialog and views are touched directly.
					@Override
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						// getActivity returns null once the fragment is detached; the toast is
						// then skipped, but the dialog is still dismissed.
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络后重试！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(String content) {
						pDialog.dismiss();
						refresh_1(content);
					}
				});
	}

	// 首次检查
	private void initNet2() {
		// Pages 2 to 5 reopen the shared dialog themselves before posting, since only page 1 uses
		// the dialog shown in initView.
		pDialog.show();
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("userId", MyApplication.id);
		client.post(MyApplication.userFirstCheckUrl,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络后重试！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(String content) {
						// The dialog is dismissed before parsing, so it closes even if refresh_2
						// throws.
						pDialog.dismiss();
						refresh_2(content);
					}
				});
	}

	// 复查情况
	private void initNet3() {
		pDialog.show();
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("userId", MyApplication.id);
		client.post(MyApplication.userReCheckUrl,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络后重试！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(String content) {
						pDialog.dismiss();
						refresh_3(content);
					}
				});
	}

	// 抗体检测情况
	private void initNet4() {
		pDialog.show();
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("userId", MyApplication.id);
		client.post(MyApplication.userMakeCheckUrl,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络后重试！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(String content) {
						pDialog.dismiss();
						refresh_4(content);
					}
				});
	}

	// 新生儿情况
	private void initNet5() {
		pDialog.show();
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("userId", MyApplication.id);
		client.post(MyApplication.userEndCheckUrl,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络后重试！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(String content) {
						pDialog.dismiss();
						refresh_5(content);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_gallery1_edit:
			Intent intent = new Intent();
			// img is prefixed with baseUrl; if page 1 never loaded, this extra is baseUrl followed
			// by "null", and the other extras are null.
			intent.putExtra("img", MyApplication.baseUrl + img);
			intent.putExtra("name", name);
			intent.putExtra("code", code);
			intent.putExtra("birthday", birthday);
			intent.putExtra("mz", mz);
			intent.putExtra("phone", phone);
			intent.putExtra("address", address);
			intent.setClass(getActivity(), ActivityInfo.class);
			// The activity is started through getActivity, so this path needs the fragment to
			// still be attached.
			getActivity().startActivity(intent);
			break;
		}
	}

}
