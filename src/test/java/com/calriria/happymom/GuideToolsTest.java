/*
 * Signs in the demo mother and opens Home's grid shortcuts by position: 1 life guidance, 2
 * notices, 3 hospitals, 4 pregnancy school and 5 tools. Each screen is then checked against the
 * backend's seed data. The helpers wait until an asynchronously loaded list reaches an expected
 * count, or until a web view has been given its HTML, before anything is asserted. Tests that
 * change the backend seed or the default locale put them back in finally blocks, so later tests
 * see the usual state.
 */
package com.calriria.happymom;

import static com.calriria.happymom.Screens.type;
import static com.calriria.happymom.Screens.pullUp;
import static com.calriria.happymom.Screens.texts;
import static com.calriria.happymom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Life guidance, food search, notices, hospitals, pregnancy school and the tools, from Home's shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class GuideToolsTest {

	/** Signs in the demo mother and clicks Home's shortcut at position. */
	private static Activity shortcut(int position) throws Exception {
		Activity home = Screens.signIn("13800000001", "123456");
		return click(home, (AdapterView<?>) home.findViewById(R.id.home_gridview), position);
	}

	/** Clicks the item at position and opens the screen it started. */
	private static Activity click(Activity on, AdapterView<?> list, int position) throws Exception {
		// getChildAt counts only the visible rows, so the adapter position is shifted down:
		// position 21 with 15 as the first visible row is child 6.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return Screens.next(on);
	}

	private static Activity click(Activity on, int id) throws Exception {
		on.findViewById(id).performClick();
		return Screens.next(on);
	}

	private static AdapterView<?> list(Activity a, int id, int count) throws InterruptedException {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// The wait is for an exact count, so a list that loads more rows than expected never
		// satisfies it.
		waitFor(() -> list.getCount() == count);
		return list;
	}

	private static String web(Activity a) throws InterruptedException {
		WebView w = (WebView) a.findViewById(R.id.webview);
		// Screens load their body with loadDataWithBaseURL. The wait ends at the first such load,
		// and its HTML is returned.
		waitFor(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void lifeGuidanceOpensSubCategoriesThenGoodsPagesThenADetail() throws Exception {
		Activity sort = shortcut(1);
		AdapterView<?> grid = list(sort, R.id.eat_gridview, 2);
		assertTrue(texts(grid).contains("孕期饮食\n饮品"));
		Activity sub = click(sort, grid, 0);
		assertEquals("孕期饮食", ((TextView) sub.findViewById(R.id.eat_title)).getText().toString());
		grid = list(sub, R.id.eat_gridview, 3);
		Activity goods = click(sub, grid, 0);
		// The first goods page has 20 items, and pulling up adds the next 2, so position 21 is the
		// last one.
		AdapterView<?> list = list(goods, R.id.eat_listview, 20);
		assertTrue(texts(list).contains("苹果\n林檎"));
		pullUp(goods, (AbsListView) list);
		waitFor(() -> list.getCount() == 22);
		Activity detail = click(goods, list, 21);
		assertEquals("柿子", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertTrue(web(detail).contains("不宜空腹吃"));
	}

	@Test
	public void foodSearchListsMatchesOrShowsTheTipAndRefusesAnEmptyKeyword() throws Exception {
		Activity sort = shortcut(1);
		// A keyword of a single space is refused just like an empty one, and no screen starts.
		type(sort, R.id.eat_search_et, " ");
		sort.findViewById(R.id.eat_search_but).performClick();
		assertEquals("输入的内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sort).getNextStartedActivity());
		type(sort, R.id.eat_search_et, "瓜");
		Activity found = click(sort, R.id.eat_search_but);
		AdapterView<?> list = list(found, R.id.eat_listview, 4);
		// Four matches, each shown as a name with an alias line beneath it.
		assertTrue(texts(list).contains("西瓜\n寒瓜\n哈密瓜\n甜瓜\n木瓜\n番木瓜\n黄瓜\n胡瓜"));
		assertEquals(View.GONE, found.findViewById(R.id.search_tip).getVisibility());
		type(sort, R.id.eat_search_et, "汉堡");
		Activity none = click(sort, R.id.eat_search_but);
		waitFor(() -> none.findViewById(R.id.search_tip).isShown());
		assertEquals(0, ((AdapterView<?>) none.findViewById(R.id.eat_listview)).getCount());
	}

	@Test
	public void pullingUpAfterAFailedFirstGoodsPageOrSearchSaysThereIsNoMore() throws Exception {
		Activity sort = shortcut(1);
		AdapterView<?> grid = list(sort, R.id.eat_gridview, 2);
		int toasts = ShadowToast.shownToastCount();
		Backend b = Screens.backend();
		Object goods;
		synchronized (b) {
			// Without the goods seed the server fails every goods list. The removed value is kept
			// so that finally can put it back.
			goods = b.seed.remove("goods"); // the server fails on the goods lists
		}
		try {
			Activity drinks = click(sort, grid, 1);
			type(sort, R.id.eat_search_et, "瓜");
			Activity found = click(sort, R.id.eat_search_but);
			// Two toasts: one for the drinks list and one for the search.
			waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
			assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
			for (Activity a : new Activity[] { drinks, found }) {
				// After a failed first page, pulling up reports no more data instead of fetching
				// again.
				pullUp(a, (AbsListView) a.findViewById(R.id.eat_listview));
				assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
			}
		} finally {
			synchronized (b) {
				b.seed.put("goods", goods);
			}
		}
	}

	@Test
	public void noticesListNewestFirstAndOpeningOneMarksItReadAndShowsItsBody() throws Exception {
		Activity notices = shortcut(2);
		AdapterView<?> list = list(notices, R.id.message_listview, 3);
		// Notices come newest first, each shown as title, author and time.
		assertTrue(texts(list).startsWith("孕妇学校开课通知\n李护士\n2025-03-10 14:30:00\n产科门诊时间调整\n"));
		TextView last = (TextView) list.getChildAt(2).findViewById(R.id.message_list_item_title);
		assertEquals("建档须知", last.getText().toString());
		// An unread title has colour 0xFF333333. After the third notice is opened, a fresh list
		// shows it in 0xFF787878, while the first notice keeps the unread colour.
		assertEquals(0xFF333333, last.getCurrentTextColor());
		Activity body = click(notices, list, 2);
		assertEquals("通知", ((TextView) body.findViewById(R.id.title)).getText().toString());
		assertTrue(web(body).contains("孕12周前请携带身份证"));
		AdapterView<?> again = list(shortcut(2), R.id.message_listview, 3);
		assertEquals(0xFF787878, ((TextView) again.getChildAt(2).findViewById(R.id.message_list_item_title)).getCurrentTextColor());
		assertEquals(0xFF333333, ((TextView) again.getChildAt(0).findViewById(R.id.message_list_item_title)).getCurrentTextColor());
	}

	@Test
	public void hospitalsListSearchDetailsDoctorsAndMyHospitalMark() throws Exception {
		Activity hospitals = shortcut(3);
		AdapterView<?> list = list(hospitals, R.id.hospital_listview, 20);
		assertTrue(texts(list).contains("示例市妇幼保健院"));
		hospitals.findViewById(R.id.search).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View search = popup.getContentView();
		((EditText) search.findViewById(R.id.search_et)).setText("妇产");
		search.findViewById(R.id.search_but).performClick();
		AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.search_list);
		waitFor(() -> found.getCount() == 1);
		Activity other = click(hospitals, found, 0);
		waitFor(() -> ((TextView) other.findViewById(R.id.hospital_tab1_address)).getText().length() > 0);
		assertTrue(texts(other.findViewById(R.id.hospital_viewpager)).contains("示例市武侯区示例街20号\n000-00000103\n二级甲等\n示例妇产医院专注于"));
		assertFalse(other.findViewById(R.id.hospital_tab1_ismy).isShown());
		other.findViewById(R.id.hospital_tab2).performClick();
		AdapterView<?> doctors = list(other, R.id.hospital_tab2_listview, 2);
		assertTrue(texts(doctors).contains("刘医生"));
		assertTrue(texts(doctors).contains("周护士"));
		ImageView photo = (ImageView) doctors.getChildAt(0).findViewById(R.id.doctor_img);
		// The photo starts as the loading resource; the wait ends when the downloaded bitmap
		// replaces it.
		waitFor(() -> shadowOf(((BitmapDrawable) photo.getDrawable()).getBitmap()).getCreatedFromResId() != R.drawable.loading);
		int my = 0;
		// This scans the visible rows for the mother's own hospital, which is the one whose detail
		// page shows the mark.
		while (!texts(list.getChildAt(my)).contains("示例市妇幼保健院"))
			my++;
		Activity mine = click(hospitals, list, my);
		waitFor(() -> ((TextView) mine.findViewById(R.id.hospital_tab1_address)).getText().length() > 0);
		assertTrue(mine.findViewById(R.id.hospital_tab1_ismy).isShown());
		popup.dismiss(); // the popup's search leaves the list's paging as it was
		pullUp(hospitals, (AbsListView) list);
		// Paging of the main list picks up where it was: 20 rows become 22.
		waitFor(() -> list.getCount() == 22);
	}

	@Test
	public void pregnancySchoolListsArticlesAndOpensOne() throws Exception {
		Activity school = shortcut(4);
		AdapterView<?> list = list(school, R.id.school_listview, 2);
		assertTrue(texts(list).startsWith("怎样数胎动\n李护士\n2025-03-08 10:00:00\n孕期营养怎么吃\n"));
		Activity article = click(school, list, 1);
		assertEquals("孕妇学校", ((TextView) article.findViewById(R.id.title)).getText().toString());
		assertTrue(web(article).contains("孕期饮食要多样"));
	}

	@Test
	public void calculatorsGiveTheirResults() throws Exception {
		Activity tools = shortcut(5);
		AdapterView<?> grid = (AdapterView<?>) tools.findViewById(R.id.tools_gridview);
		Activity bmi = click(tools, grid, 0);
		bmi.findViewById(R.id.bmi_commit).performClick();
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(bmi, R.id.bmi_height, "160");
		type(bmi, R.id.bmi_weight, "60");
		bmi.findViewById(R.id.bmi_commit).performClick();
		// 60 kg at 1.60 m gives 60 / 2.56 = 23.4375, shown with one decimal as 23.4.
		assertEquals("BMI:23.4", ((TextView) bmi.findViewById(R.id.bmi_result)).getText().toString());
		int red = bmi.getResources().getColor(R.color.red_lin);
		// Only the second status bar is highlighted, in red; the first stays transparent.
		assertEquals(red, ((ColorDrawable) bmi.findViewById(R.id.bmi_status2).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) bmi.findViewById(R.id.bmi_status1).getBackground()).getColor());
		Locale locale = Locale.getDefault();
		// The result must still use a dot as decimal separator when the locale uses a comma.
		Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
		try {
			bmi.findViewById(R.id.bmi_commit).performClick();
			assertEquals("BMI:23.4", ((TextView) bmi.findViewById(R.id.bmi_result)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
		int toasts = ShadowToast.shownToastCount();
		type(bmi, R.id.bmi_height, "0");
		bmi.findViewById(R.id.bmi_commit).performClick();
		// A zero height raises exactly one toast, the same one as for missing input.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

		Activity height = click(tools, grid, 1);
		type(height, R.id.height_wife, "160");
		type(height, R.id.height_husband, "175");
		height.findViewById(R.id.height_commit).performClick();
		assertEquals("男孩以后的可能身高：180cm\n女孩以后的可能身高：160cm", ((TextView) height.findViewById(R.id.height_result)).getText().toString());

		Activity weight = click(tools, grid, 2);
		type(weight, R.id.weight_radio_edit1, "9");
		weight.findViewById(R.id.weight_commit).performClick();
		assertEquals("请输入正确数值!", ((TextView) weight.findViewById(R.id.weight_result)).getText().toString());
		type(weight, R.id.weight_radio_edit1, "34");
		weight.findViewById(R.id.weight_commit).performClick();
		// 9 is refused with an error text, and 34 gives this estimate with its ±150 g range.
		assertEquals("体重: 3889±150g", ((TextView) weight.findViewById(R.id.weight_result)).getText().toString());

		Activity blood = click(tools, grid, 3);
		((Spinner) blood.findViewById(R.id.blood_spinner1)).setSelection(2);
		((Spinner) blood.findViewById(R.id.blood_spinner2)).setSelection(3);
		// The spinners are set to positions 2 and 3, and the result lists both possible types.
		blood.findViewById(R.id.blood_commit).performClick();
		assertEquals("宝宝的血型可能为:A、B", ((TextView) blood.findViewById(R.id.blood_result)).getText().toString());
	}

	@Test
	public void temperatureAndStandardsScreensShowTheirContent() throws Exception {
		Activity tools = shortcut(5);
		AdapterView<?> grid = (AdapterView<?>) tools.findViewById(R.id.tools_gridview);
		Activity temperature = click(tools, grid, 4);
		String shown = texts(temperature.getWindow().getDecorView());
		// The temperature screen starts with its title, followed by the string resources it shows.
		assertTrue(shown.startsWith("基本体温曲线\n" + temperature.getString(R.string.temperature_text1)));
		assertTrue(shown.contains(temperature.getString(R.string.temperature_text3)));
		String forms = texts(click(tools, grid, 5).getWindow().getDecorView());
		assertTrue(forms.startsWith("身高体重标准\n"));
		// The standards screen shows its table header row, then its first row label.
		assertTrue(forms.contains("年龄\n男孩身高\n男孩体重\n女孩身高\n女孩体重\n出生"));
	}
}
