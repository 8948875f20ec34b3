package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The article page: an article (4; a game post of the store's "topics", its text in "articles",
 * each look counted), its comments (18; the store's "articleComments", newest first, paged) and
 * a comment sent (17; added, then the first page answered). Users are named by the app's id.
 */
class ArticleCommands {

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(4, req -> {
			ArticleDetailCS cs = ArticleDetailCS.parseFrom(req);
			JsonObject topic = s.find("topics", "tid", cs.getTid());
			if (topic == null)
				return ArticleDetailSC.newBuilder().setRet(eCommRet.Deleted).build();
			JsonObject article = s.find("articles", "tid", cs.getTid());
			if (article == null) {
				article = new JsonObject();
				article.addProperty("tid", cs.getTid());
				s.list("articles").add(article);
			}
			int looks = (article.has("lookNum") ? article.get("lookNum").getAsInt() : 0) + 1;
			article.addProperty("lookNum", looks);
			ArticleDetailSC.Builder sc = ArticleDetailSC.newBuilder().setRet(eCommRet.Succ)
					.setContent(ContentStruct.newBuilder().setTitle(topic.get("title").getAsString())
							.setContent(article.has("content") ? article.get("content").getAsString() : "")
							.setLookNum(looks).setLastModTime(topic.get("publishTime").getAsInt()))
					.setLikeNum(topic.has("likeNum") ? topic.get("likeNum").getAsInt() : 0);
			JsonObject author = s.find("users", "uid", topic.get("uid").getAsInt());
			JsonObject viewer = s.find("users", "uid", cs.getUserId());
			if (author != null) {
				sc.setUserInfo(CoreCommands.forumUser(author)).setIsFollowed(viewer != null
						&& CoreCommands.follows(viewer, eBodyDimen.BODY_DIMEN_USER).contains(author.get("uid")));
			}
			return sc.build();
		});
		b.command(18, req -> {
			GetCommentCS cs = GetCommentCS.parseFrom(req);
			return GetCommentSC.newBuilder().setRet(eCommRet.Succ)
					.addAllComments(page(s, cs.getTid(), Math.max(1, cs.getPageNum()), cs.getPageSize())).build();
		});
		b.command(17, req -> {
			CommentCS cs = CommentCS.parseFrom(req);
			if (s.find("topics", "tid", cs.getTid()) == null)
				return CommentSC.newBuilder().setRet(eCommRet.Deleted).build();
			if (s.find("users", "uid", cs.getUserId()) == null)
				return CommentSC.newBuilder().setRet(eCommRet.NoPermission).build();
			JsonObject comment = new JsonObject();
			comment.addProperty("cid", s.nextId("articleComments", "cid"));
			comment.addProperty("tid", cs.getTid());
			comment.addProperty("uid", cs.getUserId());
			comment.addProperty("content", cs.getComment());
			comment.addProperty("time", (int) (System.currentTimeMillis() / 1000));
			s.list("articleComments").add(comment);
			return CommentSC.newBuilder().setRet(eCommRet.Succ).addAllComments(page(s, cs.getTid(), 1, cs.getPageSize()))
					.build();
		});
	}

	/** A page (from 1) of the article's comments, newest first, each with its author. */
	private static List<CommentItem> page(Store s, int tid, int pageNum, int pageSize) {
		List<JsonObject> all = s.all("articleComments", "tid", tid);
		all.sort(Comparator.comparingInt((JsonObject o) -> o.get("cid").getAsInt()).reversed());
		int start = Math.min(all.size(), (pageNum - 1) * pageSize);
		List<CommentItem> items = new ArrayList<>();
		for (JsonObject comment : all.subList(start, Math.min(all.size(), start + pageSize))) {
			CommentItem.Builder item = CommentItem.newBuilder().setCid(comment.get("cid").getAsInt())
					.setContent(comment.get("content").getAsString()).setTime(comment.get("time").getAsInt());
			JsonObject user = s.find("users", "uid", comment.get("uid").getAsInt());
			if (user != null)
				item.setUserInfo(CoreCommands.forumUser(user));
			items.add(item.build());
		}
		return items;
	}
}
