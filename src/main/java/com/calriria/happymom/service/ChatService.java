/*
 * Keeps one socket.io connection to the chat server open in the background and relays traffic both
 * ways. Either onCreate or a start with no socket builds the client and starts the connection from
 * a background task in GetConn. On connect, it registers the user with values from MyApplication.
 * Incoming "s:send" events of type room are rebroadcast inside the app. Each start request carries
 * an action extra: sendMsg emits a message through SendMsg, and reConn reconnects. After a
 * disconnect, a repeating 10-second alarm restarts the service through MyAlarmReceiver until a
 * register acknowledgement cancels it. ISOPENALARM records whether that alarm is running.
 */
package com.calriria.happymom.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.calriria.happymom.application.MyApplication;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatService extends Service {

    private PendingIntent pendingIntent;

    private SocketIO socketIo_mom = null;
    private String SocketUrl = MyApplication.chatUrl;// 聊天室网址
    private AlarmManager am = null;
    /**
     * True from the first disconnect until the register acknowledgement arrives or an error
     * occurs. While it is true, a start request on a disconnected socket triggers a reconnect.
     */
    private boolean ISOPENALARM = false;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        // onStartCommand can also create the socket, so the null check keeps a second client from
        // being built.
        if (socketIo_mom == null) {
            try {
                socketIo_mom = new SocketIO(SocketUrl);
                new GetConn().execute();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests are handled in this order. With a connected socket, the action extra is
        // handled. With a disconnected socket, a reconnect is tried, but only while the retry
        // alarm is running. With no socket, which is the state after onError clears it, a new
        // client is built and connected. A sendMsg that arrives while the socket is disconnected
        // is not sent.
        if (socketIo_mom != null) {
            if (socketIo_mom.isConnected()) {

                // 服务被系统重启时intent可能为null
                String action = intent != null ? intent.getStringExtra("action") : null;
                if ("sendMsg".equals(action)) {
                    String msgType = intent.getStringExtra("msgType");
                    String msg = intent.getStringExtra("msg");
                    // Argument order matters: SendMsg reads params[0] as msgType, params[1] as msg
                    // and params[2] as targetId. targetId is read from MyApplication at send time,
                    // not from the intent.
                    new SendMsg().execute(msgType, msg,
                            MyApplication.targetId);
                } else if ("reConn".equals(action)) {
                    socketIo_mom.reconnect();
                } else if ("check_link".equals(action)) {
                    // MyAlarmReceiver sends check_link. While the socket is connected it changes
                    // nothing, so only the disconnected branch below acts on alarm wakeups.
                    socketIo_mom.isConnected();
                }
            } else if (ISOPENALARM) {
                // 连接已断开(闹钟已开启), 闹钟或重连广播唤醒时重连
                socketIo_mom.reconnect();
            }
        } else {
            try {
                socketIo_mom = new SocketIO(SocketUrl);
                new GetConn().execute();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // The default return lets the system restart the service after it is killed, and in that
        // case intent arrives null, as handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    // 初始化闹钟管理
    private void initAlarm() {
        am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, MyAlarmReceiver.class);
        // The same target, request code 0 and no flags mean stopAlarm cancels this same
        // PendingIntent, and rescheduling replaces the earlier alarm. The first firing is 10 s
        // after scheduling, then every 10,000 ms after that.
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        // 每隔10s钟开启一次service
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 10 * 1000, 10 * 1000,
                pendingIntent);
    }

    // 停止闹钟
    private void stopAlarm() {
        // Does nothing before initAlarm has run, since am and pendingIntent are only assigned
        // there.
        if (am != null && pendingIntent != null) {
            am.cancel(pendingIntent);
        }
    }

    @Override
    public void onDestroy() {
        if (socketIo_mom != null) {
            socketIo_mom.disconnect();
            socketIo_mom = null;
        }

        // Without this cancel, the repeating alarm would keep restarting the service after it was
        // destroyed.
        stopAlarm();

        super.onDestroy();

    }

    public class GetConn extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            socketIo_mom.connect(new IOCallback() {

                // io连接信息处理对象
                @Override
                public void onMessage(JSONObject obj, IOAcknowledge ack) {
                    System.out.println("onMessage-obj");
                }

                @Override
                public void onMessage(String str, IOAcknowledge ack) {
                    System.out.println("onMessage:" + str);

                }

                @Override
                public void onError(SocketIOException error) {
                    // 连接失败,则停止链接
                    ISOPENALARM = false;
                    // Clearing the socket sends the next alarm or reconnect start into the
                    // no-socket branch of onStartCommand, which builds a fresh client.
                    socketIo_mom.disconnect();
                    socketIo_mom = null;
                }

                @Override
                public void onDisconnect() {


                    // Only the first disconnect schedules the alarm; later disconnects while the
                    // flag is set do not reschedule it.
                    if (!ISOPENALARM) {
                        initAlarm();
                        ISOPENALARM = true;
                    }
                }

                @Override
                public void onConnect() {

                    // 注册监听------------------------------
                    JSONObject json = new JSONObject();
                    try {
                        json.put("project", MyApplication.projectName);
                        json.put("userId", MyApplication.id);
                        json.put("resource", "android");
                        json.put("token", MyApplication.token);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Retries stop only when the server acknowledges "regist", not on a bare
                    // connect, so a connection that never finishes registering keeps the alarm
                    // running.
                    socketIo_mom.emit("regist", new IOAcknowledge() {

                        @Override
                        public void ack(Object... args) {
                            System.out.println("注册用户成功的回调" + args[0]);
                            ISOPENALARM = false;
                            stopAlarm();
                        }
                    }, json);

                }

                @Override
                public void on(String event, IOAcknowledge ack, Object... args) {
                    // Any event other than "s:send" is ignored. The acknowledgement goes out
                    // before the arguments are read, so the server sees receipt even when parsing
                    // then fails and is caught below. For example, args ["room", {...}] produce a
                    // broadcast whose msg_come holds that JSON text.
                    if (event.equals("s:send")) {
                        try {
                            // 接收完成则响应回调
                            ack.ack("ac");
                            String type = args[0].toString().trim();
                            String json = args[1].toString().trim();
                            System.out.println("type=" + type + "\njson:" + json);
                            if (type.equals("room")) {
                                // 发送广播到前台界面
                                Intent intent_msg = new Intent();
                                intent_msg.setAction("com.calriria.happymom.chat");
                                intent_msg.putExtra("msg_come", json);
                                intent_msg.setPackage(ChatService.this.getPackageName());// 只发给本应用
                                // The ordered broadcast reaches receivers one at a time by
                                // priority, so a receiver can stop it from going further.
                                // setPackage keeps it from leaving the app.
                                ChatService.this.sendOrderedBroadcast(intent_msg, null);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            return null;
        }

    }

    /**
     * Builds a room message from the three string parameters, emits it as "c:send", and prints the
     * server's first acknowledgement argument.
     */
    class SendMsg extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            JSONObject json = new JSONObject();
            try {
                json.put("type", "room");
                json.put("pass", "");
                json.put("msgType", params[0]);
                json.put("msg", params[1]);
                json.put("targetId", params[2]);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            socketIo_mom.emit("c:send", new IOAcknowledge() {

                @Override
                public void ack(Object... args) {

                    System.out.println(args[0].toString().trim());

                }
            }, json);
            return null;
        }

    }

}
