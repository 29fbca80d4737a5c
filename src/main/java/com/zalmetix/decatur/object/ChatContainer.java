/*
 * Keeps two static indexes of live chats: mChats by core token and mSessions by member session, so
 * a token or a session can be resolved to its Chat. The createChat methods build a Chat, invite
 * sessions or accept an invitation, and record the chat by token. All of them hold the lock on
 * mChats, so concurrent creations run one at a time. Chat calls setSessionInChat and
 * setSessionNotInChat without that lock, and Chat.disconnect calls removeChat to drop both kinds
 * of entry.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.exceptions.CoreMissingException;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ChatContainer
{

    private static ConcurrentHashMap<Integer, Chat> mChats = new ConcurrentHashMap<Integer, Chat>();
    private static ConcurrentHashMap<Integer, Chat> mSessions = new ConcurrentHashMap<Integer, Chat>();

    public static void setSessionInChat(Chat chat, int session)
    {
        mSessions.put(session, chat);
    }

    public static void setSessionNotInChat(int session)
    {
        mSessions.remove(session);
    }

    public static Chat getChatForSession(int session)
    {
        return mSessions.get(session);
    }

    public static Chat getChatFromToken(int chatToken)
    {
        return mChats.get(chatToken);
    }

    /**
     * Sessions already mapped to a chat get no invitation. Invited sessions are not put into
     * mSessions here; Chat adds them on join in MANAGER mode.
     */
    public static Chat createChat(CoreInterfaceable impl, String chatTitle, ArrayList<Integer> sessions) throws CoreMissingException
    {

        synchronized (mChats)
        {

            Chat chat = new Chat(impl, chatTitle);
            for (int session : sessions)
            {
                if (getChatForSession(session) == null)
                {
                    chat.inviteSession(session);
                }
            }

            mChats.put(chat.getToken(), chat);
            return chat;
        }

    }

    /**
     * When the session is already in a chat, that chat is returned and chatTitle and impl are not
     * used.
     */
    public static Chat createChat(CoreInterfaceable impl, String chatTitle, int session) throws CoreMissingException
    {

        synchronized (mChats)
        {

            Chat chat;
            if (mSessions.containsKey(session))
            {
                chat = mSessions.get(session);
            }
            else
            {
                chat = new Chat(impl, chatTitle);
                chat.inviteSession(session);
                mChats.put(chat.getToken(), chat);
            }
            return chat;
        }

    }

    /**
     * The Chat constructor has already recorded this session; putting the same pair again leaves
     * the map unchanged.
     */
    public static Chat createChat(CoreInterfaceable impl, int session, int chatID) throws CoreMissingException
    {

        synchronized (mChats)
        {

            Chat chat = new Chat(impl, session, chatID);
            mChats.put(chat.getToken(), chat);
            setSessionInChat(chat, session);

            return chat;
        }

    }

    /**
     * Matching sessions are collected first and then removed; matching is by reference, so only
     * entries pointing at this exact Chat are dropped.
     */
    public static void removeChat(Chat chat)
    {

        synchronized (mChats)
        {
            ArrayList<Integer> sessionsToRemove = new ArrayList<Integer>();

            for (int session : mSessions.keySet())
            {
                if (mSessions.get(session) == chat)
                {
                    sessionsToRemove.add(session);
                }
            }

            for (int session : sessionsToRemove)
            {
                mSessions.remove(session);
            }

            mChats.remove(chat.getToken());
        }
    }

}
