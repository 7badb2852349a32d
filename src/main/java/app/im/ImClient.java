/*
 * Declares the contract of an instant-messaging client: setup and session calls (init, login,
 * connect, disconnect, logout), sending messages, querying conversations, messages, contacts and
 * groups, and registering listeners. Every method returns void, so results reach the caller only
 * through the callback or listener objects passed in. Most generic methods take a Class<T> token
 * beside the request, so an implementation can build results of the caller's chosen subtype. A
 * few, such as queryUnreadCount and queryLatestMessages, carry T in the request type instead. The
 * interface itself imposes no order between its session methods.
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
 * Type parameters are bounded by base types with wildcard arguments, such as Conversation<?, ?> or
 * Message<?>, so any parameterisation of those bases is accepted. The bound, not the method name,
 * decides which Class token fits: queryFriendsList and queryGroupList accept Message subtypes,
 * while queryGroupMembers accepts a Conversation subtype. login and updateLoginInfo take the
 * ImLoginInfo subtype instance itself rather than a token. queryMessagesByCategory adds a second
 * parameter, C, bound to MessageBody and tied to its request.
 */
public interface ImClient {
    <T extends TopConversation<?, ?>> void getGroupMemberList(GroupMemberListRequest groupMemberListRequest, Class<T> memberListType, ResultCallback<T> resultCallback);

    <T extends Conversation<?, ?>> void fetchConversationList(ConversationListRequest conversationListRequest, Class<T> messageType, ConversationCallback<T> conversationCallback);

    <T extends JoinResult<?>> void joinGroup(JoinGroupRequest joinGroupRequest, Class<T> joinResultType, ResultCallback<T> joinResultCallback);

    <T extends BlacklistEntry<?>> void queryBlacklist(BlacklistRequest fetchBlacklistRequest, Class<T> blacklistType, ResultCallback<T> blacklistCallback);

    <T extends Message<?>> void queryMessages(MessagesRequest<?> messagesRequest, Class<T> messageType, TypedCallback<T> typedCallback);

    <T extends Message<?>> void queryFriendsList(FriendsRequest friendsRequest, Class<T> messageType, TypedCallback<T> callback);

    <T extends Message<?>> void queryUnreadCount(UnreadCountRequest<T> unreadCountRequest, TypedCallback<T> callback);

    /**
     * A non-generic call: the outcome comes back through DeleteCallback, whose type is fixed, so
     * no Class token is needed.
     */
    void deleteConversation(DeleteConversationRequest deleteConversationRequest, DeleteCallback deleteCallback);

    <T extends ContactInfo<?>> void queryContacts(ContactsRequest getContactsRequest, Class<T> contactInfoType, ResultCallback<T> callback);

    /**
     * Takes only a request object and a fixed-type ReadCallback, like the other non-generic calls.
     */
    void markConversationRead(MarkReadRequest markReadRequest, ReadCallback markReadCallback);

    <T extends GroupInfo<?>> void kickoutGroup(KickoutGroupRequest kickoutGroupRequest, Class<T> kickoutResultType, ResultCallback<T> resultCallback);

    <T extends Conversation<?, ?>> void registerNewConversationListener(Class<T> messageType, NewConversationListener<T> newConversationListener);

    <T extends Message<?>> void sendTextMessage(SendMessageRequest textMessageRequest, Class<T> messageType, SendCallback<T> sendMessageCallback);

    <T extends Conversation<?, ?>> void queryGroupMembers(GroupMembersRequest getGroupMembersRequest, Class<T> messageType, ListCallback<T> listCallback);

    /**
     * Takes no request and no callback, so the signature gives the caller no direct way to observe
     * its result.
     */
    void refreshConversations();

    <T extends ImLoginInfo> void login(T imLoginInfo);

    <T extends ImLoginInfo> void updateLoginInfo(T imLoginInfo);

    /**
     * Paired with removeMsgListener, which accepts the same MsgListener type.
     */
    void addMsgListener(MsgListener chatMsgListener);

    <T extends Conversation<?, ?>> void queryMessageHistory(MessageHistoryRequest fetchMessageHistoryRequest, Class<T> messageType, MessageListCallback<T> messageListCallback);

    <T extends RecentContact<?>> void queryRecentContacts(RecentContactsRequest recentContactsRequest, Class<T> recentContactType, ResultCallback<T> callback);

    /**
     * Takes a ConversationListener, the same type that removeConnectionListener accepts.
     */
    void addConnectionListener(ConversationListener listener);

    <T extends Message<?>> void queryConversationSummary(ConversationSummaryRequest conversationSummaryRequest, Class<T> messageType, TypedCallback<T> resultCallback);

    <T extends DismissResult<?>> void dismissGroup(DismissGroupRequest dismissGroupRequest, Class<T> dismissResultType, ResultCallback<T> resultCallback);

    /**
     * Takes no arguments and returns nothing, so any context it needs is held by the
     * implementation rather than passed per call; disconnect is its counterpart.
     */
    void connect();

    /**
     * Takes no request object, so the caller cannot narrow which conversations it affects; the
     * outcome is reported through ClearCallback.
     */
    void clearConversationAllUnread(ClearCallback callback);

    /**
     * Completion is reported through CompletionCallback, the same callback type that
     * sendFileMessage uses.
     */
    void syncConversations(SyncConversationsRequest syncConversationListRequest, CompletionCallback syncConversationsCallback);

    /**
     * Reports through a fixed-type UpdateCallback, with no Class token.
     */
    void updateConversation(UpdateConversationRequest updateConversationRequest, UpdateCallback updateConversationCallback);

    <T extends Message<?>> void queryMessagesByTime(MessagesByTimeRequest messagesByTimeRequest, Class<T> messageType, TypedCallback<T> typedCallback);

    <C extends MessageBody, T extends Message<?>> void queryMessagesByCategory(MessagesByCategoryRequest<C> messagesByCategoryRequest, Class<T> messageType, ResultCallback<T> resultCallback);

    <T extends Message<?>> void queryUserProfile(UserProfileRequest getUserProfileRequest, Class<T> messageType, TypedCallback<T> callback);

    <T extends Message<?>> void queryGroupList(GroupListRequest groupListRequest, Class<T> messageType, TypedCallback<T> groupListCallback);

    /**
     * The only method that receives an Android Context, so it is the single entry point through
     * which an implementation can obtain one.
     */
    void init(Context context);

    /**
     * Counterpart of connect; it takes no arguments and no callback.
     */
    void disconnect();

    <T extends Conversation<?, ?>> void queryConversationList(ConversationListRequest conversationListRequest, Class<T> messageType, ConversationCallback<T> conversationCallback);

    <T extends UserUpdateInfo<?>> void queryUserStatus(UserStatusRequest userStatusRequest, Class<T> userStatusType, ResultCallback<T> resultCallback);

    <T extends ImLoginInfo> void registerUserUpdateListener(Class<T> userUpdateType, UserUpdateListener<T> userUpdateListener);

    /**
     * Accepts the same MsgListener type that addMsgListener takes.
     */
    void removeMsgListener(MsgListener chatMsgListener);

    /**
     * Counterpart of login; unlike login it takes no ImLoginInfo, so it acts on whatever login
     * state the implementation already holds.
     */
    void logout();

    <T extends Message<?>> void queryGroupMessages(GroupMessagesRequest fetchMessagesRequest, Class<T> messageType, TypedCallback<T> callback);

    <T extends Message<?>> void queryLatestMessages(LatestMessagesRequest<T> latestMessagesRequest, TypedCallback<T> callback);

    /**
     * Unlike sendMessage and sendTextMessage, takes no Class token and reports through a
     * CustomMessageCallback of fixed type.
     */
    void sendCustomMessage(CustomMessageRequest customMessageRequest, CustomMessageCallback callback);

    /**
     * Takes a MsgStatusListener with no type token; it is the only registration here for message
     * status.
     */
    void registerMsgStatusListener(MsgStatusListener msgStatusListener);

    <T extends Message<?>> void sendMessage(SendMessageRequest messageRequest, Class<T> messageType, SendCallback<T> sendMessageCallback);

    <T extends Message<?>> void queryMediaMessages(MediaMessagesRequest<?> mediaMessagesRequest, Class<T> messageType, TypedCallback<T> callback);

    /**
     * Uses its own FileMessageRequest rather than SendMessageRequest. It reports completion
     * through CompletionCallback rather than a typed message.
     */
    void sendFileMessage(FileMessageRequest sendFileRequest, CompletionCallback callback);

    /**
     * Accepts NewConversationListener<?> without a Class token, so a listener registered under any
     * Conversation subtype can be passed back.
     */
    void unRegisterNewConversationListener(NewConversationListener<?> newConversationListener);

    <T extends ImLoginInfo> void unRegisterUserUpdateListener(UserUpdateListener<T> userUpdateListener);

    <T extends QuitResult<?>> void quitGroup(QuitGroupRequest quitGroupRequest, Class<T> quitResultType, ResultCallback<T> resultCallback);

    /**
     * Takes a ConversationListener, matching addConnectionListener.
     */
    void removeConnectionListener(ConversationListener listener);

    <T extends Conversation<?, ?>> void registerConversationPropertyUpdateListener(Class<T> messageType, ConversationPropertyListener<T> conversationPropertyListener);

    <T extends Message<?>> void queryBlockedUsers(BlockedUsersRequest blockedUsersRequest, Class<T> messageType, TypedCallback<T> callback);

    <T extends Message<?>> void registerNewChatMessageListener(long timestamp, int limit, Class<T> messageType, NewMessageListener<T> messageListener);
}
