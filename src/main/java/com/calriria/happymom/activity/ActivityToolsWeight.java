/*
 * Estimates a weight from one number typed into one of four fields, where a radio group picks both
 * the field and the linear formula used. Checking a radio button sets WHICH_BUT, enables only the
 * matching field and clears the others. Pressing commit runs resultWeight on that field, shows
 * either the result or an error message, and then hides the soft keyboard.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calriria.happymom.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityToolsWeight extends Activity implements View.OnClickListener{
	
	private Button butBack , butCommit;
	private TextView text_title , text_result;
	private RadioGroup radioGroup;
	private EditText et_cm1,et_cm2,et_cm3,et_cm4;
	/**
	 * Holds the four fields in radio-button order, so index i here is the field that is enabled
	 * when WHICH_BUT is i.
	 */
	private List<EditText> list;
	/**
	 * Index 0 to 3 of the active field and formula; it starts at 0, so before any radio button is
	 * checked, commit reads the first field.
	 */
	private int WHICH_BUT = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_weight);
		
		initView();
	}

	private void initView() {
		text_title=(TextView)findViewById(R.id.title);
		text_result = (TextView)findViewById(R.id.weight_result);
		text_title.setText("测胎儿体重");
		butBack=(Button)findViewById(R.id.back);
		butCommit = (Button)findViewById(R.id.weight_commit);
		butBack.setOnClickListener(this);
		butCommit.setOnClickListener(this);
		
		radioGroup = (RadioGroup)findViewById(R.id.weight_radio_group);
		et_cm1 = (EditText)findViewById(R.id.weight_radio_edit1);
		et_cm2 = (EditText)findViewById(R.id.weight_radio_edit2);
		et_cm3 = (EditText)findViewById(R.id.weight_radio_edit3);
		et_cm4 = (EditText)findViewById(R.id.weight_radio_edit4);
		
		list = new ArrayList<EditText>();
		list.add(et_cm1);
		list.add(et_cm2);
		list.add(et_cm3);
		list.add(et_cm4);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				System.out.println(group.getId()+";;"+checkedId);
				switch (checkedId) {
				case R.id.weight_radio_but1:
					WHICH_BUT = 0 ;
					// The other fields are disabled and emptied so that text from an earlier
					// choice is neither shown nor read; only the field at the chosen index stays
					// editable.
					for(int i = 0 ; i < list.size() ; i++){
						if(i==0){
							list.get(i).setEnabled(true);
						}else{
							list.get(i).setEnabled(false);
							list.get(i).setText("");
						}
					}
					break;
				case R.id.weight_radio_but2:
					WHICH_BUT = 1 ;
					for(int i = 0 ; i < list.size() ; i++){
						if(i==1){
							list.get(i).setEnabled(true);
						}else{
							list.get(i).setEnabled(false);
							list.get(i).setText("");
						}
					}
					break;
				case R.id.weight_radio_but3:
					WHICH_BUT = 2 ;
					for(int i = 0 ; i < list.size() ; i++){
						if(i==2){
							list.get(i).setEnabled(true);
						}else{
							list.get(i).setEnabled(false);
							list.get(i).setText("");
						}
					}
					break;
				case R.id.weight_radio_but4:
					WHICH_BUT = 3 ;
					for(int i = 0 ; i < list.size() ; i++){
						if(i==3){
							list.get(i).setEnabled(true);
						}else{
							list.get(i).setEnabled(false);
							list.get(i).setText("");
						}
					}
					break;

				default:
					break;
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.weight_commit:
			int weight = resultWeight() ;
			// An empty field makes resultWeight return 0, and any result of 0 or below, or of 5000
			// or above, shows the error text instead of a weight.
			if(weight > 0 && weight < 5000){
				text_result.setText("体重: "+String.valueOf(weight)+"±150g");
			}else{
				text_result.setText("请输入正确数值!");
			}
			
			// Runs on every commit, whether the result was valid or not.
			changeStatus();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads only the field selected by WHICH_BUT and applies that field's formula, and the int
	 * cast truncates toward zero. For example, 30 in the first field gives -4973.72 + 260.69 × 30
	 * = 2846.98, which is returned as 2846.
	 */
	private int resultWeight(){
		int weight = 0;
		switch (WHICH_BUT) {
		case 0:
			String cm1 = et_cm1.getText().toString().trim();
			if(!TextUtils.isEmpty(cm1))
				weight = (int)(-4973.72+260.69*Float.parseFloat(cm1));
			break;
		case 1:
			String cm2 = et_cm2.getText().toString().trim();
			if(!TextUtils.isEmpty(cm2))
				weight = (int)(-2686.60+171.48*Float.parseFloat(cm2));
			break;
		case 2:
			String cm3 = et_cm3.getText().toString().trim();
			if(!TextUtils.isEmpty(cm3))
				weight = (int)(-2232.56+747.42*Float.parseFloat(cm3));
			break;
		case 3:
			String cm4 = et_cm4.getText().toString().trim();
			if(!TextUtils.isEmpty(cm4))
				weight = (int)(900*Float.parseFloat(cm4)-5200);
			break;

		default:
			break;
		}
		return weight;
	}
	
	/**
	 * 收起软键盘
	 */
	private void changeStatus(){
		   // The decor view's window token is used, so the keyboard is hidden whichever field has
		   // focus.
		   InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		   if(imm.isActive())//isActive若返回true，则表示输入法处于活动状态
		   {	
		       //隐藏输入法
		    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		   }
	}

}
