package app.im2;

import android.content.Context;

import imcallback.ClearUnreadCallback;
import imcallback.CommandCallback;
import imcallback.ConnectionListener;
import imcallback.ConversationListCallback;
import imcallback.ConversationListener;
import imcallback.CustomMessageCallback;
import imcallback.DeleteCallback;
import imcallback.MessageHistoryCallback;
import imcallback.MessagesSinceCallback;
import imcallback.MsgListener;
import imcallback.MsgStatusListener;
import imcallback.NewConversationListener;
import imcallback.OperationCallback;
import imcallback.QueryCallback;
import imcallback.ReceiptCallback;
import imcallback.ResultCallback;
import imcallback.SendMessageCallback;
import imcallback.UpdateCallback;
import imcallback.UserUpdateListener;

import imcontent.MessageContent;

import imresponse.BlacklistResponse;
import imresponse.ContactsResponse;
import imresponse.ImLoginInfo;
import imresponse.ListResponse;
import imresponse.RecentContactsResponse;
import imresponse.ResponseData;

import imresult.ConversationsResult;
import imresult.DetailResult;
import imresult.GroupInfoResult;
import imresult.InfoResult;
import imresult.ListResult;
import imresult.UserStatusResult;

import tech.fenmeria.newimcomponent.api.model.request.BlacklistRequest;
import tech.fenmeria.newimcomponent.api.model.request.BlockedUsersRequest;
import tech.fenmeria.newimcomponent.api.model.request.CategoryMessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.ChatRoomRequest;
import tech.fenmeria.newimcomponent.api.model.request.CommandRequest;
import tech.fenmeria.newimcomponent.api.model.request.ContactsRequest;
import tech.fenmeria.newimcomponent.api.model.request.ConversationListRequest;
import tech.fenmeria.newimcomponent.api.model.request.ConversationSummaryRequest;
import tech.fenmeria.newimcomponent.api.model.request.ConversationsRequest;
import tech.fenmeria.newimcomponent.api.model.request.CustomMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.DeleteConversationRequest;
import tech.fenmeria.newimcomponent.api.model.request.DetailRequest;
import tech.fenmeria.newimcomponent.api.model.request.FileMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupInfoRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupListRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupMessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.InfoRequest;
import tech.fenmeria.newimcomponent.api.model.request.LatestMessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.ListRequest;
import tech.fenmeria.newimcomponent.api.model.request.MediaMessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessageHistoryRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessagesByTimeRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.ReceiptRequest;
import tech.fenmeria.newimcomponent.api.model.request.RecentContactsRequest;
import tech.fenmeria.newimcomponent.api.model.request.SendMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.SyncConversationsRequest;
import tech.fenmeria.newimcomponent.api.model.request.UnreadCountRequest;
import tech.fenmeria.newimcomponent.api.model.request.UpdateConversationRequest;
import tech.fenmeria.newimcomponent.api.model.request.UserProfileRequest;
import tech.fenmeria.newimcomponent.api.model.request.UserStatusRequest;

public interface ImClient {
    <T extends ConversationsResult<?, ?>> void queryConversations(ConversationsRequest request, Class<T> resultClass, ResultCallback<T> callback);

    <T extends ListResponse<?, ?>> void sendReadReceipt(ReceiptRequest request, Class<T> resultClass, ReceiptCallback<T> callback);

    <T extends ResponseData<?>> void queryChatRoom(ChatRoomRequest request, Class<T> resultClass, QueryCallback<T> callback);

    <T extends BlacklistResponse<?>> void queryBlacklist(BlacklistRequest request, Class<T> resultClass, ResultCallback<T> callback);

    <T extends ResponseData<?>> void queryMessages(MessagesRequest request, Class<T> resultClass, QueryCallback<T> callback);

    <T extends ListResult<?>> void queryList(ListRequest request, Class<T> resultClass, ResultCallback<T> callback);

    <T extends ResponseData<?>> void queryUnreadCount(UnreadCountRequest<T> request, QueryCallback<T> callback);

    void deleteConversation(DeleteConversationRequest request, DeleteCallback callback);

    <T extends ContactsResponse<?>> void queryContacts(ContactsRequest request, Class<T> resultClass, ResultCallback<T> callback);

    void sendCommand(CommandRequest request, CommandCallback callback);

    <T extends GroupInfoResult<?>> void queryGroupInfo(GroupInfoRequest request, Class<T> resultClass, ResultCallback<T> callback);

    <T extends ListResponse<?, ?>> void registerNewConversationListener(Class<T> resultClass, NewConversationListener<T> listener);

    <T extends ResponseData<?>> void sendTextMessage(SendMessageRequest request, Class<T> resultClass, SendMessageCallback<T> callback);

    <T extends ListResponse<?, ?>> void queryReadReceipts(ReceiptRequest request, Class<T> resultClass, ReceiptCallback<T> callback);

    void clearAllConversations();

    <T extends ImLoginInfo> void setLoginInfo(T loginInfo);

    <T extends ImLoginInfo> void updateLoginInfo(T loginInfo);

    void addMsgListener(MsgListener listener);

    <T extends ListResponse<?, ?>> void queryMessageHistory(MessageHistoryRequest request, Class<T> resultClass, MessageHistoryCallback<T> callback);

    <T extends RecentContactsResponse<?>> void queryRecentContacts(RecentContactsRequest request, Class<T> resultClass, ResultCallback<T> callback);

    void addConversationListener(ConversationListener listener);

    <T extends ResponseData<?>> void queryConversationSummary(ConversationSummaryRequest request, Class<T> resultClass, QueryCallback<T> callback);

    <T extends DetailResult<?>> void queryDetail(DetailRequest request, Class<T> resultClass, ResultCallback<T> callback);

    void connect();

    void clearConversationAllUnread(ClearUnreadCallback callback);

    void syncConversations(SyncConversationsRequest request, OperationCallback callback);

    void updateConversation(UpdateConversationRequest request, UpdateCallback callback);

    <T extends ResponseData<?>> void queryMessagesByTime(MessagesByTimeRequest request, Class<T> resultClass, QueryCallback<T> callback);

    <C extends MessageContent, T extends ResponseData<?>> void queryMessagesByCategory(CategoryMessagesRequest<C> request, Class<T> resultClass, ResultCallback<T> callback);

    <T extends ResponseData<?>> void queryUserProfile(UserProfileRequest<?> request, Class<T> resultClass, QueryCallback<T> callback);

    <T extends ResponseData<?>> void queryGroupList(GroupListRequest request, Class<T> resultClass, QueryCallback<T> callback);

    void init(Context context);

    void disconnect();

    <T extends ListResponse<?, ?>> void queryConversationList(ConversationListRequest request, Class<T> resultClass, ConversationListCallback<T> callback);

    <T extends UserStatusResult<?>> void queryUserStatus(UserStatusRequest request, Class<T> resultClass, ResultCallback<T> callback);

    <T extends ImLoginInfo> void registerUserUpdateListener(Class<T> userClass, UserUpdateListener<T> listener);

    void removeMsgListener(MsgListener listener);

    void releaseResources();

    <T extends ResponseData<?>> void queryGroupMessages(GroupMessagesRequest request, Class<T> resultClass, QueryCallback<T> callback);

    <T extends ResponseData<?>> void queryLatestMessages(LatestMessagesRequest<T> request, QueryCallback<T> callback);

    void sendCustomMessage(CustomMessageRequest request, CustomMessageCallback callback);

    void registerMsgStatusListener(MsgStatusListener listener);

    <T extends ResponseData<?>> void sendMessage(SendMessageRequest request, Class<T> resultClass, SendMessageCallback<T> callback);

    <T extends ResponseData<?>> void queryMediaMessages(MediaMessagesRequest<?> request, Class<T> resultClass, QueryCallback<T> callback);

    void sendFileMessage(FileMessageRequest request, OperationCallback callback);

    void unRegisterNewConversationListener(NewConversationListener<?> listener);

    <T extends ImLoginInfo> void unRegisterUserUpdateListener(UserUpdateListener<T> listener);

    <T extends InfoResult<?>> void queryInfo(InfoRequest request, Class<T> resultClass, ResultCallback<T> callback);

    void removeConversationListener(ConversationListener listener);

    <T extends ListResponse<?, ?>> void addConnectionListener(Class<T> resultClass, ConnectionListener<T> listener);

    <T extends ResponseData<?>> void queryBlockedUsers(BlockedUsersRequest request, Class<T> resultClass, QueryCallback<T> callback);

    <T extends ResponseData<?>> void queryMessagesSince(long time, int count, Class<T> resultClass, MessagesSinceCallback<T> callback);
}
