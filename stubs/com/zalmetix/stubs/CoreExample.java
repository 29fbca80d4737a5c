/*
 * Example caller of the core wrapper (com.zalmetix.decatur), run against the core stand-in
 * (ShadowCoreMod) under Robolectric: it inits the core, connects a session to a machine, chats,
 * searches, adds and lists a gateway, logs to a file and dies, printing what happens.
 *
 * Run: mvn -q test -Dtest=CoreExample
 */
package com.zalmetix.stubs;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.CoreModImpl;
import com.zalmetix.decatur.DecaturConstants;
import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;
import com.zalmetix.decatur.object.Chat;
import com.zalmetix.decatur.object.ChatContainer;
import com.zalmetix.decatur.object.ChatElement;
import com.zalmetix.decatur.object.ManagerList;
import com.zalmetix.decatur.object.Search;
import com.zalmetix.decatur.object.Server;
import com.zalmetix.decatur.object.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreExample {

    /** A session to one machine of the core. */
    static class MachineSession extends Session {
        MachineSession(CoreInterfaceable core, String machine, String password) throws CoreMissingException {
            super(core);
            mToken = getCoreMod().createSession(1, 0, machine, this);
            getCoreMod().setTaggedString(mToken, DecaturConstants.tagPassword, password);
            createSession();
        }

        void connect() throws CoreMissingException {
            getCoreMod().connectSession(mToken);
        }

        @Override
        public void destroy() {
            disconnect();
        }
    }

    /** The caller's thread: what the core asks to perform runs here, in order. */
    private final LinkedBlockingQueue<Runnable> mPosted = new LinkedBlockingQueue<Runnable>();

    private void runPosted(long millis) throws InterruptedException {
        Runnable next;
        while ((next = mPosted.poll(millis, TimeUnit.MILLISECONDS)) != null) {
            next.run();
        }
    }

    @Test
    public void run() throws Exception {
        File logs = Files.createTempDirectory("core-example").toFile();
        Log.init(logs.getPath());

        CoreModImpl core = new CoreModImpl();
        core.init(1, logs.getPath(), logs.getPath(), mPosted::add,
                (code, text) -> System.out.println("signal " + code + " " + text), null, "");
        System.out.println("core initialised, user " + core.getUserId());

        MachineSession session = new MachineSession(core, "LAB-01", "alpha");
        session.addListener(new Session.ConnectStatusListenable() {
            @Override
            public void onConnecting(Session s, int error) {
                System.out.println("connecting to LAB-01");
            }

            @Override
            public void onConnected(Session s, int error) {
                System.out.println("connected to " + s.getSessionName());
            }

            @Override
            public void onDisconnected(Session s, int error) {
                System.out.println("disconnected from LAB-01");
            }
        });
        session.connect();
        runPosted(100);
        session.sendMessage("Please save your work", 30);
        System.out.println("LAB-01 was sent " + ShadowCoreMod.receivedBy("LAB-01"));

        Chat chat = ChatContainer.createChat(core, "Homework", new ArrayList<Integer>(Collections.singletonList(session.getToken())));
        chat.addListener(new Chat.ChatListenable() {
            @Override
            public void addChatElement(ChatElement element) {
                System.out.println("chat: " + (element.isJoinMessage() ? element.getMember() + " joined"
                        : element.isLeaveMessage() ? element.getMember() + " left" : element.getMember() + ": " + element.getText()));
            }

            @Override
            public void onDisconnected(Chat closed) {
                System.out.println("chat closed");
            }
        });
        runPosted(100);
        chat.sendMessage("Any questions?");
        ShadowCoreMod.typeAtMachine("LAB-01", "Not yet");
        runPosted(100);

        Search search = new Search(core, "LAB", new Search.SearchStateListenable() {
            @Override
            public void onSearchStart() {
                System.out.println("search for LAB started");
            }

            @Override
            public void onSearchFinished() {
                System.out.println("search finished");
            }
        });
        search.start();
        runPosted(500);
        ManagerList browse = ManagerList.getBrowseList(core);
        for (int i = 0; i < browse.getCount(); i++) {
            System.out.println("found " + new Server(core, browse.getTokenAtIndex(i)).getName());
        }

        Server gateway = new Server(core, "Gateway", "gw.school.example", "key", "admin", "secret");
        runPosted(100);
        ManagerList gateways = ManagerList.getGatewayList(core);
        System.out.println("gateways: " + gateways.getCount() + ", first " + new Server(core, gateways.getTokenAtIndex(0)).getName()
                + " at " + gateway.getAddress());

        session.disconnect();
        runPosted(100);
        core.die();
        ManagerList.die();
        Log.stopLog();
        System.out.println("core stopped; log written to " + Log.DRUIDHILL_LOG + " ("
                + Files.readAllLines(new File(Log.DRUIDHILL_LOG).toPath()).size() + " lines)");
    }
}
