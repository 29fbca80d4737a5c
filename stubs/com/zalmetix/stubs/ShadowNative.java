/*
 * Stand-in: the maker's native library jniWrapper, which Native loads and which cannot be had
 * here. This Robolectric shadow implements every native method of Native as a TCP client of the
 * classroom console (ClassroomConsole, ConsoleProtocol) at the address and port that
 * ConnectToAssistantService gets, and hands the console's answers back through Native's private
 * Notify* methods with the objects of cpp/objects filled in, the way JNI calls them.
 */
package com.zalmetix.stubs;

import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.cpp.objects.AssistantServiceClientInfo;
import com.zalmetix.assistant.cpp.objects.GenericBitmapImage;
import com.zalmetix.assistant.cpp.objects.GenericBitmapImageFormat;
import com.zalmetix.assistant.cpp.objects.NsClientGroupInfo;
import com.zalmetix.assistant.cpp.objects.NsClientInfo;
import com.zalmetix.assistant.cpp.objects.NsClientScreenshot;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static com.zalmetix.stubs.ConsoleProtocol.*;

@Implements(Native.class)
public class ShadowNative extends ShadowService {

    private static String sDeviceId = "";
    private static String sInstallId = "";
    private static Socket sSocket;
    private static PrintWriter sOut;
    /** Set once the app has been told that this connection ended, so it is told only once. */
    private static boolean sEnded;

    /** Between tests: the connection is dropped without telling the app. */
    @Resetter
    public static synchronized void reset() {
        if (sSocket != null) {
            try {
                sSocket.close();
            } catch (IOException ignored) {
            }
        }
        sSocket = null;
        sOut = null;
        sEnded = true;
    }

    @Implementation
    protected static void SetDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    @Implementation
    protected static void SetInstallId(String installId) {
        sInstallId = installId;
    }

    @Implementation
    protected static void RequestInstallId() {
        notify("NotifyUniqueId", ClassParameter.from(String.class, UUID.randomUUID().toString()));
    }

    @Implementation
    protected static void ConnectToAssistantService(String address, String port, AssistantServiceClientInfo info) {
        final Socket socket = new Socket();
        BufferedReader in = null;
        String[] response;
        try {
            socket.connect(new InetSocketAddress(address, Integer.parseInt(port)), 5000);
            socket.setSoTimeout(3000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            out.println(line(CONNECTION_REQUEST, Arrays.asList(info.getPasscode(), sDeviceId, sInstallId)));
            String answer = in.readLine();
            response = answer == null ? new String[] { CONNECTION_RESPONSE, "-1", "No answer" } : split(answer);
            socket.setSoTimeout(0);
            if (!response[1].equals("1")) {
                socket.close();
            } else {
                synchronized (ShadowNative.class) {
                    sSocket = socket;
                    sOut = out;
                    sEnded = false;
                }
            }
        } catch (IOException | RuntimeException e) {
            response = new String[] { CONNECTION_RESPONSE, "-1", String.valueOf(e.getMessage()) };
        }
        if (response[1].equals("1")) {
            final BufferedReader reader = in;
            new Thread("console-reader") {
                @Override
                public void run() {
                    read(socket, reader);
                }
            }.start();
        }
        notify("NotifyConnected", ClassParameter.from(int.class, Integer.parseInt(response[1])),
                ClassParameter.from(String.class, response[2]));
    }

    @Implementation
    protected static void DisconnectFromAssistantService() {
        Socket socket;
        synchronized (ShadowNative.class) {
            socket = sSocket;
            sSocket = null;
            sOut = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            connectionEnded(false);
        }
    }

    @Implementation
    protected static void RequestCurrentNsClientList() {
        send(REQUEST_CLIENT_LIST);
    }

    @Implementation
    protected static void RequestCurrentNsClientGroups() {
        send(REQUEST_GROUP_LIST);
    }

    @Implementation
    protected static void RequestCurrentNsClientPresetMessages() {
        send(REQUEST_PRESET_MESSAGES);
    }

    @Implementation
    protected static void RequestCurrentNsClientAppAndWebLists() {
        send(REQUEST_APP_AND_WEB_LISTS);
    }

    @Implementation
    protected static void RequestCurrentNsClientVisualArrangement() {
        send(REQUEST_VISUAL_ARRANGEMENT);
    }

    @Implementation
    protected static void RequestNsClientScreenShot(ArrayList<String> ids, GenericBitmapImageFormat format) {
        List<Object> fields = new ArrayList<Object>(Arrays.asList(format.getWidth(), format.getHeight()));
        fields.addAll(counted(ids));
        send(REQUEST_SCREENSHOT, fields);
    }

    @Implementation
    protected static void RequestNsClientSendMessage(ArrayList<String> ids, String message) {
        sendWithIds(REQUEST_SEND_MESSAGE, message, ids);
    }

    @Implementation
    protected static void RequestNsClientApplicationLockStateChange(ArrayList<String> ids, int level) {
        sendWithIds(REQUEST_APPLICATION_LOCK, level, ids);
    }

    @Implementation
    protected static void RequestNsClientWebLockStateChange(ArrayList<String> ids, int level) {
        sendWithIds(REQUEST_WEB_LOCK, level, ids);
    }

    @Implementation
    protected static void RequestNsClientLockScreens(ArrayList<String> ids, boolean state) {
        sendWithIds(REQUEST_LOCK_SCREENS, state ? 1 : 0, ids);
    }

    @Implementation
    protected static void RequestNsClientBlankScreens(ArrayList<String> ids, boolean state) {
        sendWithIds(REQUEST_BLANK_SCREENS, state ? 1 : 0, ids);
    }

    @Implementation
    protected static void RequestNsClientLockPrinters(ArrayList<String> ids, boolean state) {
        sendWithIds(REQUEST_LOCK_PRINTERS, state ? 1 : 0, ids);
    }

    @Implementation
    protected static void RequestNsClientSetHelpRequest(ArrayList<String> ids, boolean state) {
        sendWithIds(REQUEST_SET_HELP_REQUESTS, state ? 1 : 0, ids);
    }

    @Implementation
    protected static void RequestNsClientLogout(ArrayList<String> ids) {
        send(REQUEST_LOGOUT, counted(ids));
    }

    private static void sendWithIds(String name, Object value, List<String> ids) {
        List<Object> fields = new ArrayList<Object>(Collections.singletonList(value));
        fields.addAll(counted(ids));
        send(name, fields);
    }

    private static void send(String name) {
        send(name, Collections.emptyList());
    }

    private static synchronized void send(String name, List<?> fields) {
        if (sOut != null) {
            sOut.println(line(name, fields));
        }
    }

    private static void read(Socket socket, BufferedReader in) {
        try {
            String received;
            while ((received = in.readLine()) != null) {
                String[] m = split(received);
                if (m[0].equals(NOTIFY_SERVICE_SHUTTING_DOWN)) {
                    synchronized (ShadowNative.class) {
                        if (sSocket == socket) {
                            sSocket = null;
                            sOut = null;
                        }
                    }
                    socket.close();
                    connectionEnded(true);
                    return;
                }
                dispatch(m);
            }
        } catch (IOException ignored) {
        }
        boolean current;
        synchronized (ShadowNative.class) {
            current = sSocket == socket;
            if (current) {
                sSocket = null;
                sOut = null;
            }
        }
        if (current) {
            connectionEnded(false);
        }
    }

    private static void connectionEnded(boolean shuttingDown) {
        synchronized (ShadowNative.class) {
            if (sEnded) {
                return;
            }
            sEnded = true;
        }
        if (shuttingDown) {
            notify("NotifyServiceShuttingDown");
        } else {
            notify("NotifyServiceConnectionLost", ClassParameter.from(int.class, 0));
        }
    }

    private static void dispatch(String[] m) {
        String name = m[0];
        if (name.equals(NOTIFY_CLIENT_LIST)) {
            ArrayList<NsClientInfo> clients = new ArrayList<NsClientInfo>();
            int count = Integer.parseInt(m[1]);
            for (int i = 0; i < count; i++) {
                clients.add(clientInfo(m, 2 + i * 15));
            }
            notify("NotifyCurrentNsClientList", ClassParameter.from(ArrayList.class, clients));
        } else if (name.equals(NOTIFY_GROUP_LIST)) {
            ArrayList<NsClientGroupInfo> groups = new ArrayList<NsClientGroupInfo>();
            int index = 2;
            for (int i = Integer.parseInt(m[1]); i > 0; i--) {
                NsClientGroupInfo group = new NsClientGroupInfo();
                ReflectionHelpers.setField(group, "m_ns_client_group_id", m[index]);
                ArrayList<String> members = list(m, index + 1);
                ReflectionHelpers.setField(group, "m_ns_client_group_members", members);
                groups.add(group);
                index += 2 + members.size();
            }
            notify("NotifyCurrentNsClientGroupList", ClassParameter.from(ArrayList.class, groups));
        } else if (name.equals(NOTIFY_PRESET_MESSAGES)) {
            notify("NotifyCurrentNsClientPresetMessages", ClassParameter.from(ArrayList.class, list(m, 1)));
        } else if (name.equals(NOTIFY_APP_AND_WEB_LISTS)) {
            ClassParameter<?>[] lists = new ClassParameter<?>[4];
            int index = 1;
            for (int i = 0; i < 4; i++) {
                ArrayList<String> list = list(m, index);
                lists[i] = ClassParameter.from(ArrayList.class, list);
                index += 1 + list.size();
            }
            notify("NotifyCurrentNsClientAppAndWebLists", lists);
        } else if (name.equals(NOTIFY_VISUAL_ARRANGEMENT)) {
            notify("NotifyCurrentNsClientVisualArrangement", ClassParameter.from(int.class, Integer.parseInt(m[1])),
                    ClassParameter.from(boolean.class, m[2].equals("1")));
        } else if (name.equals(NOTIFY_SCREENSHOT)) {
            notify("NotifyNsClientScreenshot", ClassParameter.from(NsClientScreenshot.class, screenshot(m)));
        } else if (name.equals(NOTIFY_STATE_CHANGE)) {
            notify("NotifyNsClientStateChange", ClassParameter.from(int.class, Integer.parseInt(m[1])),
                    ClassParameter.from(boolean.class, m[2].equals("1")));
        } else if (name.equals(NOTIFY_APPLICATION_LOCK)) {
            notify("NotifyNsClientApplicationLockStateChange", ClassParameter.from(int.class, Integer.parseInt(m[1])),
                    ClassParameter.from(int.class, Integer.parseInt(m[2])));
        } else if (name.equals(NOTIFY_ENTITY_STATE_CHANGED)) {
            notify("NotifyEntityStateChanged", ClassParameter.from(int.class, Integer.parseInt(m[1])));
        }
    }

    private static NsClientInfo clientInfo(String[] m, int i) {
        NsClientInfo info = new NsClientInfo();
        info.m_ns_client_id = m[i];
        info.m_ns_client_connected = m[i + 1];
        info.m_ns_client_logged_on_user = m[i + 2];
        info.m_ns_client_user_alias = m[i + 3];
        info.m_ns_client_platform_info = m[i + 4];
        info.m_ns_client_description = m[i + 5];
        info.m_ns_client_version = m[i + 6];
        info.m_ns_client_is_locked = m[i + 7];
        info.m_ns_client_is_blanked = m[i + 8];
        info.m_ns_client_printer_access_is_locked = m[i + 9];
        info.m_ns_client_application_blocking_mode = m[i + 10];
        info.m_ns_client_internet_blocking_mode = m[i + 11];
        info.m_ns_client_is_requesting_help = m[i + 12];
        info.m_ns_client_current_application = m[i + 13];
        info.m_ns_client_current_website = m[i + 14];
        return info;
    }

    private static NsClientScreenshot screenshot(String[] m) {
        int width = Integer.parseInt(m[2]);
        int height = Integer.parseInt(m[3]);
        GenericBitmapImage image = new GenericBitmapImage();
        try {
            ReflectionHelpers.setField(image, "m_image_data", unpack(m[4], width * height * 4));
        } catch (java.util.zip.DataFormatException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setField(image, "m_image_format", new GenericBitmapImageFormat(width, height));
        NsClientScreenshot screenshot = new NsClientScreenshot();
        ReflectionHelpers.setField(screenshot, "m_ns_client_id", m[1]);
        ReflectionHelpers.setField(screenshot, "m_ns_client_bitmap_image", image);
        return screenshot;
    }

    /** A count at index, then that many items. */
    private static ArrayList<String> list(String[] m, int index) {
        int count = Integer.parseInt(m[index]);
        return new ArrayList<String>(Arrays.asList(m).subList(index + 1, index + 1 + count));
    }

    private static void notify(String method, ClassParameter<?>... parameters) {
        ReflectionHelpers.callStaticMethod(Native.class, method, parameters);
    }
}
