package app.im.api;

import app.holder.ValueHolder;
import im.response.EmptyResult;
import im.response.MessageListResponse;
import im.response.MessagePageResponse;
import im.response.MessageStatusResponse;
import imcore.BaseRequest;
import imcore.CustomContent;
import imcore.ImageContent;
import imcore.MediaContent;
import imcore.TextContent;
import immodel.MessageContent;
import immodel.UserInfo;
import immodel.WithdrawResult;
import logging.Logger;
import app.net.rx.RxRequests;
import rx.Observable;
import trace.TraceLog;
import urlkey.RequestUrlKey;
import wrapper.WrappedContent;

/**
 * IM消息相关API
 */
public class MessageApi {
    /**
     * 获取会话首页消息
     * @param type：会话类型
     * @param targetId：会话ID
     * @param extra：EXTRA字段
     */
    public static Observable<ValueHolder<MessageListResponse>> getFirstScreen(int type, long targetId, Object extra) {
        Logger.info("", "The getFistScreen method is called");
        GetFirstScreenRequest request = new GetFirstScreenRequest();
        request.conversation_type = type;
        request.target_id = targetId;
        request.extra = extra;
        Observable<ValueHolder<MessageListResponse>> ret = RxRequests.fetchBatch(request, MessageListResponse.class);
        TraceLog.exit("");
        return ret;
    }

    /**
     * 获取会话历史消息
     *
     * @param type                        会话类型
     * @param targetId                    会话ID
     * @param version_id                  版本ID
     * @param extra                       EXTRA字段
     * @return 历史消息列表
     */
    public static Observable<ValueHolder<MessagePageResponse>> getHistoryMessages(int type, long targetId,
                                                                            long version_id, Object extra) {
        TraceLog.enter("");
        Logger.info("", "The getHistoryMsgs method is called");
        GetHistoryMessagesRequest request = new GetHistoryMessagesRequest();
        request.conversation_type = type;
        request.target_id = targetId;
        request.version_id = version_id;
        request.extra = extra;
        return RxRequests.fetchBatch(request, MessagePageResponse.class);
    }

    /**
     * 请求新消息
     *
     * @param type                        会话类型
     * @param targetId                    会话ID
     * @param version_id                  版本ID
     * @param extra                       EXTRA字段
     * @return 消息列表
     */
    public static Observable<ValueHolder<MessagePageResponse>> requestNewChatMessages(int type, long targetId,
                                                                                long version_id, Object extra) {
        Logger.info("", "The requestNewChatMsgs method is called");
        RequestNewChatMessagesRequest request = new RequestNewChatMessagesRequest();
        request.conversation_type = type;
        request.target_id = targetId;
        request.version_id = version_id;
        request.extra = extra;
        return RxRequests.fetchBatch(request, MessagePageResponse.class);
    }

    /**
     * 发送消息，包装内容会以其真实内容发送
     *
     * @param content          消息内容
     * @param type             消息类型 1 2 3 35
     * @param targetId         消息接收人uid（会话目标ID）
     * @param conversationType 会话类型
     * @param seq              客户端发送消息ID
     * @param extra            Extra字段
     * @param senderInfo       发件人用户信息
     * @param receiverInfo     收件人用户信息
     * @return 发送成功的Observable
     */
    public static <T extends MessageContent<?>, C extends TextContent> Observable<ValueHolder<T>> sendMessage(C content, int type, long targetId, int conversationType, long seq, Object extra,
                                                                                                        UserInfo senderInfo, UserInfo receiverInfo, Class<T> clz) {
        Object realDataContent;
        if (content instanceof WrappedContent) {
            realDataContent = ((WrappedContent) content).realDataContent;
        } else {
            realDataContent = content;
        }
        Observable<ValueHolder<T>> ret = realSendMessage(realDataContent, type, targetId, conversationType, seq, extra, senderInfo, receiverInfo, clz);
        TraceLog.enter("");
        return ret;
    }

    /**
     * 发送文本消息
     *
     * @param content          文本消息内容
     * @param targetId         消息接收人uid（会话目标ID）
     * @param conversationType 会话类型
     * @param seq              客户端发送消息ID
     * @param extra            Extra字段
     * @param senderInfo       发件人用户信息
     * @param receiverInfo     收件人用户信息
     * @return 发送成功的Observable
     */
    public static <T extends MessageContent<?>> Observable<ValueHolder<T>> sendTextMessage(String content, long targetId, int conversationType,
                                                                                     long seq, Object extra, UserInfo senderInfo, UserInfo receiverInfo,
                                                                                     Class<T> clz) {
        TextContent textContent = new TextContent();
        textContent.content = content;
        return realSendMessage(textContent, 1, targetId, conversationType, seq, extra, senderInfo, receiverInfo, clz);
    }

    /**
     * 发送图片消息
     *
     * @param imageContent     图片消息内容
     * @param targetId         消息接收人uid（会话目标ID）
     * @param conversationType 会话类型
     * @param seq              客户端发送消息ID
     * @param extra            Extra字段
     * @param senderInfo       发件人用户信息
     * @param receiverInfo     收件人用户信息
     * @return 发送成功的Observable
     */
    public static <T extends MessageContent<?>> Observable<ValueHolder<T>> sendImageMessage(ImageContent imageContent, long targetId, int conversationType,
                                                                                          long seq, Object extra, UserInfo senderInfo, UserInfo receiverInfo,
                                                                                          Class<T> clz) {
        return realSendMessage(imageContent, 2, targetId, conversationType, seq, extra, senderInfo, receiverInfo, clz);
    }

    /**
     * 发送文件消息
     *
     * @param mediaContent     文件消息内容
     * @param targetId         消息接收人uid（会话目标ID）
     * @param conversationType 会话类型
     * @param seq              客户端发送消息ID
     * @param extra            Extra字段
     * @param senderInfo       发件人用户信息
     * @param receiverInfo     收件人用户信息
     * @return 发送成功的Observable
     */
    public static <T extends MessageContent<?>> Observable<ValueHolder<T>> sendMediaMessage(MediaContent mediaContent, long targetId, int conversationType, long seq, Object extra,
                                                                                      UserInfo senderInfo, UserInfo receiverInfo, Class<T> clz) {
        return realSendMessage(mediaContent, 3, targetId, conversationType, seq, extra, senderInfo, receiverInfo, clz);
    }

    /**
     * 发送自定义消息
     *
     * @param content          会话内容
     * @param targetId         消息接收人uid（会话目标ID）
     * @param conversationType 会话类型
     * @param seq              客户端发送消息ID
     * @param extra            Extra字段
     * @param senderInfo       发件人用户信息
     * @param receiverInfo     收件人用户信息
     * @return 发送成功的Observable
     */
    public static <T extends MessageContent<?>> Observable<ValueHolder<T>> sendCustomMessage(CustomContent content, long targetId, int conversationType, long seq, Object extra,
                                                                                        UserInfo senderInfo, UserInfo receiverInfo, Class<T> clz) {
        return realSendMessage(content, 35, targetId, conversationType, seq, extra, senderInfo, receiverInfo, clz);
    }

    /**
     * 发送消息基础方法
     *
     * @param content          消息内容  文本消息内容 / 图片消息内容 / 文件消息内容
     * @param type             消息类型 1 2 3 35
     * @param targetId         消息接收人uid（会话目标ID）
     * @param conversationType 会话类型
     * @param seq              客户端发送消息ID
     * @param extra            Extra字段
     * @param senderInfo       发件人用户信息
     * @param receiverInfo     收件人用户信息
     * @return 发送成功的Observable
     */
    public static <T extends MessageContent<?>> Observable<ValueHolder<T>> realSendMessage(Object content, int type, long targetId, int conversationType, long seq, Object extra,
                                                                                     UserInfo senderInfo, UserInfo receiverInfo, Class<T> clz) {
        Logger.info("", "The realSendMessage method is called");
        SendMessageRequest request = new SendMessageRequest();
        request.content = content;
        request.type = type;
        request.conversation_type = conversationType;
        request.seq_id = seq;
        request.target_id = targetId;
        request.extra = extra;
        request.sender_info = senderInfo;
        request.receive_info = receiverInfo;
        return RxRequests.fetchBatch(request, clz);
    }

    /**
     * 批量获取信息的阅读状态
     *
     * @return 阅读状态
     */
    public static Observable<ValueHolder<MessageStatusResponse>> getMsgStatusList(long targetId, long minSeqId, int conv_type) {
        TraceLog.enter("");
        TraceLog.mark("");
        Logger.info("", "The recallMessage method is called");
        GetMsgStatusListRequest request = new GetMsgStatusListRequest();
        request.target_id = targetId;
        request.version_id = minSeqId;
        request.conversation_type = conv_type;
        return RxRequests.fetchBatch(request, MessageStatusResponse.class);
    }

    /**
     * 消息撤回
     *
     * @param targetId         会话目标ID
     * @param msgId            消息ID
     * @param conversation_type 会话类型
     * @param extra            Extra字段
     * @return 操作成功的Observable
     */
    public static Observable<ValueHolder<WithdrawResult>> withdrawMessage(long targetId, long msgId, int conversation_type, Object extra) {
        Logger.info("", "The recallMessage method is called");
        WithdrawMessageRequest request = new WithdrawMessageRequest();
        request.target_id = targetId;
        request.msg_id = msgId;
        request.conversation_type = conversation_type;
        request.extra = extra;
        return RxRequests.fetchBatch(request, WithdrawResult.class);
    }

    /**
     * 删除消息
     *
     * @param targetId  目标ID
     * @param msgId     消息ID
     * @param convType  会话类型
     * @param extra     Extra字段
     * @return 操作成功的Observable
     */
    public static Observable<ValueHolder<EmptyResult>> deleteMessage(long targetId, long msgId, int convType, Object extra) {
        Logger.info("", "The deleteMessage method is called");
        DeleteMessageRequest request = new DeleteMessageRequest();
        request.target_id = targetId;
        request.msgid = msgId;
        request.conv_type = convType;
        request.extra = extra;
        return RxRequests.fetchBatch(request, EmptyResult.class);
    }

    /**
     * 用于获取聊天会话首页消息
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_FIRST_SCREEN")
    public static class GetFirstScreenRequest extends BaseRequest {
        // 会话类型
        public int conversation_type;
        // 会话ID，单聊ID，群聊ID
        public long target_id;

        private GetFirstScreenRequest() {}
    }

    /**
     * 用于获取聊天会话历史消息
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_HISTORY_LIST")
    public static class GetHistoryMessagesRequest extends BaseRequest {
        // 会话类型
        public int conversation_type;
        // 会话ID，单聊ID，群聊ID
        public long target_id;
        // 版本ID
        public long version_id;

        private GetHistoryMessagesRequest() {}
    }

    /**
     * 用于请求新会话消息
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_NEW_LIST")
    public static class RequestNewChatMessagesRequest extends BaseRequest {
        // 会话类型
        public int conversation_type;
        // 会话ID，单聊ID，群聊ID
        public long target_id;
        // 版本ID
        public long version_id;

        private RequestNewChatMessagesRequest() {}
    }

    /**
     * 用于删除消息
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_DELETE_MSG")
    public static class DeleteMessageRequest extends BaseRequest {
        // 目标ID
        public long target_id;
        // 消息ID
        public long msgid;
        // 会话类型
        public int conv_type;

        private DeleteMessageRequest() {}
    }

    /**
     * 用于撤回消息
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_WITHDRAW")
    public static class WithdrawMessageRequest extends BaseRequest {
        // 会话ID，单聊ID，群聊ID
        public long target_id;
        // 消息ID
        public long msg_id;
        // 会话类型
        public int conversation_type;

        private WithdrawMessageRequest() {}
    }

    /**
     * 用于发送消息
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_SEND")
    public static class SendMessageRequest extends BaseRequest {
        // 消息类型
        public int type;
        // 会话类型
        public int conversation_type;
        // 客户端发送消息ID
        public long seq_id;
        // 会话ID，单聊ID，群聊ID
        public long target_id;
        // 发件人用户信息
        public UserInfo sender_info;
        // 收件人用户信息
        public UserInfo receive_info;
        // 消息内容
        public Object content;
        // 消息提醒类型
        public int remind_type;

        private SendMessageRequest() {}
    }

    /**
     * 用于获取消息状态
     */
    @RequestUrlKey(urlKey = "IMCENTER_MESSAGE_V2_MSG_STATUS_LIST")
    public static class GetMsgStatusListRequest extends BaseRequest {
        // 目标ID
        public long target_id;
        // 版本ID
        public long version_id;
        // 会话类型
        public int conversation_type;

        private GetMsgStatusListRequest() {}
    }
}
