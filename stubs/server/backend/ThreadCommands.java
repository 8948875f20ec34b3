package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * A community post's page: the post (1008), its floors with their first comments (1009, paged),
 * one floor (1012) and its comments (1010, paged); a reply adds a floor (1003), a comment on a
 * floor adds a comment (1004). Floors are the store's "floors" {pid, tid, uid, content, floorNo,
 * time, picItems}, comments its "floorComments" {cid, pid, tid, uid, content, time, atUids}; the
 * post's text is its topic's "content".
 */
class ThreadCommands {
	private static final int FLOOR_PAGE = 10;
	private static final int COMMENT_PAGE = 20;
	/** Comments shown under each floor of the floor list. */
	private static final int COMMENTS_SHOWN = 2;

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(1008, req -> {
			CommunityGetTopicDetailCS cs = CommunityGetTopicDetailCS.parseFrom(req);
			JsonObject topic = s.find("topics", "tid", cs.getTid());
			if (topic == null)
				return CommunityGetTopicDetailSC.newBuilder().setRet(eCommRet.Deleted).build();
			int floors = s.all("floors", "tid", cs.getTid()).size();
			TopicItem item = HomeCommands.topicItem(s, topic, HomeCommands.viewer(s, cs.getBasicParam())).toBuilder()
					.setPostNum(floors).build();
			DataItem head = DataItem.newBuilder().setId(item.getTid()).setLayer(eDataLayer.DATA_LAYER_1).setBHost(true)
					.setContent(topic.has("content") ? topic.get("content").getAsString() : "")
					.setTime(item.getPublishTime()).setChildNum(floors).setUserInfo(item.getUserInfo()).build();
			return CommunityGetTopicDetailSC.newBuilder().setRet(eCommRet.Succ).setTopic(item).setData(head).build();
		});
		b.command(1009, req -> {
			CommunityGetPostListCS cs = CommunityGetPostListCS.parseFrom(req);
			JsonObject topic = s.find("topics", "tid", cs.getTid());
			if (topic == null)
				return CommunityGetPostListSC.newBuilder().setRet(eCommRet.Deleted).build();
			List<JsonObject> floors = sorted(s.all("floors", "tid", cs.getTid()), "floorNo");
			int start = Math.min(floors.size(), cs.getSlide() == eSlide.SLIDE_UP ? cs.getBottom().getOffset() : 0);
			int end = Math.min(floors.size(), start + FLOOR_PAGE);
			CommunityGetPostListSC.Builder sc = CommunityGetPostListSC.newBuilder().setRet(eCommRet.Succ)
					.setSlide(cs.getSlide()).setTop(PagingParam.newBuilder().setOffset(start))
					.setBottom(PagingParam.newBuilder().setOffset(end));
			for (JsonObject floor : floors.subList(start, end)) {
				sc.addItems(floor(s, topic, floor));
				List<JsonObject> comments = comments(s, floor.get("pid").getAsInt());
				for (JsonObject comment : comments.subList(0, Math.min(COMMENTS_SHOWN, comments.size()))) {
					CommentItem c = comment(s, topic, comment);
					sc.addItems(DataItem.newBuilder().setId(c.getCid()).setParentId(floor.get("pid").getAsInt())
							.setLayer(eDataLayer.DATA_LAYER_3).setContent(c.getContent()).setTime(c.getTime())
							.setUserInfo(c.getUserInfo()).addAllAtUsers(c.getAtUsersList())
							.setBHost(comment.get("uid").getAsInt() == topic.get("uid").getAsInt()));
				}
			}
			return sc.build();
		});
		b.command(1012, req -> {
			CommunityGetPostDetailCS cs = CommunityGetPostDetailCS.parseFrom(req);
			JsonObject floor = s.find("floors", "pid", cs.getPid());
			JsonObject topic = s.find("topics", "tid", cs.getTid());
			if (floor == null || topic == null || floor.get("tid").getAsInt() != cs.getTid())
				return CommunityGetPostDetailSC.newBuilder().setRet(eCommRet.Deleted).build();
			return CommunityGetPostDetailSC.newBuilder().setRet(eCommRet.Succ).setData(floor(s, topic, floor)).build();
		});
		b.command(1010, req -> {
			CommunityGetCommentListCS cs = CommunityGetCommentListCS.parseFrom(req);
			JsonObject topic = s.find("topics", "tid", cs.getTid());
			if (topic == null || s.find("floors", "pid", cs.getPid()) == null)
				return CommunityGetCommentListSC.newBuilder().setRet(eCommRet.Deleted).build();
			List<JsonObject> comments = comments(s, cs.getPid());
			int start = Math.min(comments.size(), cs.getSlide() == eSlide.SLIDE_UP ? cs.getBottom().getOffset() : 0);
			int end = Math.min(comments.size(), start + COMMENT_PAGE);
			CommunityGetCommentListSC.Builder sc = CommunityGetCommentListSC.newBuilder().setRet(eCommRet.Succ)
					.setSlide(cs.getSlide()).setTop(PagingParam.newBuilder().setOffset(start))
					.setBottom(PagingParam.newBuilder().setOffset(end));
			for (JsonObject comment : comments.subList(start, end))
				sc.addItems(comment(s, topic, comment));
			return sc.build();
		});
		b.command(1003, req -> {
			CommunityPostCS cs = CommunityPostCS.parseFrom(req);
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			JsonObject topic = s.find("topics", "tid", cs.getTid());
			if (viewer == 0)
				return CommunityPostSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (topic == null)
				return CommunityPostSC.newBuilder().setRet(eCommRet.Deleted).build();
			int floorNo = 0;
			for (JsonObject f : s.all("floors", "tid", cs.getTid()))
				floorNo = Math.max(floorNo, f.get("floorNo").getAsInt());
			JsonObject floor = new JsonObject();
			floor.addProperty("pid", s.nextId("floors", "pid"));
			floor.addProperty("tid", cs.getTid());
			floor.addProperty("uid", viewer);
			floor.addProperty("content", cs.getContent());
			floor.addProperty("floorNo", floorNo + 1);
			floor.addProperty("time", (int) (System.currentTimeMillis() / 1000));
			JsonArray pics = new JsonArray();
			for (PicItem pic : cs.getPicItemsList()) {
				JsonObject p = new JsonObject();
				p.addProperty("url", pic.getUrl());
				p.addProperty("width", pic.getWidth());
				p.addProperty("height", pic.getHeight());
				pics.add(p);
			}
			floor.add("picItems", pics);
			s.list("floors").add(floor);
			return CommunityPostSC.newBuilder().setRet(eCommRet.Succ).setData(floor(s, topic, floor)).build();
		});
		b.command(1004, req -> {
			CommunityCommentCS cs = CommunityCommentCS.parseFrom(req);
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			JsonObject topic = s.find("topics", "tid", cs.getTid());
			JsonObject floor = s.find("floors", "pid", cs.getPid());
			if (viewer == 0)
				return CommunityCommentSC.newBuilder().setRet(eCommRet.NoPermission).build();
			if (topic == null || floor == null)
				return CommunityCommentSC.newBuilder().setRet(eCommRet.Deleted).build();
			JsonObject comment = new JsonObject();
			comment.addProperty("cid", s.nextId("floorComments", "cid"));
			comment.addProperty("pid", cs.getPid());
			comment.addProperty("tid", cs.getTid());
			comment.addProperty("uid", viewer);
			comment.addProperty("content", cs.getContent());
			comment.addProperty("time", (int) (System.currentTimeMillis() / 1000));
			JsonArray at = new JsonArray();
			for (int uid : cs.getAtUidsList())
				at.add(uid);
			comment.add("atUids", at);
			s.list("floorComments").add(comment);
			return CommunityCommentSC.newBuilder().setRet(eCommRet.Succ).setData(comment(s, topic, comment)).build();
		});
	}

	private static List<JsonObject> sorted(List<JsonObject> list, String key) {
		list.sort(Comparator.comparingInt((JsonObject o) -> o.get(key).getAsInt()));
		return list;
	}

	private static List<JsonObject> comments(Store s, int pid) {
		return sorted(s.all("floorComments", "pid", pid), "cid");
	}

	private static StForumUser user(Store s, int uid) {
		JsonObject user = s.find("users", "uid", uid);
		return user == null ? StForumUser.newBuilder().setUserId(uid).build() : CoreCommands.forumUser(user);
	}

	/** A stored floor as the app sees it (layer 2), with its author and its number of comments. */
	private static DataItem floor(Store s, JsonObject topic, JsonObject floor) {
		int pid = floor.get("pid").getAsInt();
		DataItem.Builder item = DataItem.newBuilder().setId(pid).setParentId(topic.get("tid").getAsInt())
				.setLayer(eDataLayer.DATA_LAYER_2).setContent(floor.get("content").getAsString())
				.setFloorNo(floor.get("floorNo").getAsInt()).setTime(floor.get("time").getAsInt())
				.setChildNum(s.all("floorComments", "pid", pid).size()).setUserInfo(user(s, floor.get("uid").getAsInt()))
				.setBHost(floor.get("uid").getAsInt() == topic.get("uid").getAsInt());
		if (floor.has("picItems")) {
			for (JsonElement pic : floor.getAsJsonArray("picItems"))
				item.addPicItems(Store.<PicItem>message(pic, PicItem.newBuilder()));
		}
		return item.build();
	}

	/** A stored comment as the app sees it, with its author, the post's author and whom it names. */
	private static CommentItem comment(Store s, JsonObject topic, JsonObject comment) {
		CommentItem.Builder item = CommentItem.newBuilder().setCid(comment.get("cid").getAsInt())
				.setContent(comment.get("content").getAsString()).setTime(comment.get("time").getAsInt())
				.setTopicUid(topic.get("uid").getAsInt()).setUserInfo(user(s, comment.get("uid").getAsInt()));
		if (comment.has("atUids")) {
			for (JsonElement uid : comment.getAsJsonArray("atUids")) {
				JsonObject at = s.find("users", "uid", uid.getAsInt());
				if (at != null)
					item.addAtUsers(UserMiniInfo.newBuilder().setUid(uid.getAsInt()).setNickname(at.get("nickName").getAsString()));
			}
		}
		return item.build();
	}
}
