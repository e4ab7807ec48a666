/*
 * Exercises the wall of posts. This covers the paged list in Main's rb2 tab, one user's posts in
 * DongtaiDetailsGeren, and votes, follows and shares from a row. It also covers comments in
 * DongtaiDetailsActivity and posting a video with SendVideoActivity. Posts and accounts are put on
 * the stub server through WallActions and account before a screen loads them. Two tests hold back
 * the server to force an order between its reply and a user action.
 */
package com.SydaRia.Chat;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SydaRia.Chat.activity.DongtaiDetailsActivity;
import com.SydaRia.Chat.activity.DongtaiDetailsGeren;
import com.SydaRia.Chat.activity.PersonDetailsActivity;
import com.SydaRia.Chat.activity.SendVideoActivity;
import com.SydaRia.Chat.stub.StubServer;
import com.SydaRia.Chat.stub.WallActions;
import com.SydaRia.Chat.videoplayer.VideoViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallTest extends AppTestBase {

	/**
	 * Kept so that a test can add more posts as Ann after posts has created her.
	 */
	private Map<String, Object> ann;

	/** Ann with n plain posts, "post 1" the oldest. */
	private void posts(int n) {
		ann = account("13800000001", "secret", "Ann");
		for (int i = 1; i <= n; i++) {
			// Type 0 with empty picture and video paths makes a plain text post.
			WallActions.addPost(server, ann, "title " + i, "post " + i, 0, "", "");
		}
	}

	/** The row the list's adapter makes for that position. */
	private static View row(ListView list, int position) {
		// The adapter counts header views first, so position 0 is the first post.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void theWallTabLoadsAPageAndTheNextOnAPullUp() {
		posts(10);
		// Main is built without a login, so the wall has to load for a visitor.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.rb2).performClick();
		PullToRefreshListView wall = main.findViewById(R.id.dongtailstView);
		ListView list = wall.getRefreshableView();
		// A page holds 8 posts, so of 10 the last 2 arrive only after the pull-up, with post 1 at
		// row 9.
		waitFor(() -> rows(list) == 8);
		assertEquals("post 10", ((TextView) row(list, 0).findViewById(R.id.dongtai_tv_sign)).getText().toString());
		assertEquals("Ann", ((TextView) row(list, 0).findViewById(R.id.dongtai_tv_nichen)).getText().toString());
		// Showing Ann's row leads to a personal_picture request for her username.
		waitFor(() -> server.requests.stream().anyMatch(r -> "personal_picture".equals(r.action) && "13800000001".equals(r.param("name"))));

		pullUp(wall);
		waitFor(() -> rows(list) == 10);
		assertEquals("post 1", ((TextView) row(list, 9).findViewById(R.id.dongtai_tv_sign)).getText().toString());
	}

	@Test
	public void chineseTextAcrossTheReadBufferStaysWholeAndTurningThePhoneKeepsMain() {
		posts(0);
		// 150 copies of a 9-character string make 1350 characters, 4050 bytes in UTF-8, so the
		// reply is read in more than one piece and a character split between reads would break the
		// text.
		String text = "我们一起去公园散步".repeat(150);
		WallActions.addPost(server, ann, "散步", text, 0, "", "");
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		main.findViewById(R.id.rb2).performClick();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.dongtailstView)).getRefreshableView();
		waitFor(() -> rows(list) == 1);
		assertEquals(text, ((TextView) row(list, 0).findViewById(R.id.dongtai_tv_sign)).getText().toString());
		DongtaiDetailsGeren geren = Robolectric.buildActivity(DongtaiDetailsGeren.class,
				new Intent().putExtra("userName", "13800000001")).setup().get();
		ListView own = ((PullToRefreshListView) geren.findViewById(R.id.dongtailstView_geren)).getRefreshableView();
		waitFor(() -> rows(own) == 1);
		assertEquals(text, ((TextView) row(own, 0).findViewById(R.id.dongtai_tv_sign)).getText().toString());

		Configuration turned = new Configuration(main.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric recreates the activity on a configuration change unless the activity handles
		// that change itself, so assertSame holds only if Main keeps its instance when the phone
		// is turned.
		controller.configurationChange(turned);
		assertSame(main, controller.get());
	}

	@Test
	public void laudBuryFollowAndShareFromTheWallAndLoggedOutLeadsToLoginPage() {
		posts(1);
		account("13800000002", "secret", "Bob");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.rb2).performClick();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.dongtailstView)).getRefreshableView();
		waitFor(() -> rows(list) == 1);
		// Logged out, the digg click only shows a toast and opens LoginPage.
		row(list, 0).findViewById(R.id.ll_dongtaiitem_digg).performClick();
		waitForToast("请先登录...");
		next(main, LoginPage.class);

		// login returns a new Main, whose wall tab has to be opened again.
		main = login("13800000002", "secret");
		main.findViewById(R.id.rb2).performClick();
		ListView list2 = ((PullToRefreshListView) main.findViewById(R.id.dongtailstView)).getRefreshableView();
		waitFor(() -> rows(list2) == 1);
		// The post map is the server's own, so its z and c counts can be read after each click.
		Map<String, Object> post = WallActions.find(server, "1");
		row(list2, 0).findViewById(R.id.ll_dongtaiitem_digg).performClick();
		waitForToast("赞成功了");
		assertEquals(1, post.get("z"));
		// A bury after a laud moves the vote: z goes back from 1 to 0 and c rises to 1, so one
		// user counts once.
		row(list2, 0).findViewById(R.id.ll_dongtaiitem_bury).performClick();
		waitForToast("已经成功改成踩");
		assertEquals(0, post.get("z"));
		assertEquals(1, post.get("c"));

		row(list2, 0).findViewById(R.id.dongtai_tv_guanzhu).performClick();
		waitForToast("关注成功");
		assertEquals(List.of("13800000001"), server.account("13800000002").get("follows"));

		row(list2, 0).findViewById(R.id.ll_dongtaiitem_share).performClick();
		// Sharing starts a chooser rather than a particular app.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void aCommentAppearsInThePostDetails() {
		posts(1);
		account("13800000002", "secret", "Bob");
		login("13800000002", "secret");
		DongtaiDetailsActivity details = Robolectric.buildActivity(DongtaiDetailsActivity.class,
				new Intent().putExtra("did", "1")).setup().get();
		ListView list = ((PullToRefreshListView) details.findViewById(R.id.ptrl_dtdetails)).getRefreshableView();
		// Three rows must be present before commenting; the post is row 0, and the new comment is
		// read at row 2.
		waitFor(() -> rows(list) == 3);
		assertEquals("post 1", ((TextView) row(list, 0).findViewById(R.id.dongtai_tv_sign)).getText().toString());

		((EditText) details.findViewById(R.id.text_pinglun_input)).setText("Nice one");
		details.postpinglun(null);
		waitForToast("评价成功！");
		assertEquals("Nice one", ((TextView) row(list, 2).findViewById(R.id.tv_taskdetailspinglun_content)).getText().toString());
		assertEquals(1, WallActions.find(server, "1").get("p"));
		// The avatar opens PersonDetailsActivity with the commenter's username, not the nickname.
		row(list, 2).findViewById(R.id.iv_taskdetailspinglun_touxiang).performClick();
		assertEquals("13800000002", next(details, PersonDetailsActivity.class).getIntent().getStringExtra("username"));

		// Reloading with loadinfo fills in the commenter's nickname, Bob, on row 2.
		details.loadinfo();
		waitFor(() -> "Bob".equals(((TextView) row(list, 2).findViewById(R.id.tv_taskdetailspinglun_nickname)).getText().toString()));
	}

	@Test
	public void aCommentSentBeforeThePostHasLoadedIsConfirmed() throws Exception {
		posts(1);
		account("13800000002", "secret", "Bob");
		login("13800000002", "secret");
		synchronized (server) { // a slow network: the server answers once the comment is sent too
			DongtaiDetailsActivity details = Robolectric.buildActivity(DongtaiDetailsActivity.class,
					new Intent().putExtra("did", "1")).setup().get();
			// Both the details request and the comment are issued inside the block, so both are
			// waiting on the server when it is released.
			EditText input = details.findViewById(R.id.text_pinglun_input);
			input.setText("First!");
			((ViewGroup) input.getParent()).getChildAt(1).performClick();
		}
		// both replies are in before the looper hands either to the screen
		while (!Integer.valueOf(1).equals(WallActions.find(server, "1").get("p"))) {
			// Polls on the test thread until the server has stored the comment, when p is 1.
			Thread.sleep(20);
		}
		// The extra 300 ms let the other reply come in as well before the toast is awaited.
		Thread.sleep(300);
		waitForToast("评价成功！");
	}

	@Test
	public void aUsersPostsListOnlyThatUserAndAVideoPlaysInItsRow() {
		posts(2);
		// Type 1 with a picture and a video path makes a video post; as Ann's newest, it is row 0.
		WallActions.addPost(server, ann, "clip", "my video", 1, "uploads/a.jpg", "uploads/a.mp4");
		// Bob's post is on the server too, but three rows means only Ann's two text posts and her
		// video are listed.
		WallActions.addPost(server, account("13800000002", "secret", "Bob"), "other", "not Ann's", 0, "", "");
		DongtaiDetailsGeren geren = Robolectric.buildActivity(DongtaiDetailsGeren.class,
				new Intent().putExtra("userName", "13800000001").putExtra("nickName", "Ann")).setup().get();
		assertEquals("Ann", ((TextView) geren.findViewById(R.id.dongtaigeren_biaoti)).getText().toString());
		ListView list = ((PullToRefreshListView) geren.findViewById(R.id.dongtailstView_geren)).getRefreshableView();
		waitFor(() -> rows(list) == 3);
		View video = row(list, 0);
		assertEquals("my video", ((TextView) video.findViewById(R.id.dongtai_tv_sign)).getText().toString());
		// Pressing play adds a VideoViewLayout as the last child of the row's dongtai_show frame.
		video.findViewById(R.id.play_iv_btn).performClick();
		FrameLayout show = video.findViewById(R.id.dongtai_show);
		assertTrue(show.getChildAt(show.getChildCount() - 1) instanceof VideoViewLayout);

		// Row 2 is Ann's oldest post, post 1, so its details open with did 1.
		row(list, 2).performClick();
		DongtaiDetailsActivity details = next(geren, DongtaiDetailsActivity.class);
		assertEquals("1", details.getIntent().getStringExtra("did"));
	}

	@Test
	public void postingAVideoStoresBothFiles() throws Exception {
		account("13800000001", "secret", "Ann");
		login("13800000001", "secret");
		File video = File.createTempFile("clip", ".mp4"), thumb = File.createTempFile("clip", ".jpg");
		// The two files get different small contents so each upload can be matched to its file.
		Files.write(video.toPath(), new byte[] { 1, 2, 3 });
		Files.write(thumb.toPath(), new byte[] { 4, 5 });
		SendVideoActivity send = Robolectric.buildActivity(SendVideoActivity.class, new Intent()
				.putExtra("vPath", video.getPath()).putExtra("picPatn", thumb.getPath())).setup().get();
		((EditText) send.findViewById(R.id.sendVideo_title)).setText("My clip");
		((EditText) send.findViewById(R.id.sendVideo_content)).setText("Look at this");
		// the server answers only once the dialog is cancelled, so the reply cannot overtake the cancel
		CountDownLatch cancelled = new CountDownLatch(1);
		StubServer.Action postWall = server.actions.get("post_wall");
		// The original handler is kept and called after the latch opens, so the request is still
		// stored, only later.
		server.actions.put("post_wall", r -> {
			cancelled.await();
			return postWall.handle(r);
		});
		send.findViewById(R.id.fabu).performClick();
		// The dialog is cancelled while the server is held, so the cancel is handled before any
		// reply.
		ShadowDialog.getLatestDialog().cancel();
		cancelled.countDown();
		waitForToast("发布取消");
		// Even the cancelled request is stored as post 1, which makes the second publish post 2.
		waitFor(() -> WallActions.find(server, "1") != null);
		assertFalse("a cancelled post leaves the screen open", send.isFinishing());
		send.findViewById(R.id.fabu).performClick();
		waitForToast("发布成功");
		assertTrue(send.isFinishing());
		Map<String, Object> post = WallActions.find(server, "2");
		assertEquals(1, post.get("type"));
		// vodurl and url hold the keys under which the server stored the video and the thumbnail
		// bytes.
		assertArrayEquals(new byte[] { 1, 2, 3 }, server.uploads.get(post.get("vodurl")));
		assertArrayEquals(new byte[] { 4, 5 }, server.uploads.get(post.get("url")));
	}

	@Test
	public void anEmptyCommentAndAShortVideoTextAreRefused() {
		posts(1);
		DongtaiDetailsActivity details = Robolectric.buildActivity(DongtaiDetailsActivity.class,
				new Intent().putExtra("did", "1")).setup().get();
		// With the input empty, postpinglun refuses before any request is made.
		details.postpinglun(null);
		assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());

		SendVideoActivity send = Robolectric.buildActivity(SendVideoActivity.class,
				new Intent().putExtra("vPath", "/none.mp4").putExtra("picPatn", "/none.jpg")).setup().get();
		EditText title = send.findViewById(R.id.sendVideo_title), content = send.findViewById(R.id.sendVideo_content);
		send.findViewById(R.id.fabu).performClick();
		assertEquals("请输入您要发表的标题", ShadowToast.getTextOfLatestToast());
		title.setText("My clip");
		send.findViewById(R.id.fabu).performClick();
		assertEquals("请输入您要发表的内容", ShadowToast.getTextOfLatestToast());
		// Four characters is one short of the minimum of 5.
		content.setText("abcd");
		send.findViewById(R.id.fabu).performClick();
		assertEquals("内容不能少于5个字", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts sent a reply_wall or post_wall request.
		assertFalse(server.requests.stream().anyMatch(r -> "reply_wall".equals(r.action) || "post_wall".equals(r.action)));
	}
}
