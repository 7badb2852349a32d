/*
 * Implements ImClient as a stateless facade. Except for init and the two connection-listener
 * methods, each method forwards its arguments unchanged to ImCoreProvider.get(): to its message,
 * conversation, group or user manager, or to the core itself for login, logout and login-info
 * updates. Connection listeners go to the ImEventDispatcher singleton instead. Results reach the
 * caller only through the supplied callbacks or listeners. Generic methods pass the caller's Class
 * token through, so the receiving manager is handed the concrete type T. A few calls also write a
 * fixed log line or place TraceLog marks around the delegation.
 */
package app.im;

import model.ImLoginInfo;
import model.ContactInfo;
import model.Conversation;
import model.Message;
import model.BlacklistEntry;
import model.RecentContact;
import content.MessageBody;
import result.TopConversation;
import result.DismissResult;
import result.GroupInfo;
import result.QuitResult;
import result.JoinResult;
import result.UserUpdateInfo;
import callback.SendCallback;
import callback.ResultCallback;
import callback.ListCallback;
import callback.ConversationPropertyListener;
import callback.ConversationCallback;
import callback.ReadCallback;
import callback.MessageListCallback;
import callback.ConversationListener;
import callback.CompletionCallback;
import callback.ClearCallback;
import callback.CustomMessageCallback;
import callback.UpdateCallback;
import callback.MsgStatusListener;
import listener.NewMessageListener;
import callback.NewConversationListener;
import callback.DeleteCallback;
import callback.UserUpdateListener;
import callback.TypedCallback;
import callback.MsgListener;
import app.im.api.ImEventDispatcher;
import core.ImCoreProvider;
import core.ImInitializer;
import logging.Logger;
import trace.TraceLog;

import android.content.Context;

import tech.fenmeria.newimcomponent.api.model.request.SendMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.BlacklistRequest;
import tech.fenmeria.newimcomponent.api.model.request.BlockedUsersRequest;
import tech.fenmeria.newimcomponent.api.model.request.ContactsRequest;
import tech.fenmeria.newimcomponent.api.model.request.ConversationListRequest;
import tech.fenmeria.newimcomponent.api.model.request.ConversationSummaryRequest;
import tech.fenmeria.newimcomponent.api.model.request.CustomMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.DeleteConversationRequest;
import tech.fenmeria.newimcomponent.api.model.request.DismissGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.FileMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.FriendsRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupListRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupMembersRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupMemberListRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupMessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.JoinGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.KickoutGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.LatestMessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.MarkReadRequest;
import tech.fenmeria.newimcomponent.api.model.request.MediaMessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessageHistoryRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessagesByCategoryRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessagesByTimeRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.QuitGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.RecentContactsRequest;
import tech.fenmeria.newimcomponent.api.model.request.SyncConversationsRequest;
import tech.fenmeria.newimcomponent.api.model.request.UnreadCountRequest;
import tech.fenmeria.newimcomponent.api.model.request.UpdateConversationRequest;
import tech.fenmeria.newimcomponent.api.model.request.UserProfileRequest;
import tech.fenmeria.newimcomponent.api.model.request.UserStatusRequest;

/**
 * Holds no fields, so any instance behaves the same; all shared state lives in whatever
 * ImCoreProvider.get() and ImEventDispatcher.getInstance() return.
 */
public class ImClientImpl implements ImClient {
    /**
     * Runs two setup steps in a fixed order: first the ImInitializer singleton, which is the only
     * step given the Android context, then the core's own initialize, which takes no arguments.
     * This class does not check that init ran before connect, login or any query.
     */
    @Override
    public void init(Context context) {
        // The log line is written before either setup step, so it appears even if one of them
        // throws.
        Logger.log("", "The initialization method is called");
        ImInitializer.getInstance().initialize(context);
        ImCoreProvider.get().initialize();
    }

    /**
     * Connection control goes to the message manager, not to the core or the event dispatcher that
     * holds connection listeners.
     */
    @Override
    public void connect() {
        ImCoreProvider.get().messageManager.connect();
    }

    @Override
    public void disconnect() {
        ImCoreProvider.get().messageManager.disconnect();
        // These trace calls run only after disconnect returns without throwing: the current span
        // is ended first, then a new mark is placed.
        TraceLog.markEnd("");
        TraceLog.mark("");
    }

    /**
     * Unlike syncConversations below, this takes no request and no callback, so the caller gets no
     * completion signal from it.
     */
    @Override
    public void refreshConversations() {
        ImCoreProvider.get().conversationManager.refreshConversations();
    }

    /**
     * queryConversationList and fetchConversationList take identical arguments and both go to the
     * conversation manager; any difference in behaviour between them lies in that manager.
     */
    @Override
    public <T extends Conversation<?, ?>> void queryConversationList(ConversationListRequest conversationListRequest,
                                                                     Class<T> messageType,
                                                                     ConversationCallback<T> conversationCallback) {
        ImCoreProvider.get().conversationManager.queryConversationList(conversationListRequest, messageType, conversationCallback);
    }

    /**
     * Despite its name, messageType must be a Conversation subtype here; it is the same T that
     * parameterizes conversationCallback.
     */
    @Override
    public <T extends Conversation<?, ?>> void fetchConversationList(ConversationListRequest conversationListRequest,
                                                                     Class<T> messageType,
                                                                     ConversationCallback<T> conversationCallback) {
        ImCoreProvider.get().conversationManager.fetchConversationList(conversationListRequest, messageType, conversationCallback);
    }

    /**
     * The request's own type parameter is a wildcard and is not tied to T; only messageType and
     * typedCallback share T.
     */
    @Override
    public <T extends Message<?>> void queryMessages(MessagesRequest<?> messagesRequest,
                                                     Class<T> messageType, TypedCallback<T> typedCallback) {
        ImCoreProvider.get().messageManager.queryMessages(messagesRequest, messageType, typedCallback);
    }

    /**
     * Served by the same message manager as queryMessages, with the same
     * Class-token-plus-TypedCallback pattern.
     */
    @Override
    public <T extends Message<?>> void queryMessagesByTime(MessagesByTimeRequest messagesByTimeRequest,
                                                           Class<T> messageType, TypedCallback<T> typedCallback) {
        ImCoreProvider.get().messageManager.queryMessagesByTime(messagesByTimeRequest, messageType, typedCallback);
    }

    /**
     * Membership changes (kick, join, quit, dismiss) all go to groupManager and report through
     * ResultCallback. For kicking, the result type is bounded by GroupInfo rather than by a result
     * class of its own.
     */
    @Override
    public <T extends GroupInfo<?>> void kickoutGroup(KickoutGroupRequest kickoutGroupRequest,
                                                          Class<T> kickoutResultType, ResultCallback<T> resultCallback) {
        ImCoreProvider.get().groupManager.kickoutGroup(kickoutGroupRequest, kickoutResultType, resultCallback);
    }

    /**
     * The Class token and callback share T, which must extend JoinResult.
     */
    @Override
    public <T extends JoinResult<?>> void joinGroup(JoinGroupRequest joinGroupRequest,
                                                    Class<T> joinResultType, ResultCallback<T> joinResultCallback) {
        ImCoreProvider.get().groupManager.joinGroup(joinGroupRequest, joinResultType, joinResultCallback);
    }

    /**
     * Same pattern as joinGroup, with the result bounded by QuitResult.
     */
    @Override
    public <T extends QuitResult<?>> void quitGroup(QuitGroupRequest quitGroupRequest,
                                                    Class<T> quitResultType, ResultCallback<T> resultCallback) {
        ImCoreProvider.get().groupManager.quitGroup(quitGroupRequest, quitResultType, resultCallback);
    }

    /**
     * Same pattern again, with the result bounded by DismissResult.
     */
    @Override
    public <T extends DismissResult<?>> void dismissGroup(DismissGroupRequest dismissGroupRequest,
                                                          Class<T> dismissResultType, ResultCallback<T> resultCallback) {
        ImCoreProvider.get().groupManager.dismissGroup(dismissGroupRequest, dismissResultType, resultCallback);
    }

    /**
     * This group list query goes to the message manager, not to groupManager, and its result type
     * is bounded by Message.
     */
    @Override
    public <T extends Message<?>> void queryGroupList(GroupListRequest groupListRequest,
                                                      Class<T> messageType, TypedCallback<T> groupListCallback) {
        ImCoreProvider.get().messageManager.queryGroupList(groupListRequest, messageType, groupListCallback);
    }

    /**
     * Profile lookup is also a Message-bounded query on the message manager; the callback receives
     * the T chosen by messageType.
     */
    @Override
    public <T extends Message<?>> void queryUserProfile(UserProfileRequest getUserProfileRequest,
                                                        Class<T> messageType,
                                                        TypedCallback<T> callback) {
        ImCoreProvider.get().messageManager.queryUserProfile(getUserProfileRequest, messageType, callback);
    }

    /**
     * Group messages go to the message manager, not to groupManager, like the other
     * Message-bounded queries.
     */
    @Override
    public <T extends Message<?>> void queryGroupMessages(GroupMessagesRequest fetchMessagesRequest,
                                                          Class<T> messageType,
                                                          TypedCallback<T> callback) {
        ImCoreProvider.get().messageManager.queryGroupMessages(fetchMessagesRequest, messageType, callback);
    }

    /**
     * The delegation sits between two identical markEnd calls. The second fires when
     * queryConversationSummary returns, which is not necessarily when resultCallback is invoked.
     */
    @Override
    public <T extends Message<?>> void queryConversationSummary(ConversationSummaryRequest conversationSummaryRequest,
                                                                Class<T> messageType, TypedCallback<T> resultCallback) {
        TraceLog.markEnd("");
        ImCoreProvider.get().messageManager.queryConversationSummary(conversationSummaryRequest, messageType, resultCallback);
        TraceLog.markEnd("");
    }

    /**
     * sendTextMessage and sendMessage accept the same SendMessageRequest type; they differ only in
     * which message-manager method receives the request.
     */
    @Override
    public <T extends Message<?>> void sendTextMessage(SendMessageRequest textMessageRequest, Class<T> messageType, SendCallback<T> sendMessageCallback) {
        ImCoreProvider.get().messageManager.sendTextMessage(textMessageRequest, messageType, sendMessageCallback);
    }

    /**
     * Logout goes to the core itself rather than to a manager, as login and updateLoginInfo do.
     */
    @Override
    public void logout() {
        Logger.log("", "The logout method is called");
        ImCoreProvider.get().logout();
    }

    /**
     * No Class token here: T comes from the request's own type parameter, and it must match the
     * callback's.
     */
    @Override
    public <T extends Message<?>> void queryUnreadCount(UnreadCountRequest<T> unreadCountRequest, TypedCallback<T> callback) {
        ImCoreProvider.get().messageManager.queryUnreadCount(unreadCountRequest, callback);
    }

    @Override
    public <T extends Message<?>> void sendMessage(SendMessageRequest messageRequest,
                                               Class<T> messageType, SendCallback<T> sendMessageCallback) {
        ImCoreProvider.get().messageManager.sendMessage(messageRequest, messageType, sendMessageCallback);
    }

    /**
     * Deletion goes through the message manager, while listing and marking conversations read go
     * through the conversation manager; the callback carries no type.
     */
    @Override
    public void deleteConversation(DeleteConversationRequest deleteConversationRequest,
                                   DeleteCallback deleteCallback) {
        ImCoreProvider.get().messageManager.deleteConversation(deleteConversationRequest, deleteCallback);
    }

    /**
     * Accepts any ImLoginInfo subtype and hands that same object to the core after writing a fixed
     * log line.
     */
    @Override
    public <T extends ImLoginInfo> void login(T imLoginInfo) {
        Logger.log("", "The login method is called");
        ImCoreProvider.get().login(imLoginInfo);
    }

    /**
     * Unlike login, this writes no log line; the object is passed to the core as received.
     */
    @Override
    public <T extends ImLoginInfo> void updateLoginInfo(T imLoginInfo) {
        ImCoreProvider.get().updateLoginInfo(imLoginInfo);
    }

    /**
     * Friends are a Message-bounded query on the message manager, returned through TypedCallback.
     */
    @Override
    public <T extends Message<?>> void queryFriendsList(FriendsRequest friendsRequest,
                                                        Class<T> messageType, TypedCallback<T> callback) {
        ImCoreProvider.get().messageManager.queryFriendsList(friendsRequest, messageType, callback);
    }

    /**
     * Blacklist, recent-contact and contact queries are served by the conversation manager and
     * return through ResultCallback, each with its own bounded result type.
     */
    @Override
    public <T extends BlacklistEntry<?>> void queryBlacklist(BlacklistRequest fetchBlacklistRequest,
                                                             Class<T> blacklistType, ResultCallback<T> blacklistCallback) {
        ImCoreProvider.get().conversationManager.queryBlacklist(fetchBlacklistRequest, blacklistType, blacklistCallback);
    }

    @Override
    public <T extends RecentContact<?>> void queryRecentContacts(RecentContactsRequest recentContactsRequest,
                                                                 Class<T> recentContactType, ResultCallback<T> callback) {
        ImCoreProvider.get().conversationManager.queryRecentContacts(recentContactsRequest, recentContactType, callback);
    }

    @Override
    public <T extends ContactInfo<?>> void queryContacts(ContactsRequest getContactsRequest,
                                                         Class<T> contactInfoType, ResultCallback<T> callback) {
        ImCoreProvider.get().conversationManager.queryContacts(getContactsRequest, contactInfoType, callback);
    }

    /**
     * One of two member queries with different paths. This one goes to groupManager with a
     * TopConversation-bounded type and a ResultCallback; queryGroupMembers below goes to
     * conversationManager with a ListCallback.
     */
    @Override
    public <T extends TopConversation<?, ?>> void getGroupMemberList(GroupMemberListRequest groupMemberListRequest,
                                                                      Class<T> memberListType, ResultCallback<T> resultCallback) {
        ImCoreProvider.get().groupManager.getGroupMemberList(groupMemberListRequest, memberListType, resultCallback);
    }

    @Override
    public <T extends Conversation<?, ?>> void queryGroupMembers(GroupMembersRequest getGroupMembersRequest,
                                                                 Class<T> messageType, ListCallback<T> listCallback) {
        ImCoreProvider.get().conversationManager.queryGroupMembers(getGroupMembersRequest, messageType, listCallback);
    }

    /**
     * Reports through a CompletionCallback, which has no type parameter, so no typed result is
     * handed back.
     */
    @Override
    public void syncConversations(SyncConversationsRequest syncConversationListRequest,
                                  CompletionCallback syncConversationsCallback) {
        ImCoreProvider.get().conversationManager.syncConversations(syncConversationListRequest, syncConversationsCallback);
    }

    /**
     * History is bounded by Conversation rather than Message, and it is served by the conversation
     * manager through a MessageListCallback.
     */
    @Override
    public <T extends Conversation<?, ?>> void queryMessageHistory(MessageHistoryRequest fetchMessageHistoryRequest,
                                                                   Class<T> messageType,
                                                                   MessageListCallback<T> messageListCallback) {
        ImCoreProvider.get().conversationManager.queryMessageHistory(fetchMessageHistoryRequest, messageType, messageListCallback);
    }

    /**
     * Custom messages take no Class token and an untyped callback, unlike the other message sends.
     */
    @Override
    public void sendCustomMessage(CustomMessageRequest customMessageRequest, CustomMessageCallback callback) {
        ImCoreProvider.get().messageManager.sendCustomMessage(customMessageRequest, callback);
    }

    /**
     * The two type parameters are independent. C binds the request's MessageBody category and T
     * the messages given to resultCallback; nothing here ties C to T.
     */
    @Override
    public <C extends MessageBody, T extends Message<?>>
    void queryMessagesByCategory(MessagesByCategoryRequest<C> messagesByCategoryRequest,
                                 Class<T> messageType, ResultCallback<T> resultCallback) {
        ImCoreProvider.get().messageManager.queryMessagesByCategory(messagesByCategoryRequest, messageType, resultCallback);
    }

    /**
     * As in queryUnreadCount, T comes from the request's type parameter instead of a Class token.
     */
    @Override
    public <T extends Message<?>>
    void queryLatestMessages(LatestMessagesRequest<T> latestMessagesRequest, TypedCallback<T> callback) {
        ImCoreProvider.get().messageManager.queryLatestMessages(latestMessagesRequest, callback);
    }

    /**
     * Pairs with removeMsgListener below; both go to the conversation manager.
     */
    @Override
    public void addMsgListener(MsgListener chatMsgListener) {
        ImCoreProvider.get().conversationManager.addMsgListener(chatMsgListener);
    }

    /**
     * Connection listeners are the only registrations held by ImEventDispatcher rather than by a
     * core manager; the parameter type is ConversationListener.
     */
    @Override
    public void removeConnectionListener(ConversationListener listener) {
        ImEventDispatcher.getInstance().removeConnectionListener(listener);
    }

    @Override
    public void addConnectionListener(ConversationListener listener) {
        ImEventDispatcher.getInstance().addConnectionListener(listener);
    }

    /**
     * timestamp and limit are forwarded untouched with the listener; this class neither checks nor
     * interprets them.
     */
    @Override
    public <T extends Message<?>>
    void registerNewChatMessageListener(long timestamp, int limit,
                                        Class<T> messageType, NewMessageListener<T> messageListener) {
        Logger.log("", "The registerNewChatMessageListener method is called");
        ImCoreProvider.get().messageManager.registerNewChatMessageListener(timestamp, limit, messageType, messageListener);
    }

    /**
     * The listener is handed to the user manager's addUserStatusListener together with the Class
     * token. Removal below takes only the listener.
     */
    @Override
    public <T extends ImLoginInfo> void registerUserUpdateListener(Class<T> userUpdateType,
                                                                   UserUpdateListener<T> userUpdateListener) {
        ImCoreProvider.get().userManager.addUserStatusListener(userUpdateType, userUpdateListener);
    }

    @Override
    public <T extends ImLoginInfo> void unRegisterUserUpdateListener(UserUpdateListener<T> userUpdateListener) {
        ImCoreProvider.get().userManager.unRegisterUserUpdateListener(userUpdateListener);
    }

    /**
     * Status listeners go to the message manager, while the MsgListener pair goes to the
     * conversation manager.
     */
    @Override
    public void registerMsgStatusListener(MsgStatusListener msgStatusListener) {
        ImCoreProvider.get().messageManager.registerMsgStatusListener(msgStatusListener);
    }

    @Override
    public void removeMsgListener(MsgListener chatMsgListener) {
        ImCoreProvider.get().conversationManager.removeMsgListener(chatMsgListener);
    }

    /**
     * Writes a fixed log line, then passes the Class token and listener to the conversation
     * manager's addConversationPropertyListener.
     */
    @Override
    public <T extends Conversation<?, ?>>
    void registerConversationPropertyUpdateListener(Class<T> messageType,
                                                    ConversationPropertyListener<T> conversationPropertyListener) {
        Logger.log("", "The registerConversationPropertyUpdateListener method is called");
        ImCoreProvider.get().conversationManager.addConversationPropertyListener(messageType, conversationPropertyListener);
    }

    @Override
    public <T extends Conversation<?, ?>>
    void registerNewConversationListener(Class<T> messageType,
                                         NewConversationListener<T> newConversationListener) {
        // The log text names registerConversationListener, not this method's exact name, so search
        // the logs for that text.
        Logger.log("", "The registerConversationListener method is called");
        ImCoreProvider.get().conversationManager.registerNewConversationListener(messageType, newConversationListener);
    }

    /**
     * Takes a wildcard listener and no Class token, so a listener registered with any T can be
     * passed for removal.
     */
    @Override
    public void unRegisterNewConversationListener(NewConversationListener<?> newConversationListener) {
        ImCoreProvider.get().conversationManager.unRegisterNewConversationListener(newConversationListener);
    }

    /**
     * Marking read goes to the conversation manager and reports through a ReadCallback.
     */
    @Override
    public void markConversationRead(MarkReadRequest markReadRequest, ReadCallback markReadCallback) {
        ImCoreProvider.get().conversationManager.markConversationRead(markReadRequest, markReadCallback);
    }

    /**
     * Updates go to the message manager, while markConversationRead and clearConversationAllUnread
     * go to the conversation manager.
     */
    @Override
    public void updateConversation(UpdateConversationRequest updateConversationRequest,
                                   UpdateCallback updateConversationCallback) {
        ImCoreProvider.get().messageManager.updateConversation(updateConversationRequest, updateConversationCallback);
    }

    @Override
    public void clearConversationAllUnread(ClearCallback callback) {
        // Pending trace data is flushed and a new mark placed before the clear is requested; both
        // run regardless of how the clear later turns out.
        TraceLog.flush("");
        TraceLog.mark("");
        ImCoreProvider.get().conversationManager.clearConversationAllUnread(callback);
    }

    @Override
    public <T extends Message<?>> void queryMediaMessages(MediaMessagesRequest<?> mediaMessagesRequest,
                                                          Class<T> messageType, TypedCallback<T> callback) {
        // A fixed-name trace mark is placed before delegating; the request's wildcard type is
        // independent of T.
        TraceLog.mark("uiintc2_1749457748543");
        ImCoreProvider.get().messageManager.queryMediaMessages(mediaMessagesRequest, messageType, callback);
    }

    /**
     * File sends go to the conversation manager, while text, generic and custom sends go to the
     * message manager.
     */
    @Override
    public void sendFileMessage(FileMessageRequest sendFileRequest, CompletionCallback callback) {
        ImCoreProvider.get().conversationManager.sendFileMessage(sendFileRequest, callback);
    }

    /**
     * Blocked users are queried on the message manager, separately from queryBlacklist on the
     * conversation manager.
     */
    @Override
    public <T extends Message<?>> void queryBlockedUsers(BlockedUsersRequest blockedUsersRequest,
                                                         Class<T> messageType, TypedCallback<T> callback) {
        ImCoreProvider.get().messageManager.queryBlockedUsers(blockedUsersRequest, messageType, callback);
    }

    /**
     * User status is served by groupManager rather than userManager, with the result bounded by
     * UserUpdateInfo.
     */
    @Override
    public <T extends UserUpdateInfo<?>> void queryUserStatus(UserStatusRequest userStatusRequest,
                                                              Class<T> userStatusType, ResultCallback<T> resultCallback) {
        ImCoreProvider.get().groupManager.queryUserStatus(userStatusRequest, userStatusType, resultCallback);
    }
}
