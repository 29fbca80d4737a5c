/*
 * Holds one chat line to display: a member name, its text, and flags marking it as your own
 * message, a system notice, or a join, leave or chat-started event. Chat builds message and event
 * elements with the constructors and static factories. createFromJson and fillFromJson set only
 * member and text from JSON, so every flag stays false for parsed elements.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChatElement represents either a message or an event in the chat that needs to be displayed.
 *
 */
public class ChatElement
{

    private String member;
    private String text;

    private boolean mIsSystemMessage = false;
    private boolean isJoinMessage = false;
    private boolean isLeaveMessage = false;
    private boolean isChatStartedAtMessage = false;
    // If mIsYou is true, it means that this is your chat text
    private boolean mIsYou = false;

    /**
     * Used only by createFromJson; fields stay null and flags false until JSON fills them.
     */
    private ChatElement()
    {

    }

    public ChatElement(String member, String text, boolean isYou)
    {
        this.member = member;
        this.text = text;
        mIsYou = isYou;
    }

    /**
     * member stays null here, which getMember reports as an empty string.
     */
    public ChatElement(boolean isSystemMessage, String text)
    {
        mIsSystemMessage = isSystemMessage;
        this.text = text;
    }

    public boolean isYou()
    {
        return mIsYou;
    }

    public boolean isJoinMessage()
    {
        return isJoinMessage;
    }

    public boolean isLeaveMessage()
    {
        return isLeaveMessage;
    }

    /**
     * True for any of the four kinds of non-chat element, not only those built with
     * isSystemMessage.
     */
    public boolean isSystemMessage()
    {
        return isChatStartedAtMessage || isLeaveMessage || isJoinMessage || mIsSystemMessage;
    }

    /**
     * May return null, unlike getText; join and leave elements return an empty string.
     */
    @Override
    public String toString()
    {
        return text;
    }

    /**
     * The member's name goes in member and the text is left empty; the flag alone marks the event.
     */
    public static ChatElement getLeaveElement(String member)
    {
        ChatElement element = new ChatElement(member, "");
        element.isLeaveMessage = true;
        return element;
    }

    public static ChatElement getJoinElement(String member)
    {
        ChatElement element = new ChatElement(member, "");
        element.isJoinMessage = true;
        return element;
    }

    public static ChatElement getChatStartedAtElement(String text)
    {
        ChatElement element = new ChatElement("", text);
        element.isChatStartedAtMessage = true;
        return element;
    }

    public ChatElement(String member, String text)
    {
        this(member, text, false);
    }

    /**
     * Returns Object rather than ChatElement. On a parse failure the element still comes back,
     * with whichever fields were set before the failure.
     */
    public static Object createFromJson(String json)
    {
        ChatElement objToFill = new ChatElement();
        fillFromJson(json, objToFill);
        return objToFill;
    }

    /**
     * JSONObject.get throws JSONException for a missing key, so a JSON object with "member" but no
     * "text" sets member and leaves text unchanged.
     */
    public static void fillFromJson(String json, ChatElement objToFill)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            objToFill.member = jsonObject.get("member").toString();
            objToFill.text = jsonObject.get("text").toString();
        }
        catch (JSONException e)
        {
            Log.w(ChatElement.class.getSimpleName(), "Couldn't parse json: " + json + " because " + e.getMessage());
        }
    }

    public String getMember()
    {
        return member == null ? "" : member;
    }

    public String getText()
    {
        return text == null ? "" : text;
    }
}
