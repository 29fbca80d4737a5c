/*
 * Stand-in: the maker's native remote-control core (the coremod library and those beside it),
 * which CoreMod loads and which cannot be had here. This Robolectric shadow of CoreMod's native
 * methods is a plain core: it holds the machines of a small data file (stubs/machines.txt, or the
 * file named by the system property core.machines; one "name|address|password" a line) and the
 * sessions, chats, lists, finds and nodes made through it, each under its own handle. It answers
 * through the Notifiable it was given; with a PerformFacilitator, each answer waits until perform
 * is called for its context, and without one it comes from the stand-in's own thread.
 */
package com.zalmetix.stubs;

import com.zalmetix.decatur.CoreMod;
import com.zalmetix.decatur.Notifiable;
import com.zalmetix.decatur.PerformFacilitator;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(CoreMod.class)
public class ShadowCoreMod {

    /** Session states, as the last argument of a type 5 notification. */
    private static final int CONNECTING = 2, CONNECTED = 3, AUTHENTICATION_FAILED = 6, DISCONNECTED = 8, REJECTED = 10, CLOSED = 11;
    private static final int TAG_NAME = 7, TAG_ADDRESS = 9, TAG_KEY = 5, TAG_PASSWORD = 14, TAG_OPERATOR = 157;
    private static final int TAG_REJECT_CODE = 50, TAG_REJECT_STRING = 51;
    private static final int LIST_ACTIVE = 1, LIST_STORED = 2, LIST_BROWSE = 3, LIST_RECENT = 4, LIST_GATEWAYS = 5;
    /** How long the stand-in takes to look at each machine during a find. */
    private static final int FIND_STEP_MILLIS = 150;
    /** The context under which answers wait for the stand-in's own thread. */
    private static final int OWN_THREAD = -1;

    /** Anything the core holds under a handle: its tagged values. */
    private static class Item {
        final Map<Integer, String> strings = new ConcurrentHashMap<Integer, String>();
        final Map<Integer, Integer> ints = new ConcurrentHashMap<Integer, Integer>();
    }

    private static class Node extends Item {
        final int type;
        boolean committed;

        Node(int type) {
            this.type = type;
        }
    }

    private static class Session extends Item {
        final String endpoint;
        final Notifiable notifiable;
        int status = 1;
        Node machine;

        Session(String endpoint, Notifiable notifiable) {
            this.endpoint = endpoint;
            this.notifiable = notifiable;
        }
    }

    private static class Chat extends Item {
        final Notifiable notifiable;
        final List<Integer> members = new ArrayList<Integer>();
        final List<String> unread = new ArrayList<String>();
        final Map<Integer, String> data = new HashMap<Integer, String>();

        Chat(Notifiable notifiable) {
            this.notifiable = notifiable;
        }
    }

    private static class CoreList extends Item {
        final int type;
        final Notifiable notifiable;

        CoreList(int type, Notifiable notifiable) {
            this.type = type;
            this.notifiable = notifiable;
        }
    }

    private static class Find extends Item {
        final String prefix;
        final Notifiable notifiable;
        volatile boolean running;

        Find(String prefix, Notifiable notifiable) {
            this.prefix = prefix;
            this.notifiable = notifiable;
        }
    }

    private static int sNextHandle = 100;
    private static final Map<Integer, Item> sItems = new ConcurrentHashMap<Integer, Item>();
    /** The nodes of each list type, in order. */
    private static final Map<Integer, List<Node>> sListed = new ConcurrentHashMap<Integer, List<Node>>();
    /** The texts each machine has been sent, by machine name. */
    private static final Map<String, List<String>> sReceived = new ConcurrentHashMap<String, List<String>>();
    private static final Map<Integer, PerformFacilitator> sFacilitators = new ConcurrentHashMap<Integer, PerformFacilitator>();
    private static final Map<Integer, ConcurrentLinkedQueue<Runnable>> sWork = new ConcurrentHashMap<Integer, ConcurrentLinkedQueue<Runnable>>();
    private static String sName = "";
    private static final ExecutorService sOwnThread = Executors.newSingleThreadExecutor(work -> {
        Thread thread = new Thread(work, "core-notify");
        thread.setDaemon(true);
        return thread;
    });

    @RealObject
    private CoreMod mRealCore;

    @Resetter
    public static synchronized void reset() {
        for (Item item : sItems.values()) {
            if (item instanceof Find) {
                ((Find) item).running = false;
            }
        }
        sItems.clear();
        sListed.clear();
        sReceived.clear();
        sFacilitators.clear();
        sWork.clear();
    }

    /** What the named machine has been sent, in order. */
    public static List<String> receivedBy(String machine) {
        return received(machine);
    }

    /** The user at the named machine types a line into each chat that machine is in. */
    public static synchronized void typeAtMachine(String machine, String text) {
        for (Map.Entry<Integer, Item> entry : sItems.entrySet()) {
            if (entry.getValue() instanceof Chat) {
                final int chatHandle = entry.getKey();
                final Chat chat = (Chat) entry.getValue();
                for (int member : chat.members) {
                    Session session = (Session) sItems.get(member);
                    if (session != null && session.machine != null && machine.equals(name(session.machine))) {
                        chat.unread.add(json("member", machine, "text", text));
                        notifyChat(chatHandle, chat, 1, 0);
                    }
                }
            }
        }
    }

    // ---- Lifetime ----

    @Implementation
    protected void initialize(String positionFilePath, String companionPath) {
        synchronized (ShadowCoreMod.class) {
            reset();
            sName = System.getProperty("core.name", "Tablet");
            String file = System.getProperty("core.machines", "stubs/machines.txt");
            List<Node> stored = listed(LIST_STORED);
            try {
                for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                    String[] fields = line.trim().split("\\|", -1);
                    if (line.trim().isEmpty() || line.startsWith("#") || fields.length < 3) {
                        continue;
                    }
                    Node machine = new Node(LIST_STORED);
                    machine.strings.put(TAG_NAME, fields[0]);
                    machine.strings.put(TAG_ADDRESS, fields[1]);
                    machine.strings.put(TAG_PASSWORD, fields[2]);
                    machine.committed = true;
                    sItems.put(sNextHandle++, machine);
                    stored.add(machine);
                }
            } catch (IOException e) {
                throw new IllegalStateException("core stand-in cannot read its machines from " + file, e);
            }
        }
    }

    @Implementation
    protected void start(int mode, String defaultGroup, PerformFacilitator facilitator) {
        if (facilitator != null) {
            sFacilitators.put(0, facilitator);
        }
    }

    @Implementation
    protected void stop() {
        sFacilitators.clear();
    }

    @Implementation
    protected void deinitialize() {
        reset();
    }

    @Implementation
    protected synchronized int bind(String notificationIdentifier, Notifiable receiver) {
        return newHandle(new Item());
    }

    @Implementation
    protected void unbind(int handle) {
        sItems.remove(handle);
    }

    @Implementation
    protected void registerThread(int thread, PerformFacilitator facilitator) {
        sFacilitators.put(thread, facilitator);
    }

    @Implementation
    protected void unregisterThread(int thread) {
        sFacilitators.remove(thread);
    }

    /** Runs the answers that wait for this context, on the caller's thread. */
    @Implementation
    protected void perform(int context) {
        runWaiting(context);
    }

    private static void runWaiting(int context) {
        ConcurrentLinkedQueue<Runnable> work = sWork.get(context);
        Runnable next;
        while (work != null && (next = work.poll()) != null) {
            next.run();
        }
    }

    /** A failure inside the core comes back to Java as a signal. */
    @Implementation
    protected void breakMe(String message, int errno, boolean fatal) {
        mRealCore.sigaction(errno, message);
    }

    @Implementation
    protected String name(int session) {
        Item item = sItems.get(session);
        if (item instanceof Session && ((Session) item).machine != null) {
            return name(((Session) item).machine);
        }
        return session == 0 ? "" : sName;
    }

    // ---- Sessions ----

    @Implementation
    protected synchronized int createSession(int sessionType, int options, String endpoint, Notifiable notifiable) {
        return newHandle(new Session(endpoint, notifiable));
    }

    @Implementation
    protected void connectSession(int handle) {
        Session session = (Session) sItems.get(handle);
        setStatus(handle, session, CONNECTING);
        Node machine = null;
        for (Node stored : listed(LIST_STORED)) {
            if (session.endpoint.equals(name(stored)) || session.endpoint.equals(stored.strings.get(TAG_ADDRESS))) {
                machine = stored;
            }
        }
        if (machine == null) {
            session.ints.put(TAG_REJECT_CODE, 2);
            session.strings.put(TAG_REJECT_STRING, "No machine " + session.endpoint);
            setStatus(handle, session, REJECTED);
        } else if (!machine.strings.get(TAG_PASSWORD).equals(session.strings.getOrDefault(TAG_PASSWORD, ""))) {
            setStatus(handle, session, AUTHENTICATION_FAILED);
        } else {
            session.machine = machine;
            session.strings.put(TAG_NAME, name(machine));
            setStatus(handle, session, CONNECTED);
            addToList(LIST_ACTIVE, machine);
            if (!listed(LIST_RECENT).contains(machine)) {
                addToList(LIST_RECENT, machine);
            }
        }
    }

    @Implementation
    protected void disconnectSession(int handle) {
        endSession(handle, DISCONNECTED);
    }

    @Implementation
    protected void closeSession(int handle) {
        endSession(handle, CLOSED);
        sItems.remove(handle);
    }

    @Implementation
    protected int getSessionStatus(int handle) {
        Item item = sItems.get(handle);
        return item instanceof Session ? ((Session) item).status : -1;
    }

    @Implementation
    protected void message(int handle, String text) {
        Session session = (Session) sItems.get(handle);
        if (session.status == CONNECTED) {
            received(name(session.machine)).add(text);
        }
    }

    private static void endSession(int handle, int status) {
        Item item = sItems.get(handle);
        if (!(item instanceof Session)) {
            return;
        }
        Session session = (Session) item;
        if (session.machine != null) {
            removeFromList(LIST_ACTIVE, session.machine);
            leaveChats(handle);
            session.machine = null;
        }
        setStatus(handle, session, status);
    }

    private static void setStatus(final int handle, final Session session, final int status) {
        session.status = status;
        deliver(handle, () -> session.notifiable.onNotification(5, handle, 0, status));
    }

    // ---- Tagged values ----

    @Implementation
    protected String getTaggedString(int handle, int tag, String defaultValue) {
        Item item = sItems.get(handle);
        return item == null ? defaultValue : item.strings.getOrDefault(tag, defaultValue);
    }

    @Implementation
    protected void setTaggedString(int handle, int tag, String value) {
        sItems.get(handle).strings.put(tag, value);
    }

    @Implementation
    protected int getTaggedInt(int handle, int tag, int defaultValue) {
        Item item = sItems.get(handle);
        return item == null ? defaultValue : item.ints.getOrDefault(tag, defaultValue);
    }

    // ---- Chats ----

    @Implementation
    protected synchronized int createChat(int user, String spec, Notifiable notifiable) {
        return newHandle(new Chat(notifiable));
    }

    /** Takes part in a chat that a connected machine asked for, with that machine in it. */
    @Implementation
    protected synchronized int acceptChat(int user, String spec, Notifiable notifiable) {
        Chat chat = new Chat(notifiable);
        int handle = newHandle(chat);
        try {
            chat.members.add(new JSONObject(spec).getInt("Session"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(spec, e);
        }
        return handle;
    }

    @Implementation
    protected void inviteToChat(int chatHandle, int sessionHandle) {
        Chat chat = (Chat) sItems.get(chatHandle);
        Item session = sItems.get(sessionHandle);
        if (chat != null && session instanceof Session && ((Session) session).status == CONNECTED && !chat.members.contains(sessionHandle)) {
            chat.members.add(sessionHandle);
            memberChange(chatHandle, chat, sessionHandle, 2);
        }
    }

    @Implementation
    protected void ejectFromChat(int chatHandle, int sessionHandle) {
        Chat chat = (Chat) sItems.get(chatHandle);
        if (chat != null && chat.members.remove(Integer.valueOf(sessionHandle))) {
            memberChange(chatHandle, chat, sessionHandle, 3);
        }
    }

    @Implementation
    protected void sendChat(int chatHandle, String text) {
        Chat chat = (Chat) sItems.get(chatHandle);
        for (int member : chat.members) {
            Session session = (Session) sItems.get(member);
            if (session != null && session.machine != null) {
                received(name(session.machine)).add(text);
            }
        }
    }

    @Implementation
    protected Object[] receiveChat(int chatHandle, int maxCount, Class classRef) {
        Chat chat = (Chat) sItems.get(chatHandle);
        List<String> texts = new ArrayList<String>(chat.unread);
        chat.unread.clear();
        Object[] elements = (Object[]) Array.newInstance(classRef, texts.size());
        for (int i = 0; i < texts.size(); i++) {
            elements[i] = fromJson(classRef, texts.get(i));
        }
        return elements;
    }

    @Implementation
    protected Object getChatNotificationData(int chatHandle, int dataId, Class classRef) {
        return fromJson(classRef, ((Chat) sItems.get(chatHandle)).data.get(dataId));
    }

    @Implementation
    protected void closeChat(int chatHandle) {
        sItems.remove(chatHandle);
    }

    private static void memberChange(final int chatHandle, final Chat chat, int sessionHandle, final int notification) {
        final int dataId = sNextHandle++;
        chat.data.put(dataId, json("ChatMember", name(((Session) sItems.get(sessionHandle)).machine), "Session", sessionHandle));
        notifyChat(chatHandle, chat, notification, dataId);
    }

    /** Tells the chat's caller, unless the chat has been closed by then. */
    private static void notifyChat(final int chatHandle, final Chat chat, final int notification, final int dataId) {
        deliver(0, () -> {
            if (sItems.get(chatHandle) == chat) {
                chat.notifiable.onNotification(notification, 0, chatHandle, dataId);
            }
        });
    }

    /** A session that ends leaves its chats; a chat left with nobody on the other side closes. */
    private static void leaveChats(int sessionHandle) {
        for (Map.Entry<Integer, Item> entry : sItems.entrySet()) {
            if (entry.getValue() instanceof Chat) {
                final int chatHandle = entry.getKey();
                final Chat chat = (Chat) entry.getValue();
                if (chat.members.remove(Integer.valueOf(sessionHandle))) {
                    memberChange(chatHandle, chat, sessionHandle, 3);
                    if (chat.members.isEmpty()) {
                        notifyChat(chatHandle, chat, 4, 0);
                    }
                }
            }
        }
    }

    // ---- Lists and nodes ----

    @Implementation
    protected synchronized int createList(int user, int listType, String participant, Notifiable notifiable) {
        return newHandle(new CoreList(listType, notifiable));
    }

    @Implementation
    protected int getListSize(int listHandle, int listType) {
        return listed(((CoreList) sItems.get(listHandle)).type).size();
    }

    @Implementation
    protected int getListedNode(int listHandle, int index) {
        Node node = listed(((CoreList) sItems.get(listHandle)).type).get(index);
        for (Map.Entry<Integer, Item> entry : sItems.entrySet()) {
            if (entry.getValue() == node) {
                return entry.getKey();
            }
        }
        return -1;
    }

    @Implementation
    protected void closeList(int listHandle) {
        sItems.remove(listHandle);
    }

    /** A gateway node made from {"Name","Address","Key","OperatorName","Password"}; it is listed once committed. */
    @Implementation
    protected synchronized int addNode(int container, String participant) {
        Node node = new Node(container);
        try {
            JSONObject values = new JSONObject(participant);
            String[] keys = { "Name", "Address", "Key", "OperatorName", "Password" };
            int[] tags = { TAG_NAME, TAG_ADDRESS, TAG_KEY, TAG_OPERATOR, TAG_PASSWORD };
            for (int i = 0; i < keys.length; i++) {
                node.strings.put(tags[i], values.optString(keys[i], ""));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(participant, e);
        }
        return newHandle(node);
    }

    @Implementation
    protected void commitNode(int handle) {
        Node node = (Node) sItems.get(handle);
        if (node.type != 2) {
            return;
        }
        if (!node.committed) {
            node.committed = true;
            addToList(LIST_GATEWAYS, node);
        } else {
            notifyLists(LIST_GATEWAYS, 8, listed(LIST_GATEWAYS).indexOf(node));
        }
    }

    @Implementation
    protected void removeNode(int handle) {
        Item node = sItems.remove(handle);
        if (node instanceof Node) {
            removeFromList(LIST_GATEWAYS, (Node) node);
        }
    }

    private static List<Node> listed(int type) {
        return sListed.computeIfAbsent(type, t -> new CopyOnWriteArrayList<Node>());
    }

    private static void addToList(int type, Node node) {
        listed(type).add(node);
        notifyLists(type, 9, listed(type).size() - 1);
    }

    private static void removeFromList(int type, Node node) {
        int index = listed(type).indexOf(node);
        if (index >= 0) {
            listed(type).remove(index);
            notifyLists(type, 10, index);
        }
    }

    /** Tells each list of the type: 9 added, 10 removed, 8 updated, 7 cleared; the extra is the index. */
    private static void notifyLists(int type, final int notification, final int index) {
        for (final Map.Entry<Integer, Item> entry : sItems.entrySet()) {
            if (entry.getValue() instanceof CoreList && ((CoreList) entry.getValue()).type == type) {
                final CoreList list = (CoreList) entry.getValue();
                deliver(0, () -> list.notifiable.onNotification(notification, 0, entry.getKey(), index));
            }
        }
    }

    // ---- Finds ----

    @Implementation
    protected synchronized int createFind(int user, int action, String filter, Notifiable notifiable) {
        String prefix = "";
        try {
            prefix = new JSONObject(filter).optString("Prefix", "");
        } catch (JSONException plainText) {
            // Criteria that are not JSON carry no prefix.
        }
        return newHandle(new Find(prefix, notifiable));
    }

    /** Looks for the stored machines whose name starts with the prefix, one at a time, into the browse list. */
    @Implementation
    protected void find(final int handle, int timeout) {
        final Find find = (Find) sItems.get(handle);
        find.running = true;
        listed(LIST_BROWSE).clear();
        notifyLists(LIST_BROWSE, 7, -1);
        deliver(0, () -> find.notifiable.onNotification(5, 0, handle, 1));
        new Thread("core-find") {
            @Override
            public void run() {
                for (Node machine : listed(LIST_STORED)) {
                    try {
                        Thread.sleep(FIND_STEP_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (ShadowCoreMod.class) {
                        if (!find.running) {
                            return;
                        }
                        if (name(machine).toLowerCase().startsWith(find.prefix.toLowerCase())) {
                            addToList(LIST_BROWSE, machine);
                        }
                    }
                }
                synchronized (ShadowCoreMod.class) {
                    if (find.running) {
                        find.running = false;
                        deliver(0, () -> find.notifiable.onNotification(5, 0, handle, 2));
                    }
                }
            }
        }.start();
    }

    @Implementation
    protected void closeFind(int handle) {
        Item find = sItems.remove(handle);
        if (find instanceof Find) {
            ((Find) find).running = false;
        }
    }

    // ---- Helpers ----

    private static synchronized int newHandle(Item item) {
        int handle = sNextHandle++;
        sItems.put(handle, item);
        return handle;
    }

    private static String name(Node node) {
        return node.strings.get(TAG_NAME);
    }

    private static List<String> received(String machine) {
        return sReceived.computeIfAbsent(machine, m -> new CopyOnWriteArrayList<String>());
    }

    /**
     * Answers through the facilitator of the context (a registered session, else the one given at
     * start): the work waits until perform is called for it. With none it runs later on the
     * stand-in's own thread.
     */
    private static void deliver(int context, Runnable work) {
        PerformFacilitator facilitator = sFacilitators.get(context);
        if (facilitator == null && context != 0) {
            facilitator = sFacilitators.get(0);
            context = 0;
        }
        final int queue = facilitator == null ? OWN_THREAD : context;
        sWork.computeIfAbsent(queue, c -> new ConcurrentLinkedQueue<Runnable>()).add(work);
        if (facilitator == null) {
            sOwnThread.execute(() -> runWaiting(queue));
        } else {
            facilitator.onPerform(queue);
        }
    }

    private static String json(Object... keysAndValues) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(values).toString();
    }

    /** Makes the caller's object the way the core does, through its static createFromJson. */
    private static Object fromJson(Class<?> type, String json) {
        try {
            return type.getMethod("createFromJson", String.class).invoke(null, json);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " has no createFromJson", e);
        }
    }
}
