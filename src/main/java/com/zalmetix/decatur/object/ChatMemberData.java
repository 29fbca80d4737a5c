/*
 * Carries a chat member's display name and core session number; the session is the key Chat and
 * ChatContainer use to track members. Instances come from Chat for your own member or from the
 * core's JSON through createFromJson.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChatMemberData represents a member in the chat session. They're returned from the Core when they
 * join a chat.
 *
 */
public class ChatMemberData
{

    private String name;
    private int session;

    @Override
    public String toString()
    {
        return name;
    }

    private ChatMemberData()
    {
    }

    public ChatMemberData(String member, int session)
    {
        this.name = member;
        this.session = session;
    }

    public static Object createFromJson(String json)
    {
        ChatMemberData objToFill = new ChatMemberData();
        fillFromJson(json, objToFill);
        return objToFill;
    }

    /**
     * Reads "ChatMember" and the string form of "Session". On a JSONException, fields set so far
     * remain, and an unread session stays 0. A non-numeric Session makes parseInt throw
     * NumberFormatException, which is not caught here.
     */
    public static void fillFromJson(String json, ChatMemberData objToFill)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            objToFill.name = jsonObject.get("ChatMember").toString();
            objToFill.session = Integer.parseInt(jsonObject.get("Session").toString());
        }
        catch (JSONException e)
        {
            Log.w(ChatMemberData.class.getSimpleName(), "Couldn't parse json: " + json + " because " + e.getMessage());
        }
    }

    /**
     * A name never set reads as an empty string.
     */
    public String getName()
    {
        return name == null ? "" : name;
    }

    public int getSession()
    {
        return session;
    }
}
