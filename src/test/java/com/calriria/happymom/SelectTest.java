/*
 * Drives the location, hospital and doctor screens under Robolectric and checks what their lists
 * and popups show after each step. fix feeds GPS fixes through the shadow LocationManager and runs
 * the main looper, so the app has received a fix before a test asserts. list waits until a
 * screen's list has rows, and popup fetches the newest popup window, which these screens use for
 * search and confirmation. Each test signs in a mother made with its own phone number. One test
 * adds doctors to the shared back-end seed under the back-end's lock.
 */
package com.calriria.happymom;

import static com.calriria.happymom.Screens.newMother;
import static com.calriria.happymom.Screens.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calriria.happymom.activity.ActivityHome;
import com.calriria.happymom.activity.ActivitySelectDoctor;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.location.LocationService;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The device's position, choosing a hospital, choosing a doctor and the last period. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {

	/** The device's GPS gives this fix (as its last known one, or as a new one). */
	static void fix(double lat, double lng, boolean lastKnown) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A last known fix is only stored for getLastKnownLocation; the other branch delivers the
		// fix through simulateLocation to registered listeners, so it needs the app to be
		// listening already.
		if (lastKnown)
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		else
			shadowOf(lm).simulateLocation(l);
		// Listener callbacks are posted to the main looper, which Robolectric keeps paused, so
		// idling here makes the fix reach the app before fix returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(Activity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.select_listview);
		// Rows come from the back-end after the screen opens, so the list is handed back only once
		// its adapter holds a row; the hospital screen and the doctor screen both use
		// select_listview.
		Screens.waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	static PopupWindow popup() {
		// This is always the newest popup of the whole application, so callers fetch it again
		// after each click that may open another one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aFixReachesTheAppAndTheHospitalScreen() throws Exception {
		Activity sign = Screens.launch();
		fix(30.1, 104.1, true);
		// Launching the app started LocationService; the service is built from that same intent
		// after a last known fix is in place, and the next assertion expects that fix as
		// MyApplication.loc.
		Robolectric.buildService(LocationService.class, shadowOf(sign.getApplication()).getNextStartedService()).create();
		shadowOf(Looper.getMainLooper()).idle();
		// loc is the latitude and longitude joined by a comma, exactly as the fix gave them.
		assertEquals("30.1,104.1", MyApplication.loc);
		// A new fix, unlike the last known one, goes to listeners and replaces lati and longi; the
		// delta 0 asks for exact equality.
		fix(30.656, 104.08, false);
		assertEquals(30.656, MyApplication.lati, 0);
		assertEquals(104.08, MyApplication.longi, 0);
		// The hospital screen shows the newest fix, not the last known one the service started
		// with.
		Activity hospitals = Screens.signIn(newMother("13900040001"), "123456");
		assertEquals("30.656,104.08", ((TextView) hospitals.findViewById(R.id.select_location)).getText().toString());
	}

	@Test
	public void hospitalsNearestFirstSearchNextPageAndConfirm() throws Exception {
		// Here the service is built directly without a launch and gets only a fresh fix, so the
		// hospitals are ordered by their distance from 30.656,104.08.
		Robolectric.buildService(LocationService.class).create();
		fix(30.656, 104.08, false);
		Activity hospitals = Screens.signIn(newMother("13900040002"), "123456");
		ListView list = list(hospitals);
		// The first page holds 20 hospitals; each row gives name, grade, phone and distance,
		// nearest first (147m before 4.1km).
		assertEquals(20, list.getAdapter().getCount());
		assertTrue(Screens.texts(list).startsWith("示例市妇幼保健院\n三级甲等\n000-00000101\n147m\n示例第一人民医院\n三级乙等\n000-00000102\n4.1km\n"));
		// 上拉到底加载第二页，再拉就没有了
		pullUp(hospitals, list);
		// The second page raises the count from 20 to 22, so the next pull finds nothing and only
		// shows the 没有数据了 toast.
		Screens.waitFor(() -> list.getAdapter().getCount() == 22);
		pullUp(hospitals, list);
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
		// 搜索
		hospitals.findViewById(R.id.search).performClick();
		((EditText) popup().getContentView().findViewById(R.id.search_et)).setText("妇");
		// The search button sends the text typed into search_et; 妇 keeps two hospitals, still
		// ordered nearest first.
		popup().getContentView().findViewById(R.id.search_but).performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("示例市妇幼保健院\n三级甲等\n000-00000101\n147m\n示例妇产医院\n二级甲等\n000-00000103\n5.3km\n", Screens.texts(list));
		// 选择：先取消，再确定
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Row 1 is the second search result, so the confirmation popup names 示例妇产医院 rather than
		// the nearest hospital.
		assertEquals("示例妇产医院", ((TextView) popup().getContentView().findViewById(R.id.select1_popu_hospital)).getText().toString());
		// select1_popu_but2 closes the popup without choosing; clicking the row again reopens it,
		// and select1_popu_but1 confirms and moves on to the doctor screen.
		popup().getContentView().findViewById(R.id.select1_popu_but2).performClick();
		assertFalse(popup().isShowing());
		list.performItemClick(list.getChildAt(1), 1, 1);
		popup().getContentView().findViewById(R.id.select1_popu_but1).performClick();
		Activity doctors = Screens.next(hospitals);
		assertEquals(ActivitySelectDoctor.class, doctors.getClass());
		// The doctor list holds the chosen hospital's doctors, each shown as name,
		// department/title and skills.
		assertEquals("刘医生\n产科/主任医师\n自然分娩、产后康复\n周护士\n产科/护师\n新生儿护理\n", Screens.texts(list(doctors)));
	}

	@Test
	public void lastPeriodBeforeTodayLinksTheDoctorAndOpensHome() throws Exception {
		String phone = newMother("13900040003");
		Screens.signIn(phone, "123456");
		// The mother signs in first so the doctor screen has her session; hospital 101 goes
		// straight into the intent instead of being picked from the hospital list.
		Activity doctors = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ActivitySelectDoctor.class).putExtra("hospitalId", "101"));
		ListView list = list(doctors);
		// Clicking the first doctor opens the popup whose select2_popu_but1 asks for the last
		// period.
		list.performItemClick(null, 0, 0);
		LocalDate today = LocalDate.now();
		// Today and the first day of next month are both not before today, so each must be refused
		// with 请选择正确的时间!. The date 100 days ago is accepted and comes last, because accepting it
		// ends the screen. 100 days is 14 whole weeks and 2 days, which is why Home should later
		// read week 14.
		for (LocalDate d : new LocalDate[] { today, today.plusMonths(1).withDayOfMonth(1), today.minusDays(100) }) {
			// Clearing the previous date's toast means a null toast here shows the date was taken.
			ShadowToast.reset();
			popup().getContentView().findViewById(R.id.select2_popu_but1).performClick();
			DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months count from 0 while LocalDate's count from 1.
			dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(d.isBefore(today) ? null : "请选择正确的时间!", ShadowToast.getTextOfLatestToast());
		}
		// After the accepted date the doctor screen finishes, starts Home and keeps the chosen
		// hospital in MyApplication.hospitalId.
		Screens.waitFor(doctors::isFinishing);
		assertEquals(ActivityHome.class.getName(), shadowOf(doctors).getNextStartedActivity().getComponent().getClassName());
		assertEquals("101", MyApplication.hospitalId);
		// 再登录直接进首页，孕周按填的末次月经算
		assertTrue(Screens.text(HomeTest.home(phone), R.id.home_time).endsWith("怀孕第14周"));
	}

	@Test
	public void doctorsOfABigHospitalLoadPageByPage() throws Exception {
		Backend b = Screens.backend();
		// The seed is changed under the back-end's own lock, the one its non-free handlers run
		// under, so no request sees the list half filled.
		synchronized (b) {
			// Ids run from 1910 (i = 0) to 1934 (i = 24), all for hospital 199. The loop stops at
			// the first id already present, so a second run against the same back-end adds
			// nothing.
			for (int i = 0; i < 25 && b.find("doctors", "19" + (10 + i)) == null; i++)
				b.seed.getJSONArray("doctors").add(Backend.obj("id", "19" + (10 + i), "hospitalId", "199", "fullName", "医生" + i,
						"avatar", "/public/files/mm.png", "departments", "产科", "pt", "医师", "skills", "", "gender", "女"));
		}
		Screens.signIn(newMother("13900040004"), "123456");
		Activity doctors = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ActivitySelectDoctor.class).putExtra("hospitalId", "199"));
		ListView list = list(doctors);
		// The 25 doctors come as a first page of 20 and then, after a pull-up, the remaining 5.
		assertEquals(20, list.getAdapter().getCount());
		pullUp(doctors, list);
		Screens.waitFor(() -> list.getAdapter().getCount() == 25);
	}
}
