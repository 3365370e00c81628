/*
 * Drives the forum's jobs end to end through its UI beans. Each bean(...) call starts a fresh
 * request environment with the given parameters; the test then sets entity fields or params, calls
 * an action and checks the notify code or the data read back. The logged-in user carries over
 * between steps through LoginUtil4Test. Passwords of users made by user() are kept in a static map
 * so that loginAs can log them in again. Before reading counts that an action changed, checks
 * clear or close the Hibernate session so they see database rows, not objects held in the session.
 */
package pelvevio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.login.LunaLoginResult;
import luna.core.test.LoginUtil4Test;
import luna.core.ui.IUiBean;
import luna.data.cache.LunaCache;
import luna.data.hibernate.HibernateUtil;
import luna.data.hibernate.fortest.DbUtil4Test;

import org.apache.commons.lang.StringUtils;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

import pelvevio.announcement.PelveVioAnnouncement;
import pelvevio.announcement.PelveVioAnnouncementBean;
import pelvevio.banner.PelveVioBanner;
import pelvevio.banner.PelveVioBannerBean;
import pelvevio.black.IPelveVioBlackLogic;
import pelvevio.black.PelveVioBlack;
import pelvevio.black.PelveVioBlackBean;
import pelvevio.help.PelveVioHelp;
import pelvevio.help.PelveVioHelpBean;
import pelvevio.label.PelveVioLabel;
import pelvevio.label.PelveVioLabelBean;
import pelvevio.label.associated.PelveVioAssociated;
import pelvevio.label.associated.PelveVioAssociatedBean;
import pelvevio.letter.PelveVioLetter;
import pelvevio.letter.PelveVioLetterBean;
import pelvevio.moderators.IPelveVioModeratorsLogic;
import pelvevio.moderators.PelveVioModerators;
import pelvevio.moderators.PelveVioModeratorsBean;
import pelvevio.plate.IPelveVioPlateLogic;
import pelvevio.plate.PelveVioPlate;
import pelvevio.plate.PelveVioPlateBean;
import pelvevio.plate.PelveVioPlateWrapper;
import pelvevio.post.IPelveVioPostLogic;
import pelvevio.post.PelveVioPost;
import pelvevio.post.PelveVioPostBean;
import pelvevio.post.PelveVioPostWrapper;
import pelvevio.recommend.PelveVioRecommend;
import pelvevio.recommend.PelveVioRecommendBean;
import pelvevio.recommend.PelveVioRecommendWrapper;
import pelvevio.thread.IPelveVioThreadLogic;
import pelvevio.thread.PelveVioThread;
import pelvevio.thread.PelveVioThreadBean;
import pelvevio.thread.PelveVioThreadListBean;

/**
 * The forum's jobs through its UI beans, as its pages use them.
 */
public class PelveVioForumTest extends TestCaseCylaVanBase {

	/**
	 * Maps user id to raw password. Only user() fills it, and it lives across all tests of the
	 * class; loginAs on a user not made by user() would pass a null password.
	 */
	private static final Map<Long, String> _passwords = new HashMap<>();

	/** every test starts from an empty forum (and an empty cache, since the ids start again) */
	@Before
	public void emptyTheForum() {
		DbUtil4Test.resetTables(PelveVioPlate.class, PelveVioThread.class, PelveVioPost.class, PelveVioLabel.class,
				PelveVioAssociated.class, PelveVioModerators.class, PelveVioBlack.class, PelveVioLetter.class,
				PelveVioRecommend.class, PelveVioBanner.class, PelveVioAnnouncement.class, PelveVioHelp.class);
		LunaCache.setMemcacheBuilder(null);
	}

	// —— 1. browse and search ——

	@Test
	public void visitorBrowsesPlatesThreadListsWidgetsRankAndSearch() {
		// admin creates the plates, other becomes moderator of plate A and also posts in plate B,
		// and poster starts three of the four threads.
		CylaVanUser admin = user(), poster = user(), other = user();
		Long plateA = addPlate(admin, "板块甲"), plateB = addPlate(admin, "板块乙");
		assignModerator(admin, other, plateA);
		loginAs(poster);
		Long normal = addThread(plateA, "普通帖", "<p>一</p>");
		Long top = addThread(plateA, "置顶帖", "<p>二</p>");
		Long topEliteB = addThread(plateB, "乙的置顶精华帖", "<p>三</p>");
		loginAs(other);
		Long topB = addThread(plateB, "另一人的帖", "<p>四</p>");
		// Thread types act as bits, as the moderation test's assertions show: 1 is top, 2 is
		// elite, and 3 is both. So topEliteB is top and elite.
		logic(IPelveVioThreadLogic.class).updateThreadType(top, 1, null);
		logic(IPelveVioThreadLogic.class).updateThreadType(topB, 1, null);
		logic(IPelveVioThreadLogic.class).updateThreadType(topEliteB, 3, null);
		Long label = addLabel(admin, "理财");
		loginAs(admin);
		// Marking the label true in the bean's map and then calling resetLabel attaches the label
		// to the thread normal.
		PelveVioAssociatedBean associated = bean(PelveVioAssociatedBean.class, "tid", normal);
		associated.getHasLabelMapById().put(label, true);
		associated.resetLabel();
		PelveVioBannerBean banner = bean(PelveVioBannerBean.class, "t", 1);
		fillBanner(banner.getPelveVioBanner(), "横幅");
		banner.addSnsBanner();
		// A recommendation names a thread and a post; the thread's first post is used here.
		bean(PelveVioRecommendBean.class, "tid", normal, "sid", firstPostId(normal)).addRecommendedNews();

		// After logout, every read below is a visitor's view.
		LoginUtil4Test.logout();
		List<PelveVioPlate> plates = bean(PelveVioPlateBean.class).getPelveVioPlates();
		Assert.assertEquals(2, plates.size());
		// Plate A is expected at index 1, so the listing puts the later plate B first.
		PelveVioPlateWrapper wrapperA = (PelveVioPlateWrapper) plates.get(1).getEntityWrapper();
		Assert.assertEquals(other.getId(), wrapperA.getModerators().get(0).getUserId());
		Assert.assertEquals(top, wrapperA.getPelveVioThread().getId());

		PelveVioThreadListBean list = bean(PelveVioThreadListBean.class, "pid", plateA);
		Assert.assertEquals(top, list.getThreadsGroup().getItems().get(0).getId());
		// Plate A holds two threads, normal and top, and the top thread leads the list.
		Assert.assertEquals(2, list.getThreadsGroup().getTotalCount());
		// the top threads of plate A only, none of plate B's top or top+elite threads
		Assert.assertEquals(1, list.getTopThreads().getTotalCount());
		Assert.assertEquals(top, list.getTopThreads().getItems().get(0).getId());
		// The elite list includes plate B's top-and-elite thread, even though the list bean was
		// opened for plate A.
		Assert.assertEquals(topEliteB, list.getEliteThreads().getItems().get(0).getId());
		// The newest-threads list counts all four threads across both plates.
		Assert.assertEquals(4, list.getNewThreads().getTotalCount());
		// the poster ranking: the poster's three threads before the other's one
		List<PelveVioThread> rank = list.getUserMakeThreadRank();
		// One ranking entry per poster.
		Assert.assertEquals(2, rank.size());
		Assert.assertEquals(poster.getId(), rank.get(0).getUserId());

		Assert.assertEquals(normal, bean(PelveVioThreadListBean.class, "aid", label).getLabelThreads().getItems().get(0).getId());
		Assert.assertEquals("理财", bean(PelveVioLabelBean.class).getPelveVioLabels().getItems().get(0).getName());
		Assert.assertEquals("横幅", bean(PelveVioBannerBean.class).getWebBanners().get(0).getName());
		Assert.assertEquals(normal, bean(PelveVioRecommendBean.class).getRecommendNews().get(0).getPelveVioThreadId());

		list = bean(PelveVioThreadListBean.class);
		list.getParams().put("searchValue", "置顶");
		// The search value matches the titles of top and topEliteB, which gives 2.
		Assert.assertEquals(2, list.getSearchThreasCount());
		list = bean(PelveVioThreadListBean.class);
		list.getParams().put("searchValue", other.getName());
		// With searchType username, the value is matched against the author's name, not the title.
		list.getParams().put("searchType", "username");
		Assert.assertEquals("另一人的帖", list.getSearchThreads().get(0).getTitle());
	}

	// —— 2. read a thread ——

	@Test
	public void visitorReadsAThreadWithQuotedPostsAndTheViewCountGrows() {
		CylaVanUser author = user(), replier = user();
		Long plate = addPlate(author, "阅读");
		loginAs(author);
		Long tid = addThread(plate, "读我", "<p>正文</p>");
		loginAs(replier);
		Long first = reply(tid, null, "<p>沙发</p>");
		reply(tid, first, "<p>同意楼上</p>");

		LoginUtil4Test.logout();
		PelveVioThreadBean thread = bean(PelveVioThreadBean.class, "tid", tid);
		// The first visitor read reports true and brings the view count from 0 to 1.
		Assert.assertTrue(thread.isUpdateViewCountAndRead());
		Assert.assertEquals("<p>正文</p>", thread.getMessage());
		Assert.assertEquals(1, thread.getPelveVioThread().getViewCount());
		PelveVioPostBean posts = bean(PelveVioPostBean.class, "tid", tid, "index", 1);
		// Floor 0 is the thread's own first post; the listed floors are the two replies, and the
		// second one quotes the first.
		Assert.assertEquals(0, posts.getFirstPost().getFloorIndex());
		List<PelveVioPost> floors = posts.getListSnsPosts().getItems();
		Assert.assertEquals(2, floors.size());
		Assert.assertEquals(first, ((PelveVioPostWrapper) floors.get(1).getEntityWrapper()).getReferencePost().getId());

		// the author's own visit clears the unread replies
		loginAs(author);
		// The author has two unread replies before the visit. The visit clears them and adds a
		// second view.
		Assert.assertEquals(2, threadFromDb(tid).getNoReadCount());
		bean(PelveVioThreadBean.class, "tid", tid).isUpdateViewCountAndRead();
		PelveVioThread read = threadFromDb(tid);
		Assert.assertEquals(0, read.getNoReadCount());
		Assert.assertEquals(2, read.getViewCount());
	}

	// —— 3. start a thread, edit it, reply and quote ——

	@Test
	public void memberStartsEditsAndRepliesToAThreadAndTheCountsFollow() {
		CylaVanUser author = user(), replier = user();
		Long plate = addPlate(author, "发帖");
		loginAs(author);
		Long tid = addThread(plate, "第一帖", "<p>你好</p>");
		// With both pid and tid set, addSnsThread edits the existing thread instead of adding one;
		// the new title is checked after the replies.
		PelveVioThreadBean edit = bean(PelveVioThreadBean.class, "pid", plate, "tid", tid);
		edit.getPelveVioThread().setTitle("第一帖(改)");
		edit.getParams().put("message", "<p>改过</p>");
		edit.addSnsThread();
		Assert.assertEquals("addSnsThreadOK", edit.getNotify());
		edit = bean(PelveVioThreadBean.class, "tid", tid);
		edit.getParams().put("message", "<p>再改</p>");
		// updateThread with only tid changes the message, and the second edit replaces the first.
		edit.updateThread();

		loginAs(replier);
		Long first = reply(tid, null, "<p>回复</p>");
		reply(tid, first, "<p>引用回复</p>");
		// the author's own reply is no unread reply for the author
		loginAs(author);
		reply(tid, null, "<p>谢谢</p>");

		PelveVioThread thread = threadFromDb(tid);
		Assert.assertEquals("第一帖(改)", thread.getTitle());
		Assert.assertEquals("<p>再改</p>", bean(PelveVioThreadBean.class, "tid", tid).getMessage());
		// Three posts in all, but only the replier's two count as unread for the author.
		Assert.assertEquals(3, thread.getPostCount());
		Assert.assertEquals(2, thread.getNoReadCount());
		PelveVioPlate counted = logic(IPelveVioPlateLogic.class).getEntity(plate);
		// Plate counters: one thread and three replies, and the latest reply points to this
		// thread's id.
		Assert.assertEquals(Long.valueOf(1), counted.getThreadCount());
		Assert.assertEquals(Long.valueOf(3), counted.getReplyCount());
		Assert.assertEquals(tid, counted.getLatestReplyId());
	}

	@Test
	public void emptyTitleOrBodyAndTheBlackListAreRefused() {
		CylaVanUser member = user(), admin = user();
		Long plate = addPlate(admin, "规则");
		loginAs(member);
		// A blank title fails first. A body made only of &nbsp;, spaces and a script tag counts as
		// empty.
		Assert.assertEquals("titleError", tryThread(plate, " ", "<p>正文</p>"));
		Assert.assertEquals("messageError", tryThread(plate, "标题", "&nbsp; <script>alert(1)</script>"));
		Long tid = addThread(plate, "标题", "<p>正文</p>");
		Assert.assertEquals("messageError", tryReply(tid, " "));

		// Black-list type 2 stops new threads but still lets replies through; type 1 stops
		// replies. addBlack logs in as admin, so the member must log in again after each call.
		addBlack(admin, member, 2);
		loginAs(member);
		Assert.assertEquals("blackError", tryThread(plate, "标题", "<p>正文</p>"));
		Assert.assertEquals("editPostOk", tryReply(tid, "<p>还能回复</p>"));
		addBlack(admin, member, 1);
		loginAs(member);
		Assert.assertEquals("blackError", tryReply(tid, "<p>不能回复</p>"));
		// Only the one accepted reply counts; each refused attempt leaves the post count
		// unchanged.
		Assert.assertEquals(1, threadFromDb(tid).getPostCount());
	}

	@Test
	public void theImageCodeIsAskedOnceTheDayHasSixThreads() {
		CylaVanUser member = user();
		Long plate = addPlate(member, "验证码");
		loginAs(member);
		for (int i = 0; i < 6; i++) {
			// Each of the first six threads of the day posts without an image code; once six
			// exist, the seventh needs one.
			Assert.assertFalse(bean(PelveVioThreadBean.class).isThreadNeedVcode());
			addThread(plate, "帖" + i, "<p>正文</p>");
		}
		Assert.assertTrue(bean(PelveVioThreadBean.class).isThreadNeedVcode());
		Assert.assertEquals("vcodeimageError", tryThread(plate, "第七帖", "<p>正文</p>"));
		PelveVioThreadBean bean = bean(PelveVioThreadBean.class, "pid", plate);
		bean.getPelveVioThread().setTitle("第七帖");
		bean.getParams().put("message", "<p>正文</p>");
		// The code comes from the same bean that then posts, so no earlier request's code is used.
		bean.getParams().put("vcodeImage", getVcodeImage(bean));
		bean.addSnsThread();
		Assert.assertEquals("addSnsThreadOK", bean.getNotify());
	}

	@Test
	public void aPlatesReplyCountFollowsRepliesAndDeletedThreads() {
		CylaVanUser member = user();
		Long plate = addPlate(member, "回复数");
		loginAs(member);
		Long tid = addThread(plate, "要删的帖", "<p>正文</p>");
		reply(tid, null, "<p>一</p>");
		reply(tid, null, "<p>二</p>");
		// The reply count must match both from the entity and from the cache.
		Assert.assertEquals(Long.valueOf(2), logic(IPelveVioPlateLogic.class).getEntity(plate).getReplyCount());
		Assert.assertEquals(Long.valueOf(2), ((PelveVioPlate) logic(IPelveVioPlateLogic.class).getValueFromCache(plate)).getReplyCount());
		logic(IPelveVioThreadLogic.class).removeSnsThread(tid);
		// Clearing the session makes the next getEntity load the plate from the database after the
		// thread was removed.
		HibernateUtil.clearSession();
		PelveVioPlate emptied = logic(IPelveVioPlateLogic.class).getEntity(plate);
		Assert.assertEquals(Long.valueOf(0), emptied.getThreadCount());
		Assert.assertEquals(Long.valueOf(0), emptied.getReplyCount());
		// and so do reads through the cache
		Assert.assertEquals(Long.valueOf(0), ((PelveVioPlate) logic(IPelveVioPlateLogic.class).getValueFromCache(plate)).getReplyCount());
	}

	// —— 4. mine and letters ——

	@Test
	public void memberSeesOwnThreadsUnreadRepliesAndLetters() {
		CylaVanUser member = user(), other = user();
		Long plate = addPlate(member, "我的");
		loginAs(member);
		addThread(plate, "没人回", "<p>一</p>");
		Long answered = addThread(plate, "有人回", "<p>二</p>");
		loginAs(other);
		reply(answered, null, "<p>来了</p>");
		// a forum administrator sends the letters from the black-list page
		for (int i = 0; i < 3; i++) {
			PelveVioLetterBean send = bean(PelveVioLetterBean.class);
			send.getParams().put("uid", member.getId());
			send.getParams().put("title", "信" + i);
			send.getParams().put("message", "内容" + i);
			send.sendLetter();
			Assert.assertEquals("snsLetterSentOk", send.getNotify());
		}
		// Closing the session before switching to the member means the member's reads start in a
		// new session.
		HibernateUtil.closeSession();

		loginAs(member);
		PelveVioThreadBean mine = bean(PelveVioThreadBean.class);
		Assert.assertEquals(2, mine.getUserThreadsCount());
		// The answered thread is expected first among the member's threads, and it is the only one
		// with unread replies.
		Assert.assertEquals(answered, mine.getUserThreads().getItems().get(0).getId());
		Assert.assertEquals(answered, mine.getUserNoReadThreads().getItems().get(0).getId());

		PelveVioLetterBean letters = bean(PelveVioLetterBean.class);
		Assert.assertEquals(3, letters.getNoReadLetter());
		Long first = letters.getPelveVioLetters().get(0).getId();
		// Opening a letter by eid marks it read, so the unread count drops from 3 to 2.
		Assert.assertEquals("信0", bean(PelveVioLetterBean.class, "eid", first).getPelveVioLetter().getTitle());
		Assert.assertEquals(2, bean(PelveVioLetterBean.class).getNoReadLetter());
		letters = bean(PelveVioLetterBean.class);
		letters.getParams().put("eid", first);
		letters.removeLetter();
		Assert.assertEquals("snsLetterRmoveOk", letters.getNotify());
		// the request ends: what was not committed is gone
		HibernateUtil.closeSession();
		Assert.assertEquals(2, bean(PelveVioLetterBean.class).getPelveVioLetters().size());
		// Marking all letters read brings unread to 0, and removing all of them empties the list.
		bean(PelveVioLetterBean.class).upAllLetterRead();
		Assert.assertEquals(0, bean(PelveVioLetterBean.class).getNoReadLetter());
		bean(PelveVioLetterBean.class).removeAllLetter();
		Assert.assertEquals(0, bean(PelveVioLetterBean.class).getPelveVioLetters().size());
	}

	// —— 5. announcements and help ——

	@Test
	public void visitorReadsAnnouncementsAndHelp() {
		CylaVanUser admin = user();
		loginAs(admin);
		// shows 1 puts an announcement on the web list and shows 2 on the community list, as the
		// page counts below check.
		Long web = addAnnouncement("网站公告", 1);
		addAnnouncement("社区公告", 2);
		// editHelp without hid creates a help entry of type 2, and the new id is read back from
		// the same entity.
		PelveVioHelpBean help = bean(PelveVioHelpBean.class, "type", 2);
		help.getPelveVioHelp().setTitle("怎样投资");
		help.getPelveVioHelp().setMessage("<p>先充值</p>");
		help.editHelp();
		Assert.assertEquals("editOk", help.getNotify());
		Long hid = help.getPelveVioHelp().getId();
		// titles longer than their 100-character columns are refused
		PelveVioAnnouncementBean longTitle = bean(PelveVioAnnouncementBean.class);
		// 101 characters, one past the 100-character limit.
		longTitle.getAnnouncement().setTitle(StringUtils.repeat("公", 101));
		longTitle.getAnnouncement().setContent("<p>长</p>");
		longTitle.getAnnouncement().setShows(1);
		longTitle.editAnnouncement();
		Assert.assertEquals("titleError", longTitle.getNotify());
		help = bean(PelveVioHelpBean.class, "type", 2);
		help.getPelveVioHelp().setTitle(StringUtils.repeat("帮", 101));
		help.getPelveVioHelp().setMessage("<p>长</p>");
		help.editHelp();
		Assert.assertEquals("titleError", help.getNotify());

		LoginUtil4Test.logout();
		PelveVioAnnouncementBean announcements = bean(PelveVioAnnouncementBean.class, "aid", web);
		Assert.assertEquals(1, announcements.getWebAnnouncementPage().getTotalCount());
		Assert.assertEquals("社区公告", announcements.getSnsAnnouncementPage().getItems().get(0).getTitle());
		Assert.assertEquals("网站公告", announcements.getAnnouncementContent().getTitle());
		Assert.assertEquals(web, announcements.getLatestSnsAnnouncement().getId());
		Assert.assertEquals("怎样投资", bean(PelveVioHelpBean.class, "type", 2).getLunaPage().getItems().get(0).getTitle());
		// No help entry was added for type 1, so that page is empty.
		Assert.assertEquals(0, bean(PelveVioHelpBean.class, "type", 1).getLunaPage().getTotalCount());
		Assert.assertEquals("<p>先充值</p>", bean(PelveVioHelpBean.class, "hid", hid).getPelveVioHelp().getMessage());
	}

	// —— 6. moderation ——

	@Test
	public void moderatorPinsMarksHidesLabelsRecommendsAndDeletes() {
		CylaVanUser admin = user(), moderator = user(), member = user();
		Long plate = addPlate(admin, "版务");
		assignModerator(admin, moderator, plate);
		Long label = addLabel(admin, "精选");
		loginAs(member);
		Long tid = addThread(plate, "被管的帖", "<p>正文</p>");
		Long other = addThread(plate, "另一帖", "<p>正文</p>");
		Long replyId = reply(tid, null, "<p>灌水</p>");

		loginAs(moderator);
		PelveVioThreadBean thread = bean(PelveVioThreadBean.class, "pid", plate, "tid", tid);
		// As moderator of this plate, the user may run thread actions and set labels.
		Assert.assertTrue(thread.isAllowOptionThread());
		Assert.assertTrue(thread.isAllowLabel());
		// Each toggle goes through a fresh bean: top gives 1, then elite gives 3, then top again
		// clears bit 1 and leaves 2.
		thread.switchTop();
		Assert.assertEquals("topok", thread.getNotify());
		bean(PelveVioThreadBean.class, "pid", plate, "tid", tid).switchElite();
		Assert.assertEquals(3, threadFromDb(tid).getThreadType());
		// a thread both top and elite is one of its author's elite threads
		loginAs(member);
		Assert.assertEquals(1, bean(PelveVioThreadListBean.class).getUseEliteThreadsCount());
		loginAs(moderator);
		bean(PelveVioThreadBean.class, "pid", plate, "tid", tid).switchTop();
		Assert.assertEquals(2, threadFromDb(tid).getThreadType());

		PelveVioPostBean post = bean(PelveVioPostBean.class, "tid", tid, "sid", replyId);
		// Hiding the reply makes that post report isShielding.
		post.updateHided();
		Assert.assertEquals("hided_ok", post.getNotify());
		Assert.assertTrue(bean(PelveVioPostBean.class, "sid", replyId).isShielding());

		PelveVioAssociatedBean labels = bean(PelveVioAssociatedBean.class, "tid", tid);
		labels.getHasLabelMapById().put(label, true);
		labels.resetLabel();
		Assert.assertEquals("resetLabelOk", labels.getNotify());
		Assert.assertEquals("精选", bean(PelveVioLabelBean.class, "tid", tid).getThreadLabel().get(0).getName());

		bean(PelveVioRecommendBean.class, "tid", tid, "sid", firstPostId(tid)).addRecommendedNews();
		bean(PelveVioRecommendBean.class, "tid", other, "sid", firstPostId(other)).addRecommendedNews();
		bean(PelveVioRecommendBean.class, "tid", tid, "sid", firstPostId(tid)).addRecommendedBanner();
		List<PelveVioRecommend> news = bean(PelveVioRecommendBean.class).getRecommendNews();
		// The news list shows the later recommendation first, so other leads and tid is second.
		Assert.assertEquals(other, news.get(0).getPelveVioThreadId());
		// the lower one moves up the list
		bean(PelveVioRecommendBean.class, "rid", news.get(1).getId()).upRecommendedNews();
		Assert.assertEquals(tid, bean(PelveVioRecommendBean.class).getRecommendNews().get(0).getPelveVioThreadId());
		// the top one has nowhere to go up to
		bean(PelveVioRecommendBean.class, "rid", news.get(1).getId()).upRecommendedNews();
		Assert.assertEquals(tid, bean(PelveVioRecommendBean.class).getRecommendNews().get(0).getPelveVioThreadId());
		Assert.assertTrue(bean(PelveVioRecommendBean.class, "tid", tid).isRecommendedBanner());
		Assert.assertFalse(bean(PelveVioRecommendBean.class, "tid", other).isRecommendedBanner());
		// a second click on the same thread: every listed recommendation shows its thread and post
		bean(PelveVioRecommendBean.class, "tid", tid, "sid", firstPostId(tid)).addRecommendedBanner();
		for (PelveVioRecommend r : bean(PelveVioRecommendBean.class).getRecommendBanners()) {
			Assert.assertNotNull(((PelveVioRecommendWrapper) r.getEntityWrapper()).getPelveVioThread());
			Assert.assertNotNull(((PelveVioRecommendWrapper) r.getEntityWrapper()).getPelveVioPost());
		}

		thread = bean(PelveVioThreadBean.class, "pid", plate, "tid", tid);
		// Removing the thread also removes its reply and its news recommendation, and lowers the
		// plate's thread count from 2 to 1.
		thread.removeThread();
		Assert.assertEquals("removeSnsThreadOK", thread.getNotify());
		HibernateUtil.clearSession();
		Assert.assertNull(logic(IPelveVioThreadLogic.class).getEntity(tid));
		Assert.assertNull(logic(IPelveVioPostLogic.class).getEntity(replyId));
		Assert.assertEquals(1, bean(PelveVioRecommendBean.class).getRecommendNews().size());
		Assert.assertEquals(Long.valueOf(1), logic(IPelveVioPlateLogic.class).getEntity(plate).getThreadCount());
	}

	// —— 7. forum administration ——

	@Test
	public void administratorManagesPlatesModeratorsBlackListLabelsAnnouncementsBannersHelpAndStaticPages() {
		CylaVanUser admin = user(), member = user();
		Long plate = addPlate(admin, "管理");
		assignModerator(admin, member, plate);
		Assert.assertTrue(logic(IPelveVioModeratorsLogic.class).isHasModerators(member.getId(), plate));
		Long label = addLabel(admin, "标签");
		Long announcement = addAnnouncement("公告", 2);
		loginAs(member);
		addThread(plate, "帖", "<p>正文</p>");
		// Black-list type 3 makes checkOnlyRead true; removing that row later makes it false
		// again.
		addBlack(admin, member, 3);
		Assert.assertTrue(logic(IPelveVioBlackLogic.class).checkOnlyRead(member.getId()));

		// t=2 selects the app banners. The banner added second, 乙, is listed at index 1 until
		// upBanner moves it to the top; a second upBanner on the top entry leaves it there.
		PelveVioBannerBean banners = bean(PelveVioBannerBean.class, "t", 2);
		fillBanner(banners.getPelveVioBanner(), "甲");
		banners.addSnsBanner();
		Assert.assertEquals("edit_banner_ok", banners.getNotify());
		banners = bean(PelveVioBannerBean.class, "t", 2);
		fillBanner(banners.getPelveVioBanner(), "乙");
		banners.addSnsBanner();
		banners = bean(PelveVioBannerBean.class);
		banners.getParams().put("bid", bean(PelveVioBannerBean.class).getAppBanners().get(1).getId());
		banners.upBanner();
		Assert.assertEquals("乙", bean(PelveVioBannerBean.class).getAppBanners().get(0).getName());
		banners = bean(PelveVioBannerBean.class);
		banners.getParams().put("bid", bean(PelveVioBannerBean.class).getAppBanners().get(0).getId());
		banners.upBanner();
		Assert.assertEquals("乙", bean(PelveVioBannerBean.class).getAppBanners().get(0).getName());

		// a plate with threads stays; removed things go
		PelveVioPlateBean plates = bean(PelveVioPlateBean.class);
		plates.getParams().put("pid", plate);
		plates.removePlate();
		// The plate still has a thread, so removal is refused.
		Assert.assertEquals("removeSnsPlateError", plates.getNotify());
		PelveVioLabelBean labels = bean(PelveVioLabelBean.class);
		labels.getParams().put("sid", label);
		labels.removeLabel();
		Assert.assertEquals("removeLabelok", labels.getNotify());
		labels = bean(PelveVioLabelBean.class);
		labels.getParams().put("sid", label);
		labels.removeLabel(); // a repeated click finds nothing left to remove
		Assert.assertEquals("removeLabelok", labels.getNotify());
		PelveVioAnnouncementBean announcements = bean(PelveVioAnnouncementBean.class);
		announcements.getParams().put("aid", announcement);
		announcements.removeAnnouncement();
		Assert.assertEquals("removeAnnouncementOk", announcements.getNotify());
		banners = bean(PelveVioBannerBean.class);
		banners.getParams().put("bid", bean(PelveVioBannerBean.class).getAppBanners().get(0).getId());
		// Deleting the top banner, 乙, leaves 甲 first.
		banners.deleteBanner();
		Assert.assertEquals("甲", bean(PelveVioBannerBean.class).getAppBanners().get(0).getName());
		PelveVioHelpBean help = bean(PelveVioHelpBean.class, "type", 1);
		help.getPelveVioHelp().setTitle("问");
		help.getPelveVioHelp().setMessage("答");
		help.editHelp();
		Long hid = help.getPelveVioHelp().getId();
		help = bean(PelveVioHelpBean.class);
		help.getParams().put("hid", hid);
		help.removeHelp();
		Assert.assertEquals("remove_ok", help.getNotify());
		Assert.assertEquals(0, bean(PelveVioHelpBean.class, "type", 1).getLunaPage().getTotalCount());
		PelveVioBlackBean black = bean(PelveVioBlackBean.class);
		black.getParams().put("bid", black.getLunaPage().getItems().get(0).getId());
		black.removeBlack();
		Assert.assertFalse(logic(IPelveVioBlackLogic.class).checkOnlyRead(member.getId()));
		Assert.assertEquals(0, bean(PelveVioLabelBean.class).getSnsLabels().getTotalCount());
		Assert.assertEquals(0, bean(PelveVioAnnouncementBean.class).getSnsAnnouncementPage().getTotalCount());

		PelveVioThreadBean statics = bean(PelveVioThreadBean.class);
		statics.getParams().put("id", 1);
		// With only id given, the batch run reports noEntityId; with id and idEnd it runs.
		statics.makeStaticSiteEntityBatch();
		Assert.assertEquals("noEntityId", statics.getNotify());
		statics = bean(PelveVioThreadBean.class);
		statics.getParams().put("id", 1);
		statics.getParams().put("idEnd", 9);
		statics.makeStaticSiteEntityBatch();
		Assert.assertEquals("makeStaticBatchRan", statics.getNotify());
	}

	@Test
	public void aBlackListedUserHasOneRowOfEachType() {
		CylaVanUser admin = user(), member = user();
		addBlack(admin, member, 1);
		PelveVioBlackBean black = bean(PelveVioBlackBean.class);
		black.getPelveVioBlack().setUserId(member.getId());
		black.getPelveVioBlack().setType(1);
		black.getPelveVioBlack().setReason("又一次");
		black.editBlack();
		// A user may hold only one row of a given type, so a second type-1 row for the same user
		// is refused.
		Assert.assertEquals("blackUserExist", black.getNotify());
		// the row itself is edited: only its reason changes
		Long bid = bean(PelveVioBlackBean.class).getLunaPage().getItems().get(0).getId();
		// Opening the row by bid edits it in place instead of adding a new one.
		black = bean(PelveVioBlackBean.class, "bid", bid);
		black.getPelveVioBlack().setReason("又一次");
		black.editBlack();
		Assert.assertEquals("editBlackOk", black.getNotify());
	}

	// —— helpers ——

	private CylaVanUser user() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		// The raw password is read straight after loginUser, before another user is created, so
		// each id is paired with its own password.
		_passwords.put(user.getId(), CylaVanUserUtil.SINGLETON.getRawPassword());
		return user;
	}

	private void loginAs(CylaVanUser user) {
		// Fails the test unless the login result is OK.
		Assert.assertEquals(LunaLoginResult.OK, LoginUtil4Test.login(user, _passwords.get(user.getId())));
	}

	/** a UI bean of a fresh request with these request parameters (name, value, …) */
	private <T extends IUiBean> T bean(Class<T> beanClass, Object... requestParams) {
		// Resetting the request first keeps parameters from the previous bean out of this one.
		// Parameters come as name, value pairs: each value goes through String.valueOf, so a Long
		// id becomes decimal text, and an odd count fails on the last name.
		LoginUtil4Test.resetLunaRequestEnv();
		for (int i = 0; i < requestParams.length; i += 2) {
			LoginUtil4Test.getLunaRequestEnv().addParam((String) requestParams[i], String.valueOf(requestParams[i + 1]));
		}
		return getUiBean(beanClass);
	}

	private <T extends ILogic> T logic(Class<T> logicClass) {
		return getLogicService(logicClass);
	}

	private PelveVioThread threadFromDb(Long tid) {
		// Clearing the session makes getEntity return the committed row rather than an object
		// cached earlier in the session.
		HibernateUtil.clearSession();
		return logic(IPelveVioThreadLogic.class).getEntity(tid);
	}

	private Long firstPostId(Long tid) {
		// The thread stores the id of its first post.
		return logic(IPelveVioThreadLogic.class).getEntity(tid).getPelveVioPostId();
	}

	private Long addPlate(CylaVanUser admin, String name) {
		loginAs(admin);
		PelveVioPlateBean bean = bean(PelveVioPlateBean.class);
		PelveVioPlate plate = bean.getPelveVioPlate();
		plate.setPlateName(name);
		plate.setDescriptions(name + "的说明");
		plate.setPlateState(1);
		plate.setUserFileId(1L);
		// The bean's own plate entity is saved, so its id can be read back from the same object
		// afterwards.
		bean.addPelveVioPlate();
		Assert.assertEquals("addSnsPlateOK", bean.getNotify());
		return plate.getId();
	}

	private void assignModerator(CylaVanUser admin, CylaVanUser moderator, Long plate) {
		loginAs(admin);
		// The moderator is found by user name; marking the plate true and then calling
		// resetModerators assigns it.
		PelveVioModeratorsBean bean = bean(PelveVioModeratorsBean.class, "user", moderator.getName());
		bean.getHasModeratorsMapById().put(plate, true);
		bean.resetModerators();
		Assert.assertEquals("resetModeratorsOK", bean.getNotify());
	}

	private void addBlack(CylaVanUser admin, CylaVanUser member, int type) {
		// Leaves admin logged in, so callers log back in as the member before acting for them.
		loginAs(admin);
		PelveVioBlackBean bean = bean(PelveVioBlackBean.class);
		PelveVioBlack black = bean.getPelveVioBlack();
		black.setUserId(member.getId());
		black.setType(type);
		black.setReason("灌水");
		bean.editBlack();
		Assert.assertEquals("editBlackOk", bean.getNotify());
	}

	private Long addLabel(CylaVanUser admin, String name) {
		loginAs(admin);
		PelveVioLabelBean bean = bean(PelveVioLabelBean.class);
		PelveVioLabel label = bean.getPelveVioLabel();
		label.setName(name);
		bean.editLabel();
		Assert.assertEquals("editLabelOk", bean.getNotify());
		return label.getId();
	}

	private Long addAnnouncement(String title, int shows) {
		PelveVioAnnouncementBean bean = bean(PelveVioAnnouncementBean.class);
		bean.getAnnouncement().setTitle(title);
		bean.getAnnouncement().setContent("<p>" + title + "</p>");
		bean.getAnnouncement().setShows(shows);
		bean.editAnnouncement();
		Assert.assertEquals("editAnnouncementOk", bean.getNotify());
		return bean.getAnnouncement().getId();
	}

	private void fillBanner(PelveVioBanner banner, String name) {
		banner.setName(name);
		banner.setAddress("/bbs/index.htm");
		banner.setUserFileId(1L);
	}

	/** the notice of a new thread by the logged-in member */
	private String tryThread(Long plate, String title, String message) {
		// Returns the notice without asserting it, so tests can check both refusals and successes.
		PelveVioThreadBean bean = bean(PelveVioThreadBean.class, "pid", plate);
		bean.getPelveVioThread().setTitle(title);
		bean.getParams().put("message", message);
		bean.addSnsThread();
		return bean.getNotify();
	}

	private Long addThread(Long plate, String title, String message) {
		PelveVioThreadBean bean = bean(PelveVioThreadBean.class, "pid", plate);
		bean.getPelveVioThread().setTitle(title);
		bean.getParams().put("message", message);
		bean.addSnsThread();
		Assert.assertEquals("addSnsThreadOK", bean.getNotify());
		return bean.getPelveVioThread().getId();
	}

	private String tryReply(Long tid, String message) {
		PelveVioPostBean bean = bean(PelveVioPostBean.class, "tid", tid);
		bean.getPelveVioPost().setMessage(message);
		// Replies and edits share this action; with no sid parameter, nothing is quoted.
		bean.eidtPelveVioPost();
		return bean.getNotify();
	}

	/** a reply by the logged-in member, quoting post sid when given */
	private Long reply(Long tid, Long sid, String message) {
		// The sid parameter is added only when quoting, so a plain reply's request has no sid at
		// all.
		PelveVioPostBean bean = sid == null ? bean(PelveVioPostBean.class, "tid", tid) : bean(PelveVioPostBean.class, "tid", tid, "sid", sid);
		bean.getPelveVioPost().setMessage(message);
		bean.eidtPelveVioPost();
		Assert.assertEquals("editPostOk", bean.getNotify());
		// The saved reply's id is read from the bean's post entity.
		return bean.getPelveVioPost().getId();
	}
}
