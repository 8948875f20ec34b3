package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Questions and answers and publishing: a question (1207) and its answers with their first
 * comments (1208, paged), one answer (1209) and its comments (1210, paged); asking (1201, the
 * reward off the asker's eggs), answering (1202), commenting an answer (1203), adopting an answer
 * (1204, the asker alone, once), liking one (1205, once a user); deleting one's own question or
 * answer (1808 of BODY_TYPE_QUORA, through SocialCommands), and for a game's managers (the
 * game's "managers") deleting any, elite (1809) and silencing a user for hours (1810; a silenced
 * user may not ask, answer or comment in that game); a board's posts (47: the store's "blocks";
 * an "ask" block lists its game's questions, another the topics marked with its blockId);
 * a game's experts (1616: those whose answers were adopted, most first); a post
 * (1001), and tags: searched by name (1402) or made for a game (1401). Questions are the
 * store's "questions", answers its "answers" {aid, qid, uid, content, time, picItems, likedBy},
 * comments its "answerComments" {cid, aid, qid, uid, content, time}.
 */
class AskCommands {
	private static final int PAGE = 10;
	private static final int COMMENT_PAGE = 20;
	/** Comments sent under each answer of the answer list. */
	private static final int COMMENTS_SHOWN = 2;

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(1207, req -> {
			JsonObject q = s.find("questions", "qid", QuoraGetQuestionDetailCS.parseFrom(req).getQid());
			return q == null ? QuoraGetQuestionDetailSC.newBuilder().setRet(eCommRet.Deleted).build()
					: QuoraGetQuestionDetailSC.newBuilder().setRet(eCommRet.Succ).setItem(question(s, q)).build();
		});
		b.command(1208, req -> {
			QuoraGetAnswerListCS cs = QuoraGetAnswerListCS.parseFrom(req);
			JsonObject q = s.find("questions", "qid", cs.getQid());
			if (q == null)
				return QuoraGetAnswerListSC.newBuilder().setRet(eCommRet.Deleted).build();
			List<JsonObject> answers = sorted(s.all("answers", "qid", cs.getQid()), "aid");
			int start = Math.min(answers.size(), cs.getSlide() == eSlide.SLIDE_UP ? cs.getBottom().getOffset() : 0);
			int end = Math.min(answers.size(), start + PAGE);
			QuoraGetAnswerListSC.Builder sc = QuoraGetAnswerListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide())
					.setHasMore(end < answers.size()).setTop(PagingParam.newBuilder().setOffset(start))
					.setBottom(PagingParam.newBuilder().setOffset(end));
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			for (JsonObject a : answers.subList(start, end)) {
				sc.addItems(answer(s, q, a, viewer));
				List<JsonObject> comments = sorted(s.all("answerComments", "aid", a.get("aid").getAsInt()), "cid");
				for (JsonObject c : comments.subList(0, Math.min(COMMENTS_SHOWN, comments.size())))
					sc.addItems(comment(s, c));
			}
			return sc.build();
		});
		b.command(1209, req -> {
			QuoraGetAnswerDetailCS cs = QuoraGetAnswerDetailCS.parseFrom(req);
			JsonObject a = s.find("answers", "aid", cs.getAid());
			JsonObject q = a == null ? null : s.find("questions", "qid", a.get("qid").getAsInt());
			if (q == null)
				return QuoraGetAnswerDetailSC.newBuilder().setRet(eCommRet.Deleted).build();
			return QuoraGetAnswerDetailSC.newBuilder().setRet(eCommRet.Succ).setQuestion(question(s, q))
					.setData(answer(s, q, a, HomeCommands.viewer(s, cs.getBasicParam()))).build();
		});
		b.command(1210, req -> {
			QuoraGetCommentListCS cs = QuoraGetCommentListCS.parseFrom(req);
			if (s.find("answers", "aid", cs.getAid()) == null)
				return QuoraGetCommentListSC.newBuilder().setRet(eCommRet.Deleted).build();
			List<JsonObject> comments = sorted(s.all("answerComments", "aid", cs.getAid()), "cid");
			int start = Math.min(comments.size(), cs.getSlide() == eSlide.SLIDE_UP ? cs.getBottom().getOffset() : 0);
			int end = Math.min(comments.size(), start + COMMENT_PAGE);
			QuoraGetCommentListSC.Builder sc = QuoraGetCommentListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide())
					.setHasMore(end < comments.size()).setTop(PagingParam.newBuilder().setOffset(start))
					.setBottom(PagingParam.newBuilder().setOffset(end));
			for (JsonObject c : comments.subList(start, end))
				sc.addItems(comment(s, c));
			return sc.build();
		});
		b.command(1201, req -> {
			QuoraAskCS cs = QuoraAskCS.parseFrom(req);
			JsonObject user = CoreCommands.sessionUser(s, cs.getBasicParam());
			if (user == null || silenced(s, user.get("uid").getAsInt(), cs.getGameId()))
				return QuoraAskSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (cs.getRewardNum() > user.get("wbd").getAsInt())
				return QuoraAskSC.newBuilder().setRet(eCommRet.EggsNotEnough).build();
			user.addProperty("wbd", user.get("wbd").getAsInt() - cs.getRewardNum());
			JsonObject q = new JsonObject();
			q.addProperty("qid", s.nextId("questions", "qid"));
			q.addProperty("gameId", cs.getGameId());
			q.addProperty("uid", user.get("uid").getAsInt());
			q.addProperty("content", cs.getContent());
			q.addProperty("askTime", now());
			q.addProperty("rewardNum", cs.getRewardNum());
			q.add("picItems", pics(cs.getPicItemsList()));
			JsonArray invited = new JsonArray();
			for (int uid : cs.getAtUidsList())
				invited.add(uid);
			q.add("inviteUids", invited);
			s.list("questions").add(q);
			return QuoraAskSC.newBuilder().setRet(eCommRet.Succ).setRewardNum(cs.getRewardNum()).build();
		});
		b.command(1202, req -> {
			QuoraAnswerCS cs = QuoraAnswerCS.parseFrom(req);
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			JsonObject q = s.find("questions", "qid", cs.getQid());
			if (q == null)
				return QuoraAnswerSC.newBuilder().setRet(eCommRet.Deleted).build();
			if (viewer == 0 || silenced(s, viewer, q.get("gameId").getAsInt()))
				return QuoraAnswerSC.newBuilder().setRet(eCommRet.NoPermission).build();
			JsonObject a = new JsonObject();
			a.addProperty("aid", s.nextId("answers", "aid"));
			a.addProperty("qid", cs.getQid());
			a.addProperty("uid", viewer);
			a.addProperty("content", cs.getContent());
			a.addProperty("time", now());
			a.add("picItems", pics(cs.getPicItemsList()));
			s.list("answers").add(a);
			return QuoraAnswerSC.newBuilder().setRet(eCommRet.Succ).setData(answer(s, q, a, viewer)).build();
		});
		b.command(1203, req -> {
			QuoraCommentCS cs = QuoraCommentCS.parseFrom(req);
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			JsonObject a = s.find("answers", "aid", cs.getAid());
			JsonObject q = a == null ? null : s.find("questions", "qid", a.get("qid").getAsInt());
			if (q == null)
				return QuoraCommentSC.newBuilder().setRet(eCommRet.Deleted).build();
			if (viewer == 0 || silenced(s, viewer, q.get("gameId").getAsInt()))
				return QuoraCommentSC.newBuilder().setRet(eCommRet.NoPermission).build();
			JsonObject c = new JsonObject();
			c.addProperty("cid", s.nextId("answerComments", "cid"));
			c.addProperty("aid", cs.getAid());
			c.addProperty("qid", q.get("qid").getAsInt());
			c.addProperty("uid", viewer);
			c.addProperty("content", cs.getContent());
			c.addProperty("time", now());
			s.list("answerComments").add(c);
			return QuoraCommentSC.newBuilder().setRet(eCommRet.Succ).setData(comment(s, c)).build();
		});
		b.command(1204, req -> {
			QuoraAdoptCS cs = QuoraAdoptCS.parseFrom(req);
			QuoraAdoptSC.Builder sc = QuoraAdoptSC.newBuilder().setAid(cs.getAid());
			JsonObject q = s.find("questions", "qid", cs.getQid());
			JsonObject a = s.find("answers", "aid", cs.getAid());
			if (q == null || a == null || a.get("qid").getAsInt() != cs.getQid())
				return sc.setRet(eCommRet.Deleted).build();
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			if (viewer == 0 || viewer != q.get("uid").getAsInt() || viewer == a.get("uid").getAsInt())
				return sc.setRet(eCommRet.NoPermission).build();
			if (q.has("solvedId") && q.get("solvedId").getAsInt() != 0)
				return sc.setRet(eCommRet.AlreadyDone).build();
			q.addProperty("solvedId", cs.getAid());
			return sc.setRet(eCommRet.Succ).build();
		});
		b.command(1205, req -> {
			QuoraVoteCS cs = QuoraVoteCS.parseFrom(req);
			QuoraVoteSC.Builder sc = QuoraVoteSC.newBuilder().setAid(cs.getAid());
			JsonObject a = s.find("answers", "aid", cs.getAid());
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			if (a == null)
				return sc.setRet(eCommRet.Deleted).build();
			if (viewer == 0)
				return sc.setRet(eCommRet.NoPermission).build();
			if (likedBy(a).contains(new JsonPrimitive(viewer)))
				return sc.setRet(eCommRet.AlreadyDone).build();
			likedBy(a).add(viewer);
			return sc.setRet(eCommRet.Succ).build();
		});
		b.command(1809, req -> {
			EliteObjectCS cs = EliteObjectCS.parseFrom(req);
			JsonObject o = cs.getType() == eBodyType.BODY_TYPE_QUORA ? s.find("questions", "qid", cs.getId())
					: s.find("topics", "tid", cs.getId());
			if (o == null)
				return EliteObjectSC.newBuilder().setRet(eCommRet.Deleted).build();
			if (!manager(s, HomeCommands.viewer(s, cs.getBasicParam()), o.get("gameId").getAsInt()))
				return EliteObjectSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (o.has("elite") && o.get("elite").getAsBoolean())
				return EliteObjectSC.newBuilder().setRet(eCommRet.AlreadyDone).build();
			o.addProperty("elite", true);
			return EliteObjectSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(1810, req -> {
			SilenceUserCS cs = SilenceUserCS.parseFrom(req);
			if (!manager(s, HomeCommands.viewer(s, cs.getBasicParam()), cs.getGameId()))
				return SilenceUserSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (silenced(s, cs.getUid(), cs.getGameId()))
				return SilenceUserSC.newBuilder().setRet(eCommRet.AlreadyDone).build();
			JsonObject silence = new JsonObject();
			silence.addProperty("uid", cs.getUid());
			silence.addProperty("gameId", cs.getGameId());
			silence.addProperty("until", System.currentTimeMillis() + cs.getHours() * 3600_000L);
			s.list("silences").add(silence);
			return SilenceUserSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(47, req -> {
			GetArticleListCS cs = GetArticleListCS.parseFrom(req);
			JsonObject block = s.find("blocks", "blockId", cs.getBlockId());
			List<StForumArticle> posts = new ArrayList<>();
			boolean ask = block != null && "ask".equals(block.get("type").getAsString());
			for (JsonElement e : s.list(ask ? "questions" : "topics")) {
				JsonObject o = e.getAsJsonObject();
				if (block == null || (ask ? o.get("gameId").getAsInt() != block.get("gameId").getAsInt()
						: !o.has("blockId") || o.get("blockId").getAsInt() != cs.getBlockId()))
					continue;
				if (cs.getUserId() != 0 && o.get("uid").getAsInt() != cs.getUserId()
						&& (!ask || s.all("answers", "qid", o.get("qid").getAsInt()).stream()
								.noneMatch(a -> a.get("uid").getAsInt() == cs.getUserId())))
					continue;
				posts.add(ask ? article(s, o, "qid", "content", "askTime", s.all("answers", "qid", o.get("qid").getAsInt()).size())
						: article(s, o, "tid", "title", "publishTime", s.all("floors", "tid", o.get("tid").getAsInt()).size()));
			}
			posts.sort(Comparator.comparingInt(StForumArticle::getArticleId).reversed());
			int size = cs.getPageSize() > 0 ? cs.getPageSize() : PAGE;
			int start = Math.min(posts.size(), cs.getPageNum() * size);
			return GetArticleListSC.newBuilder().setRet(eCommRet.Succ).setBlockId(cs.getBlockId()).setPageNum(cs.getPageNum())
					.setTotalPageNum((posts.size() + size - 1) / size)
					.addAllArticles(posts.subList(start, Math.min(posts.size(), start + size))).build();
		});
		b.command(1616, req -> {
			GameGetExpertListCS cs = GameGetExpertListCS.parseFrom(req);
			java.util.Map<Integer, Integer> adopted = new java.util.LinkedHashMap<>();
			for (JsonObject q : s.all("questions", "gameId", cs.getGameId())) {
				JsonObject a = q.has("solvedId") ? s.find("answers", "aid", q.get("solvedId").getAsInt()) : null;
				if (a != null)
					adopted.merge(a.get("uid").getAsInt(), 1, Integer::sum);
			}
			List<Integer> experts = new ArrayList<>(adopted.keySet());
			experts.sort(Comparator.comparingInt((Integer uid) -> adopted.get(uid)).reversed());
			int start = Math.min(experts.size(), cs.getSlide() == eSlide.SLIDE_UP ? cs.getBottom().getOffset() : 0);
			int end = Math.min(experts.size(), start + PAGE);
			GameGetExpertListSC.Builder sc = GameGetExpertListSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC)
					.setSlide(cs.getSlide()).setTop(PagingParam.newBuilder().setOffset(start))
					.setBottom(PagingParam.newBuilder().setOffset(end));
			for (int uid : experts.subList(start, end)) {
				JsonObject u = s.find("users", "uid", uid);
				sc.addItems(ExpertInfo.newBuilder().setAdoptedNum(adopted.get(uid)).setUserMininfo(UserMiniInfo.newBuilder()
						.setUid(uid).setNickname(u.get("nickName").getAsString()).setYsxUid(u.get("ysxUid").getAsInt())));
			}
			return sc.build();
		});
		b.command(1001, req -> {
			CommunityPublishCS cs = CommunityPublishCS.parseFrom(req);
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			if (viewer == 0 || silenced(s, viewer, cs.getGameId()))
				return CommunityPublishSC.newBuilder().setRet(eCommRet.NoPermission).build();
			JsonObject topic = new JsonObject();
			topic.addProperty("tid", s.nextId("topics", "tid"));
			topic.addProperty("gameId", cs.getGameId());
			topic.addProperty("uid", viewer);
			topic.addProperty("title", cs.getTitle());
			topic.addProperty("content", cs.getContent());
			topic.addProperty("brief", cs.getContent().substring(0, Math.min(60, cs.getContent().length())));
			topic.addProperty("likeNum", 0);
			topic.addProperty("shareNum", 0);
			topic.addProperty("publishTime", now());
			JsonArray tags = new JsonArray();
			for (int id : cs.getTagIdsList())
				tags.add(id);
			topic.add("tagIds", tags);
			topic.add("picItems", pics(cs.getPicItemsList()));
			s.list("topics").add(topic);
			return CommunityPublishSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(1402, req -> {
			String name = AdditiveSearchTagCS.parseFrom(req).getName();
			AdditiveSearchTagSC.Builder sc = AdditiveSearchTagSC.newBuilder().setRet(eCommRet.Succ);
			for (JsonElement g : s.list("games"))
				for (JsonObject tag : tags(g.getAsJsonObject()))
					if (!name.isEmpty() && tag.get("name").getAsString().contains(name))
						sc.addItems(Store.<TagItem>message(tag, TagItem.newBuilder().setGameId(g.getAsJsonObject().get("gameId").getAsInt())));
			return sc.build();
		});
		b.command(1401, req -> {
			AdditiveNewTagCS cs = AdditiveNewTagCS.parseFrom(req);
			JsonObject game = s.find("games", "gameId", cs.getGameId());
			if (game == null || HomeCommands.viewer(s, cs.getBasicParam()) == 0 || cs.getName().trim().isEmpty())
				return AdditiveNewTagSC.newBuilder().setRet(eCommRet.NoPermission).build();
			JsonObject found = null;
			int next = 1;
			for (JsonElement g : s.list("games"))
				for (JsonObject tag : tags(g.getAsJsonObject())) {
					next = Math.max(next, tag.get("id").getAsInt() + 1);
					if (g == game && tag.get("name").getAsString().equals(cs.getName()))
						found = tag;
				}
			if (found == null) {
				found = new JsonObject();
				found.addProperty("id", next);
				found.addProperty("name", cs.getName());
				game.getAsJsonArray("tags").add(found);
			}
			return AdditiveNewTagSC.newBuilder().setRet(eCommRet.Succ)
					.setItem(Store.<TagItem>message(found, TagItem.newBuilder().setGameId(cs.getGameId()))).build();
		});
	}

	/** 1808 of BODY_TYPE_QUORA: a question (layer 1, with its answers) or an answer, by its author or a manager. */
	static DeleteObjectSC delete(Store s, DeleteObjectCS cs) {
		DeleteObjectSC.Builder sc = DeleteObjectSC.newBuilder().setId(cs.getId()).setLayer(cs.getLayer());
		boolean question = cs.getLayer() == eDataLayer.DATA_LAYER_1;
		JsonObject o = question ? s.find("questions", "qid", cs.getId()) : s.find("answers", "aid", cs.getId());
		JsonObject q = o == null ? null : question ? o : s.find("questions", "qid", o.get("qid").getAsInt());
		if (q == null)
			return sc.setRet(eCommRet.Deleted).build();
		int viewer = HomeCommands.viewer(s, cs.getBasicParam());
		if (viewer == 0 || (viewer != o.get("uid").getAsInt() && !manager(s, viewer, q.get("gameId").getAsInt())))
			return sc.setRet(eCommRet.NoPermission).build();
		if (question) {
			s.list("questions").remove(o);
			for (JsonObject a : s.all("answers", "qid", cs.getId()))
				s.list("answers").remove(a);
		} else {
			s.list("answers").remove(o);
		}
		return sc.setRet(eCommRet.Succ).build();
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	private static List<JsonObject> sorted(List<JsonObject> list, String key) {
		list.sort(Comparator.comparingInt((JsonObject o) -> o.get(key).getAsInt()));
		return list;
	}

	private static List<JsonObject> tags(JsonObject game) {
		List<JsonObject> tags = new ArrayList<>();
		if (!game.has("tags"))
			game.add("tags", new JsonArray());
		for (JsonElement t : game.getAsJsonArray("tags"))
			tags.add(t.getAsJsonObject());
		return tags;
	}

	private static JsonArray likedBy(JsonObject answer) {
		if (!answer.has("likedBy"))
			answer.add("likedBy", new JsonArray());
		return answer.getAsJsonArray("likedBy");
	}

	private static JsonArray pics(List<PicItem> items) {
		JsonArray pics = new JsonArray();
		for (PicItem pic : items) {
			JsonObject p = new JsonObject();
			p.addProperty("url", pic.getUrl());
			p.addProperty("width", pic.getWidth());
			p.addProperty("height", pic.getHeight());
			pics.add(p);
		}
		return pics;
	}

	/** A host or steward of the game (the game's "managers"). */
	private static boolean manager(Store s, int uid, int gameId) {
		JsonObject game = s.find("games", "gameId", gameId);
		return uid != 0 && game != null && game.has("managers") && game.getAsJsonArray("managers").contains(new JsonPrimitive(uid));
	}

	private static boolean silenced(Store s, int uid, int gameId) {
		for (JsonObject silence : s.all("silences", "uid", uid))
			if (silence.get("gameId").getAsInt() == gameId && silence.get("until").getAsLong() > System.currentTimeMillis())
				return true;
		return false;
	}

	private static StForumUser user(Store s, int uid) {
		JsonObject user = s.find("users", "uid", uid);
		return user == null ? StForumUser.newBuilder().setUserId(uid).build() : CoreCommands.forumUser(user);
	}

	/** The stored question as the app sees it: its asker, game, answer count, adopted answer. */
	static QuestionItem question(Store s, JsonObject q) {
		QuestionItem.Builder item = Store.<QuestionItem>message(q, QuestionItem.newBuilder()).toBuilder()
				.setUserInfo(user(s, q.get("uid").getAsInt())).setAnswerNum(s.all("answers", "qid", q.get("qid").getAsInt()).size())
				.setStatusSet(StatusSet.newBuilder().setElited(q.has("elite") && q.get("elite").getAsBoolean()));
		JsonObject game = s.find("games", "gameId", q.get("gameId").getAsInt());
		if (game != null)
			item.setGameInfo(GameInfo.newBuilder().setGameId(game.get("gameId").getAsInt())
					.setGameName(game.get("name").getAsString()).setYsxGameId(game.get("ysxGameId").getAsInt()));
		return item.build();
	}

	/** A stored answer (layer 2 under its question): author, pictures, comment count, adopted, liked by the viewer. */
	private static DataItem answer(Store s, JsonObject q, JsonObject a, int viewer) {
		int aid = a.get("aid").getAsInt();
		DataItem.Builder item = DataItem.newBuilder().setId(aid).setParentId(q.get("qid").getAsInt())
				.setLayer(eDataLayer.DATA_LAYER_2).setContent(a.get("content").getAsString()).setTime(a.get("time").getAsInt())
				.setUserInfo(user(s, a.get("uid").getAsInt())).setChildNum(s.all("answerComments", "aid", aid).size())
				.setBHost(a.get("uid").getAsInt() == q.get("uid").getAsInt())
				.setStatusSet(StatusSet.newBuilder().setAdopted(q.has("solvedId") && q.get("solvedId").getAsInt() == aid)
						.setLiked(viewer != 0 && likedBy(a).contains(new JsonPrimitive(viewer))));
		if (a.has("picItems"))
			for (JsonElement pic : a.getAsJsonArray("picItems"))
				item.addPicItems(Store.<PicItem>message(pic, PicItem.newBuilder()));
		return item.build();
	}

	private static DataItem comment(Store s, JsonObject c) {
		return DataItem.newBuilder().setId(c.get("cid").getAsInt()).setParentId(c.get("aid").getAsInt())
				.setLayer(eDataLayer.DATA_LAYER_3).setContent(c.get("content").getAsString()).setTime(c.get("time").getAsInt())
				.setUserInfo(user(s, c.get("uid").getAsInt())).build();
	}

	/** A question or topic as a row of a board. */
	private static StForumArticle article(Store s, JsonObject o, String id, String text, String time, int replies) {
		StForumArticle.Builder a = StForumArticle.newBuilder().setArticleId(o.get(id).getAsInt())
				.setUserInfo(user(s, o.get("uid").getAsInt())).setReplyNum(replies)
				.setPostTime(o.has(time) ? o.get(time).getAsInt() : 0).setBSolved(o.has("solvedId") && o.get("solvedId").getAsInt() != 0);
		if (o.has("title"))
			a.setTitle(o.get("title").getAsString());
		if (o.has(text))
			a.setContent(o.get(text).getAsString());
		if (o.has("content"))
			a.setContent(o.get("content").getAsString());
		return a.build();
	}
}
