/*
 * Stand-in: the classroom console on the teacher's PC, a server that commands the students'
 * machines and cannot be had here. This small TCP server holds a classroom read from a file
 * (stubs/classroom.txt is a sample), answers the app's requests from it, applies the commands to
 * the students they name and reports the changed state back. It speaks ConsoleProtocol.
 *
 * Run: ClassroomConsole PORT PASSWORD HOSTNAME CLASSROOM_FILE (port 0 takes a free port).
 */
package com.zalmetix.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.zalmetix.stubs.ConsoleProtocol.*;

public class ClassroomConsole {

    /** One student's machine as the console knows it. */
    public static class Student {
        public String id, alias, user, description, platform, version, connected, app, web;
        public boolean help, locked, blanked, printerLocked;
        public int appLevel, webLevel;
        public final List<String> messages = new ArrayList<String>();
        final int colour;

        Student(String[] f, int colour) {
            id = f[0]; alias = f[1]; user = f[2]; description = f[3]; platform = f[4]; version = f[5];
            connected = f[6]; app = f[7]; web = f[8]; help = f.length > 9 && !f[9].isEmpty();
            this.colour = colour;
        }

        /** The fields of NsClientInfo in wire order; a flag is "1" when set and "" when not. */
        List<Object> fields() {
            return Arrays.<Object>asList(id, connected, user, alias, platform, description, version,
                    flag(locked), flag(blanked), flag(printerLocked), appLevel, webLevel, flag(help), app, web);
        }

        private static String flag(boolean set) {
            return set ? "1" : "";
        }
    }

    /** Screen colours, one per student in file order; a blanked screen is black. */
    private static final int[] COLOURS = { 0xFF2C6DAC, 0xFF2EB62E, 0xFFC43131, 0xFFFF6A00, 0xFF8E44AD, 0xFF00A0A0 };

    private final int mRequestedPort;
    private final String mPassword;
    private final String mHostName;
    private final File mClassroomFile;

    private final Map<String, Student> mStudents = new LinkedHashMap<String, Student>();
    private final Map<String, List<String>> mGroups = new LinkedHashMap<String, List<String>>();
    private final List<String> mMessages = new ArrayList<String>();
    private final List<List<String>> mAppAndWebLists = new ArrayList<List<String>>();
    private int mSortType;
    private boolean mSortAscending;
    private String[] mSections = new String[5];

    private ServerSocket mServer;
    private final List<PrintWriter> mClients = new CopyOnWriteArrayList<PrintWriter>();
    private volatile boolean mRunning;

    public ClassroomConsole(int port, String password, String hostName, File classroomFile) {
        mRequestedPort = port;
        mPassword = password;
        mHostName = hostName;
        mClassroomFile = classroomFile;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        final ClassroomConsole console = new ClassroomConsole(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
        console.start();
        System.out.println("Classroom console " + args[2] + " listening on 127.0.0.1:" + console.getPort());
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                console.stop();
            }
        });
        // Serves until the process is stopped.
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        load();
        mServer = new ServerSocket(mRequestedPort, 50, InetAddress.getLoopbackAddress());
        mRunning = true;
        Thread acceptor = new Thread("console-accept") {
            @Override
            public void run() {
                while (mRunning) {
                    try {
                        final Socket socket = mServer.accept();
                        new Thread("console-client") {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        Thread watcher = new Thread("console-watch") {
            @Override
            public void run() {
                watchClassroomFile();
            }
        };
        watcher.setDaemon(true);
        watcher.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public synchronized Student getStudent(String id) {
        return mStudents.get(id);
    }

    /** Tells every connected app that the console shuts down, then closes. */
    public void stop() {
        mRunning = false;
        send(line(NOTIFY_SERVICE_SHUTTING_DOWN, Collections.emptyList()));
        try {
            mServer.close();
        } catch (IOException ignored) {
        }
        for (PrintWriter client : mClients) {
            client.close();
        }
        mClients.clear();
    }

    /** Reads the classroom file; returns the codes of the sections that changed (eChangedEntityType). */
    private synchronized List<Integer> load() throws IOException {
        Map<String, Student> students = new LinkedHashMap<String, Student>();
        Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
        List<String> messages = new ArrayList<String>();
        List<List<String>> lists = new ArrayList<List<String>>();
        for (int i = 0; i < 4; i++) {
            lists.add(new ArrayList<String>());
        }
        List<String> listNames = Arrays.asList("appApproved", "appRestricted", "webApproved", "webRestricted");
        String sort = "0|1";
        for (String raw : Files.readAllLines(mClassroomFile.toPath(), StandardCharsets.UTF_8)) {
            String entry = raw.trim();
            int equals = entry.indexOf('=');
            if (entry.startsWith("#") || equals < 0) {
                continue;
            }
            String key = entry.substring(0, equals);
            String value = entry.substring(equals + 1);
            if (key.equals("student")) {
                String[] fields = value.split("\\|", -1);
                Student old = mStudents.get(fields[0]);
                Student student = new Student(fields, COLOURS[students.size() % COLOURS.length]);
                if (old != null) {
                    keepState(old, student);
                }
                students.put(student.id, student);
            } else if (key.equals("group")) {
                String[] fields = value.split("\\|", -1);
                groups.put(fields[0], Arrays.asList(fields[1].split(",")));
            } else if (key.equals("message")) {
                messages.add(value);
            } else if (listNames.contains(key)) {
                lists.get(listNames.indexOf(key)).add(value);
            } else if (key.equals("sort")) {
                sort = value;
            }
        }
        String[] sections = { studentsSection(students), groups.toString(), messages.toString(), lists.toString(), sort };
        List<Integer> changed = new ArrayList<Integer>();
        for (int i = 0; i < sections.length; i++) {
            if (!sections[i].equals(mSections[i])) {
                changed.add(i);
            }
        }
        mSections = sections;
        mStudents.clear();
        mStudents.putAll(students);
        mGroups.clear();
        mGroups.putAll(groups);
        mMessages.clear();
        mMessages.addAll(messages);
        mAppAndWebLists.clear();
        mAppAndWebLists.addAll(lists);
        String[] sortFields = sort.split("\\|");
        mSortType = Integer.parseInt(sortFields[0]);
        mSortAscending = sortFields[1].equals("1");
        return changed;
    }

    /** The console's own state of a machine (locks, levels, messages) survives a reload. */
    private static void keepState(Student from, Student to) {
        to.locked = from.locked;
        to.blanked = from.blanked;
        to.printerLocked = from.printerLocked;
        to.appLevel = from.appLevel;
        to.webLevel = from.webLevel;
        to.messages.addAll(from.messages);
    }

    private static String studentsSection(Map<String, Student> students) {
        StringBuilder builder = new StringBuilder();
        for (Student student : students.values()) {
            builder.append(student.fields()).append('\n');
        }
        return builder.toString();
    }

    private void watchClassroomFile() {
        long modified = mClassroomFile.lastModified();
        while (mRunning) {
            try {
                Thread.sleep(200);
                if (mRunning && mClassroomFile.lastModified() != modified) {
                    modified = mClassroomFile.lastModified();
                    for (int code : load()) {
                        System.out.println("classroom changed: " + code);
                        send(line(NOTIFY_ENTITY_STATE_CHANGED, Collections.singletonList(code)));
                    }
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                System.out.println("cannot read " + mClassroomFile + ": " + e.getMessage());
            }
        }
    }

    private void serve(Socket socket) {
        PrintWriter out = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            String[] request = split(in.readLine());
            if (!request[0].equals(CONNECTION_REQUEST) || !request[1].equals(mPassword)) {
                System.out.println("refused a connection: wrong password");
                out.println(line(CONNECTION_RESPONSE, Arrays.asList(-1, "Wrong password")));
                socket.close();
                return;
            }
            System.out.println("connected: " + request[2]);
            out.println(line(CONNECTION_RESPONSE, Arrays.asList(1, mHostName)));
            mClients.add(out);
            String received;
            while ((received = in.readLine()) != null) {
                handle(split(received), out);
            }
        } catch (IOException | RuntimeException e) {
            if (mRunning) {
                System.out.println("connection ended: " + e);
            }
        } finally {
            if (out != null) {
                mClients.remove(out);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void send(String message) {
        for (PrintWriter client : mClients) {
            synchronized (client) {
                client.println(message);
            }
        }
    }

    private static void reply(PrintWriter out, String message) {
        synchronized (out) {
            out.println(message);
        }
    }

    private synchronized void handle(String[] m, PrintWriter out) {
        String name = m[0];
        if (name.equals(REQUEST_CLIENT_LIST)) {
            List<Object> fields = new ArrayList<Object>();
            fields.add(mStudents.size());
            for (Student student : mStudents.values()) {
                fields.addAll(student.fields());
            }
            reply(out, line(NOTIFY_CLIENT_LIST, fields));
        } else if (name.equals(REQUEST_GROUP_LIST)) {
            List<Object> fields = new ArrayList<Object>();
            fields.add(mGroups.size());
            for (Map.Entry<String, List<String>> group : mGroups.entrySet()) {
                fields.add(group.getKey());
                fields.addAll(counted(group.getValue()));
            }
            reply(out, line(NOTIFY_GROUP_LIST, fields));
        } else if (name.equals(REQUEST_PRESET_MESSAGES)) {
            reply(out, line(NOTIFY_PRESET_MESSAGES, counted(mMessages)));
        } else if (name.equals(REQUEST_APP_AND_WEB_LISTS)) {
            List<Object> fields = new ArrayList<Object>();
            for (List<String> list : mAppAndWebLists) {
                fields.addAll(counted(list));
            }
            reply(out, line(NOTIFY_APP_AND_WEB_LISTS, fields));
        } else if (name.equals(REQUEST_VISUAL_ARRANGEMENT)) {
            reply(out, line(NOTIFY_VISUAL_ARRANGEMENT, Arrays.asList(mSortType, mSortAscending ? 1 : 0)));
        } else if (name.equals(REQUEST_SCREENSHOT)) {
            int width = Integer.parseInt(m[1]);
            int height = Integer.parseInt(m[2]);
            for (Student student : named(m, 3)) {
                if (student.connected.equals("1")) {
                    reply(out, line(NOTIFY_SCREENSHOT, Arrays.asList(student.id, width, height, screen(student, width, height))));
                }
            }
        } else if (name.equals(REQUEST_APPLICATION_LOCK) || name.equals(REQUEST_WEB_LOCK)) {
            boolean web = name.equals(REQUEST_WEB_LOCK);
            int level = Integer.parseInt(m[1]);
            for (Student student : named(m, 2)) {
                if (web)
                    student.webLevel = level;
                else
                    student.appLevel = level;
            }
            System.out.println((web ? "web" : "application") + " level " + level);
            reply(out, line(NOTIFY_APPLICATION_LOCK, Arrays.asList(web ? 1 : 0, level)));
            send(line(NOTIFY_ENTITY_STATE_CHANGED, Collections.singletonList(0)));
        } else if (name.equals(REQUEST_SEND_MESSAGE)) {
            for (Student student : named(m, 2)) {
                student.messages.add(m[1]);
                System.out.println("message to " + student.id + ": " + m[1]);
            }
        } else if (name.equals(REQUEST_LOGOUT)) {
            for (Student student : named(m, 1)) {
                student.user = "";
                System.out.println("logged out " + student.id);
            }
            send(line(NOTIFY_ENTITY_STATE_CHANGED, Collections.singletonList(0)));
        } else {
            changeState(name, m);
        }
    }

    /** Lock, blank, printers and help: eNsClientChangeType codes 1, 0, 2 and 3. */
    private void changeState(String name, String[] m) {
        List<String> names = Arrays.asList(REQUEST_BLANK_SCREENS, REQUEST_LOCK_SCREENS, REQUEST_LOCK_PRINTERS, REQUEST_SET_HELP_REQUESTS);
        int type = names.indexOf(name);
        if (type < 0) {
            System.out.println("unknown request " + name);
            return;
        }
        boolean state = m[1].equals("1");
        for (Student student : named(m, 2)) {
            if (type == 0)
                student.blanked = state;
            else if (type == 1)
                student.locked = state;
            else if (type == 2)
                student.printerLocked = state;
            else
                student.help = state;
        }
        System.out.println(name + " " + state);
        send(line(NOTIFY_STATE_CHANGE, Arrays.asList(type, state ? 1 : 0)));
        send(line(NOTIFY_ENTITY_STATE_CHANGED, Collections.singletonList(0)));
    }

    /** The students whose ids follow the count at index; no ids means every student. */
    private List<Student> named(String[] m, int index) {
        int count = Integer.parseInt(m[index]);
        if (count == 0) {
            return new ArrayList<Student>(mStudents.values());
        }
        List<Student> students = new ArrayList<Student>();
        for (int i = 0; i < count; i++) {
            Student student = mStudents.get(m[index + 1 + i]);
            if (student != null) {
                students.add(student);
            }
        }
        return students;
    }

    /** A screen of one plain colour in the requested format (ARGB, little-endian: B, G, R, A), packed. */
    private static String screen(Student student, int width, int height) {
        int colour = student.blanked ? 0xFF000000 : student.colour;
        byte[] pixels = new byte[width * height * 4];
        for (int i = 0; i < pixels.length; i += 4) {
            pixels[i] = (byte) colour;
            pixels[i + 1] = (byte) (colour >> 8);
            pixels[i + 2] = (byte) (colour >> 16);
            pixels[i + 3] = (byte) (colour >> 24);
        }
        return pack(pixels);
    }
}
