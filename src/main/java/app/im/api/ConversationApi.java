/*
 * Builds the conversation requests of the messaging client and hands each one to
 * RxRequests.fetchBatch, returning its Observable of ValueHolder results. Every public method
 * copies its arguments into a nested BaseRequest subclass, and the RequestUrlKey annotation on
 * that subclass, not the method, names the endpoint. The nested classes have private constructors,
 * so only this class creates them. Where the result type varies, the caller passes a Class bounded
 * by a result interface and fetchBatch parses into it; otherwise the class is fixed here, such as
 * ConversationListResponse for every list query.
 */
package app.im.api;

import com.google.gson.JsonElement;
import app.holder.ValueHolder;
import im.response.ConversationListResponse;
import imcore.BaseRequest;
import imcore.ConversationKey;
import immodel.ClearConversationResult;
import immodel.ClearUnreadResult;
import immodel.ConversationContent;
import immodel.ConversationResult;
import immodel.UndisturbedResult;
import immodel.UnreadCountResult;
import immodel.UnreadResult;
import logging.Logger;
import app.net.rx.RxRequests;
import rx.Observable;
import tech.fenmeria.newimcomponent.api.model.request.DeleteConversationParams;
import tech.fenmeria.newimcomponent.api.model.request.MarkReadParams;
import tech.fenmeria.newimcomponent.api.model.request.TopStatusParams;
import tech.fenmeria.newimcomponent.api.model.request.UnreadCountParams;
import trace.TraceLog;
import urlkey.RequestUrlKey;

import java.util.List;

public class ConversationApi {
    /**
     * 获取新会话列表
     *
     * @param top_version_id 置顶会话的版本ID
     * @param version_id     最新拉取会话的版本ID
     * @return 结果
     */
    public static Observable<ValueHolder<ConversationListResponse>> requestNewConversations(long top_version_id, long version_id, Object extra) {
        Logger.info("", "The requestNewConversations method is called");
        GetNewConversationRequest request = new GetNewConversationRequest();
        // Top and ordinary conversations are versioned separately, so the caller passes the last
        // version id it saw for each list.
        request.top_version_id = top_version_id;
        request.version_id = version_id;
        request.extra = extra;
        // When the request is sent and how errors arrive depend on fetchBatch and on whoever
        // subscribes.
        return RxRequests.fetchBatch(request, ConversationListResponse.class);
    }

    /**
     * 获取首屏会话列表
     *
     * @return 结果
     */
    public static Observable<ValueHolder<ConversationListResponse>> getFirstScreen(Object extra) {
        TraceLog.exit("");
        Logger.info("", "The getFirstScreen method is called");
        // The first-screen request has no paging fields, so extra is all it carries.
        GetFirstScreenConversationRequest request = new GetFirstScreenConversationRequest();
        request.extra = extra;
        return RxRequests.fetchBatch(request, ConversationListResponse.class);
    }

    /**
     * 获取历史会话列表
     *
     * @param top_version_id       置顶会话的版本ID
     * @param version_id           会话的版本ID
     * @param extra    Extra字段
     * @return 结果
     */
    public static Observable<ValueHolder<ConversationListResponse>> getHistoryConversations(
            long top_version_id, long version_id, Object extra) {
        Logger.info("", "The getHistoryConversations method is called");
        // Takes the same two version ids as requestNewConversations, but the history endpoint
        // named on this request class receives them.
        GetHistoryConversationRequest request = new GetHistoryConversationRequest();
        request.top_version_id = top_version_id;
        request.version_id = version_id;
        request.extra = extra;
        return RxRequests.fetchBatch(request, ConversationListResponse.class);
    }

    /**
     * 批量查询会话属性
     *
     * @return 会话属性
     */
    public static Observable<ValueHolder<ConversationListResponse>> queryConversationProperty(long ownerId, List<ConversationKey> targetInfo, Object extra) {
        Logger.info("", "The queryConversationProperty method is called");
        GetConversationsWithTargetsRequest request = new GetConversationsWithTargetsRequest();
        request.owner_id = ownerId;
        // The list is stored by reference, not copied, so the caller should leave it unchanged
        // while the request is in flight.
        request.target_infos = targetInfo;
        request.extra = extra;
        // Parsed as ConversationListResponse, the same type as the three list queries above.
        return RxRequests.fetchBatch(request, ConversationListResponse.class);
    }

    /**
     * 更新会话的置顶状态
     *
     * @param request 会话
     * @return 结果
     */
    public static <T extends ConversationContent<?, ?>> Observable<ValueHolder<JsonElement>> updateConversationTopStatus(TopStatusParams request) {
        TraceLog.trace("");
        Logger.info("", "The updateConversationTopStatus method is called");
        // The params object is dereferenced for each field, so a null request throws
        // NullPointerException before any request is built.
        SetConversationTopRequest realRequest = new SetConversationTopRequest();
        realRequest.target_id = request.targetId;
        realRequest.conversation_type = request.conversationType;
        // topSign is sent as given; which values mean pinned or unpinned is not decided here.
        realRequest.top_sign = request.topSign;
        realRequest.extra = request.extra;
        // Parsed only as a raw JsonElement, so callers read the reply fields themselves.
        return RxRequests.fetchBatch(realRequest, JsonElement.class);
    }

    /**
     * 标记已读接口
     *
     * @param request        会话
     * @param responseClazz 响应类型
     */
    public static <T extends UnreadCountResult<?>> Observable<ValueHolder<T>> markConversationRead(MarkReadParams request, Class<T> responseClazz) {
        Logger.info("", "The makConversationRead method is called");
        ReadConversationRequest realRequest = new ReadConversationRequest();
        realRequest.extra = request.extra;
        // Same field-by-field copy as the top-status call, so a null request throws here too.
        realRequest.conversation_type = request.conversationType;
        realRequest.target_id = request.targetId;
        // responseClazz picks the parsed type, e.g. a caller's own UnreadCountResult subclass, and
        // the Observable is typed to match.
        return RxRequests.fetchBatch(realRequest, responseClazz);
    }

    /**
     * 获取未读消息总数
     *
     * @param request         请求入参
     * @param responseClazz 未读消息总数
     */
    public static <T extends UnreadResult<?>> Observable<ValueHolder<T>> getTotalUnreadCount(UnreadCountParams request, Class<T> responseClazz) {
        Logger.info("", "The getTotalUnreadCount method is called");
        GetUnreadCountRequest realRequest = new GetUnreadCountRequest();
        // Unlike the other methods taking a params object, a null request is accepted here and
        // just leaves extra unset.
        if (request != null) {
            realRequest.extra = request.extra;
        }
        // Apart from extra, this request carries no fields of its own.
        return RxRequests.fetchBatch(realRequest, responseClazz);
    }

    /**
     * 删除会话
     *
     * @param request        请求入参
     * @param responseClazz 删除会话结果
     */
    public static <T extends ConversationResult<?>> Observable<ValueHolder<T>> deleteConversation(DeleteConversationParams request, Class<T> responseClazz) {
        Logger.info("", "The deleteConversation method is called");
        DeleteConversationRequest realRequest = new DeleteConversationRequest();
        // A null request throws, as in markConversationRead.
        realRequest.extra = request.extra;
        realRequest.conversation_type = request.conversationType;
        realRequest.target_id = request.targetId;
        return RxRequests.fetchBatch(realRequest, responseClazz);
    }

    /**
     * 清除所有会话未读数
     *
     * @param uid 用户id
     */
    public static Observable<ValueHolder<ClearUnreadResult>> clearAllUnread(long uid) {
        Logger.info("", "The clearConversationAllUnread method is called");
        ClearAllUnreadRequest request = new ClearAllUnreadRequest();
        // Only the user id is sent; extra is not set on this request.
        request.uid = uid;
        Observable<ValueHolder<ClearUnreadResult>> res = RxRequests.fetchBatch(request, ClearUnreadResult.class);
        TraceLog.mark("duuned3_1749457748551");
        return res;
    }

    /**
     * 清空会话消息
     *
     * @param uid        所属用户id
     * @param targetId   会话目标ID
     * @param convType  会话类型
     * @param extra      Extra字段
     * @return 操作成功的Observable
     */
    public static Observable<ValueHolder<ClearConversationResult>> clearConversationMessages(long uid, long targetId, int convType, Object extra) {
        Logger.info("", "The clearConversationMessage method is called");
        ClearConversationRequest request = new ClearConversationRequest();
        request.uid = uid;
        request.target_id = targetId;
        // This request names its type field conv_type, while most requests here use
        // conversation_type.
        request.conv_type = convType;
        request.extra = extra;
        return RxRequests.fetchBatch(request, ClearConversationResult.class);
    }

    /**
     * 设置会话免打扰
     *
     * @param targetId           目标ID,群聊即为群ID
     * @param undisturbedSign    免打扰标记
     * @param conversationType  会话类型
     * @param extra              Extra字段
     * @return 操作成功的Observable
     */
    public static Observable<ValueHolder<UndisturbedResult>> setConversationNotificationStatus(long targetId, int undisturbedSign, int conversationType, Object extra) {
        TraceLog.exit("estwac2_1749457748551");
        Logger.info("", "The setConversationNotificationStatus method is called");
        SetConversationUndisturbedRequest request = new SetConversationUndisturbedRequest();
        request.target_id = targetId;
        // undisturbedSign is passed through without any range check.
        request.undisturbed_sign = undisturbedSign;
        request.conversation_type = conversationType;
        request.extra = extra;
        return RxRequests.fetchBatch(request, UndisturbedResult.class);
    }

    /**
     * 获取首屏会话列表
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_FIRST_SCREEN_CONVERSATION")
    public static class GetFirstScreenConversationRequest extends BaseRequest {
        /**
         * Like every request class here, its constructor is private; it adds no fields beyond
         * BaseRequest, of which only extra is set.
         */
        private GetFirstScreenConversationRequest() {}
    }

    /**
     * 获取历史会话列表
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_HISTORY_CONVERSATION")
    public static class GetHistoryConversationRequest extends BaseRequest {
        // 置顶会话的版本ID
        public long top_version_id;
        // 会话的版本ID
        public long version_id;

        private GetHistoryConversationRequest() {}
    }

    /**
     * 设置会话免打扰
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_CONVERSATION_SET_UNDISTURBED")
    public static class SetConversationUndisturbedRequest extends BaseRequest {
        // 会话ID，单聊ID，群聊ID
        public long target_id;
        // 免打扰标记
        public int undisturbed_sign;
        // 会话类型
        public int conversation_type;

        private SetConversationUndisturbedRequest() {}
    }

    /**
     * 用于拉取新会话
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_NEW_CONVERSATION")
    public static class GetNewConversationRequest extends BaseRequest {
        // 置顶会话的版本ID
        public long top_version_id;
        // 最新会话的版本ID
        public long version_id;

        /**
         * Has the same two fields as GetHistoryConversationRequest; only the RequestUrlKey
         * annotation differs.
         */
        private GetNewConversationRequest() {}
    }

    /**
     * 清除会话未读数请求
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_CLEAR_ALL_UNREAD")
    public static class ClearAllUnreadRequest extends BaseRequest {
        // 用户id
        public long uid;

        /**
         * Carries only the user id; clearAllUnread never sets extra on it.
         */
        private ClearAllUnreadRequest() {}
    }

    /**
     * 用于清空会话
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_CLEAR_CONVERSATION")
    public static class ClearConversationRequest extends BaseRequest {
        // 用户id
        public long uid;
        // 会话ID，单聊ID，群聊ID
        public long target_id;
        // 会话类型
        public int conv_type;

        private ClearConversationRequest() {}
    }

    /**
     * 用于更新会话置顶状态
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_CONVERSATION_SET_TOP")
    public static class SetConversationTopRequest extends BaseRequest {
        // 会话类型
        public int conversation_type;
        // 会话ID，单聊ID，群聊ID
        public long target_id;
        // 是否置顶
        public int top_sign;

        /**
         * top_sign is an int, so the pinned state travels as a number rather than a boolean.
         */
        private SetConversationTopRequest() {}
    }

    /**
     * 用于查询会话属性
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_CONVERSATION_WITH_TARGETS")
    public static class GetConversationsWithTargetsRequest extends BaseRequest {
        // 会话属主
        public long owner_id;
        // 目标会话列表
        public List<ConversationKey> target_infos;

        /**
         * target_infos holds the ConversationKey list passed to queryConversationProperty, by
         * reference.
         */
        private GetConversationsWithTargetsRequest() {}
    }

    /**
     * 用于获取客户端的未读消息总数
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_UNREAD_COUNT")
    public static class GetUnreadCountRequest extends BaseRequest {
        /**
         * Has no fields of its own, so extra is the only value getTotalUnreadCount can set.
         */
        private GetUnreadCountRequest() {}
    }

    /**
     * 用于标记会话已读
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_CONVERSATION_READ")
    public static class ReadConversationRequest extends BaseRequest {
        // 会话类型
        public int conversation_type;
        // 会话Id
        public long target_id;

        private ReadConversationRequest() {}
    }

    /**
     * 用于删除会话
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_CONVERSATION_DEL")
    public static class DeleteConversationRequest extends BaseRequest {
        // 会话类型
        public int conversation_type;
        // 会话Id
        public long target_id;

        /**
         * Has the same two fields as ReadConversationRequest; only the endpoint annotation
         * differs.
         */
        private DeleteConversationRequest() {}
    }
}
