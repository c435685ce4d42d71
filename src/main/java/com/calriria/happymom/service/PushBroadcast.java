/*
 * Handles JPush broadcasts. Every broadcast first reloads targetId, id and projectName from the
 * user_info preferences into MyApplication, so those fields are filled even when the push has just
 * started the process. Only a tapped notification does further work: its extra JSON decides which
 * screen opens, and that activity is started in a new task.
 */
package com.calriria.happymom.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calriria.happymom.activity.ActivityMessageContent;
import com.calriria.happymom.activity.ActivitySchoolContent;
import com.calriria.happymom.activity.ActivitySign;
import com.calriria.happymom.application.MyApplication;

public class PushBroadcast extends BroadcastReceiver {

    private NotificationManager nm;
    private Notification noti;
    private SharedPreferences sp;

    @Override
    public void onReceive(Context context, Intent intent) {
        sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);


        // Missing keys become empty strings, not null.
        MyApplication.targetId = sp.getString("targetId", "");
        MyApplication.id = sp.getString("id", "");
        MyApplication.projectName = sp.getString("projectName", "");
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 透传消息不做处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) {
            bundle.getString(JPushInterface.EXTRA_EXTRA);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {
            // A notification without extra data gives null here. It is replaced with an empty
            // object below so that the lookups leave msgId and pushType as empty strings.
            JSONObject json = JSON.parseObject(bundle
                    .getString(JPushInterface.EXTRA_EXTRA));
            if (json == null) {
                json = new JSONObject();// 推送未带附加数据
            }
            String msgId = "";
            String pushType = "";
            if (json.get("msgId") != null) {
                msgId = json.get("msgId").toString();
            }

            if (json.get("pushType") != null) {
                pushType = json.get("pushType").toString();
            }
            System.out.println("消息类型" + pushType);


            // ActivitySign is the fallback for any other or missing pushType, and it gets no
            // extras. room also opens ActivitySign, with notification "1". school and tongzhi open
            // their content screens with id set to msgId and from set to "list". For example,
            // {"pushType":"school","msgId":"12"} opens ActivitySchoolContent with id "12".
            Intent i = new Intent(context, ActivitySign.class);

            if (pushType.equals("room")) {
                // 如果是聊天
                i = new Intent(context, ActivitySign.class);
                i.putExtra("notification", "1");
            } else if (pushType.equals("school")) {
                // 如果是母校列表跳转
                i = new Intent(context, ActivitySchoolContent.class);
                i.putExtra("id", msgId);
                i.putExtra("from", "list");
            } else if (pushType.equals("tongzhi")) {
                // 如果是通知
                i = new Intent(context, ActivityMessageContent.class);
                i.putExtra("id", msgId);
                i.putExtra("from", "list");
            }


            // The receiver's context is not an Activity, so the start must create a new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        }
    }
}
