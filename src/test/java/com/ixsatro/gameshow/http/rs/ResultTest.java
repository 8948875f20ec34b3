/*
 * Parses reply envelopes with Gson into the result types, then checks what their accessors make of
 * them. A reply with result_code 1 exposes result_data.result as the list and result_data.count as
 * the total. The failing code shown here, 1029, hides both. getMsg turns a code into a message
 * string from the app's resources, with a fallback string for codes it doesn't know. Each case is
 * a literal JSON reply followed by reads, so Gson fills the fields by reflection and no server is
 * involved.
 */
package com.ixsatro.gameshow.http.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.ixsatro.gameshow.model.LiveInfo;
import com.seldaro.yxgllib.ysxresult.VideoListResult;

import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    private final Gson gson = new Gson();

    @Test
    public void listReplyGivesItsItemsAndTheTotalNotTheListLength() {
        // The reply gives count 23 but carries only two items, so the total and the list length
        // differ: 23 against 2. The second item has only its id, so its other fields keep Gson's
        // defaults.
        LiveResultList lives = gson.fromJson("{\"result_code\":1,\"result_mag\":\"ok\",\"result_data\":"
                + "{\"count\":23,\"result\":[{\"anchor_house_id\":7,\"nick\":\"主播A\",\"is_live\":1,"
                + "\"xmpp_port\":5222,\"f_count\":\"12\"},{\"anchor_house_id\":8}]}}", LiveResultList.class);
        ArrayList<LiveInfo> list = lives.getList();
        assertEquals(2, list.size());
        assertEquals(7, list.get(0).getAnchor_house_id());
        assertEquals("主播A", list.get(0).getNick());
        assertEquals(5222, list.get(0).getXmpp_port());
        assertEquals(8, list.get(1).getAnchor_house_id());
        // The total comes from count, not from the number of items parsed.
        assertEquals(23, lives.getTotalCount());
        assertFalse(lives.isEmpty());

        // The shared library's own envelope parses the same way.
        VideoListResult videos = gson.fromJson("{\"result_code\":1,\"result_data\":{\"count\":1,"
                + "\"result\":[{\"vid\":\"31\",\"title\":\"攻略\"}]}}", VideoListResult.class);
        // VideoListResult uses the same result_data shape, with count and result, so it gives the
        // same kind of list and total.
        assertEquals("攻略", videos.getList().get(0).getTitle());
        assertEquals(1, videos.getTotalCount());
    }

    @Test
    public void failingReplyIsNoSuccessAndGivesNoList() {
        // Code 1029 is not success even though result_data holds one item and count 3. getList
        // gives null and getTotalCount gives 0 instead of the carried values.
        LiveResultList lives = gson.fromJson("{\"result_code\":1029,\"result_mag\":\"no user\","
                + "\"result_data\":{\"count\":3,\"result\":[{\"anchor_house_id\":7}]}}", LiveResultList.class);
        assertFalse(lives.isSuccess());
        assertNull(lives.getList());
        assertEquals(0, lives.getTotalCount());
        // A success reply with an empty result array and no count counts as empty.
        assertTrue(gson.fromJson("{\"result_code\":1,\"result_data\":{\"result\":[]}}", LiveResultList.class)
                .isEmpty());
    }

    @Test
    public void getMsgMapsTheCodeToItsStringAndAnUnknownCodeToCode500() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("您已经赞过了", gson.fromJson("{\"result_code\":1062}", SimpleResult.class).getMsg(context));
        // Code 99999 is taken as a network failure and has its own message.
        SimpleResult network = gson.fromJson("{\"result_code\":99999}", SimpleResult.class);
        assertTrue(network.isNetworkErr());
        assertEquals("网络异常，请检查网络", network.getMsg(context));
        // 4321 has no string of its own, so getMsg falls back to code_500; the expected text is
        // read from the resource, not written out.
        assertEquals(context.getString(com.ixsatro.gameshow.R.string.code_500),
                gson.fromJson("{\"result_code\":4321}", SimpleResult.class).getMsg(context));
        // With no code set and a null context, getMsg gives null rather than throwing.
        assertNull(new SimpleResult().getMsg(null));
    }
}
