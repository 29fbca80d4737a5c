/*
 * Stand-in: the line protocol between the classroom console stand-in (ClassroomConsole) and the
 * stand-in of the native jniWrapper library (ShadowNative). The real console and library speak
 * the maker's own protocol, which cannot be had; this one is written for them here.
 *
 * One message a line: the message name of eAssistantServiceMessageType, then its fields, all
 * separated by tabs. A backslash, tab or line break inside a field is escaped.
 */
package com.zalmetix.stubs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class ConsoleProtocol {

    public static final String CONNECTION_REQUEST = "eConnectionRequest";
    public static final String CONNECTION_RESPONSE = "eConnectionResponse";
    public static final String REQUEST_CLIENT_LIST = "eRequestNsClientList";
    public static final String NOTIFY_CLIENT_LIST = "eNotifyNsClientList";
    public static final String REQUEST_GROUP_LIST = "eRequestNsClientGroupList";
    public static final String NOTIFY_GROUP_LIST = "eNotifyNsClientGroupList";
    public static final String REQUEST_PRESET_MESSAGES = "eRequestCurrentNsClientPresetMessages";
    public static final String NOTIFY_PRESET_MESSAGES = "eNotifyCurrentNsClientPresetMessages";
    public static final String REQUEST_APP_AND_WEB_LISTS = "eRequestCurrentNsClientAppAndWebLists";
    public static final String NOTIFY_APP_AND_WEB_LISTS = "eNotifyCurrentNsClientAppAndWebLists";
    public static final String REQUEST_VISUAL_ARRANGEMENT = "eRequestCurrentNsClientVisualArrangement";
    public static final String NOTIFY_VISUAL_ARRANGEMENT = "eNotifyCurrentNsClientVisualArrangement";
    public static final String REQUEST_SCREENSHOT = "eRequestNsClientScreenshot";
    public static final String NOTIFY_SCREENSHOT = "eNotifyNsClientScreenshot";
    public static final String REQUEST_LOCK_SCREENS = "eRequestNsClientLockScreens";
    public static final String REQUEST_BLANK_SCREENS = "eRequestNsClientBlankScreens";
    public static final String REQUEST_LOCK_PRINTERS = "eRequestNsClientLockPrinters";
    public static final String REQUEST_SET_HELP_REQUESTS = "eRequestNsClientSetHelpRequests";
    public static final String NOTIFY_STATE_CHANGE = "eNotifyNsClientStateChange";
    public static final String REQUEST_APPLICATION_LOCK = "eRequestNsClientApplicationLockStateChange";
    public static final String REQUEST_WEB_LOCK = "eRequestNsClientWebLockStateChange";
    public static final String NOTIFY_APPLICATION_LOCK = "eNotifyNsClientApplicationLockStateChange";
    public static final String REQUEST_SEND_MESSAGE = "eRequestNsClientSendMessage";
    public static final String REQUEST_LOGOUT = "eRequestNsClientLogout";
    public static final String NOTIFY_ENTITY_STATE_CHANGED = "eNotifyEntityStateChanged";
    public static final String NOTIFY_SERVICE_SHUTTING_DOWN = "eNotifyServiceShuttingDown";

    private ConsoleProtocol() {
    }

    public static String line(String name, List<?> fields) {
        StringBuilder builder = new StringBuilder(name);
        for (Object field : fields) {
            builder.append('\t').append(escape(String.valueOf(field)));
        }
        return builder.toString();
    }

    public static String[] split(String line) {
        String[] parts = line.split("\t", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = unescape(parts[i]);
        }
        return parts;
    }

    /** A count, then the items. */
    public static List<Object> counted(List<String> items) {
        List<Object> fields = new ArrayList<Object>();
        fields.add(items.size());
        fields.addAll(items);
        return fields;
    }

    public static String pack(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    public static byte[] unpack(String packed, int length) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(Base64.getDecoder().decode(packed));
        byte[] data = new byte[length];
        int read = 0;
        while (read < length && !inflater.finished()) {
            read += inflater.inflate(data, read, length - read);
        }
        inflater.end();
        return data;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
    }

    private static String unescape(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                builder.append(next == 't' ? '\t' : next == 'n' ? '\n' : next);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
