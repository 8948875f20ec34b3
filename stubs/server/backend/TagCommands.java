package backend;

import static CSProtocol.CSProto.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag's page and the share panel: a tag's header (its name, description and picture from the
 * games' tags, its posts counted, its views counted as the header is asked for), collecting an
 * item for the logged-in user, and the user's collections (newest first, paged).
 */
class TagCommands {
	/** Items in one page of the collections. */
	private static final int PAGE = 10;

	static void register(BackEnd b) {
		Store s = b.store;
		b.command(1015, req -> {
			int id = CommunityGetTagInfoCS.parseFrom(req).getId();
			CommunityGetTagInfoSC.Builder sc = CommunityGetTagInfoSC.newBuilder();
			JsonObject tag = tag(s, id);
			if (tag == null)
				// no code names an unknown tag; any but SUCC leaves the page's header as it is
				return sc.setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
			int views = tag.has("viewNum") ? tag.get("viewNum").getAsInt() + 1 : 1;
			tag.addProperty("viewNum", views);
			int topics = 0;
			for (JsonElement topic : s.list("topics"))
				if (SocialCommands.named(topic.getAsJsonObject(), eScreeningMode.SCREENING_MODE_TAG, List.of(id)))
					topics++;
			TagInfo.Builder info = TagInfo.newBuilder().setName(tag.get("name").getAsString()).setViewNum(views).setTopicNum(topics);
			if (tag.has("desc"))
				info.setDesc(tag.get("desc").getAsString());
			if (tag.has("picUrl"))
				info.setPicUrl(CoreCommands.own(b, tag.get("picUrl").getAsString()));
			return sc.setRcode(eResultCode.RESULT_CODE_SUCC).setTagInfo(info).build();
		});
		b.command(1805, req -> {
			AddFavoriteCS cs = AddFavoriteCS.parseFrom(req);
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			if (viewer == 0)
				return AddFavoriteSC.newBuilder().setRet(eCommRet.NoPermission).build();
			FavoriteBody body = cs.getBody();
			for (JsonObject c : s.all("collections", "uid", viewer))
				if (c.get("id").getAsInt() == body.getId() && c.get("type").getAsString().equals(body.getType().name())
						&& c.get("dimen").getAsString().equals(body.getDimen().name())
						&& (body.getId() != 0 || c.get("name").getAsString().equals(body.getName())))
					return AddFavoriteSC.newBuilder().setRet(eCommRet.AlreadyDone).build();
			JsonObject c = new JsonObject();
			c.addProperty("uid", viewer);
			c.addProperty("id", body.getId());
			c.addProperty("name", body.getName());
			c.addProperty("type", body.getType().name());
			c.addProperty("dimen", body.getDimen().name());
			s.list("collections").add(c);
			return AddFavoriteSC.newBuilder().setRet(eCommRet.Succ).build();
		});
		b.command(1807, req -> {
			GetFavoriteListCS cs = GetFavoriteListCS.parseFrom(req);
			int viewer = HomeCommands.viewer(s, cs.getBasicParam());
			List<JsonObject> mine = new ArrayList<>(s.all("collections", "uid", viewer));
			java.util.Collections.reverse(mine);
			int start = cs.getSlide() == eSlide.SLIDE_UP ? Math.min(mine.size(), cs.getBottom().getOffset()) : 0;
			int end = Math.min(mine.size(), start + PAGE);
			GetFavoriteListSC.Builder sc = GetFavoriteListSC.newBuilder().setRet(viewer == 0 ? eCommRet.NoPermission : eCommRet.Succ)
					.setSlide(cs.getSlide()).setTop(PagingParam.newBuilder().setOffset(start))
					.setBottom(PagingParam.newBuilder().setOffset(end));
			for (JsonObject c : mine.subList(start, end)) {
				JsonObject topic = s.find("topics", "tid", c.get("id").getAsInt());
				sc.addItems(FavoriteItem.newBuilder().setDimen(eBodyDimen.valueOf(c.get("dimen").getAsString()))
						.setTopic(topic != null && eBodyType.BODY_TYPE_COMMUNITY.name().equals(c.get("type").getAsString())
								? HomeCommands.topicItem(s, topic, viewer)
								: TopicItem.newBuilder().setTid(c.get("id").getAsInt()).setTitle(c.get("name").getAsString()).build()));
			}
			return sc.build();
		});
	}

	/** The tag of that id among the games' tags, or null. */
	private static JsonObject tag(Store s, int id) {
		for (JsonElement game : s.list("games")) {
			JsonArray tags = game.getAsJsonObject().getAsJsonArray("tags");
			if (tags != null)
				for (JsonElement tag : tags)
					if (tag.getAsJsonObject().get("id").getAsInt() == id)
						return tag.getAsJsonObject();
		}
		return null;
	}
}
