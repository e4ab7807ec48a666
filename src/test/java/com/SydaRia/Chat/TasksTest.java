/*
 * Follows tasks with red packets end to end against the stub server. The tests cover the hot and
 * nearby lists with paging, filters and distances, then task details, comments, sign-ups and the
 * owner's applicant list. They also cover taking a red packet once, a fragment keeping its type
 * across recreation, and publishing with its balance and field checks. Accounts are maps that the
 * server holds; tasks are seeded with TaskActions.addTask before Bob or Ann logs in. act calls a
 * server action directly for steps that need no screen.
 */
package com.SydaRia.Chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.SydaRia.Chat.activity.CityListActivity;
import com.SydaRia.Chat.activity.DialogActivity;
import com.SydaRia.Chat.activity.FiltrateActivity;
import com.SydaRia.Chat.activity.HongbaoNumActivity;
import com.SydaRia.Chat.activity.IssueActivity;
import com.SydaRia.Chat.activity.PayActivity;
import com.SydaRia.Chat.activity.RedBagActivity;
import com.SydaRia.Chat.activity.RedbagDetailsActivity;
import com.SydaRia.Chat.activity.TaskDetailsActivity;
import com.SydaRia.Chat.activity.TaskManagerActivity;
import com.SydaRia.Chat.fragment.UserListFragment;
import com.SydaRia.Chat.fragment.adapter.TaskAdapter;
import com.SydaRia.Chat.stub.StubServer;
import com.SydaRia.Chat.stub.TaskActions;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TasksTest extends AppTestBase {

	/**
	 * These are the account maps the stub server holds, so a put here changes what the server
	 * returns, and the server's updates, such as money, can be read back from them.
	 */
	private Map<String, Object> ann, bob;

	/** Ann (female) and Bob (male); Ann publishes n tasks of 2 red packets of 5, "task 1" the oldest. */
	private void annPublishes(int n) {
		ann = account("13800000001", "pw", "Ann");
		ann.put("sex", "女");
		bob = account("13800000002", "pw", "Bob");
		for (int i = 1; i <= n; i++) {
			TaskActions.addTask(server, ann, "task " + i, "content " + i, "男", 2, 5);
		}
	}

	/**
	 * Bob, not Ann, logs in, so every seeded task belongs to someone else.
	 */
	private Main annPublishesAndBobLogsIn(int n) {
		annPublishes(n);
		return login("13800000002", "pw");
	}

	/** Taps 发布, the last view of HongbaoNumActivity's screen. */
	private static void publish(HongbaoNumActivity hongbao) {
		// android.R.id.content holds the inflated layout as its only child. The publish control is
		// taken as that layout's last child, so adding a view after it would change what this
		// taps.
		ViewGroup screen = (ViewGroup) ((ViewGroup) hongbao.findViewById(android.R.id.content)).getChildAt(0);
		screen.getChildAt(screen.getChildCount() - 1).performClick();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a list such as comments, signups or reds from the first stored task. The cast is
	 * unchecked, so a key that holds no list fails only where the result is used.
	 */
	private List<Object> replies(String key) {
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) TaskActions.tasks(server).get(0).get(key);
		return list;
	}

	/** Runs a server action for an account, as the app would send it. */
	private Object act(String action, Map<String, Object> account, String... params) throws Exception {
		// The token is built from the username and saved on the account before it is sent, so the
		// request carries the same token as the account map.
		account.put("token", "token" + account.get("username"));
		StubServer.Request r = server.new Request();
		r.params.put("token", (String) account.get("token"));
		// params are read as key, value pairs; an odd count makes params[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			r.params.put(params[i], params[i + 1]);
		}
		// Runs the handler on this thread, without the app or the network; an unknown action name
		// makes the map return null and the call throw NullPointerException.
		return server.actions.get(action).handle(r);
	}

	@Test
	public void theHotPageListsTasksAndLoadsMore() {
		Main main = annPublishesAndBobLogsIn(12);
		UserListFragment hotPage = pageFragment(main, 1);
		TaskAdapter hot = hotPage.taskAdapter;
		// The first request brings 10 of the 12 tasks, newest first, so row 0 is task 12.
		waitFor(() -> hot.getCount() == 10);
		View row = hot.getView(0, null, null);
		assertEquals("task 12", text(row, R.id.yaoqing_item_tv_title));
		assertEquals("Ann", text(row, R.id.yaoqing_item_tv_nichen));
		assertEquals("0人报名", text(row, R.id.yaoqing_item_tv_baomingrenshu));
		assertEquals("刚刚", text(row, R.id.yaoqing_item_tv_cime));
		// Each seeded task holds 2 packets of 5, so 2 × 5 = 10 shows as 10.0.
		assertEquals("10.0", text(row, R.id.yaoqing_item_tv_leftmoney));

		// A pull-up asks for page 2, which holds the remaining 2 tasks; task 1, the oldest, ends
		// up at index 11.
		pullUp((PullToRefreshListView) hotPage.getView().findViewById(R.id.task_list__drop_down_List_view));
		waitFor(() -> hot.getCount() == 12);
		assertEquals("task 1", text(hot.getView(11, null, null), R.id.yaoqing_item_tv_title));
		StubServer.Request last = server.requests.get(server.requests.size() - 1);
		assertEquals("2", last.param("page"));
		// type 1 is the hot list, matching page(main, 1); the nearby list uses type 2.
		assertEquals("1", last.param("type"));

		// the next time, the first page shows from the cache before the server answers
		assertEquals(10, new TaskAdapter(main, R.layout.yaoqing_item_list, null, 1).getCount());
	}

	@Test
	public void theAreaAndSexFiltersReloadBothPages() {
		annPublishes(1);
		// Bob's task is marked 女 and Ann's 男, yet after the 女 filter only Ann's task 1 is left,
		// and Ann's own account sex is 女.
		TaskActions.addTask(server, bob, "his task", "content", "女", 1, 1);
		Main main = login("13800000002", "pw");
		TaskAdapter hot = page(main, 1), nearby = page(main, 2);
		waitFor(() -> hot.getCount() == 2 && nearby.getCount() == 2);

		main.findViewById(R.id.square_tv_area).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
		ListView list = cities.findViewById(R.id.lv_citylist);
		// Position 2 of the city list is the row expected to set the area to 广州; the same number
		// is passed as position and id.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertTrue(cities.isFinishing());
		// Results are not delivered between activities that Robolectric builds separately, so the
		// result CityListActivity set is handed back to Main by hand.
		shadowOf(main).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("广州", ((TextView) main.findViewById(R.id.square_tv_area)).getText().toString());

		main.findViewById(R.id.yaoqing_tv_filtrate).performClick();
		pick = shadowOf(main).getNextStartedActivity();
		FiltrateActivity filtrate = Robolectric.buildActivity(FiltrateActivity.class, pick).setup().get();
		filtrate.findViewById(R.id.rb_sex_nv).performClick();
		// done is called directly with a null view, as the confirm step of the filter screen.
		filtrate.done(null);
		shadowOf(main).receiveResult(pick, shadowOf(filtrate).getResultCode(), shadowOf(filtrate).getResultIntent());
		assertEquals("女", ((TextView) main.findViewById(R.id.yaoqing_tv_filtrate)).getText().toString());
		// Both pages reload after the filter change, and each goes from 2 rows to 1.
		waitFor(() -> hot.getCount() == 1 && nearby.getCount() == 1);
		assertEquals("task 1", text(hot.getView(0, null, null), R.id.yaoqing_item_tv_title));
		assertEquals("task 1", text(nearby.getView(0, null, null), R.id.yaoqing_item_tv_title));
	}

	@Test
	public void aLocationFixGivesEachRowItsDistance() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		// The GPS fix is in place before login, so Main finds it when it starts and saves it as
		// the latitude and longitude strings in the info preferences.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		annPublishes(0);
		// Ann's task lies 0.01° of latitude north of the fix at the same longitude, about 1.11 km
		// away, which the row shows as 1.1km.
		ann.put("lat", "39.91");
		ann.put("lng", "116.4");
		TaskActions.addTask(server, ann, "near", "content", "男", 1, 1);
		Main main = login("13800000002", "pw");
		TaskAdapter nearby = page(main, 2);
		waitFor(() -> main.getSharedPreferences("info", 0).getString("latitude", "").equals("39.9"));
		assertEquals("116.4", main.getSharedPreferences("info", 0).getString("longitude", ""));
		waitFor(() -> nearby.getCount() == 1);
		assertEquals("1.1km", text(nearby.getView(0, null, null), R.id.yaoqing_item_tv_distance));
	}

	@Test
	public void aCommentAndASignUpReachTheServer() {
		Main main = annPublishesAndBobLogsIn(1);
		TaskAdapter hot = page(main, 1);
		waitFor(() -> hot.getCount() == 1);
		hot.getView(0, null, null).performClick();
		TaskDetailsActivity details = next(main, TaskDetailsActivity.class);
		// The title view may not exist until the details load, hence the null check before its
		// text is read.
		waitFor(() -> details.findViewById(R.id.tv_taskdetails_title) != null
				&& "task 1".equals(((TextView) details.findViewById(R.id.tv_taskdetails_title)).getText().toString()));
		assertEquals("content 1", ((TextView) details.findViewById(R.id.tv_taskdetails_content)).getText().toString());

		// pinglun opens a dialog with an edit box, and its positive button sends the text; the
		// server stores it with type 1, a comment.
		details.pinglun(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_dialog_edittext)).setText("count me in");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "共有1条评论".equals(((TextView) details.findViewById(R.id.tv_taskdetails_pinglunrs)).getText().toString()));
		assertEquals("count me in", ((Map<?, ?>) replies("comments").get(0)).get("content"));
		assertEquals("1", ((Map<?, ?>) replies("comments").get(0)).get("type"));

		// The same view reads 报名 for a visitor and 报名管理 for the task's owner, as the next test
		// shows.
		TextView signUp = details.findViewById(R.id.tv_taskdetails_bmorgl);
		assertEquals("报名", signUp.getText().toString());
		signUp.performClick();
		waitForToast("报名成功");
		assertEquals("报名人数:1人", ((TextView) details.findViewById(R.id.tv_taskdetails_baomingrs)).getText().toString());
		assertEquals("13800000002", ((Map<?, ?>) replies("signups").get(0)).get("username"));
	}

	@Test
	public void theOwnerSeesTheApplicants() throws Exception {
		ann = account("13800000001", "pw", "Ann");
		bob = account("13800000002", "pw", "Bob");
		bob.put("sign", "hello");
		TaskActions.addTask(server, ann, "task 1", "content 1", "男", 1, 1);
		// A sign-up is reply_task with type 2. Sending it a second time for the same account is
		// refused with a message in result.msg, so one account counts once.
		act("reply_task", bob, "id", "1", "type", "2");
		assertEquals("您已经报过名了", ((Map<?, ?>) ((Map<?, ?>) act("reply_task", bob, "id", "1", "type", "2")).get("result")).get("msg"));
		Main main = login("13800000001", "pw");
		TaskAdapter hot = page(main, 1);
		waitFor(() -> hot.getCount() == 1);
		hot.getView(0, null, null).performClick();
		TaskDetailsActivity details = next(main, TaskDetailsActivity.class);
		TextView manage = details.findViewById(R.id.tv_taskdetails_bmorgl);
		assertEquals("报名管理", manage.getText().toString());
		manage.performClick();
		TaskManagerActivity manager = next(details, TaskManagerActivity.class);
		ListView list = ((PullToRefreshListView) manager.findViewById(R.id.ptlv_taskmanager)).getRefreshableView();
		waitFor(() -> rows(list) == 1);
		// Header views come first in the adapter, so the first applicant sits at
		// getHeaderViewsCount.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Bob", text(row, R.id.taskmanager_tv_nichen));
		assertEquals("hello", text(row, R.id.taskmanager_tv_qianming));

		// a profile that lacks a field the list reads gives no row, and no crash
		bob.remove("sign");
		// Opening the manager again fetches the applicants afresh, now from a profile without
		// sign.
		manage.performClick();
		TaskManagerActivity again = next(details, TaskManagerActivity.class);
		ListView list2 = ((PullToRefreshListView) again.findViewById(R.id.ptlv_taskmanager)).getRefreshableView();
		// The adapter is set once the reply is handled even when it yields no row, so its presence
		// shows that the load has finished.
		waitFor(() -> list2.getAdapter() != null);
		assertEquals(0, rows(list2));
	}

	@Test
	public void aRedPacketIsTakenOnce() {
		Main main = annPublishesAndBobLogsIn(1);
		Intent intent = new Intent(main, TaskDetailsActivity.class).putExtra("taskid", "1");
		TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class, intent).setup().get();
		waitFor(() -> details.findViewById(R.id.tv_taskdetails_lhb) != null);
		details.findViewById(R.id.tv_taskdetails_lhb).performClick();
		RedBagActivity bag = next(details, RedBagActivity.class);
		assertEquals("Ann", ((TextView) bag.findViewById(R.id.tv_redbag_nichen)).getText().toString());
		// The avatar is set when the packet screen has loaded, so open runs only after that.
		waitFor(() -> ((android.widget.ImageView) bag.findViewById(R.id.riv_redbag_tongxiang)).getDrawable() != null);
		bag.open(null);
		RedbagDetailsActivity opened = next(bag, RedbagDetailsActivity.class);
		// The task's packets are worth 5 each, and Bob's balance ends at 5.0 after taking one.
		waitFor(() -> "5.0".equals(((TextView) opened.findViewById(R.id.tv_redbagdetails_num)).getText().toString()));
		assertEquals(5.0, ((Number) bob.get("money")).doubleValue(), 0);

		// A second RedbagDetailsActivity for the same task is refused: the balance stays 5.0 and
		// the task still has one entry in reds.
		Robolectric.buildActivity(RedbagDetailsActivity.class, new Intent(main, RedbagDetailsActivity.class).putExtra("taskid", "1")).setup();
		waitForToast("您已经领过这个红包了");
		assertEquals(5.0, ((Number) bob.get("money")).doubleValue(), 0);
		assertEquals(1, replies("reds").size());

		// a task that is gone: each screen's loading dialog closes with the failure
		Robolectric.buildActivity(TaskDetailsActivity.class, new Intent(main, TaskDetailsActivity.class).putExtra("taskid", "9")).setup();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Robolectric.buildActivity(RedbagDetailsActivity.class, new Intent(main, RedbagDetailsActivity.class).putExtra("taskid", "9")).setup();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aTaskPageKeepsItsTypeWhenTheSystemRebuildsIt() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// A bare FragmentActivity hosts the fragment, so no login or Main is needed.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserListFragment(2), "nearby").commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		// On recreation, fragments are rebuilt through their no-argument constructor, so the type
		// 2 given to the constructor must be kept some other way to survive.
		host.recreate();
		assertEquals(2, ((UserListFragment) host.get().getSupportFragmentManager().findFragmentByTag("nearby")).taskAdapter.type);
	}

	@Test
	public void publishingTakesTheCostFromTheBalance() {
		annPublishes(0);
		// Bob holds 100 before login, and the balance shown when publishing comes from what login
		// saved.
		bob.put("money", 100);
		Main main = login("13800000002", "pw");
		main.findViewById(R.id.rb3).performClick();
		DialogActivity dialog = next(main, DialogActivity.class);
		dialog.issue(null);
		IssueActivity issue = next(dialog, IssueActivity.class);
		((EditText) issue.findViewById(R.id.et_issue_title)).setText("dinner");
		((EditText) issue.findViewById(R.id.et_issue_xiangfa)).setText("who comes along?");
		issue.findViewById(R.id.rb_issue_nv).performClick();
		issue.findViewById(R.id.rb_purpose_yuehui).performClick();
		issue.findViewById(R.id.btn_issue_next).performClick();
		HongbaoNumActivity hongbao = next(issue, HongbaoNumActivity.class);
		// The balance is shown as a decimal number, so 100 reads 100.0.
		assertEquals("100.0", ((TextView) hongbao.findViewById(R.id.tv_zichan)).getText().toString());
		((EditText) hongbao.findViewById(R.id.et_num_hongbao)).setText("3");
		((EditText) hongbao.findViewById(R.id.et_money_hongbao)).setText("5");
		publish(hongbao);
		waitFor(() -> TaskActions.tasks(server).size() == 1);
		Map<String, Object> task = TaskActions.tasks(server).get(0);
		assertEquals("dinner", task.get("title"));
		assertEquals("女", task.get("tasksex"));
		assertEquals(3, task.get("leftnum"));
		// 3 packets of 5 cost 15, leaving 100 − 15 = 85 on the server.
		assertEquals(85.0, ((Number) bob.get("money")).doubleValue(), 0);

		// the balance saved at login still allows it, the server's does not
		HongbaoNumActivity refused = Robolectric.buildActivity(HongbaoNumActivity.class).setup().get();
		((EditText) refused.findViewById(R.id.et_num_hongbao)).setText("3");
		((EditText) refused.findViewById(R.id.et_money_hongbao)).setText("30");
		// 3 × 30 = 90 is within the 100 saved at login but above the server's 85, so the refusal
		// comes from the server's reply.
		publish(refused);
		waitForToast("您的资产不足");

		// too little: the top-up prompt, which opens PayActivity; nothing is posted
		HongbaoNumActivity again = Robolectric.buildActivity(HongbaoNumActivity.class).setup().get();
		((EditText) again.findViewById(R.id.et_num_hongbao)).setText("30");
		((EditText) again.findViewById(R.id.et_money_hongbao)).setText("5");
		// 30 × 5 = 150 exceeds even the saved 100, so the prompt appears before anything is sent.
		publish(again);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的资产不足，是否前往充值?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(again, PayActivity.class);
		// Only the dinner task is stored; neither refused attempt added one.
		assertEquals(1, TaskActions.tasks(server).size());
	}

	@Test
	public void publishingChecksEachField() {
		// The fields are checked in a fixed order (content, title, sex, purpose), so each click
		// shows the toast for the first one still empty.
		IssueActivity issue = Robolectric.buildActivity(IssueActivity.class).setup().get();
		View next = issue.findViewById(R.id.tv_issue_next);
		next.performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) issue.findViewById(R.id.et_issue_xiangfa)).setText("who comes along?");
		next.performClick();
		assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) issue.findViewById(R.id.et_issue_title)).setText("dinner");
		next.performClick();
		assertEquals("sex不能为空!", ShadowToast.getTextOfLatestToast());
		// The unrestricted choices are passed on to HongbaoNumActivity as 不限 in issue_sex and
		// issue_mudi.
		issue.findViewById(R.id.rb_issue_all).performClick();
		next.performClick();
		assertEquals("目的不能为空!", ShadowToast.getTextOfLatestToast());
		issue.findViewById(R.id.rb_purpose_all).performClick();
		next.performClick();
		Intent intent = shadowOf(issue).getNextStartedActivity();
		assertEquals("不限", intent.getStringExtra("issue_sex"));
		assertEquals("不限", intent.getStringExtra("issue_mudi"));

		HongbaoNumActivity hongbao = Robolectric.buildActivity(HongbaoNumActivity.class, intent).setup().get();
		((EditText) hongbao.findViewById(R.id.et_money_hongbao)).setText("5");
		publish(hongbao);
		// showedToast matches any toast shown so far, not only the latest one.
		assertTrue(ShadowToast.showedToast("红包金额必填!"));
		((EditText) hongbao.findViewById(R.id.et_num_hongbao)).setText("0");
		// A count of 0 gets past the empty-field check but fails: a toast, no next screen and no
		// task on the server.
		publish(hongbao);
		assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hongbao).getNextStartedActivity());
		assertTrue(TaskActions.tasks(server).isEmpty());
	}
}
