/*
 * Drives the chat screen against the live socket and HTTP backend from Screens.backend(). Each
 * test makes a new mother account tied to doctor id 201. It connects a socket Client as that
 * doctor, so the test can see what arrives and send replies. Robolectric only records service
 * starts, so the test runs ChatService by hand. serve() then replays the start intents the app
 * issues into that running instance. The tests cover history paging, sending and receiving,
 * receiver upkeep over pause and resume, picture upload and its refusal, and relinking after the
 * server drops the sockets.
 */
package com.calriria.happymom;

import static com.calriria.happymom.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.happymom.service.ChatService;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The chat with the doctor, and the upkeep of the socket link. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private com.alibaba.fastjson.JSONObject mother;
	private ServiceController<ChatService> service;
	private Client doctor;

	/** A client of the socket channel registered as userId (the doctor's own client); keeps the messages pushed to it. */
	static class Client implements IOCallback {
		final SocketIO io;
		final String id;
		final List<JSONObject> got = new CopyOnWriteArrayList<JSONObject>();
		/**
		 * The count is written on the socket's thread and read by waitFor on the test thread,
		 * hence volatile. It is 1 after the first link and grows by one with each relink.
		 */
		volatile int links; // registrations the server acknowledged

		Client(String id) throws Exception {
			this.id = id;
			io = new SocketIO(Screens.backend().chatUrl());
			io.connect(this);
		}

		void send(String room, String msg) throws Exception {
			// A null acknowledgement means the sender does not wait for the server's answer.
			io.emit("c:send", null, new JSONObject().put("type", "room").put("msgType", "text").put("msg", msg).put("targetId", room));
		}

		boolean got(String msg) {
			for (JSONObject m : got)
				if (m.optString("msg").equals(msg))
					return true;
			return false;
		}

		public void onConnect() {
			try {
				// Registration is sent on every connect, relinks included, which is what lets the
				// tests count links.
				io.emit("regist", a -> links++, new JSONObject().put("project", "happymom").put("userId", id).put("resource", "test"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public void on(String event, IOAcknowledge ack, Object... args) {
			// Every pushed event's second argument is taken as the message object. The ack tells
			// the server it arrived.
			got.add((JSONObject) args[1]);
			ack.ack("ok");
		}

		public void onDisconnect() {
			// Relinking keeps the doctor reachable after the server drops all sockets; the alarm
			// test waits on the resulting link counts.
			io.reconnect(); // the doctor's client links again
		}

		public void onMessage(String data, IOAcknowledge ack) {
		}

		public void onMessage(JSONObject json, IOAcknowledge ack) {
		}

		public void onError(SocketIOException e) {
		}
	}

	/** A new mother linked to doctor 201; signs her in, runs the ChatService that Home starts, opens the chat from Home's title bar. */
	private Activity openChat(String... history) throws Exception {
		Backend b = Screens.backend();
		// The backend is locked the same way as in the other tests that change its state.
		synchronized (b) {
			// The mobile number comes from the new id: id "5" gives "139" plus 10000005, that is
			// "13910000005", a distinct number for each id.
			mother = b.addUser(Backend.obj("mobile", "139" + (10000000 + Integer.parseInt(b.newId())), "password", "123456", "fullName",
					"李妈妈", "hospitalId", "101", "doctorId", "201", "curMenstruation", "-100"));
		}
		doctor = new Client("201");
		Client self = new Client(mother.getString("id"));
		for (String h : history)
			(h.startsWith("d") ? doctor : self).send(mother.getString("roomId"), h);
		// Her test client goes away once the history is sent, so that the app's link is the one
		// she uses from then on.
		self.io.disconnect();
		Activity home = Screens.signIn(mother.getString("mobile"), "123456");
		// started() takes the start intent Home issued at sign-in, and startCommand runs it as the
		// first command.
		service = Robolectric.buildService(ChatService.class, started()).create().startCommand(0, 1);
		FutureTask<Void> connected = new FutureTask<Void>(() -> null);
		// The serial executor runs its tasks one at a time in submission order, so get() returns
		// only once every task queued before this empty one has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(connected); // after the service's connect task
		connected.get();
		home.findViewById(R.id.title_chat).performClick();
		Activity chat = Screens.next(home);
		// The first page holds at most 15 messages: 16 in history show 15 rows, and an empty
		// history shows none.
		waitFor(() -> list(chat).getCount() == Math.min(15, history.length));
		return chat;
	}

	@After
	public void stop() {
		// Null checks cover a test that failed before openChat assigned these fields.
		if (service != null)
			service.destroy();
		if (doctor != null)
			doctor.io.disconnect();
	}

	private static ListView list(Activity chat) {
		return (ListView) chat.findViewById(R.id.chat_listview);
	}

	/** The texts that row i of the chat list shows. */
	private static String row(Activity chat, int i) {
		// A null convertView makes the adapter build a fresh row. Its texts are compared
		// newline-joined, sender above message.
		return Screens.texts(list(chat).getAdapter().getView(i, null, list(chat)));
	}

	/** The next intent that the app started ChatService with, or null. */
	private static Intent started() {
		Intent i;
		// Start intents for other services are taken off the queue and skipped. The loop ends at
		// the first ChatService intent, or at null when the queue is empty.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& !i.getComponent().getClassName().equals(ChatService.class.getName()))
			;
		return i;
	}

	/** Hands the intents that the app started ChatService with to the running service. */
	private void serve() {
		// Later commands all use start id 2, after the 1 that openChat used.
		for (Intent i; (i = started()) != null;)
			service.withIntent(i).startCommand(0, 2);
	}

	private void say(Activity chat, String msg) throws Exception {
		((EditText) chat.findViewById(R.id.chat_edit)).setText(msg);
		// The click may start ChatService, and only serve() passes those intents to the running
		// instance, so a message leaves only after it.
		chat.findViewById(R.id.chat_send_text).performClick();
		serve();
	}

	@Test
	public void historyShowsWithSendersAndPullingDownLoadsTheOlderPage() throws Exception {
		String[] history = new String[16];
		for (int i = 0; i < 16; i++)
			history[i] = (i % 2 == 0 ? "m" : "d") + i;
		Activity chat = openChat(history);
		assertEquals("王医生", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		// The first page is the newest 15 messages, d1 to d15, so row 0 is d1, row 14 is d15 and
		// m0 is held back.
		assertTrue(row(chat, 0), row(chat, 0).contains("王医生\nd1"));
		assertTrue(row(chat, 1), row(chat, 1).contains("李妈妈\nm2"));
		assertTrue(row(chat, 14), row(chat, 14).contains("王医生\nd15"));
		list(chat).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = chat.findViewById(R.id.main_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		// This is a downward pull with the list at its top: down at y 10, moves to 110, 210, 310
		// and 410, and up at 410, 400 pixels in all.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 110; y <= 410; y += 100)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
		// Idling one second lets the pull view's delayed callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> list(chat).getCount() == 16);
		// The older page adds m0 in front, which pushes d1 down to row 1.
		assertTrue(row(chat, 0), row(chat, 0).contains("李妈妈\nm0"));
		assertTrue(row(chat, 1), row(chat, 1).contains("d1"));
	}

	@Test
	public void typedMessageReachesTheDoctorAndHisReplyShows() throws Exception {
		Activity chat = openChat();
		// An empty text is refused with a toast and adds no row.
		say(chat, "");
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(chat).getCount());
		say(chat, "医生您好");
		// The mother's own message shows as soon as it is sent, before the doctor gets it.
		assertTrue(row(chat, 0).contains("李妈妈\n医生您好"));
		waitFor(() -> doctor.got("医生您好"));
		doctor.send(mother.getString("roomId"), "多休息");
		waitFor(() -> list(chat).getCount() == 2);
		assertTrue(row(chat, 1), row(chat, 1).contains("王医生\n多休息"));
		// Every chat broadcast the app has sent so far is checked, not only the latest.
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.calriria.happymom.chat".equals(b.getAction()))
				assertEquals(chat.getPackageName(), b.getPackage()); // the reply goes to this app's receivers only
	}

	@Test
	public void chatLeftAndResumedKeepsOneReceiverUntilItCloses() throws Exception {
		Activity chat = openChat();
		Instrumentation ins = ShadowInstrumentation.getInstrumentation();
		Intent reply = new Intent("com.calriria.happymom.chat");
		// Two pause and resume cycles: a receiver registered on each resume and never removed
		// would leave more than one.
		for (int i = 0; i < 2; i++) { // the user goes elsewhere and comes back
			ins.callActivityOnPause(chat);
			ins.callActivityOnResume(chat);
		}
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reply).size());
		// Back, then pause and destroy in framework order; afterwards no receiver for the chat
		// action may remain.
		chat.findViewById(R.id.back).performClick();
		ins.callActivityOnPause(chat);
		ins.callActivityOnDestroy(chat);
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reply).size());
	}

	@Test
	public void pickedPictureIsUploadedAndShownAsAnImageMessage() throws Exception {
		Activity chat = openChat();
		chat.findViewById(R.id.chat_send_photo).performClick();
		// The first dialog item opens the picker, which the next line checks to be GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = new File(Gallery.PICTURE);
		Robolectric.setupContentProvider(Gallery.class, "pictures");
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
		waitFor(() -> list(chat).getCount() == 1);
		View item = list(chat).getAdapter().getView(0, null, list(chat));
		// An image row shows the picture view and hides the text view.
		assertEquals(View.VISIBLE, item.findViewById(R.id.chat_listview_item1_img).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.chat_listview_item1_text).getVisibility());
		// The upload's message leaves through ChatService, so its start intents are served before
		// waiting on the doctor.
		serve();
		waitFor(() -> doctor.got.size() == 1);
		assertEquals("image", doctor.got.get(0).getString("msgType"));
		String url = doctor.got.get(0).getString("msg");
		assertTrue(url, url.endsWith("_mini.png"));
		// The served file holds the same bytes as the picked picture.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), new URL(url).openStream().readAllBytes());
	}

	@Test
	public void uploadRefusedByTheServerTellsTheUserAndClosesTheProgress() throws Exception {
		Activity chat = openChat();
		Path files = Screens.backend().files, away = files.resolveSibling(files.getFileName() + "-away");
		// The store is moved back in finally so that later tests find it.
		Files.move(files, away); // the server's file store is gone: it refuses the upload
		try {
			chat.findViewById(R.id.chat_send_photo).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
			Robolectric.setupContentProvider(Gallery.class, "pictures");
			shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
			waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Files.move(away, files);
		}
		// After the refusal the progress dialog is closed and no message row was added.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list(chat).getCount());
	}

	@Test
	public void alarmAndReconnectBroadcastBringTheDroppedLinkBack() throws Exception {
		Activity chat = openChat();
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Dropping every socket also cuts the doctor, whose reconnect raises links from 1 to 2.
		// The app's reaction is to schedule an alarm.
		Screens.backend().dropSockets();
		waitFor(() -> alarms.peekNextScheduledAlarm() != null && doctor.links == 2);
		// Firing the alarm and serving what it starts must relink the app. After that no alarm is
		// left, and a new message reaches the doctor.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		serve();
		assertNull(alarms.peekNextScheduledAlarm());
		say(chat, "闹钟之后");
		waitFor(() -> doctor.got("闹钟之后"));

		// The second drop brings the doctor to 3 links. This time a connectivity broadcast, not
		// the alarm, must bring the app back.
		Screens.backend().dropSockets();
		waitFor(() -> doctor.links == 3);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		serve();
		say(chat, "网络恢复");
		waitFor(() -> doctor.got("网络恢复"));
	}

	/** The device's picture store as the gallery hands a picture on: a content Uri whose _data column is the file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * The absolute path lets the app open the file whatever the working directory.
		 */
		static final String PICTURE = new File("src/main/res/drawable/mm.png").getAbsolutePath();

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Every query returns one row holding the picture's path, whatever Uri or columns are
			// asked for.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] {PICTURE});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
