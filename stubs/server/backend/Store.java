package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's data: named lists of JSON objects, seeded from store.json and changed by the
 * commands. An object stored in the shape of a protobuf message (its JSON field names) becomes
 * that message through message(); fields the message lacks (a password hash, a follow list)
 * stay the store's own.
 */
public class Store {
	private static final JsonFormat.Parser PARSER = JsonFormat.parser().ignoringUnknownFields();
	private final JsonObject mRoot;

	public Store(JsonObject root) {
		mRoot = root;
	}

	/** The seed file: stubs/server/store.json, or the file the lscs.store property names. */
	public static Store load() throws IOException {
		String path = System.getProperty("lscs.store", "stubs/server/store.json");
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		return new Store(JsonParser.parseString(text).getAsJsonObject());
	}

	/** A top-level object, such as "config". */
	public JsonObject object(String name) {
		if (!mRoot.has(name))
			mRoot.add(name, new JsonObject());
		return mRoot.getAsJsonObject(name);
	}

	/** A list, made empty when the seed has none. */
	public JsonArray list(String name) {
		if (!mRoot.has(name))
			mRoot.add(name, new JsonArray());
		return mRoot.getAsJsonArray(name);
	}

	/** The objects of the list whose key holds the value. */
	public List<JsonObject> all(String list, String key, long value) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsLong() == value)
				found.add(o);
		}
		return found;
	}

	/** The first object of the list whose key holds the value, or null. */
	public JsonObject find(String list, String key, long value) {
		List<JsonObject> found = all(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** One more than the largest key in the list. */
	public int nextId(String list, String key) {
		int max = 0;
		for (JsonElement e : list(list))
			max = Math.max(max, e.getAsJsonObject().has(key) ? e.getAsJsonObject().get(key).getAsInt() : 0);
		return max + 1;
	}

	/** The stored object as the message the builder makes. */
	@SuppressWarnings("unchecked")
	public static <T extends Message> T message(JsonElement o, Message.Builder builder) {
		try {
			PARSER.merge(o.toString(), builder);
		} catch (InvalidProtocolBufferException e) {
			throw new IllegalStateException("store.json does not fit " + builder.getDescriptorForType().getName(), e);
		}
		return (T) builder.build();
	}

	/** Every object of the list as the message the builder's type makes. */
	public <T extends Message> List<T> messages(String list, Message.Builder prototype) {
		List<T> out = new ArrayList<>();
		for (JsonElement e : list(list))
			out.add(Store.<T>message(e, prototype.clone().clear()));
		return out;
	}
}
