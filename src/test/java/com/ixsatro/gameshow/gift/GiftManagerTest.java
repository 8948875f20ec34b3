/*
 * Checks that GiftManager, after loadData, fills its gift list and its gift-count choices with the
 * replies from the test engine's server. Fresco and the image loader are set up before the manager
 * is built, and the manager is given the app's shared Request. The test then polls, and each pass
 * sleeps and then drains the main looper so that replies posted there are handled.
 */
package com.ixsatro.gameshow.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.model.GiftNumberDesc;
import com.ixsatro.gameshow.model.Product;
import com.seldaro.yxgl.engine.TestEngine;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftManagerTest {

    @Test
    public void giftsAndCountChoicesComeFromTheServerIntoTheLocalTables() throws Exception {
        TestEngine.init();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves the native library folder unset, which Fresco's loader needs.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        ImageLoaderUtils.initImageLoader(app);
        GiftManager gifts = new GiftManager(app);
        gifts.setRequest(Request.getInstance(app));

        gifts.loadData();
        // The loop allows at most 200 rounds of 50 ms, about 10 seconds, and stops as soon as both
        // lists hold items; if they never fill, the asserts below fail on empty lists.
        for (int i = 0; i < 200 && (gifts.getGiftList().isEmpty() || gifts.getGiftNumberList().isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> names = new ArrayList<>();
        for (Product p : gifts.getGiftList())
            names.add(p.getName() + " " + p.getNeed_yb());
        // Each gift is compared as its name and its need_yb price, so both the order and the
        // prices must match.
        assertEquals(Arrays.asList("鲜花 10", "火箭 50", "海星 100"), names);
        List<String> counts = new ArrayList<>();
        for (GiftNumberDesc d : gifts.getGiftNumberList())
            counts.add(d.getId() + " " + d.getNumber() + " " + d.getText());
        // The expected choices begin with the entry of id -1 and number 0, ahead of the two fixed
        // counts 10 and 66.
        assertEquals(Arrays.asList("-1 0 其他数量", "1 10 十全十美", "2 66 一切顺利"), counts);
    }
}
