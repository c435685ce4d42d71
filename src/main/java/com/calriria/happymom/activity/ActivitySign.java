/*
 * Shows the sign-in screen. It fills the username and password fields from the "user_info"
 * preferences, shows a usage-agreement popup until it is accepted, and posts the credentials to
 * MyApplication.signUrl. A successful reply is parsed into SignAppbean. Its fields are copied into
 * static MyApplication fields, and a few are also saved to preferences. The user is then sent to
 * the home screen or to hospital selection, depending on doctorId. Starting the activity with the
 * "notification" extra set to "1" signs in at once with the stored credentials and passes that
 * flag on to the home screen. LocationService is started on create and stopped on pause.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.appbean.SignAppbean;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.location.LocationService;

public class ActivitySign extends Activity implements View.OnClickListener {
    /**
     * Read from the checkbox only when the submit button is pressed; it decides whether the typed
     * credentials are saved or the preferences are cleared.
     */
    private boolean isRemember = false;
    private Button butLogin, butSign;
    private TextView textFind;
    private EditText edit_username, edit_password;
    private PopupWindow popu;
    /**
     * Set to the application context in onCreate and kept in a static field so it stays reachable
     * after this activity is gone.
     */
    public static Context context;
    private SharedPreferences sp;
    private CheckBox remember;
    private SharedPreferences.Editor editor;
    private ProgressDialog pDialog;
    /**
     * Agreement text as inline HTML, loaded into the popup WebView by initPopu without a base URL.
     */
    private String content_html = "<p class=\"MsoNormal\" style=\"text-align:center;\">"
            + "\t<span style=\"background-color:#E53333;font-size:24px;\">使用协议</span>  "
            + "</p> <p class=\"MsoNormal\" style=\"text-align:center;\">"
            + "\t<span style=\"background-color:#E53333;\"><br />"
            + " </span>  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\"> " +
            "<strong>您正</strong></span><span style=\"line-height:1;font-size:16px;\"><strong></strong></span>" +
            "<span style=\"font-size:16px;\"><strong>在使用快乐孕宝，在使用前请您仔细阅读如下服务协议。</strong></span>" +
            " </p> <p class=\"MsoNormal\" style=\"text-indent:28.0pt;\">"
            + "\t<span style=\"font-size:16px;\">本协议系由示例企业（以下简称“示例公司”）针对孕妇的使用及相关服务订立的有效合约。快乐孕宝用户使用快乐孕宝即表示接受本协议的全部条款。本协议适用于任何快乐孕宝服务，包括本协议期限内的快乐孕宝用户使用过的各项服务或软件的升级、调整及更新。本《协议》可由示例公司随时更新，且不另行通知。本《协议》条款一旦发生变更，示例公司将在本软件或服务网站上公布更新内容。更新后的协议内容一旦公布即有效代替原来的协议条款，用户可随时登陆本软件或网站查阅最新版协议条款，如果用户不接受修改后的条款，请立即停止使用示例公司提供的软件和服务，用户继续使用示例公司提供的软件和服务将被视为已接受了修改后的协议。"
            + "</span>  </p> <p class=\"MsoNormal\" style=\"text-indent:28.0pt;\"> "
            + "<span style=\"font-size:16px;\"><strong><span style=\"line-height:1;\"></span>"
            + "当点击“同意”选项后，即视为同意接受本服务条款的所有规范并愿受其约束，本协议对您及示例公司均具有法律效力。</strong></span>  </p>"
            + " <p class=\"MsoNormal\" style=\"text-indent:28.0pt;\">"
            + "\t<span style=\"font-size:16px;\"><strong><br /> "
            + "</strong></span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">一、服务内容及使用须知：</span>  </p>"
            + " <p class=\"MsoNormal\" style=\"text-indent:28.0pt;\">"
            + "\t<span style=\"font-size:16px;\">服务内容：</span>  </p> <p class=\"MsoNormal\" style=\"text-indent:28.0pt;\">"
            + "\t<span style=\"font-size:16px;\"> 快乐孕宝是一个向用户提供怀孕期间及产后康复期间服务、咨询等帮助功能的服务平台。它以网络技术将医院、医生和孕妇连接在一起。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\"> </span>"
            + "<span style=\"font-size:16px;line-height:1.5;\">使用须知：</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">1. &nbsp;用户须保证用户注册登记软件或绑定网络同步服务时提供的资料均为真实无误。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">2. &nbsp;用户可以通过注册、登陆“快乐孕宝”帐号使用本软件所提供的安全服务，用户对“快乐孕宝”帐号的注册、登陆、使用等行为须遵守《示例公司快乐孕宝软件许可及服务协议》的相关规定，该协议可在示例公司官方网站进行查阅。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">3. &nbsp;用户只能通过示例公司提供的本“软件”及其他合法通道登录使用快乐孕宝帐号。用户不得通过其他未经示例公司授权开发的包括但不限于非法兼容型软件、程序或者其他非示例公司明示许可的方式，登录使用快乐孕宝帐号，否则，示例公司有权在不事先通知用户的情况下单方面终止用户的快乐孕宝帐号的使用资格。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">4. &nbsp;使用本\"软件\"必须遵守国家有关法律和政策等，维护国家利益，保护国家安全，并遵守本协议，对于用户违法或违反本协议的使用而引起的一切责任，由用户负全部责任，一概与示例公司及合作单位无关，导致示例公司及合作单位损失的，示例公司及合作单位有权要求用户赔偿，并有权立即停止向其提供服务。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">5. &nbsp;非经示例公司或示例公司授权开发并正式发布的其它任何由本\"软件\"衍生的软件均属非法，下载、安装、使用此类软件，将可能导致不可预知的风险，建议用户不要轻易下载、安装、使用，由此产生的一切法律责任与纠纷一概与示例公司无关。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">6. &nbsp;用户同意个人隐私信息是指那些能够对用户进行个人辨识或涉及个人通信的信息，包括下列信息：用户的姓名，身份证号，手机号码，IP地址，电子邮件地址信息。而非个人隐私信息是指用户对本软件的操作状态以及使用习惯等一些明确且客观反映在示例公司服务器端的基本记录信息和其他一切个人隐私信息范围外的普通信息。 尊重用户个人隐私信息的私有性是示例公司的一贯制度，示例公司将会采取合理的措施保护用户的个人隐私信息，除法律或有法律赋予权限的政府部门要求或用户同意等原因 外，示例公司未经用户同意不向除合作单位以外的第三方公开、 透露用户个人隐私信息。 但是用户在注册时选择或同意，或用户与示例公司及合作单位之间就用户个人隐私信息公开或使用另有约定的除外，同时用户应自行承担因此可能产生的任何风险，示例公司对此不予负责。同时为了运营和改善示例公司的技术和服务，我们将可能会自己收集使用或向第三方提供用户的非个人隐私信息；在咨询服务中可能会将用户的部分医疗信息提供给医院或专家，以便更好的为用户提供建议及帮助，这将有助于向用户提供更好的用户体验和提高我们的服务质量。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">7. &nbsp;用户同意，示例公司基于下列原因需要使用用户的信息资源：(1) 执行软件验证服务。(2)执行软件升级服务。（3）网络同步服务。(4) 提高用户的使用安全性并提供客户支持。（5）因用户使用本软件特定功能或因用户要求示例公司或合作单位提供特定服务时，示例公司或合作单位则需要把用户的信息提供 给与此相关联的第三方。（6）执行示例公司的《隐私权声明》,用户可访问示例公司网站查阅该声明。（7）其他有利于用户和示例公司利益的。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">8. &nbsp;“用户同意”的方式有：（1）接受本协议及示例公司发布的服务条款；（2）用户实施下载、或安装、或使用本软件的行为；（2）用户通过电子邮件、电话、传真、 即时通信等方式所作的口头或书面表示；（3）协议或服务声明中有\"默认同意\"条款，用户对此无异议的。（4）其他示例公司与用户均认可的方式。"
            + "</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\"> <span style=\"line-height:1;\"></span></span>  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">二、免责声明：</span>  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">1. &nbsp;本APP所刊载的所有资料及图表仅供参考，如有任何疑问，请遵循医嘱。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">2. &nbsp;本APP对任何包含于或经由本APP，或从本APP链接、下载，或从任何与本APP有关信息服务所获得的消息、资料或广告，目的是为公众提供更多资讯，服务社会公众，并不意味着赞同其观点或证实其内容的真实性。任何单位或个人认为通过我们的内容可能涉嫌侵犯其合法权益，请及时向我们书面反馈，，并提供身份证明、权属证明及详细侵权情况证明，我们收到上述法律文件后，将会尽快移除被控侵权内容。</span>"
            + "  </p> <p class=\"MsoNormal\"> <span style=\"font-size:16px;\">3. &nbsp;本APP不承担由于用户自身过错或其他不可控原因导致的APP信息或其他方面的错误而给用户造成的损失及危害。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">4. &nbsp;本APP为孕妇和医生搭建了一个交流互动的平台，旨在让更多的人享有专业医生及时的指导，但咨询人员、医生的建议并不代表我司的观点。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">5. &nbsp;由于孕妇本身的特殊性，医生所作出的回答，仅仅是根据提问者的描述而提供的建议，不能作为临床诊断及医疗的依据。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">6. &nbsp;遵照卫生部门的相关规定，本APP也要求医生不指导具体的医疗和用药，如有用户自行治疗出现问题，我司概不负责。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">7. &nbsp;本APP中有我司咨询人员和部分专家和医生共同参与，是否采用其建议，纯属个人意愿，我司不负任何责任。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">8. &nbsp;关于医疗纠纷的问题，我司不具备鉴定资格，请另行咨询律师或相关主管部门寻求援助。</span>"
            + "  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">9. &nbsp;任何由于黑客攻击、计算机病毒侵入或发作等原因造成的APP暂时性关闭等影响网络正常运转的不可抗力而造成的个人资料泄露、丢失、被盗用或篡改等，我司均不负任何责任。</span><a name=\"undefined\"></a>  </p> <p class=\"MsoNormal\">\t<span style=\"font-size:16px;\"> </span>  </p> <p class=\"MsoNormal\">\t<span style=\"font-size:16px;\">三、其他条款</span>  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">1. &nbsp;本协议所定的任何条款的部分或全部无效者，不影响其它条款的效力。</span>  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">2. &nbsp;本《协议》的所有标题仅仅是为了醒目及阅读方便，本身并无实际涵义，不能作为本《协议》涵义解释之依据。</span>  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">3. &nbsp;本协议签订地为成都。本协议的解释、效力及纠纷的解决，适用于中华人民共和国法律。若用户和示例公司之间发生任何纠纷或争议，首先应友好协商解决，协商不成的，用户在此完全同意将纠纷或争议提交示例公司住所地成都市有管辖权的人民法院管辖。</span>  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">4. &nbsp;本《协议》版权由示例公司所有，示例公司保留一切解释权利。“快乐孕宝”示例公司等本文中提及的软件和服务名称有可能为示例公司的注册商标或商标，受法律保护。</span>  </p> <p class=\"MsoNormal\">"
            + "\t<span style=\"font-size:16px;\">5. &nbsp;示例公司客户服务热线：000-00000000，服务网站：www.service.example，欢迎垂询。</span>  </p> <p class=\"MsoNormal\">"
            + "\t<br /> </p>";
    /**
     * True only when the activity was started with the "notification" extra "1"; signIn's success
     * callback then forwards that extra to ActivityHome.
     */
    private boolean ISNOTIFI = false;//是否推送登录


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Must be assigned before the notification check below, because that branch reads the
        // stored credentials from it.
        sp = getSharedPreferences("user_info", MODE_PRIVATE);

        //自动登录
        Intent intent_notification = getIntent();
        // The extra is checked for null first, so a normal launch without the extra skips auto
        // sign-in.
        if (intent_notification.getStringExtra("notification") != null && intent_notification.getStringExtra("notification").equals("1")) {
            String username = sp.getString("username", "");
            String password = sp.getString("password", "");
            ISNOTIFI = true;
            // Runs before initView, so pDialog is still null and this sign-in shows no progress
            // dialog.
            signIn(username, password);
        }
        context = getApplicationContext();
        // Started only here, in onCreate, while onPause stops it; returning to this screen from
        // another activity does not start it again.
        Intent intent = new Intent(this, LocationService.class);
        startService(intent);
        // The editor is shared by the click handler and the sign-in callback, which both commit
        // through it.
        editor = sp.edit();
        initView();

    }

    private void initView() {

        // The "xieyi" flag defaults to true, so the agreement shows on first launch and stays
        // hidden once accepting has stored false.
        if (isShow()) {
            initPopu();
        }
        // Touching outside the dialog does not dismiss it; it is dismissed only in the success or
        // failure callback of signIn.
        pDialog = new ProgressDialog(ActivitySign.this, R.style.myprogressbar);
        pDialog.setCanceledOnTouchOutside(false);//按其他区域进度对话框不会消失
        butLogin = (Button) findViewById(R.id.sgin_go_login);
        butSign = (Button) findViewById(R.id.sgin_commit);
        textFind = (TextView) findViewById(R.id.sgin_find);
        butLogin.setOnClickListener(this);
        butSign.setOnClickListener(this);
        textFind.setOnClickListener(this);
        edit_username = (EditText) findViewById(R.id.sgin_username);
        edit_password = (EditText) findViewById(R.id.sgin_password);
        String username = sp.getString("username", "");
        String password = sp.getString("password", "");
        edit_username.setText(username);
        edit_password.setText(password);
        remember = (CheckBox) findViewById(R.id.checkbox);

        // The box starts checked only when a username was saved earlier. For example, a stored
        // "alice" checks it, while an empty or missing value leaves it unchecked.
        if (username != null && !username.equals("")) {
            remember.setChecked(true);
        } else remember.setChecked(false);

    }

    private void initPopu() {
        View view = getLayoutInflater().inflate(R.layout.popu_xieyi, null);
        // Fills the whole window, so the agreement covers the sign-in form until it is dismissed.
        popu = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        popu.setBackgroundDrawable(null);
        WebView text_xieyi = (WebView) view.findViewById(R.id.xieyi_webview);
        Button butOk = (Button) view.findViewById(R.id.xieyi_ok);
        // The OK button shares this activity's listener and is handled by the xieyi_ok case in
        // onClick.
        butOk.setOnClickListener(this);
        text_xieyi.getSettings().setJavaScriptEnabled(true);
        text_xieyi.loadDataWithBaseURL(null, content_html, "text/html", "utf-8", null);
        //延迟 弹出popuwindow
        final View view_layout = getWindow().getDecorView();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                popu.showAtLocation(view_layout, Gravity.CENTER, 0, 0);
            }
        };
        handler.postDelayed(runnable, 1000);
    }


    private boolean isShow() {
        return sp.getBoolean("xieyi", true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sgin_go_login:

                Intent intent1 = new Intent();
                intent1.setClass(this, ActivityLogin.class);
                startActivity(intent1);
                break;
            case R.id.sgin_commit:
                // 获得用户名 和 密码
                String username = edit_username.getText().toString().trim();
                String password = edit_password.getText().toString().trim();
                isRemember = remember.isChecked();
                //检查 是否为空
                if (username == null || username.equals("") || password == null || password.equals("")) {
                    Toast.makeText(this, "用户名或密码不能为空!", Toast.LENGTH_LONG).show();
                    return;
                }
                // When checked, the trimmed credentials overwrite any stored ones, so the next
                // launch pre-fills them and the box starts checked.
                if (isRemember) {
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.commit();
                } else {
                    // clear() below wipes every key, including id, targetId and projectName, so
                    // only the agreement flag is read out and written back. Its default here is
                    // false. If the key was never written, it is stored as false after clearing,
                    // and the popup will not show on later launches.
                    boolean ISSHOW = sp.getBoolean("xieyi", false);
                    editor.clear();
                    editor.putBoolean("xieyi", ISSHOW);
                    editor.commit();
                }
                //向服务器发送登录请求
                signIn(username, password);
                break;
            case R.id.sgin_find:
                Intent intent_forget = new Intent();
                intent_forget.setClass(this, ActivityFindPassword.class);
                startActivity(intent_forget);
                break;
            case R.id.xieyi_ok:
                // Storing false makes isShow return false, so the popup is not built on later
                // launches.
                popu.dismiss();
                editor.putBoolean("xieyi", false);
                editor.commit();
                break;
        }

    }

    /**
     * 登录操作
     *
     */
    private void signIn(String username, String password) {
        // pDialog is null when signIn is called from the notification path in onCreate, so the
        // guard skips the dialog there.
        if (pDialog != null) {
            pDialog.show();
            // After the dialog is shown, its content is replaced with the custom progressbar
            // layout.
            pDialog.setContentView(R.layout.progressbar);
        }
        //初始化请求客户端
        AsyncHttpClient client = new AsyncHttpClient();
        //放置登录请求参数
        RequestParams params = new RequestParams();
        params.put("userName", username);
        params.put("password", password);
        // A fixed request parameter sent with every sign-in.
        params.put("type", "500");
        // The request is asynchronous; navigation and all state updates happen only inside the
        // callbacks below.
        client.post(MyApplication.signUrl, params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onSuccess(String content_json) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                //解析结果
                SignAppbean signAppbean = null;
                // A reply that fails to parse leaves signAppbean null. It is then handled the same
                // way as a reply with no status, using the network-error toast.
                try {
                    signAppbean = JSON.parseObject(content_json, SignAppbean.class);
                } catch (JSONException e) {
                }
                if (signAppbean == null || signAppbean.status == null) {
                    Toast.makeText(ActivitySign.this, "请检查网络后再重试!", Toast.LENGTH_LONG).show();
                    return;
                }
                //登录结果状态码
                String status = signAppbean.status;
                String msg = signAppbean.msg;
                // Only the status string "200" counts as success; any other status shows the
                // server's msg as a toast.
                if (status.equals("200")) {
                    //登录成功获得信息
                    String token = signAppbean.data.token;
                    String id = signAppbean.data.id;
                    String username = signAppbean.data.fullName;
                    boolean isVip = signAppbean.data.vip;
                    String doctorId = signAppbean.data.doctorId;
                    String hospitalId = signAppbean.data.hospitalId;
                    String doctorName = signAppbean.data.doctorName;
                    String userHeadImg = signAppbean.data.avatar;
                    String roomId = signAppbean.data.roomId;
                    String projectName = signAppbean.data.projectName;
                    //保存主要信息
                    MyApplication.token = token;
                    MyApplication.id = id;
                    MyApplication.hospitalId = hospitalId;
                    // Relative avatar paths get the server base URL prepended. For example,
                    // "img/a.png" becomes MyApplication.baseUrl + "img/a.png", while any value
                    // containing "://" is kept as it is. A null avatar is also kept as null.
                    if (userHeadImg != null && !userHeadImg.contains("://")) {
                        MyApplication.userHeadImg = MyApplication.baseUrl + userHeadImg;

                    } else {
                        MyApplication.userHeadImg = userHeadImg;
                    }

                    MyApplication.doctorId = doctorId;
                    MyApplication.userName = username;//首页显示
                    MyApplication.doctorName = doctorName;//首页显示
                    MyApplication.targetId = roomId;
                    MyApplication.projectName = projectName;
                    // These three values are also saved to preferences. They survive a restart,
                    // but are removed by the clear in onClick when "remember" is unchecked.
                    editor.putString("targetId", roomId);
                    editor.putString("id", id);
                    editor.putString("projectName", projectName);
                    editor.commit();
                    //判断是否是vip
                    if (!isVip) {
                        //判断转向
                        //非vip 是否有专属医生?
                        if (doctorId != null && !doctorId.equals("")) {
                            //有专属医生 --> 进入首页
                            Intent intent = new Intent();
                            // The notification flag is forwarded only on the home-screen route;
                            // the hospital-selection route does not receive it.
                            if (ISNOTIFI) {
                                intent.putExtra("notification", "1");
                            }
                            intent.setClass(ActivitySign.this, ActivityHome.class);
                            startActivity(intent);
                            // Finishing removes the sign-in screen from the back stack, so
                            // pressing back from home does not return here.
                            finish();
                        } else {
                            //没有专属医生 --> 选择医院
                            Intent intent = new Intent();
                            System.out.println("是否推送:-----" + ISNOTIFI);
                            intent.setClass(ActivitySign.this, ActivitySelectHospital.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(ActivitySign.this, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            @Deprecated
            public void onFailure(Throwable error, String content) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Toast.makeText(ActivitySign.this, "请检查网络后再重试!", Toast.LENGTH_LONG).show();
            }

        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        //关闭定位服务
        System.out.println("登录界面关闭,关闭定位服务");

        // Stops the service started in onCreate whenever this screen leaves the foreground,
        // including when a sign-in moves on to the next screen.
        Intent intent = new Intent(ActivitySign.this, LocationService.class);
        stopService(intent);
    }

}
