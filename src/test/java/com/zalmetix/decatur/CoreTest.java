/*
 * Robolectric tests of CoreModImpl and of the objects built on it: sessions, chats, gateway and
 * browse lists, searches, the search box, the log, and the helpers in CoreMod. Before each test,
 * the core is initialised on a temporary folder. Its post callback queues work in posted, and its
 * signal callback records the code and text in signals. runPosted plays the caller's Handler by
 * running that queued work in order. Sessions are MachineSession objects that reach machines
 * driven through ShadowCoreMod. ManagerList.die runs before each init, and the core dies after
 * each test.
 */
package com.zalmetix.decatur;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalmetix.decatur.log.Log;
import com.zalmetix.decatur.object.Chat;
import com.zalmetix.decatur.object.ChatContainer;
import com.zalmetix.decatur.object.ChatElement;
import com.zalmetix.decatur.object.CoreList;
import com.zalmetix.decatur.object.ManagerList;
import com.zalmetix.decatur.object.Search;
import com.zalmetix.decatur.object.Server;
import com.zalmetix.decatur.object.Session;
import com.zalmetix.library.R;
import com.zalmetix.library.SamplePane;
import com.zalmetix.library.actionbar.ActionBarSearchView;
import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.stubs.ShadowCoreMod;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * One core per test instance; init and die bracket each test.
     */
    private final CoreModImpl core = new CoreModImpl();
    /**
     * Work the core handed to the caller; none of it runs until runPosted.
     */
    private final List<Runnable> posted = new ArrayList<Runnable>();
    /**
     * Each signal is stored as its code and text joined by one space.
     */
    private final List<String> signals = new ArrayList<String>();

    /** Notes each status a session's listeners hear. */
    private static class Heard extends Session.ConnectStatusListenable {
        /**
         * Copy-on-write, so appends from another thread do not clash with the test reading the
         * list.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();

        @Override public void onConnecting(Session s, int e) { events.add("connecting"); }
        @Override public void onConnected(Session s, int e) { events.add("connected"); }
        @Override public void onAuthenticationRequired(Session s, int e) { events.add("password?"); }
        @Override public void onAuthenticationFailed(Session s, int e) { events.add("failed"); }
        /**
         * Rejections arrive both as a code and as text. The unknown-machine case expects the code
         * first.
         */
        @Override public void onRejected(Session s, int code) { events.add("rejected " + code); }
        @Override public void onRejected(Session s, String text) { events.add(text); }
        @Override public void onDisconnected(Session s, int e) { events.add("disconnected"); }
        @Override public void onClosed(Session s, int e) { events.add("closed"); }
    }

    @Before
    public void init() {
        // Runs before init so lists left by an earlier test do not carry into this core's counts.
        ManagerList.die();
        // The folder root serves as both paths. posted::add makes the core defer its work until
        // runPosted, and the lambda records each signal.
        core.init(7, folder.getRoot().getPath(), folder.getRoot().getPath(), posted::add, (code, text) -> signals.add(code + " " + text), null, "");
    }

    @After
    public void die() {
        core.die();
    }

    /** Plays the caller's Handler: runs what the core asked to perform. */
    private void runPosted() {
        // Takes items first in, first out, and rechecks the list each time, so work posted while
        // draining also runs before this returns.
        while (!posted.isEmpty()) {
            posted.remove(0).run();
        }
    }

    /**
     * Fails the test unless the session reports connected after the posted work is drained, so it
     * suits only machines given their right password.
     */
    private MachineSession connected(String machine, String password) throws Exception {
        MachineSession session = new MachineSession(core, machine, password);
        session.connect();
        runPosted();
        assertTrue(session.isSessionConnected());
        return session;
    }

    @Test
    public void initStartsTheCoreWithAFacilitatorAndDieStopsIt() throws Exception {
        CoreModImpl fresh = new CoreModImpl();
        // Before init, both getCoreMod and getUserId must throw a RuntimeException.
        try {
            fresh.getCoreMod();
            fail("a core before init");
        } catch (RuntimeException expected) {
        }
        try {
            fresh.getUserId();
            fail("a user before init");
        } catch (RuntimeException expected) {
        }
        assertTrue(core.isCoreInititialised());
        assertTrue(core.getUserId() >= 0);

        // Work of the core waits for the caller's Handler, then runs on it.
        Heard heard = new Heard();
        MachineSession session = new MachineSession(core, "LAB-01", "alpha");
        session.addListener(heard);
        session.connect();
        // With a post callback, nothing reaches listeners until the queued work runs.
        assertTrue(heard.events.isEmpty());
        runPosted();
        assertEquals(Arrays.asList("connecting", "connected"), heard.events);

        // A registered thread gets its own Handler.
        List<Runnable> sessionPosts = new ArrayList<Runnable>();
        // Once the thread is registered, work for this token goes to sessionPosts instead of
        // posted, as the next three lines check.
        CoreModImpl.registerThread(core.getCoreMod(), session.getToken(), sessionPosts::add);
        session.disconnect();
        assertTrue(posted.isEmpty());
        sessionPosts.remove(0).run();
        assertEquals("disconnected", heard.events.get(2));
        CoreModImpl.unregisterThread(core.getCoreMod(), session.getToken());

        core.die();
        assertFalse(core.isCoreInititialised());
        // The shorter init, with a null post callback, still initialises. The chat test shows that
        // such a core answers from its own thread.
        CoreModImpl plain = new CoreModImpl();
        plain.init(7, folder.getRoot().getPath(), folder.getRoot().getPath(), null);
        assertTrue(plain.isCoreInititialised());
        plain.die();
    }

    @Test
    public void sessionsConnectRetryTheirPasswordAreRejectedMessageAndClose() throws Exception {
        Heard heard = new Heard();
        Heard permanent = new Heard();
        MachineSession session = new MachineSession(core, "LAB-02", "wrong");
        session.addListener(heard);
        session.addPermanentListener(permanent);
        // Six connects with the wrong password: the first five ask for a password, and the sixth
        // ends in failed.
        for (int attempt = 1; attempt <= 6; attempt++) {
            session.connect();
            runPosted();
        }
        assertEquals(5, heard.events.stream().filter("password?"::equals).count());
        assertEquals("failed", heard.events.get(heard.events.size() - 1));

        // Setting the right password on the same session lets the next connect succeed without
        // creating a new session.
        session.enterPassword("beta");
        session.connect();
        runPosted();
        assertTrue(session.isSessionConnected());
        assertEquals("LAB-02", session.getSessionName());
        session.sendMessage("Please log off", 30);
        // ShadowCoreMod records what each machine receives, and LAB-02's first entry contains the
        // message.
        assertTrue(ShadowCoreMod.receivedBy("LAB-02").get(0).contains("Please log off"));

        // Clearing drops listeners added with addListener but keeps permanent ones, so only
        // permanent hears the disconnect.
        session.clearConnectionStateListeners();
        session.disconnect();
        runPosted();
        assertFalse(heard.events.contains("disconnected"));
        assertTrue(permanent.events.contains("disconnected"));
        // A second disconnect, on an already disconnected session, is what makes the permanent
        // listener hear closed.
        session.disconnect();
        runPosted();
        assertTrue(permanent.events.contains("closed"));

        Heard unknown = new Heard();
        MachineSession nowhere = new MachineSession(core, "GYM", "x");
        nowhere.addListener(unknown);
        nowhere.connect();
        runPosted();
        // An unknown machine is rejected with code 2. The code is heard first, then its text, and
        // getRejectCode keeps the code.
        assertEquals(Arrays.asList("connecting", "rejected 2", "No machine GYM"), unknown.events);
        assertEquals(2, nowhere.getRejectCode());
    }

    @Test
    public void chatsInviteSendReceiveEjectAndClose() throws Exception {
        MachineSession lab1 = connected("LAB-01", "alpha");
        MachineSession lab2 = connected("LAB-02", "beta");
        // Collects each chat whose onDisconnected fires, from whichever thread calls it.
        final List<Chat> closed = new CopyOnWriteArrayList<Chat>();
        Chat.ChatListenable closings = new Chat.ChatListenable() {
            public void addChatElement(ChatElement element) { }
            public void onDisconnected(Chat c) { closed.add(c); }
        };
        // Two session tokens are passed, yet three members are expected once the posted work has
        // run.
        Chat chat = ChatContainer.createChat(core, "Maths", new ArrayList<Integer>(Arrays.asList(lab1.getToken(), lab2.getToken())));
        chat.addListener(closings);
        // A listener that leaves on its first element keeps none after it from hearing that element.
        final List<ChatElement> heard = new CopyOnWriteArrayList<ChatElement>();
        chat.addListener(new Chat.ChatListenable() {
            public void addChatElement(ChatElement element) { chat.removeListener(this); }
            public void onDisconnected(Chat c) { }
        });
        chat.addListener(new Chat.ChatListenable() {
            public void addChatElement(ChatElement element) { heard.add(element); }
            public void onDisconnected(Chat c) { }
        });
        runPosted();
        // Compares the whole history in order with what the third listener heard.
        assertEquals(chat.getHistory(), heard);
        assertEquals(3, chat.getMembers().size());
        // The first history entry is a join message for LAB-01.
        assertTrue(chat.getHistory().get(0).isJoinMessage());
        assertEquals("LAB-01", chat.getHistory().get(0).getMember());

        chat.sendMessage("Hello all");
        // LAB-02's received list holds exactly the sent text and nothing else.
        assertEquals(Arrays.asList("Hello all"), ShadowCoreMod.receivedBy("LAB-02"));
        // Text typed at the simulated machine reaches the chat only after runPosted, and lands
        // last in the history with LAB-02 as its member.
        ShadowCoreMod.typeAtMachine("LAB-02", "Hi from the lab");
        runPosted();
        ChatElement last = chat.getHistory().get(chat.getHistory().size() - 1);
        assertEquals("LAB-02", last.getMember());
        assertEquals("Hi from the lab", last.getText());

        // Ejecting adds a leave message at the end of the history and removes the member.
        chat.ejectSession(lab2.getToken());
        runPosted();
        assertTrue(chat.getHistory().get(chat.getHistory().size() - 1).isLeaveMessage());
        assertFalse(chat.containsMember(lab2.getToken()));

        // Ejecting the only other member closes the chat; nothing more comes for it.
        Chat pair = ChatContainer.createChat(core, "Pair", new ArrayList<Integer>(Arrays.asList(lab2.getToken())));
        pair.addListener(closings);
        runPosted();
        pair.ejectSession(lab2.getToken());
        runPosted();
        // closed holds only pair, so the earlier ejection from the larger chat did not close that
        // chat.
        assertEquals(Arrays.asList(pair), closed);

        // When the last machine goes, the core closes the chat, once, in manager mode too.
        Chat.MANAGER = true;
        try {
            lab1.disconnect();
            runPosted();
        } finally {
            Chat.MANAGER = false;
        }
        // After lab2's ejection, lab1 was the only session left in chat. Its disconnect closes
        // chat once, after pair, and the chat's token no longer resolves.
        assertEquals(Arrays.asList(pair, chat), closed);
        assertNull(ChatContainer.getChatFromToken(chat.getToken()));

        // Without a facilitator the core answers later, from its own thread, so an ejected member
        // leaves while the chat goes on.
        core.die();
        CoreModImpl plain = new CoreModImpl();
        // With a null post callback there is nothing to drain, so each wait below polls with an
        // empty step instead of runPosted.
        plain.init(7, folder.getRoot().getPath(), folder.getRoot().getPath(), null);
        try {
            MachineSession alpha = new MachineSession(plain, "LAB-01", "alpha");
            MachineSession bravo = new MachineSession(plain, "LAB-02", "beta");
            alpha.connect();
            bravo.connect();
            waitFor(() -> alpha.isSessionConnected() && bravo.isSessionConnected(), () -> { });
            Chat three = ChatContainer.createChat(plain, "Three", new ArrayList<Integer>(Arrays.asList(alpha.getToken(), bravo.getToken())));
            three.addListener(closings);
            waitFor(() -> three.getMembers().size() == 3, () -> { });
            three.ejectSession(bravo.getToken());
            waitFor(() -> !three.containsMember(bravo.getToken()), () -> { });
            assertTrue(three.containsMember(alpha.getToken()));
            // three still holds alpha, so ejecting bravo must not close it.
            assertFalse(closed.contains(three));
        } finally {
            plain.die();
        }
    }

    @Test
    public void aGatewayServerIsListedUpdatedAndRemoved() throws Exception {
        final List<String> changes = new ArrayList<String>();
        ManagerList gateways = ManagerList.getGatewayList(core);
        gateways.addListener(new CoreList.ListListenable() {
            public void listItemAdded(int context, int extra) { changes.add("added " + extra); }
            public void listItemRemoved(int context, int extra) { changes.add("removed " + extra); }
            public void listItemUpdated(int context, int extra) { changes.add("updated " + extra); }
        });
        // Four stored entries are expected before any server is made.
        assertEquals(4, ManagerList.getStoredList(core).getCount());

        // Creating a Server is enough to add it to the gateway list once the posted work runs.
        Server server = new Server(core, "Gateway", "gw.school.example", "key1", "admin", "secret");
        runPosted();
        assertEquals(1, gateways.getCount());
        assertEquals(server.getToken(), gateways.getTokenAtIndex(0));
        assertEquals(0, gateways.getIndexOfToken(server.getToken()));
        assertEquals("gw.school.example", server.getAddress());
        assertEquals("admin", server.getOperator());

        // The arguments follow the constructor's order after the core: name, address, key,
        // operator, password.
        server.updateValues("Gateway 2", "gw2.school.example", "key2", "root", "other");
        runPosted();
        assertEquals("Gateway 2", server.getName());
        assertEquals("other", server.getPassword());

        server.remove();
        runPosted();
        assertEquals(0, gateways.getCount());
        // Exactly one added, one updated and one removed notice, in that order, each with extra 0.
        assertEquals(Arrays.asList("added 0", "updated 0", "removed 0"), changes);
    }

    /**
     * Checks condition before each sleep, so a condition already true returns at once. Otherwise
     * it runs each and then sleeps 20 ms, failing with timed out once 5000 ms have passed.
     * Exceptions from condition propagate to the test.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition, Runnable each) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            each.run();
            Thread.sleep(20);
        }
    }

    @Test
    public void searchesStartFinishAndCanBeCancelled() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<String>();
        Search.SearchStateListenable listener = new Search.SearchStateListenable() {
            public void onSearchStart() { events.add("start"); }
            public void onSearchFinished() { events.add("finished"); }
        };
        // This search finishes asynchronously, so finished is awaited while posted work is
        // drained, and it leaves two browse entries.
        Search search = new Search(core, "LAB", listener);
        search.start();
        waitFor(() -> events.contains("finished"), this::runPosted);
        assertEquals("start", events.get(0));
        ManagerList browse = ManagerList.getBrowseList(core);
        assertEquals(2, browse.getCount());

        events.clear();
        // An empty text searches everything. It is still running after one drain, and cancel then
        // ends it.
        Search all = new Search(core, "", listener);
        all.start();
        runPosted();
        assertTrue(all.isRunning());
        all.cancel();
        waitFor(() -> events.contains("finished"), this::runPosted);
        assertFalse(all.isRunning());
        // The sleep lets late results arrive. Fewer than four browse entries are expected after
        // the cancel.
        Thread.sleep(700);
        runPosted();
        assertTrue(browse.getCount() < 4);

        // Criteria that are not JSON are handed on as plain text, and the find still runs.
        events.clear();
        new Search(core, "PRINT", "Scope=room", listener).start();
        waitFor(() -> events.contains("finished"), this::runPosted);

        // Dying ends a running find: the next core starts with an empty browse list.
        events.clear();
        new Search(core, "", listener).start();
        runPosted();
        core.die();
        ManagerList.die();
        // Re-initialises the same core field, so the @After die stops this second start.
        init();
        Thread.sleep(800);
        runPosted();
        assertEquals(0, ManagerList.getBrowseList(core).getCount());
        // Only start was heard: the search ended by die never reports finished.
        assertEquals(Arrays.asList("start"), events);
    }

    @Test
    public void theSearchBoxFollowsTheSearch() throws Exception {
        SinglePaneActivity activity = Robolectric.buildActivity(SinglePaneActivity.class, new Intent(SamplePane.class.getCanonicalName())).setup().get();
        ActionBarSearchView searchView = new ActionBarSearchView(core, "scope: room 4B");
        // The listener is an inner-class instance bound to searchView, so search state changes
        // reach this same view.
        searchView.setSearchStatusListener(searchView.new ActionBarSearchStateListener());
        View view = searchView.getView(activity);
        EditText box = (EditText) view.findViewById(R.id.browseFilter);
        ImageView button = (ImageView) view.findViewById(R.id.browseFilterButton);
        // Between polls, drains both the core's posted work and the main looper.
        Runnable idle = () -> { runPosted(); shadowOf(Looper.getMainLooper()).idle(); };
        assertEquals(View.GONE, view.findViewById(R.id.clearSearch).getVisibility());

        // Any text in the box makes the clear icon visible.
        box.setText("OFF");
        assertEquals(View.VISIBLE, view.findViewById(R.id.clearSearch).getVisibility());
        // The first tap starts a search, which disables the box and switches the button to the
        // cancel drawable. The second tap cancels it, re-enabling the box and restoring the search
        // drawable.
        button.performClick();
        waitFor(() -> !box.isEnabled(), idle);
        assertEquals(R.drawable.ic_menu_close_clear_cancel, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        waitFor(box::isEnabled, idle);
        assertEquals(R.drawable.ic_menu_search, shadowOf(button.getDrawable()).getCreatedFromResId());

        // Clearing empties the box and hides the clear icon again.
        view.findViewById(R.id.clearSearch).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.clearSearch).getVisibility());

        // The search box hides and shows again as an action bar item.
        searchView.setVisibility(View.GONE);
        assertEquals(View.GONE, view.getVisibility());
        searchView.setVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void theLogWritesEveryLevelKeepsTenFilesAndTracesExceptions() throws Exception {
        // Twelve old files with rising modification times: old0 is oldest at 1000000 ms, and old11
        // newest at 12000000 ms.
        File logs = folder.newFolder("logs");
        for (int i = 0; i < 12; i++) {
            File old = new File(logs, "decatur.old" + i + ".log");
            Files.write(old.toPath(), "old".getBytes());
            old.setLastModified(1000000L * (i + 1));
        }
        Log.init(logs.getPath());
        // After init at most 11 files remain, and the oldest, old0, is among those removed.
        assertTrue(logs.listFiles().length <= 11);
        assertFalse(new File(logs, "decatur.old0.log").exists());

        Log.v("Caller", "verbose line");
        Log.d("Caller", "debug line");
        Log.i("Caller", "info line");
        Log.w("Caller", "warn line");
        Log.e("Caller", "error line");
        Log.logNotification("Caller", 1, 2, 3, 4);
        String trace = Log.getStackTrace(new IllegalStateException("broken"));
        // Each level writes its name, the tag and the message separated by tabs. logNotification
        // writes its four numbers with labels, in argument order.
        String written = new String(Files.readAllBytes(new File(Log.DRUIDHILL_LOG).toPath()), StandardCharsets.UTF_8);
        for (String line : new String[] { "VERBOSE\tCaller\tverbose line", "DEBUG\tCaller\tdebug line", "INFO\tCaller\tinfo line",
                "WARN\tCaller\twarn line", "ERROR\tCaller\terror line", "Notification: 1, Error: 2, Context: 3, Extra: 4" }) {
            assertTrue(line, written.contains(line));
        }
        // A line logged after stopLog joins the earlier ones.
        Log.stopLog();
        Log.i("Caller", "line after stop");
        written = new String(Files.readAllBytes(new File(Log.DRUIDHILL_LOG).toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("VERBOSE\tCaller\tverbose line") && written.contains("INFO\tCaller\tline after stop"));
        // The trace starts with a tab, the message and a newline, and includes this test method's
        // frame.
        assertTrue(trace.startsWith("\tbroken\n"));
        assertTrue(trace.contains("theLogWritesEveryLevelKeepsTenFilesAndTracesExceptions"));
    }

    @Test
    public void coreModsJavaConvertsTextSignalsAndScreenSharing() throws Exception {
        CoreMod coreMod = core.getCoreMod();
        // The encoded bytes end in a zero terminator, and dropping it before decoding gives back
        // the original text. A null input gives an empty array with no terminator.
        byte[] encoded = coreMod.convertFromUTF8("héllo wörld", "UTF-8");
        assertEquals(0, encoded[encoded.length - 1]);
        assertEquals("héllo wörld", coreMod.convertToUTF8(Arrays.copyOf(encoded, encoded.length - 1), "UTF-8"));
        assertEquals(0, coreMod.convertFromUTF8(null, "UTF-8").length);

        // breakMe makes the signal callback fire exactly once, with code 0.
        core.breakMe();
        assertEquals(Arrays.asList("0 "), signals);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // sigaction on a CoreMod built with null prints a space and the signal number.
            // System.out is captured here and restored in finally so later output still reaches
            // the console.
            new CoreMod(null).sigaction(5, null);
        } finally {
            System.setOut(out);
        }
        assertEquals(" 5", printed.toString());

        // With no screen-share listener set, starting returns false.
        assertFalse(coreMod.startScreenSharing("/pipe", 5));
        final List<String> calls = new ArrayList<String>();
        // A static field, reset in finally so later tests start without a listener.
        CoreMod.mScreenShareControlListener = new CoreMod.ScreenShareControlable() {
            public boolean startScreensharePipe(String path, int updatePeriod) { calls.add(path + " " + updatePeriod); return true; }
            public boolean stopScreensharePipe() { throw new IllegalStateException("no pipe"); }
            public boolean hasScreensharing() { return true; }
        };
        try {
            assertTrue(coreMod.startScreenSharing("/pipe", 5));
            // The listener's stop throws, and stopScreenSharing is expected to return false rather
            // than pass the exception on.
            assertFalse(coreMod.stopScreenSharing());
            assertTrue(coreMod.hasScreenSharing());
            // Start forwarded the path and update period exactly once.
            assertEquals(Arrays.asList("/pipe 5"), calls);
        } finally {
            CoreMod.mScreenShareControlListener = null;
        }
    }
}
