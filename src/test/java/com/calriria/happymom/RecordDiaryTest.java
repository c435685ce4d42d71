/*
 * Exercises the pages behind Home's sliding menu against the back end that Screens starts: the
 * record gallery, the linked doctor, the mood diary and reservations. home() creates a fresh
 * mother through the registration URL, edits her stored record and signs her in. me() reads that
 * record back, so tests can check what the app sent. menu() opens a menu item once loading ends,
 * and write() and pick() drive the note and reservation editors from Home's title bar. Activities
 * are opened one by one, so results and Home's pause and resume are delivered by hand.
 */
package com.calriria.happymom;

import static com.calriria.happymom.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calriria.happymom.application.MyApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Record, my doctor, mood diary and reservations, from Home's sliding menu and title bar. */
@RunWith(RobolectricTestRunner.class)
public class RecordDiaryTest {
	/**
	 * Counts mothers made in this run, so two made in the same millisecond still get different
	 * phones.
	 */
	private static int users;
	/**
	 * Kept so me() and the tests can read and lock the back end's data.
	 */
	private static Backend b;

	/** Registers a new mother by HTTP, links her to that doctor (last period 70 days ago), signs her in: Home. */
	private static Activity home(String doctorId) throws Exception {
		b = Screens.backend();
		// The phone is 137 followed by the clock's last eight digits plus the counter. For
		// example, 12345678 with a counter of 2 gives 13712345680.
		String phone = "137" + (System.currentTimeMillis() % 100000000 + users++);
		Screens.newMother(phone);
		// The three changes are made while holding b's lock, the same lock the tests use to hold
		// replies back.
		synchronized (b) {
			JSONObject u = b.userByPhone(phone);
			u.put("doctorId", doctorId);
			u.put("hospitalId", b.find("doctors", doctorId).getString("hospitalId"));
			u.put("curMenstruation", LocalDate.now().minusDays(70).toString());
		}
		return Screens.signIn(phone, "123456");
	}

	private static JSONObject me() {
		// Looks the record up by MyApplication.id, set by the app at sign-in, so it shows what the
		// app last sent.
		return b.user(MyApplication.id);
	}

	/** Opens item n of Home's sliding menu. */
	private static View menu(Activity home, int n) throws Exception {
		// Advancing the clock 200 ms runs delayed callbacks. When no dialog has been shown, the
		// latest dialog is null and counts as done.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Dialog loading = ShadowDialog.getLatestDialog(); // the user waits for the screen she is on
		Screens.waitFor(() -> loading == null || !loading.isShowing());
		ListView menu = (ListView) home.findViewById(R.id.menu_listview);
		// Position 0 shows the home content, 1 the record, 2 the doctor, 3 the diary and 4
		// reservations.
		menu.performItemClick(null, n, n);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the container that holds the chosen page, so texts() reads whichever fragment is
		// in it.
		return home.findViewById(R.id.fragment_content);
	}

	/** Waits until v shows that text (lines joined by \n). */
	private static void waitForText(View v, String text) throws Exception {
		try {
			Screens.waitFor(() -> Screens.texts(v).contains(text));
		} catch (AssertionError e) {
			// The rethrown error lists the texts shown at the timeout, so a failure reveals what
			// the view held instead.
			throw new AssertionError("no " + text + " in\n" + Screens.texts(v));
		}
	}

	/** Home goes behind another screen, or comes back. */
	private static void behind(Activity home, boolean back) {
		// Screens.next never pauses the screen it came from, so Home's pause and resume are called
		// here where the app reacts to them.
		if (back)
			ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		else
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
	}

	private static void click(Dialog d, int button) {
		((AlertDialog) d).getButton(button).performClick();
		// Idling runs the button's listener and whatever it posts before the caller checks toasts
		// or dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordPagesShowTheMothersOwnChecksOnly() throws Exception {
		// pages[i] holds strings from gallery page i of the demo mother's record. Page 0, the
		// profile, has none to check.
		String[][] pages = { {}, { "2026-03-02", "胎心145次/分" }, { "2026-05-04", "李护士", "建议补钙" }, { "2026-03-16", "风疹抗体阳性" },
				{ "顺产", "3200g", "hiv:阴性" } };
		Gallery gallery = (Gallery) menu(Screens.signIn("13800000001", "123456"), 1).findViewById(R.id.info_gallery);
		for (int i = 1; i < 5; i++) {
			gallery.setSelection(i);
			// getView builds the page from the adapter, so it shows the adapter's current data
			// even where the gallery has not laid that page out.
			View v = gallery.getAdapter().getView(i, null, gallery);
			for (String s : pages[i])
				waitForText(v, s);
		}
		Activity home = home("201");
		synchronized (b) { // a new mother has none yet, and no baby's details in her newborn record
			b.seed.getJSONObject("records").put(me().getString("mobile"), JSON.parse("{fminfo:[{doctorId:'201',mode:'剖宫产',child:[]}]}"));
		}
		gallery = (Gallery) menu(home, 1).findViewById(R.id.info_gallery);
		for (int i = 1; i < 5; i++) {
			gallery.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			// Each selection loads its page behind a dialog. Waiting for it to close keeps the
			// assertFalse checks below from passing on a page not yet filled.
			Dialog loading = ShadowDialog.getLatestDialog();
			Screens.waitFor(() -> !loading.isShowing());
			String shown = Screens.texts(gallery.getAdapter().getView(i, null, gallery));
			for (String s : pages[i])
				assertFalse(shown, shown.contains(s));
		}
	}

	@Test
	public void recordShowsTheProfileAndEditsItAndTheAvatar() throws Exception {
		Activity home = home("201");
		View page = menu(home, 1);
		// The due date is 210 days ahead, which is 280 days after the last period set 70 days back
		// in home(). The home page shows the identity number masked.
		waitForText(page, "新妈妈\n身份证号：\n11010119********34\n预产期：\n" + LocalDate.now().plusDays(210) + "\n医院：\n示例市妇幼保健院\n医生：\n王医生");
		Gallery gallery = (Gallery) page.findViewById(R.id.info_gallery);
		gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.info_gallery1_edit).performClick();
		Activity info = Screens.next(home);
		// The info screen shows the full identity number that newMother registered, plus the
		// placeholder for fields never filled.
		waitForText(info.getWindow().getDecorView(), "新妈妈\n身份证号：\n110101199003071234\n出生日期：\n该用户还未填写\n民族：\n该用户还未填写\n手机号码：\n" + me().getString("mobile"));

		// the avatar: a picture picked from the gallery is uploaded and becomes the avatar
		info.findViewById(R.id.info_self_img).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/mm.png").toPath());
		ContentValues picture = new ContentValues();
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, "baby.png");
		picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The media store row gives the picked picture's Uri. Its DATA column names a file, which
		// is filled with the app's own drawable so the uploaded bytes are known.
		Uri uri = info.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
		try (Cursor c = info.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(0));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), png);
		}
		String before = MyApplication.userHeadImg;
		// The picker result is delivered by hand, as if a gallery app had returned this Uri.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Screens.waitFor(() -> !MyApplication.userHeadImg.equals(before));
		// The new avatar URL is baseUrl plus the path the back end stored, and downloading it must
		// return exactly the uploaded bytes.
		assertEquals(MyApplication.baseUrl + me().getString("avatar"), MyApplication.userHeadImg);
		try (InputStream in = new URL(MyApplication.userHeadImg).openStream()) {
			assertArrayEquals(png, in.readAllBytes());
		}

		// the profile edit: all three fields or a message
		info.findViewById(R.id.info_self_edit).performClick();
		Activity edit = Screens.next(info);
		edit.findViewById(R.id.info_complete_commit).performClick();
		// With all three fields empty, commit only shows this message.
		assertEquals("请输入完整信息!", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.info_complete_name)).setText("改名妈妈");
		((EditText) edit.findViewById(R.id.info_complete_mz)).setText("汉族");
		edit.findViewById(R.id.info_complete_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 4 is May, which is stored unpadded as 1992-5-6.
		date.updateDate(1992, 4, 6);
		click(date, DialogInterface.BUTTON_POSITIVE);
		edit.findViewById(R.id.info_complete_commit).performClick();
		// The update is sent in the background, so the wait polls the stored record until the
		// nation arrives.
		Screens.waitFor(() -> "汉族".equals(me().getString("nation")));
		assertEquals("改名妈妈/1992-5-6", me().getString("fullName") + "/" + me().getString("birthday"));
		waitForText(menu(home, 1), "改名妈妈");
	}

	@Test
	public void avatarPickedWithoutARowIsNotUploaded() throws Exception {
		Activity home = home("201");
		View page = menu(home, 1);
		waitForText(page, "新妈妈");
		Gallery gallery = (Gallery) page.findViewById(R.id.info_gallery);
		gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.info_gallery1_edit).performClick();
		Activity info = Screens.next(home);
		info.findViewById(R.id.info_self_img).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		String before = MyApplication.userHeadImg;
		// Clearing toasts ensures the toast checked below comes from this pick.
		ShadowToast.reset();
		// the picked picture is no longer in the media store
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")));
		assertEquals("头像上传失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, MyApplication.userHeadImg);
	}

	@Test
	public void myDoctorShowsTheLinkedDoctor() throws Exception {
		Activity home = home("203");
		View page = menu(home, 2);
		// A mother linked to doctor 203 must see that doctor's details on the doctor page.
		waitForText(page, "赵医生\n医生/副主任医师\n科室：\n妇产科\n擅长：\n妊娠期糖尿病、妊娠期高血压\n简介：\n擅长孕期常见并发症的诊治。");
	}

	/** Writes a note from Home's title bar. */
	private static void write(Activity home, String text, boolean share) throws Exception {
		home.findViewById(R.id.title_edit_note).performClick();
		Activity write = Screens.next(home);
		((EditText) write.findViewById(R.id.note_edit_content)).setText(text);
		((CheckBox) write.findViewById(R.id.note_edit_checkbox)).setChecked(share);
		// The commit is not awaited. Callers wait for the toast or for the page text instead.
		write.findViewById(R.id.note_complete_commit).performClick();
	}

	@Test
	public void diaryWritesListsOpensEditsAndDeletesANote() throws Exception {
		Activity home = home("201");
		View page = menu(home, 3);
		write(home, "", true);
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		write(home, "今天感觉到胎动了", true);
		waitForText(page, LocalDate.now() + "\n今天感觉到胎动了");
		assertEquals("日记已保存!", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) page.findViewById(R.id.note_listview);
		// A note written with sharing ticked shows the share marker in its row.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.note_listview_item_share).getVisibility());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// The note screen opens on top of Home, so Home is paused as the system would pause it,
		// and resumed once the edit is back.
		behind(home, false);
		Activity note = Screens.next(home);
		assertEquals("今天感觉到胎动了", text(note, R.id.note_content_text));
		note.findViewById(R.id.title_edit_note).performClick();
		// The edit launch is kept so its result can be delivered to the note screen by hand.
		Intent request = shadowOf(note).getNextStartedActivity();
		Activity change = Screens.open(request);
		((EditText) change.findViewById(R.id.note_edit_content)).setText("胎动很有力");
		// The click unticks sharing, which the note's status view and the row's marker then
		// reflect.
		change.findViewById(R.id.note_edit_checkbox).performClick();
		change.findViewById(R.id.note_complete_commit).performClick();
		Screens.waitFor(change::isFinishing);
		shadowOf(note).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("胎动很有力", text(note, R.id.note_content_text));
		assertEquals(View.GONE, note.findViewById(R.id.note_content_status).getVisibility());
		waitForText(page, "胎动很有力");
		behind(home, true);
		// The edit replaces the note, so the list still has exactly one row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.note_listview_item_share).getVisibility());

		// A long press asks for confirmation, and the delete sits on the negative button.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Screens.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("日记删除成功！", ShadowToast.getTextOfLatestToast());

		write(home, "散步半小时", false); // she deletes a note and leaves the page before the answer
		waitForText(page, "散步半小时");
		// With b locked, the delete's reply cannot come back, so the loading dialog is dismissed
		// and the page left before the answer arrives.
		synchronized (b) {
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
			click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
			ShadowDialog.getLatestDialog().onBackPressed();
			menu(home, 2);
		}
		// Once the lock is released the delete still reaches the back end. The sleep and idle
		// below let its late callback run while the doctor page is shown, and it must not disturb
		// that page.
		Screens.waitFor(() -> me().getJSONArray("diary").isEmpty());
		waitForText(home.findViewById(R.id.fragment_content), "王医生");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		menu(home, 0); // away and back: the new diary page lists what is written then
		View again = menu(home, 3);
		write(home, "去产检了", false);
		waitForText(again, "去产检了");
	}

	@Test
	public void reservationsShowRepliedAndUnrepliedRows() throws Exception {
		// The demo mother has two reservations. The one without a reply shows a placeholder in its
		// place.
		View page = menu(Screens.signIn("13800000001", "123456"), 4);
		waitForText(page, "2026-12-20 9:30:00\n2026-12-10 10:12\n四维彩超\n尚未回复...\n"
				+ "2026-12-12 14:00:00\n2026-12-05 08:40\n糖耐量检查\n已安排，请空腹前来。");
	}

	/** From Home's title bar, picks that day in the date dialog and, when it is taken, 9:05 in the time dialog. */
	private static Activity pick(Activity home, LocalDate day) throws Exception {
		home.findViewById(R.id.title_sendreservation).performClick();
		Activity send = Screens.next(home);
		send.findViewById(R.id.date_lin).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// LocalDate months run from 1 to 12 and DatePicker's from 0 to 11, hence the minus one.
		date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		click(date, DialogInterface.BUTTON_POSITIVE);
		// A time dialog follows only when the day is accepted. A refused day shows a toast and no
		// time dialog.
		if (ShadowDialog.getLatestDialog() instanceof TimePickerDialog) {
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(9, 5);
			click(time, DialogInterface.BUTTON_POSITIVE);
		}
		return send;
	}

	private static String day(LocalDate d) {
		// Months and days are not zero-padded, so the first of April comes out as year-4-1
		// 9:05:00, matching the reservation's date text.
		return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth() + " 9:05:00";
	}

	@Test
	public void bookingTakesOnlyDaysAfterTodayAndPutsTheNewOneOnTop() throws Exception {
		Activity home = home("201");
		menu(home, 4);
		// Today and yesterday are both refused, so no time is set and commit then asks for one.
		for (LocalDate d : new LocalDate[] { LocalDate.now(), LocalDate.now().minusDays(1) }) {
			behind(home, false);
			Activity send = pick(home, d);
			assertEquals("预约时间不能在今天和之前!", ShadowToast.getTextOfLatestToast());
			send.findViewById(R.id.reservation_commit).performClick();
			assertEquals("请选择预约时间！", ShadowToast.getTextOfLatestToast());
			behind(home, true);
		}
		menu(home, 0); // away and back
		View page = menu(home, 4);
		// Both days always lie after today: the first of next month, and the first day of next
		// year.
		LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(1), second = LocalDate.now().plusYears(1).withDayOfYear(1);
		Activity send = pick(home, first);
		assertEquals(day(first), text(send, R.id.reservation_date));
		// A date without an examination is refused before anything is sent.
		send.findViewById(R.id.reservation_commit).performClick();
		assertEquals("请输入预约检查项目！", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.reservation_content)).setText("唐氏筛查");
		send.findViewById(R.id.reservation_commit).performClick();
		Screens.waitFor(send::isFinishing);
		assertEquals("预约已提交，请耐心等待回复", ShadowToast.getTextOfLatestToast());
		send = pick(home, second);
		((EditText) send.findViewById(R.id.reservation_content)).setText("四维彩超");
		send.findViewById(R.id.reservation_commit).performClick();
		// The newer booking is listed above the older one, even though its date is later.
		waitForText(page, "四维彩超\n尚未回复...\n" + day(first)); // the new one on top
		waitForText(menu(home, 4), "四维彩超\n尚未回复...\n" + day(first)); // and so in the stand-in's list
	}
}
