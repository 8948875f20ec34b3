/*
 * Robolectric tests that drive real DsXmppService instances against one prosody server started for
 * the whole class. Before each test a new room name is made and a receiver on the application
 * collects every DsExtendMsg broadcast for that room into received. Clients come from guestInRoom,
 * an anonymous service, or viewerInRoom, a service bound like the live room binds it. Both wait
 * until their own arrival shows up. Because every client broadcasts into the same application, a
 * line sent once is collected once per client in the room. await drives the main looper, which
 * delivers those broadcasts, until a condition holds.
 */
package com.ds.xmpp.extend.ds;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ds.xmpp.Config;
import com.ds.xmpp.Prosody;
import com.ds.xmpp.extend.node.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

@RunWith(RobolectricTestRunner.class)
public class DsXmppServiceTest {
    /**
     * One server for all tests; config reads its port and startServer registers the logged-in user
     * on it.
     */
    private static Prosody prosody;
    /**
     * Filled by the receiver on the main looper, which is why every check on it goes through await
     * first.
     */
    private final List<DsExtendMsg> received = new ArrayList<>();
    /**
     * Every service the helpers create is recorded here so that stopServices can destroy them
     * after each test.
     */
    private final List<ServiceController<DsXmppService>> services = new ArrayList<>();
    /**
     * New for each test, so messages from an earlier test's room are not collected again.
     */
    private String room;

    @BeforeClass
    public static void startServer() throws Exception {
        prosody = Prosody.start();
        prosody.register("xiaoming", "secret");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        prosody.stop();
    }

    @Before
    public void listen() {
        // nanoTime gives a different room name on each call within the run.
        room = "live" + System.nanoTime();
        RuntimeEnvironment.getApplication().registerReceiver(new MessgeReceiver(room) {
            @Override
            protected void onExtendMsgReceived(String chatId, DsExtendMsg msg) {
                received.add(msg);
            }
        }, new IntentFilter(MessgeReceiver.ACTION));
    }

    @After
    public void stopServices() {
        // Destroys every client of the finished test before the next one creates its own.
        for (ServiceController<DsXmppService> service : services) {
            service.destroy();
        }
    }

    @Test
    public void chatLineReachesTheOtherClientWithItsExtension() {
        DsXmppService guest = guestInRoom();
        DsXmppService viewer = viewerInRoom();

        // Sent with no gift, so the extension should carry a plain message of type 0.
        viewer.sendText(room, "主播好", null);

        // Two copies mean both clients received the line: the guest and the viewer itself. Both
        // copies are collected in received.
        await(() -> count("主播好") == 2);
        DsExtendMsg msg = received.stream().filter(m -> "主播好".equals(m.getBody())).findFirst().get();
        assertEquals("小明", msg.getUuid());
        assertEquals("小明", msg.getExtend().getUser().getNick());
        // Level 5 and the nick come from the User that config attaches to a logged-in viewer.
        assertEquals("5", msg.getExtend().getUser().getLevel());
        assertEquals(0, msg.getExtend().getMsg().getType());
        assertNull(msg.getGift());
    }

    @Test
    public void giftArrivesParsedIntoItsFields() {
        DsXmppService viewer = viewerInRoom();
        Gift gift = new Gift();
        gift.setId(39);
        gift.setNum(3);
        gift.setDesc("海星");
        gift.setType(2);
        gift.setUrl("http://127.0.0.1/39.png");
        gift.setReceiver("主播");

        viewer.sendText(room, "礼物", gift);

        DsExtendMsg msg = awaitMessage("礼物");
        // The 39 and 3 in the expected text are the id and count set on the gift above.
        assertEquals("#@gift_0000_39_3_@#", msg.getGift());
        // When a gift is sent, the extension's message arrives as a Gift whose fields can be read
        // back.
        Gift got = (Gift) msg.getExtend().getMsg();
        assertEquals(39, got.getId());
        assertEquals(3, got.getNum());
        assertEquals("http://127.0.0.1/39.png", got.getUrl());
        assertEquals("小明", msg.getExtend().getUser().getNick());
    }

    @Test
    public void arrivalAfterTheFirstThreeSecondsIsShownWithTheNewcomersExtension() throws Exception {
        guestInRoom();
        // Waits 3.1 seconds so that the viewer's arrival falls after the first three seconds.
        Thread.sleep(3100);
        viewerInRoom();

        // A comes message that is not the receiver's own is the guest's view of the viewer
        // arriving.
        await(() -> received.stream().anyMatch(m -> "comes".equals(m.getType()) && !m.isMyself()));
        DsExtendMsg msg = received.stream().filter(m -> "comes".equals(m.getType()) && !m.isMyself()).findFirst().get();
        assertEquals("小明", msg.getExtend().getUser().getNick());
        assertEquals("5", msg.getExtend().getUser().getLevel());
        // The newcomer joins with no room affiliation.
        assertEquals(Affiliation.none, msg.getAffiliation());
    }

    @Test
    public void receiverTakesOnlyItsRoomsMessages() {
        List<String> rooms = new ArrayList<>();
        MessageReceiver receiver = new MessageReceiver() {
            @Override
            protected void onExtendMsgReceived(String chatId, DsExtendMsg msg) {
                rooms.add(chatId);
            }
        };
        receiver.setChatId("a");
        Application app = RuntimeEnvironment.getApplication();
        // The literal action must equal MessgeReceiver.ACTION, which the broadcasts below use, or
        // nothing would be delivered.
        app.registerReceiver(receiver, new IntentFilter("com.ds.xmpplib.MessgeReceiver"));
        // One broadcast for room b and one for room a. Only the second matches the receiver's chat
        // id.
        for (String chatId : new String[] {"b", "a"}) {
            app.sendBroadcast(new Intent(MessgeReceiver.ACTION).putExtra("CHAT_ID", chatId)
                    .putExtra("CHAT_DATA", new DsExtendMsg()));
        }
        // Sent broadcasts are only delivered when the main looper runs.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("a"), rooms);
    }

    @Test
    public void roomIsLeftWhenItsLastJoinIsLeft() {
        DsXmppService guest = guestInRoom();
        DsXmppService viewer = viewerInRoom();
        BareJID roomJid = BareJID.bareJIDInstance(room, "room.localhost");
        // A second login to the same room raises the viewer's join count for it to 2, which get
        // reads.
        viewer.login(config("xiaoming", null));
        await(() -> viewer.getXRoom(roomJid).get() == 2);

        // The first leave only lowers the count to 1. The following line still reaches both
        // clients, and the guest still lists the viewer's nick.
        viewer.leaveRoom(room);
        viewer.sendText(room, "还在", null);
        await(() -> count("还在") == 2);
        assertEquals(1, viewer.getXRoom(roomJid).get());
        assertTrue(guest.getXRoom(roomJid).getOccupants().containsKey("小明"));

        // Leaving the last join drops the room from the viewer and removes its nick from the
        // guest's occupants.
        viewer.leaveRoom(room);
        await(() -> viewer.getXRoom(roomJid) == null);
        await(() -> !guest.getXRoom(roomJid).getOccupants().containsKey("小明"));
    }

    @Test
    public void viewerWhoLeftAndWroteToTheGoneRoomChatsAgainOnReturningAfterTheIdleClose() {
        guestInRoom();
        DsXmppService viewer = viewerInRoom();
        BareJID roomJid = BareJID.bareJIDInstance(room, "room.localhost");
        // The shadow of the service's XMPP thread lets the test run that thread's queued work and
        // move its clock forward.
        ShadowLooper xmppThread = shadowOf(viewer.mXmppHandler.getLooper());

        viewer.leaveRoom(room);
        // Written after leaving, so the room this text is addressed to is already gone.
        viewer.sendText(room, "走了", null);
        xmppThread.idle();
        assertNull(viewer.getXRoom(roomJid));
        // Moves that thread's clock ten minutes ahead and runs everything scheduled up to then.
        xmppThread.idleFor(Duration.ofMinutes(10));
        viewer.login(config("xiaoming", null));
        await(() -> viewer.getXRoom(roomJid) != null);
        viewer.sendText(room, "回来了", null);

        await(() -> count("回来了") == 2);
        // A count of 0 shows that the line written while away never reached either client, not
        // even after the return.
        assertEquals(0, count("走了"));
    }

    /**
     * A viewer who is not logged in: anonymous, with the room's nick and no user.
     */
    private DsXmppService guestInRoom() {
        // Created but never bound, so this client is reached directly through the controller.
        ServiceController<DsXmppService> service = Robolectric.buildService(DsXmppService.class).create();
        services.add(service);
        // An empty username makes config pick the anonymous domain and send no password or user.
        service.get().login(config("", "游客"));
        awaitJoined("游客");
        return service.get();
    }

    /**
     * A logged-in viewer, bound as the live room binds the service.
     */
    private DsXmppService viewerInRoom() {
        ServiceController<DsXmppService> service = Robolectric.buildService(DsXmppService.class).create();
        services.add(service);
        Application app = RuntimeEnvironment.getApplication();
        // Tells Robolectric's shadow application to answer a bind to this component with this
        // instance's binder. Without it, bindService would not connect to the service created just
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DsXmppService.class),
                service.get().onBind(null));
        DsXmppService[] bound = new DsXmppService[1];
        app.bindService(new Intent(app, DsXmppService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The XmppBinder gives back the service instance itself.
                bound[0] = ((DsXmppService.XmppBinder) binder).get();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the main looper so onServiceConnected fills bound[0] before it is read.
        shadowOf(getMainLooper()).idle();
        bound[0].login(config("xiaoming", null));
        awaitJoined("小明");
        return bound[0];
    }

    /**
     * The settings the back end hands out with a room; a logged-in viewer also brings the user.
     */
    private Config config(String username, String nick) {
        Config config = new Config();
        config.setHost(Prosody.HOST);
        config.setPort(prosody.port);
        // Anonymous clients use anon.localhost. Named ones use localhost, the host register puts
        // accounts on.
        config.setDomain(username.isEmpty() ? "anon.localhost" : "localhost");
        config.setRoomDomain("room.localhost");
        config.setRoomId(room);
        config.setUsername(username);
        // This matches the password registered in startServer.
        config.setPassword(username.isEmpty() ? null : "secret");
        config.setNick(nick);
        // Only a logged-in viewer carries a User. The asserts read its nick and level 5 back from
        // received messages.
        if (!username.isEmpty()) {
            User user = new User();
            user.setUid("7");
            user.setUsername("小明");
            user.setNick("小明");
            user.setHeadimg("");
            user.setLevel("5");
            config.setUser(user);
        }
        return config;
    }

    private void awaitJoined(String nick) {
        // A client counts as joined once its own comes message with that nick has been collected.
        await(() -> received.stream().anyMatch(m -> "comes".equals(m.getType()) && m.isMyself()
                && nick.equals(m.getExtend().getUser().getNick())));
    }

    /**
     * How many clients in the room have the line; every client has its own lines too.
     */
    private long count(String body) {
        // For example, a line sent into a room with one guest and one viewer counts 2.
        return received.stream().filter(m -> body.equals(m.getBody())).count();
    }

    private DsExtendMsg awaitMessage(String body) {
        await(() -> received.stream().anyMatch(m -> body.equals(m.getBody())));
        // Returns the first copy collected, from whichever client it came.
        return received.stream().filter(m -> body.equals(m.getBody())).findFirst().get();
    }

    /**
     * Runs the main looper, where the service's broadcasts arrive, until the condition holds.
     */
    private static void await(BooleanSupplier condition) {
        // Gives each condition 10 seconds of real time; fail throws once that is past.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Broadcasts from the services are delivered on the main looper, so it is run before
            // every check.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                // The short real-time sleep gives the network traffic with the server time to
                // arrive between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
