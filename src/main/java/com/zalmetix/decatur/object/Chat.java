/*
 * Wraps one core chat. A constructor either creates a new chat or accepts an invitation, stores
 * the core's token in mToken and registers mChatNotifiable for core notifications. Notifications
 * and sendMessage add ChatElements to the history and pass each one to every registered
 * ChatListenable. Member joins and leaves update the session-keyed member map and, in MANAGER
 * mode, the session index in ChatContainer. disconnect removes the chat from ChatContainer,
 * notifies listeners, then closes the core chat through destroy. ChatContainer's createChat
 * methods call the protected constructors and index each chat by its token.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.DecaturConstants;
import com.zalmetix.decatur.Notifiable;
import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends CoreInterfaceObject
{

    public static boolean MANAGER = false; // when set, member sessions are tracked in ChatContainer

    protected Notifiable mChatNotifiable = new Notifiable()
    {

        @Override
        public void onNotification(int notification, int error, int context, int extra)
        {

            // Runs for each core chat notification; extra selects the member data to fetch. A
            // missing core is only logged.
            Log.logNotification("ChatNotification", notification, error, context, extra);

            try
            {

                if (notification == DecaturConstants.CN_CHAT)
                {

                    // All unread messages are fetched in a single core call and added in the order
                    // returned.
                    for (ChatElement chatElement : Chat.this.getUnreadChatMessages())
                    {
                        Chat.this.addChatElement(chatElement);
                    }
                }
                else if (notification == DecaturConstants.CN_CHATMEMBERJOINED)
                {
                    Chat.this.addMember(Chat.this.getChatMember(extra));
                }
                else if (notification == DecaturConstants.CN_CHATMEMBERLEFT)
                {
                    ChatMemberData chatMember = Chat.this.getChatMember(extra);
                    Chat.this.removeMember(chatMember);
                }
                else if (notification == DecaturConstants.CN_CHATCLOSE)
                {
                    // disconnect also calls closeChat on the core through destroy.
                    Chat.this.disconnect();
                }
            }
            catch (CoreMissingException e)
            {
                Log.e("ChatNotification", "Core missing", e.getStackTrace());
            }

        }

    };

    private ArrayList<ChatElement> mHistory; // sent and received messages
    private Map<Integer, ChatMemberData> mMembers; // members in the chat, keyed by session

    /**
     * A synchronized list, so listeners can be added or removed from other threads; callbacks
     * iterate over a copy.
     */
    private List<ChatListenable> mListeners;

    /**
     * Your member is stored in mMembers too, so member counts always include you.
     */
    private ChatMemberData mYou;// your session data

    public interface ChatListenable
    {
        void addChatElement(ChatElement element);

        void onDisconnected(Chat chat);
    }

    /**
     * JSONException from put is ignored, so the spec may lack the topic. If createChat throws, the
     * exception leaves the constructor and no chat is built.
     */
    protected Chat(CoreInterfaceable impl, String title) throws CoreMissingException
    {
        super(impl);

        mHistory = new ArrayList<ChatElement>();
        mMembers = new HashMap<Integer, ChatMemberData>();
        mListeners = Collections.synchronizedList(new ArrayList<ChatListenable>());

        JSONObject chatSpec = new JSONObject();

        try
        {
            chatSpec.put("ChatTopic", title);
        }
        catch (JSONException e)
        {
        }

        // Create the chat and keep its token
        mToken = getCoreMod().createChat(getUserId(), chatSpec.toString(), mChatNotifiable);

        // Create your member.
        mYou = new ChatMemberData(getDeviceName(), -1);
        // In a chat you created, your session key is -1, which keeps you distinct from the
        // sessions of real members.
        mMembers.put(mYou.getSession(), mYou);

    }

    /**
     * Joins an existing chat from an invitation; sessionId becomes your member's session key.
     */
    protected Chat(CoreInterfaceable impl, int sessionId, int chatId) throws CoreMissingException
    {
        super(impl);

        mHistory = new ArrayList<ChatElement>();
        mMembers = new HashMap<Integer, ChatMemberData>();
        mListeners = Collections.synchronizedList(new ArrayList<ChatListenable>());

        JSONObject chatSpec = new JSONObject();

        try
        {
            chatSpec.put("Session", sessionId);
            chatSpec.put("ChatID", chatId);
        }
        catch (JSONException e)
        {
        }

        // Accept the chat and keep its token
        mToken = getCoreMod().acceptChat(getUserId(), chatSpec.toString(), mChatNotifiable);

        // Create your member.
        mYou = new ChatMemberData(getDeviceName(), sessionId);
        mMembers.put(mYou.getSession(), mYou);

        // Recorded whether or not MANAGER is set.
        ChatContainer.setSessionInChat(this, sessionId);

    }

    /**
     * Tries name(0), then name(1), then falls back to the literal string; if both core names are
     * empty, the result is "Android".
     */
    private String getDeviceName() throws CoreMissingException
    {
        String deviceName = getCoreMod().name(0);
        if (deviceName.equals(""))
        {
            deviceName = getCoreMod().name(1);
        }
        if (deviceName.equals(""))
        {
            deviceName = "Android";
        }
        return deviceName;
    }

    /**
     * dataId is the notification's extra value; the core result is cast to ChatMemberData.
     */
    private ChatMemberData getChatMember(int dataId) throws CoreMissingException
    {
        return (ChatMemberData) getCoreMod().getChatNotificationData(mToken, dataId, ChatMemberData.class);
    }

    /**
     * Passes -1 as given and casts the core's result to a ChatElement array.
     */
    private ChatElement[] getUnreadChatMessages() throws CoreMissingException
    {
        return (ChatElement[]) getCoreMod().receiveChat(mToken, -1, ChatElement.class);
    }

    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    public ArrayList<ChatElement> getHistory()
    {
        return mHistory;
    }

    /**
     * Only sends the invitation; the member is added when CN_CHATMEMBERJOINED arrives.
     */
    public void inviteSession(int session) throws CoreMissingException
    {
        getCoreMod().inviteToChat(mToken, session);
    }

    public void ejectSession(int session) throws CoreMissingException
    {
        // Size 2 means you plus one other member. Ejecting that member ends the chat. Members are
        // removed when CN_CHATMEMBERLEFT arrives, which may come before ejectFromChat returns, so the
        // size is read before the core is asked.
        boolean onlyOtherMember = mMembers.size() == 2;
        getCoreMod().ejectFromChat(mToken, session);
        if (onlyOtherMember)
        {
            disconnect();
        }
    }

    /**
     * Removal from ChatContainer comes first, so a listener reacting to onDisconnected no longer
     * finds this chat there. Listeners run on a copy so they can remove themselves during the
     * callback.
     */
    public void disconnect() throws CoreMissingException
    {
        ChatContainer.removeChat(this);

        for (ChatListenable listener : new ArrayList<ChatListenable>(mListeners))
        {
            listener.onDisconnected(this);
        }

        destroy();
    }

    /**
     * The core send comes first; if it throws, nothing is added to the history. The local element
     * carries your name and is marked as yours.
     */
    public void sendMessage(String message) throws CoreMissingException
    {

        getCoreMod().sendChat(mToken, message);

        addChatElement(new ChatElement(mYou.getName(), message, true));

    }

    /**
     * The join element reaches listeners before the member is stored, so containsMember is still
     * false during that callback.
     */
    private void addMember(ChatMemberData chatMember)
    {
        addChatElement(ChatElement.getJoinElement(chatMember.getName()));

        if (MANAGER)
        {
            ChatContainer.setSessionInChat(this, chatMember.getSession());
        }
        mMembers.put(chatMember.getSession(), chatMember);
    }

    /**
     * Disconnects once no members are left, or in MANAGER mode once only one is left. Outside
     * MANAGER mode, with you and one other member, removing the other leaves size 1 and the chat
     * stays open.
     */
    private void removeMember(ChatMemberData chatMember) throws CoreMissingException
    {
        addChatElement(ChatElement.getLeaveElement(chatMember.getName()));

        if (MANAGER)
        {
            ChatContainer.setSessionNotInChat(chatMember.getSession());
        }
        mMembers.remove(chatMember.getSession());

        if (mMembers.size() == 0 || (MANAGER && mMembers.size() <= 1))
        {
            disconnect();
        }
    }

    public boolean containsMember(int session)
    {
        return mMembers.containsKey(session);
    }

    /**
     * HashMap's key set is backed by the map, so it changes as members join and leave.
     */
    public Set<Integer> getMembers()
    {
        return mMembers.keySet();
    }

    /**
     * History additions are not synchronized, unlike the listener list.
     */
    public void addChatElement(ChatElement chatElement)
    {
        mHistory.add(chatElement);

        for (ChatListenable listener : new ArrayList<ChatListenable>(mListeners))
        {
            listener.addChatElement(chatElement);
        }

    }

    public void addListener(ChatListenable listener)
    {
        mListeners.add(listener);
    }

    public void removeListener(ChatListenable listener)
    {
        mListeners.remove(listener);
    }

    /**
     * A token of -1 means no core chat was opened, so closeChat is skipped. A missing core is
     * logged and not thrown.
     */
    @Override
    public void destroy()
    {
        try
        {
            if (mToken != -1)
            {
                getCoreMod().closeChat(mToken);
            }
        }
        catch (CoreMissingException e)
        {
            Log.e(e);
        }
    }
}
