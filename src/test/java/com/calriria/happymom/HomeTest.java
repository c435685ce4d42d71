/*
 * Drives the home screen of the signed-in demo mother under Robolectric. home() signs her in and
 * waits for the day's notice. settle() lets replies for newly shown content land, and started()
 * reads which screen a click launched. The first test walks the sliding menu, the six shortcut
 * tiles and the double back press. The others check that the week screen opens on her week,
 * reloads for another week, and shows week 1 when opened before the home data arrives.
 */
package com.calriria.happymom;

import static com.calriria.happymom.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen of the demo mother (100 days after her last period) and the weekly knowledge. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** Signs in a mother with a doctor and waits until her home screen has its data. */
	static Activity home(String phone) throws Exception {
		Activity home = Screens.signIn(phone, "123456");
		// Advancing the main looper's clock by 100 ms runs callbacks posted with a delay after
		// sign-in. The wait then polls until the notice view is filled, which means the home data
		// has come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Screens.waitFor(() -> text(home, R.id.today_notice).length() > 0);
		return home;
	}

	/** Lets the requests of the content just shown be answered, as a user waits for a page. */
	static void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The latest dialog is the loading dialog for the new content. Once it closes, the sleep
		// and the extra idle give late HTTP callbacks time to post and run before the caller
		// asserts.
		Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String started(Activity a) {
		// Each call pops one intent off the activity's queue of started activities, so calls must
		// match launches one to one. Only the short class name is compared.
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void homeShowsWeekDaysNoticeMenuShortcutsAndBackTwiceLeaves() throws Exception {
		Activity home = home("13800000001");
		assertTrue(text(home, R.id.home_time).endsWith("\n怀孕第14周"));
		// The day count is spread over three single-character views and is read here as one
		// string.
		assertEquals("180", text(home, R.id.day_num1) + text(home, R.id.day_num2) + text(home, R.id.day_num3));
		assertEquals("进入孕中期，可以预约唐氏筛查了。", text(home, R.id.today_notice));
		// 侧滑菜单：每一项换内容和标题栏
		AdapterView<?> menu = (AdapterView<?>) home.findViewById(R.id.menu_listview);
		String[] titles = { "孕妇档案", "责任医卫", "心情日记", "预约", "快乐孕宝" };
		String[] contents = { "Info", "InfoDoctor", "Note", "Reservation", "Home" };
		int[] buttons = { 0, 0, R.id.title_edit_note, R.id.title_sendreservation, R.id.title_chat };
		for (int i = 0; i < titles.length; i++) {
			assertFalse(menu.isShown());
			home.findViewById(R.id.title_menu).performClick();
			assertTrue(menu.isShown());
			// (i + 1) % 5 maps i = 0..4 to list positions 1, 2, 3, 4, 0. The home content
			// therefore comes last and the loop ends with Home shown. Position 5, past the five
			// titles, launches the settings screen checked below.
			menu.performItemClick(null, (i + 1) % 5, 0);
			settle();
			assertEquals(titles[i], text(home, R.id.title_name));
			assertEquals("Fragment" + contents[i], ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_content).getClass().getSimpleName());
			// Only the title-bar button listed for this page may be visible. A 0 matches no id, so
			// the first two pages show none of the three.
			for (int b : new int[] { R.id.title_chat, R.id.title_edit_note, R.id.title_sendreservation })
				assertEquals(b == buttons[i], home.findViewById(b).isShown());
		}
		menu.performItemClick(null, 5, 0);
		assertEquals(".activity.ActivitySet", started(home));
		// 六个快捷入口
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.home_gridview);
		String[] screens = { "Week", "EatSort", "Message", "Hospital", "School", "Tools" };
		for (int i = 0; i < screens.length; i++) {
			// Each tile launches a screen, and started() removes it from the queue so the next
			// tile's launch is the one read.
			grid.performItemClick(null, i, i);
			assertEquals(".activity.Activity" + screens[i], started(home));
		}
		// 按两次返回退出
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows this toast and leaves the activity running. The second
		// press, made right after, finishes it.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void weekOpensOnTheMothersWeekAndAnotherWeekLoadsItsItems() throws Exception {
		Activity home = home("13800000001");
		((AdapterView<?>) home.findViewById(R.id.home_gridview)).performItemClick(null, 0, 0);
		Activity week = Screens.next(home);
		AdapterView<?> list = (AdapterView<?>) week.findViewById(R.id.week_listview);
		Gallery tabs = (Gallery) week.findViewById(R.id.week_tab_gallery);
		// The list is filled by a reply, so the wait polls until the three sections for her week
		// arrive.
		Screens.waitFor(() -> list.getCount() == 3);
		assertEquals("宝宝的变化\n宝宝身长约8厘米，开始会做吸吮的动作。\n妈妈的变化\n小腹开始隆起，可以换上宽松舒适的衣服。\n营养提示\n多吃含钙的食物，如牛奶、豆制品。\n", Screens.texts(list));
		assertEquals("14周", ((TextView) tabs.getSelectedView()).getText().toString());
		// Moving the gallery to another position reloads the list for that tab's week, which has
		// two items.
		tabs.setSelection(14);
		Screens.waitFor(() -> list.getCount() == 2);
		assertEquals("宝宝会打嗝了\n宝宝开始练习呼吸，偶尔会打嗝。\n唐氏筛查\n孕15到20周可以做唐氏筛查，请提前预约。\n", Screens.texts(list));
		// 没有知识的一周：列表清空
		tabs.setSelection(0);
		// Position 0 has no knowledge items, so the previous week's items must be cleared rather
		// than left in place.
		Screens.waitFor(() -> list.getCount() == 0);
	}

	@Test
	public void weekOpensOnWeek1WhenTappedBeforeHomeHasItsData() throws Exception {
		Activity sign = Screens.launch();
		Screens.type(sign, R.id.sgin_username, "13800000001");
		Screens.type(sign, R.id.sgin_password, "123456");
		sign.findViewById(R.id.sgin_commit).performClick();
		Screens.waitFor(sign::isFinishing);
		// Everything in this block runs before that reply, so the week gallery has no week of hers
		// to select and keeps its first tab.
		synchronized (Screens.backend()) { // the home data is held back until the week screen is open
			Activity home = Screens.next(sign);
			((AdapterView<?>) home.findViewById(R.id.home_gridview)).performItemClick(null, 0, 0);
			Gallery tabs = (Gallery) Screens.next(home).findViewById(R.id.week_tab_gallery);
			assertEquals("1周", ((TextView) tabs.getSelectedView()).getText().toString());
		}
	}
}
