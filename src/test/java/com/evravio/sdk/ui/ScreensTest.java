/*
 * Robolectric tests that drive SDK screens as a user would: the account login form's empty-field
 * check, the profile form's wheel pickers and spinners saved through SdkServer and read back, and
 * the hot list's pull-down paging. The @Before method gives each test a fresh Phone and a player01
 * account on SdkServer. Phone starts the game, follows started activities and polls conditions,
 * and SdkServer holds the accounts and data files the SDK reads. The helpers openAccountCentre and
 * drag share that phone; drag sends synthetic touches and then advances the main looper so the
 * wheel settles.
 */
package com.evravio.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.FishService;
import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.entry.Session;
import com.evravio.sdk.pull.listview.XCPullToLoadMoreListView;
import com.evravio.sdk.ui.accountview.HotPageView;
import com.obmelor.fswy.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import cn.callenia.common.FishSdkManger;
import standin.Phone;
import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Replaced before every test, so activities and pending waits from one test never reach the
	 * next.
	 */
	private Phone phone;

	@Before
	public void newPhone() throws Exception {
		phone = new Phone();
		SdkServer.addAccount("player01", "pass123", null);
	}

	@Test
	public void accountLoginWithAnEmptyFieldToastsAndSendsNothing() throws Exception {
		GameMainActivity game = phone.startGame();
		game.showLoginView();
		// waitFor keeps polling while the lambda returns null, and the non-null activity ends the
		// wait and becomes its result.
		Activity login = phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof LoginActivity ? phone.top() : null;
		});
		// Two attempts, each with one field empty: a name with no password, then a password with
		// no name.
		String[][] inputs = {{"player01", ""}, {"", "pass123"}};
		for (String[] input : inputs) {
			// Reset per attempt, so the assertion below sees only the toast raised by this
			// attempt's click.
			ShadowToast.reset();
			((EditText) phone.view(login, "fish_login_account_username")).setText(input[0]);
			((EditText) phone.view(login, "fish_login_account_password")).setText(input[1]);
			phone.view(login, "fish_login_account_login").performClick();
			assertTrue(ShadowToast.showedToast("用户名密码不能为空"));
		}
		// About a second of idling, 20 ms apart, gives any background login request time to reach
		// SdkServer or Unity before the checks below.
		for (int i = 0; i < 50; i++) {
			phone.idle();
			Thread.sleep(20);
		}
		// Only the second click's toasts survive the last reset, so a count of 1 means that click
		// raised exactly one toast and nothing came later.
		assertEquals(1, ShadowToast.shownToastCount());
		// The account's devices value still reads 0 and Unity never got the login-finished
		// message, so neither refused click reached the server.
		assertEquals(0, SdkServer.account("player01").getInt("devices"));
		assertFalse(UnityPlayer.messages.toString().contains("OnloginOnFinish"));
	}

	@Test
	public void profilePickersChooseAreaAndBirthdayWhichComeBackFromTheServer() throws Exception {
		GameMainActivity game = phone.startGame();
		phone.login(game, "player01", "pass123");
		AccountActivity account = openAccountCentre(game);
		UserInfoUpdateView form = new UserInfoUpdateView(account);
		account.pushView2Stack(form);
		View area = Phone.view(form, "fish_area");
		// The click is repeated inside the wait, so a click made before the picker can open is
		// retried until pvOptions reports it showing.
		phone.waitFor(() -> {
			area.performClick();
			return form.pvOptions.isShowing();
		});
		// The picker's wheels and submit button are found by tag under the activity's content
		// root, not inside the form.
		View content = account.findViewById(android.R.id.content);
		drag(content.findViewWithTag("options1"), 2); // 广东省
		drag(content.findViewWithTag("options2"), 1); // its second city
		content.findViewWithTag("btnSubmit").performClick();
		// The zone text is the province and the city joined with no separator.
		assertEquals("广东省深圳市", ((TextView) Phone.view(form, "fish_tv_zone")).getText().toString());

		Phone.view(form, "fish_birthday").performClick();
		// A negative count moves the year wheel toward earlier items.
		drag(content.findViewWithTag("year"), -3);
		content.findViewWithTag("btnSubmit").performClick();
		// The expected text is today minus three years in yyyy-MM-dd, so the birthday wheel is
		// assumed to open on today's date.
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -3);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime());
		assertEquals(date, ((TextView) Phone.view(form, "fish_tv_birthday")).getText().toString());

		Spinner gender = Phone.view(form, "fish_gender"), job = Phone.view(form, "fish_job");
		// Job entries come from the server, so the wait ensures position 2 exists before it is
		// selected.
		phone.waitFor(() -> job.getCount() > 2);
		gender.setSelection(1); // 男
		job.setSelection(2);
		// Idling lets the selection callbacks run before the chosen job is read and the form is
		// submitted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String jobName = (String) job.getItemAtPosition(2);
		Phone.view(form, "fish_update").performClick();
		phone.waitFor(() -> phone.dialog() != null && Phone.texts(phone.dialog().getWindow().getDecorView()).toString().contains("成功"));
		phone.dialog().dismiss();
		phone.view(account, "fish_close").performClick();

		// A new account centre and a new form, so the values below must come back from the server,
		// not from the first form's views.
		AccountActivity again = openAccountCentre(game);
		UserInfoUpdateView reopened = new UserInfoUpdateView(again);
		assertEquals("广东省深圳市", ((TextView) Phone.view(reopened, "fish_tv_zone")).getText().toString());
		assertEquals(date, ((TextView) Phone.view(reopened, "fish_tv_birthday")).getText().toString());
		// The reopened spinners list the saved choice at position 0.
		assertEquals("男", ((Spinner) Phone.view(reopened, "fish_gender")).getItemAtPosition(0));
		assertEquals(jobName, ((Spinner) Phone.view(reopened, "fish_job")).getItemAtPosition(0));
	}

	@Test
	public void pullingTheHotListDownAtItsTopLoadsTheNextPage() throws Exception {
		// Eleven entries whose titles end in 1 to 11.
		StringBuilder tweets = new StringBuilder("{\"list\":[");
		for (int i = 1; i <= 11; i++) {
			tweets.append(i > 1 ? "," : "").append("{\"time\":\"2024-05-").append(i).append("\",\"parent\":{\"title\":\"热点")
					.append(i).append("\",\"image\":\"\",\"desc\":\"\",\"url\":\"\",\"date\":\"\"}}");
		}
		SdkServer.setData("tweet.json", tweets + "]}");
		// A fresh static Session, because this view is used without any login.
		FishService.mSession = new Session();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HotPageView hot = new HotPageView(activity, null);
		activity.setContentView(hot);
		XCPullToLoadMoreListView pull = Phone.view(hot, "fish_list");
		ListView list = pull.getListView();
		// The first load shows 10 of the 11 entries.
		phone.waitFor(() -> list.getCount() == 10);
		long t = SystemClock.uptimeMillis();
		// Down at y 10 and a move to y 300 100 ms later: a 290-pixel pull while the list is at its
		// top, which reveals the header.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		// Child 0 of the pull view is its header.
		View header = pull.getChildAt(0);
		assertEquals(View.VISIBLE, header.getVisibility());
		phone.waitFor(() -> list.getCount() == 11);
		phone.waitFor(() -> header.getVisibility() == View.GONE);
		// The newly loaded eleventh entry is shown at position 0.
		assertEquals("热点11", ((TextView) Phone.view(list.getAdapter().getView(0, null, list), "fish_tv_title")).getText());
	}

	private AccountActivity openAccountCentre(GameMainActivity game) throws Exception {
		FishSdkManger.getInstance().showPersonView(game);
		// Waits until the account centre is on top and no dialog covers it, so callers can use its
		// views at once.
		return phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof AccountActivity && phone.dialog() == null ? (AccountActivity) phone.top() : null;
		});
	}

	/** A finger moves the wheel by a number of items (40 dp each; positive: to later items), holds still, lifts, and it settles. */
	private static void drag(View wheel, float items) {
		// Distance in pixels: 40 dp per item times the screen density. For example, 2 items at
		// density 1.5 give 120 px.
		float dy = items * 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		// The finger moves up (y decreasing) for positive counts, in two steps: half the distance,
		// then all of it.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 200 - dy / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 200 - dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, 50, 200 - dy, 0)); // held still: no fling
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 50, 200 - dy, 0));
		// Four seconds of main-looper time let the wheel's settling finish, so the selected item
		// is final before submit is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
	}
}
