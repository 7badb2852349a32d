/*
 * Drives one open chat conversation. It keeps that conversation's identity and its paging and sync
 * state in public fields, and it links the local store (MessageRepository, ChatDao) with server
 * calls (MessageApi, ConversationApi, upload APIs) through RxJava chains that do I/O off the main
 * thread and hand results to callbacks on MainScheduler. Sending builds a local message, inserts
 * it, marks it sending, uploads media where needed and sends it, then ends in onSendResult or in a
 * failure path that stores status 2. Opening a conversation runs getChatMessageList, then
 * syncStatusThenLoad, then loadInitialMessages, which shows the local first page or falls back to
 * loadFirstScreen, then pulls newer messages with syncNewMessages. Pushes registered by connect
 * and startSession feed onNewMessagePush and onMessageStatusChanged, so setConversation must run
 * first: both, like notifyMessagesChanged, compare incoming data with targetId and
 * conversationType.
 */
package app.chat.message;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.util.Consumer;

import app.im.api.ConversationApi;
import api.FileUploadApi;
import app.im.api.ImEventDispatcher;
import api.ImageUploadApi;
import app.im.api.MessageApi;

import callback.DeleteCallback;
import callback.ListCallback;
import callback.MessageInfoCallback;
import callback.MessageListener;
import callback.MsgStatusListener;
import callback.PushListener;
import callback.RemoveCallback;
import callback.ResultCallback;
import callback.SendCallback;
import callback.SyncCallback;

import content.ImageContent;
import content.MentionContent;
import content.MessageContent;
import content.UploadedFile;
import content.UploadedImage;
import content.VoiceContent;

import core.ImCoreProvider;
import core.ImInitializer;
import core.ImSettings;

import entity.ChatMessage;
import entity.MessageStatus;

import callback.MapCallback;
import functions.MapFunc;
import functions.ZipFunc;

import app.holder.ValueHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import logging.Logger;

import app.scheduler.MainScheduler;

import model.BaseMessage;
import model.ClearResult;
import model.MentionUser;
import model.MessageVersion;
import model.ReadMessage;
import model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

import response.DeleteResult;
import im.response.MessageListResponse;
import im.response.MessagePageResponse;
import im.response.MessageStatusResponse;
import im.response.UniqueResult;

import chat.dao.ChatDao;
import chat.dao.MessageRepository;

import support.ConversationMapper;
import support.ConversationValidator;

import tech.fenmeria.newimcomponent.api.model.request.ClearConversationRequest;
import tech.fenmeria.newimcomponent.api.model.request.ContentForReceiverRequest;
import tech.fenmeria.newimcomponent.api.model.request.ContentRequest;
import tech.fenmeria.newimcomponent.api.model.request.ConversationRequest;
import tech.fenmeria.newimcomponent.api.model.request.CustomMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.DeleteMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.ImageForReceiverRequest;
import tech.fenmeria.newimcomponent.api.model.request.ImageRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessageInfoRequest;
import tech.fenmeria.newimcomponent.api.model.request.ReadRequest;
import tech.fenmeria.newimcomponent.api.model.request.RemindRequest;
import tech.fenmeria.newimcomponent.api.model.request.ResendForReceiverRequest;
import tech.fenmeria.newimcomponent.api.model.request.ResendRequest;
import tech.fenmeria.newimcomponent.api.model.request.TextForReceiverRequest;
import tech.fenmeria.newimcomponent.api.model.request.TextRequest;
import tech.fenmeria.newimcomponent.api.model.request.VoiceForReceiverRequest;
import tech.fenmeria.newimcomponent.api.model.request.VoiceRequest;
import tech.fenmeria.newimcomponent.net.error.ImDataException;

import timing.Debouncer;

import tracing.TraceLog;

import util.FileUtils;
import util.IdGenerator;
import util.ListUtils;

public class MessageManager {
    /**
     * Receives new or changed messages for the open conversation, but only after
     * notifyMessagesChanged has dropped those with another target or type. setConversation sets it
     * and leaveConversation clears it, so deliveries after leaving are dropped without error.
     */
    public MessageListener messageListener;
    /**
     * Receives filtered status and version lists from notifyConversationChanged. Only
     * registerMsgStatusListener and unregisterMsgStatusListener change it; leaveConversation
     * leaves it in place.
     */
    public MsgStatusListener msgStatusListener;
    /**
     * The open conversation's type. Private senders pass 1 and group senders pass 2, and
     * onNewMessagePush branches on those two values. 0 means no conversation is open:
     * leaveConversation writes 0, and syncAfterDebounce skips its work on 0.
     */
    public int conversationType;
    /**
     * The open conversation's target id. Together with conversationType it filters listener
     * deliveries and incoming pushes. 0 after leaveConversation stops debounced syncs.
     */
    public long targetId;
    /**
     * Last extra value taken from a request. loadInitialMessages and syncNewMessages copy it, and
     * it is replayed in the requests built by syncAfterDebounce, handleGroupMessagePush and
     * syncPrivateConversation, which have no caller-supplied request.
     */
    public Object extra;
    /**
     * Message type used to build typed messages from pushed JSON (parseMessage) and for the syncs
     * that the manager starts by itself. setConversation sets it and nothing here clears it.
     */
    public Class<? extends BaseMessage<?>> messageClass;
    /**
     * Start position for the next local page query in loadMoreMessages and loadRemoteHistory. Each
     * delivered page moves it through ConversationMapper.trimToCursor. loadInitialMessages and
     * loadFirstScreen query from 0 but still derive the new cursor from the value held here.
     */
    public long pageCursor = 0L;
    /**
     * Version sent to the server as the starting point for fetching newer messages.
     * getMaxVersionId sets it when a conversation opens, queryVersionId after each save, and
     * deleteMessage sets it to 0. saveUniqueMessages also uses it as the lower bound for local
     * duplicates.
     */
    public long latestVersion = 0L;
    /**
     * Value of latestVersion just before the last sync stored new messages. The main-thread step
     * of syncNewMessages compares the two to decide whether another page may still be waiting.
     */
    public long previousVersion = 0L;
    /**
     * Whether older messages may still exist on the server. loadInitialMessages sets it to true
     * and loadRemoteHistory copies the server's flag. loadMoreMessages reads it to decide between
     * delivering a short local page and going remote.
     */
    public boolean hasMore = false;
    // 1: idle, 2: running, 3: another run requested while running
    public int messageSyncState = 1;
    // same states as messageSyncState, for the message status sync
    public int statusSyncState = 1;
    /**
     * Set once syncStatusThenLoad has finished, after a failure or after a final page without
     * more. Until then onMessageStatusChanged ignores status pushes, so they cannot race with the
     * first full status sync.
     */
    public boolean statusSynced = false;
    /**
     * Delays a full sync after single group messages are pushed. startSession gives it a 5000 ms
     * delay and syncAfterDebounce as its action, and handleGroupMessagePush triggers it.
     */
    public Debouncer debouncer = new Debouncer();

    /**
     * Debounced action. It rebuilds a request from the current fields rather than from a captured
     * request, so a conversation switch during the delay syncs the new one. After
     * leaveConversation (both fields 0) it does nothing.
     */
    private void syncAfterDebounce() {
        if (conversationType != 0 && targetId != 0L) {
            ConversationRequest request = new ConversationRequest();
            request.conversationType = conversationType;
            request.targetId = targetId;
            request.extra = extra;
            Logger.info("", "");
            syncNewMessages(request, messageClass, true);
        }
    }

    /**
     * First step of parseAndDispatch, turning the pushed object back into JSON text for
     * BaseMessage.fromJson.
     */
    public static String toJsonString(JSONObject json) {
        return json.toString();
    }

    /**
     * A null body is turned into an ImDataException so that the Rx chain in parseAndDispatch ends
     * in its error handler and never dispatches. The result is typed with messageClass, so
     * setConversation must have run.
     */
    private BaseMessage parseMessage(String jsonBody) {
        if (jsonBody == null) {
            throw new ImDataException("" + jsonBody);
        }
        return BaseMessage.fromJson(jsonBody, messageClass);
    }

    /**
     * Wraps one parsed push in a list so it can take the same route as batches: listener first
     * (after the target and type filter), then the shared message cache.
     */
    private void dispatchNewMessage(BaseMessage appMsg) {
        List localMessages = new ArrayList<>();
        localMessages.add(appMsg);
        notifyMessagesChanged(localMessages);
        ImCoreProvider.getInstance().messageCache.cacheMessages(localMessages);
    }

    /**
     * Private sends use conversation type 1 and the receiver's uid as target. receiverInfo is
     * dereferenced here, so it must not be null. Each call draws a new sequenceId, which
     * identifies the local copy until the server replies.
     */
    public <T extends BaseMessage<?>> void sendPrivateTextMessage(TextForReceiverRequest request, Class<T> msgClass,
            SendCallback<T> callback) {
        Logger.info("", "");
        long sequenceId = IdGenerator.nextId();
        String content = request.content;
        UserInfo receiverInfo = request.receiverInfo;
        doSendTextMessage(content, receiverInfo.uid, 1, sequenceId, request.extra, request.senderInfo, receiverInfo,
                msgClass, callback);
    }

    /**
     * Same routing as sendPrivateTextMessage. fileUri, duration and extend go unchanged to
     * doSendVoiceMessage, which resolves the file and uploads it before sending.
     */
    public <T extends BaseMessage<?>> void sendPrivateVoiceMessage(VoiceForReceiverRequest request, Class<T> msgClass,
            SendCallback<T> callback) {
        Logger.info("", "");
        long sequenceId = IdGenerator.nextId();
        String fileUri = request.fileUri;
        double duration = request.duration;
        String extend = request.extend;
        UserInfo receiverInfo = request.receiverInfo;
        doSendVoiceMessage(fileUri, duration, extend, receiverInfo.uid, 1, sequenceId, request.extra,
                request.senderInfo, receiverInfo, msgClass, callback);
    }

    /**
     * Sends a mention (content type 35). The local message is built, checked, inserted and marked
     * sending; MentionContent then goes through MessageApi.sendCustomMessage, and the reply is
     * checked, mapped to msgClass and passed to onSendResult. The text, image, voice and content
     * senders follow the same chain, and any failure leaves the local copy at status 2.
     */
    public final <T extends BaseMessage<?>> void doSendMentionMessage(String content, List<MentionUser> users,
            long targetId, int conversationType, long sequenceId, int remindType, Object extra, UserInfo senderInfo,
            UserInfo receiverInfo, Class<T> msgClass, SendCallback<T> callback) {
        T message = ConversationMapper.createMentionMessage(msgClass, content, users, 35, conversationType,
                remindType, targetId, sequenceId);
        // When the validator rejects the target and type, the method returns before anything is
        // stored or sent.
        if (ConversationValidator.rejectIfInvalid(targetId, conversationType, callback, message)) {
            return;
        }
        // The insert comes first so that the message exists locally under its sequenceId before
        // any network work; every later status update writes to that row. The first flatMap runs
        // only after the insert emits, on the main scheduler.
        MessageRepository.getInstance()
                .insertChatMessage(message)
                .observeOn(MainScheduler.getScheduler())
                .flatMap(new MapFunc() {
                    public Observable<ValueHolder<T>> apply(Object inserted) {
                        TraceLog.verbose("");
                        // notifyMessageSending persists the message through messageService on an
                        // io thread. The status becomes 1 just before onSending so the callback
                        // sees a message in the sending state.
                        notifyMessageSending(message, senderInfo, receiverInfo);
                        message.status = 1;
                        if (callback != null) {
                            callback.onSending(message);
                        }
                        MentionContent mentionContent = new MentionContent();
                        mentionContent.users = users;
                        mentionContent.content = content;
                        mentionContent.type = remindType;
                        Observable stream = MessageApi.sendCustomMessage(mentionContent, targetId, conversationType,
                                sequenceId, extra, senderInfo, receiverInfo, msgClass);
                        TraceLog.verbose("");
                        return stream;
                    }

                    // Operator entry point used by the Rx chain. It forwards the untyped value to
                    // the typed apply, and the other call overrides below do the same.
                    @Override
                    public Object call(Object value) {
                        Observable<ValueHolder<T>> stream = apply(value);
                        TraceLog.info("");
                        return stream;
                    }
                })
                .doOnNext(new MapCallback() {
                    // Reports a failed reply before the filter drops it. A server failure keeps
                    // the server code and a missing body gets -1000; in both cases the message is
                    // set to 2, stored and announced through notifyMessageFailed. Both branches
                    // act only when a callback is present.
                    public void onResult(ValueHolder<T> remoteResp) {
                        TraceLog.verbose("");
                        if (!remoteResp.isSuccess() && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            message.status = 2;
                            callback.onFailure(remoteResp.getCode(), errorMessage != null ? errorMessage : "", message);
                            MessageRepository.getInstance().updateMessage(message);
                            notifyMessageFailed(message, senderInfo, receiverInfo);
                            Logger.error("", errorMessage == null ? "" : errorMessage);
                        } else if (remoteResp.getData() == null) {
                            if (callback != null) {
                                message.status = 2;
                                callback.onFailure(-1000, "", message);
                                MessageRepository.getInstance().updateMessage(message);
                                notifyMessageFailed(message, senderInfo, receiverInfo);
                                Logger.error("", "");
                            }
                        }
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.info("");
                        onResult((ValueHolder) value);
                    }
                })
                .filter(new MapFunc() {
                    // Lets only successful replies with data pass. A rejected reply ends the chain
                    // without emitting, so onSendResult is never reached for it and the doOnNext
                    // step above has already reported the failure.
                    public Boolean apply(ValueHolder<T> remoteResp) {
                        Boolean ret = remoteResp.isSuccess() && remoteResp.getData() != null;
                        TraceLog.info("");
                        TraceLog.trace("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.verbose("");
                        Boolean ret = apply((ValueHolder) value);
                        TraceLog.verbose("");
                        return ret;
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new MapFunc() {
                    public T apply(ValueHolder<T> remoteResp) {
                        T sent = ConversationMapper.toMessage(remoteResp, msgClass);
                        TraceLog.info("");
                        return sent;
                    }

                    @Override
                    public Object call(Object value) {
                        T sent = (T) apply((ValueHolder) value);
                        TraceLog.verbose("");
                        TraceLog.verbose("");
                        return sent;
                    }
                })
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    public void onResult(T sent) {
                        onSendResult(sent, callback, message, senderInfo, receiverInfo);
                        TraceLog.debug("");
                        TraceLog.trace("");
                    }

                    @Override
                    public void call(Object value) {
                        onResult((T) value);
                        TraceLog.debug("");
                        TraceLog.trace("");
                    }
                }, new MapCallback() {
                    // Catches errors thrown anywhere upstream, such as a failed insert or a
                    // network exception, and reports -1000 with the exception text. The local row
                    // is still updated to status 2 and announced as failed even when no callback
                    // is set.
                    public void onError(Throwable throwable) {
                        message.status = 2;
                        if (callback != null) {
                            callback.onFailure(-1000, throwable.getMessage(), message);
                        }
                        MessageRepository.getInstance().updateMessage(message);
                        notifyMessageFailed(message, senderInfo, receiverInfo);
                        throwable.printStackTrace();
                        Logger.error("", throwable.getMessage());
                        TraceLog.verbose("");
                        TraceLog.verbose("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.verbose("");
                        onError((Throwable) value);
                    }
                });
    }

    /**
     * Text version of the send chain: content type 1 and MessageApi.sendTextMessage. Unlike the
     * mention path, error messages from the server go to the callback and the log without being
     * replaced by an empty string when null.
     */
    public final <T extends BaseMessage<?>> void doSendTextMessage(String content, long targetId, int conversationType,
            long sequenceId, Object extra, UserInfo senderInfo, UserInfo receiverInfo, Class<T> msgClass,
            SendCallback<T> callback) {
        T message = ConversationMapper.createTextMessage(msgClass, content, 1, conversationType, targetId,
                sequenceId);
        if (ConversationValidator.rejectIfInvalid(targetId, conversationType, callback, message)) {
            return;
        }
        MessageRepository.getInstance()
                .insertChatMessage(message)
                .observeOn(MainScheduler.getScheduler())
                .flatMap(new MapFunc() {
                    // Runs after the insert: it persists the message as sending, sets status 1,
                    // informs the callback and returns the server call's stream for flatMap to
                    // follow.
                    public Observable<ValueHolder<T>> apply(Object inserted) {
                        TraceLog.trace("");
                        notifyMessageSending(message, senderInfo, receiverInfo);
                        message.status = 1;
                        if (callback != null) {
                            callback.onSending(message);
                        }
                        Observable stream = MessageApi.sendTextMessage(content, targetId, conversationType,
                                sequenceId, extra, senderInfo, receiverInfo, msgClass);
                        TraceLog.trace("");
                        return stream;
                    }

                    @Override
                    public Object call(Object value) {
                        Observable<ValueHolder<T>> stream = apply(value);
                        TraceLog.trace("");
                        return stream;
                    }
                })
                .doOnNext(new MapCallback() {
                    // Same failure reporting as in the mention chain: a server failure keeps the
                    // server code and a missing body gets -1000. It acts only when a callback is
                    // present.
                    public void onResult(ValueHolder<T> remoteResp) {
                        TraceLog.verbose("");
                        if (!remoteResp.isSuccess() && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            message.status = 2;
                            callback.onFailure(remoteResp.getCode(), errorMessage, message);
                            MessageRepository.getInstance().updateMessage(message);
                            notifyMessageFailed(message, senderInfo, receiverInfo);
                            Logger.error("", errorMessage);
                        } else if (remoteResp.getData() == null) {
                            if (callback != null) {
                                message.status = 2;
                                callback.onFailure(-1000, "", message);
                                MessageRepository.getInstance().updateMessage(message);
                                notifyMessageFailed(message, senderInfo, receiverInfo);
                                Logger.error("", "");
                            }
                        }
                    }

                    @Override
                    public void call(Object value) {
                        onResult((ValueHolder) value);
                        TraceLog.trace("");
                        TraceLog.trace("");
                    }
                })
                .filter(new MapFunc() {
                    // Only successful replies with data reach the mapping step; anything else ends
                    // the chain quietly.
                    public Boolean apply(ValueHolder<T> remoteResp) {
                        Boolean ret = remoteResp.isSuccess() && remoteResp.getData() != null;
                        TraceLog.info("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        Boolean ret = apply((ValueHolder) value);
                        TraceLog.debug("");
                        TraceLog.trace("");
                        return ret;
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new MapFunc() {
                    public T apply(ValueHolder<T> remoteResp) {
                        T sent = ConversationMapper.toMessage(remoteResp, msgClass);
                        TraceLog.verbose("");
                        TraceLog.debug("");
                        return sent;
                    }

                    @Override
                    public Object call(Object value) {
                        T sent = (T) apply((ValueHolder) value);
                        TraceLog.verbose("");
                        TraceLog.info("");
                        return sent;
                    }
                })
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    // A successful reply goes to onSendResult, which still checks the mapped
                    // message with isValidResult before calling it a success.
                    public void onResult(T sent) {
                        TraceLog.verbose("");
                        onSendResult(sent, callback, message, senderInfo, receiverInfo);
                    }

                    @Override
                    public void call(Object value) {
                        onResult((T) value);
                        TraceLog.info("");
                        TraceLog.trace("");
                    }
                }, new MapCallback() {
                    // Stores status 2 and announces the failure even without a callback, as the
                    // other send chains do.
                    public void onError(Throwable throwable) {
                        TraceLog.trace("");
                        TraceLog.info("");
                        message.status = 2;
                        if (callback != null) {
                            callback.onFailure(-1000, throwable.getMessage(), message);
                        }
                        MessageRepository.getInstance().updateMessage(message);
                        notifyMessageFailed(message, senderInfo, receiverInfo);
                        throwable.printStackTrace();
                        Logger.error("", throwable.getMessage());
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.trace("");
                        TraceLog.info("");
                        onError((Throwable) value);
                    }
                });
    }

    /**
     * Voice send: the file Uri is resolved to a path, the file is checked, uploaded with
     * FileUploadApi, and the returned url is sent as VoiceContent through sendMediaMessage. The
     * extra upload stage brings its own check and filter before the usual send, map and
     * onSendResult steps.
     */
    public final <T extends BaseMessage<?>> void doSendVoiceMessage(String fileUri, double duration, String extend,
            long targetId, int conversationType, long sequenceId, Object extra, UserInfo senderInfo,
            UserInfo receiverInfo, Class<T> msgClass, SendCallback<T> callback) {
        // String concatenation turns a null path into the text "null", so the local message always
        // has a non-null path string. The existence check below still tests the original path.
        String path = FileUtils.getPath(ImInitializer.getInstance().getContext(), Uri.parse(fileUri));
        T message = ConversationMapper.createVoiceMessage(msgClass, "" + path, duration, extend, 3,
                conversationType, targetId, sequenceId);
        if (ConversationValidator.rejectIfInvalid(targetId, conversationType, callback, message)) {
            return;
        }
        MessageRepository.getInstance()
                .insertChatMessage(message)
                .observeOn(MainScheduler.getScheduler())
                .filter(new MapFunc() {
                    // Checks the resolved file after the insert. A missing or empty path sets
                    // status 2, stores it and reports -1 with the original Uri text; this path
                    // does not call notifyMessageFailed. Returning false ends the chain before any
                    // upload.
                    public Boolean apply(Boolean inserted) {
                        notifyMessageSending(message, senderInfo, receiverInfo);
                        boolean empty = TextUtils.isEmpty(path);
                        boolean fileReady = false;
                        if (!empty && new File(path).exists()) {
                            fileReady = true;
                        } else {
                            message.status = 2;
                            MessageRepository.getInstance().updateMessage(message);
                            if (callback != null) {
                                callback.onFailure(-1, ""
                                        + fileUri, message);
                                Logger.error("",
                                        ""
                                        + fileUri);
                            }
                        }
                        // The status becomes 1 and onSending fires only when a callback is
                        // present, so with no callback the message stays at whatever status the
                        // mapper gave it.
                        if (fileReady) {
                            if (callback != null) {
                                message.status = 1;
                                callback.onSending(message);
                            }
                        }
                        Boolean ret = fileReady;
                        TraceLog.verbose("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.info("");
                        return apply((Boolean) value);
                    }
                })
                .flatMap(new MapFunc() {
                    public Observable<ValueHolder<UploadedFile>> apply(Boolean fileReady) {
                        TraceLog.info("");
                        String extension = null;
                        // Takes the extension after the last dot only when at least one character
                        // follows it. "/a/voice.amr" has its dot at index 7, so the result is
                        // "amr"; "/a/voice." and "/a/voice" both leave it null.
                        int lastIndexOf = path.lastIndexOf('.');
                        if (lastIndexOf >= 0 && lastIndexOf < path.length() - 1) {
                            lastIndexOf++;
                            extension = path.substring(lastIndexOf);
                        }
                        return FileUploadApi.uploadFile(new File(path), extension);
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.info("");
                        TraceLog.info("");
                        return apply((Boolean) value);
                    }
                })
                .doOnNext(new MapCallback() {
                    // Upload failures are reported like send failures. A successful upload without
                    // data or without a url also counts as a failure, with code -1000.
                    public void onResult(ValueHolder<UploadedFile> remoteResp) {
                        TraceLog.verbose("");
                        if (!remoteResp.isSuccess() && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            message.status = 2;
                            callback.onFailure(remoteResp.getCode(), errorMessage != null ? errorMessage : "", message);
                            MessageRepository.getInstance().updateMessage(message);
                            notifyMessageFailed(message, senderInfo, receiverInfo);
                            Logger.error("", errorMessage == null ? "" : errorMessage);
                        } else if ((remoteResp.getData() == null || remoteResp.getData().url == null)
                                && callback != null) {
                            message.status = 2;
                            callback.onFailure(-1000, "", message);
                            MessageRepository.getInstance().updateMessage(message);
                            notifyMessageFailed(message, senderInfo, receiverInfo);
                            Logger.error("", "");
                        }
                        TraceLog.verbose("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.trace("");
                        onResult((ValueHolder) value);
                        TraceLog.trace("");
                    }
                })
                .filter(new MapFunc() {
                    // Only uploads that returned a url go on to the send step.
                    public Boolean apply(ValueHolder<UploadedFile> remoteResp) {
                        Boolean ret = remoteResp.isSuccess() && remoteResp.getData() != null
                                && remoteResp.getData().url != null;
                        TraceLog.debug("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.trace("");
                        Boolean ret = apply((ValueHolder) value);
                        TraceLog.trace("");
                        return ret;
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new MapFunc() {
                    public UploadedFile apply(ValueHolder<UploadedFile> remoteResp) {
                        TraceLog.debug("");
                        return remoteResp.getData();
                    }

                    @Override
                    public Object call(Object value) {
                        UploadedFile uploadedFile = apply((ValueHolder) value);
                        TraceLog.verbose("");
                        return uploadedFile;
                    }
                })
                .flatMap(new MapFunc() {
                    // Builds the voice payload from the uploaded url plus the caller's duration
                    // and extend, and sends it as a media message with the original sequenceId.
                    public Observable<ValueHolder<T>> apply(UploadedFile uploadedFile) {
                        VoiceContent voiceContent = new VoiceContent();
                        voiceContent.content = uploadedFile.url;
                        voiceContent.duration = duration;
                        voiceContent.extend = extend;
                        Observable stream = MessageApi.sendMediaMessage(voiceContent, targetId, conversationType,
                                sequenceId, extra, senderInfo, receiverInfo, msgClass);
                        TraceLog.info("");
                        return stream;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.debug("");
                        Observable<ValueHolder<T>> stream = apply((UploadedFile) value);
                        TraceLog.debug("");
                        return stream;
                    }
                })
                .filter(new MapFunc() {
                    // Reports and filters in one step. A failed reply passes on the server's code
                    // and a successful reply without data gets -1000. It returns true only for
                    // success with data, so every other reply ends the chain here.
                    public Boolean apply(ValueHolder<T> remoteResp) {
                        boolean success = remoteResp.isSuccess();
                        boolean passed = false;
                        if ((!success || remoteResp.getData() == null) && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            message.status = 2;
                            callback.onFailure(success ? -1000 : remoteResp.getCode(),
                                    errorMessage != null ? errorMessage : "", message);
                            MessageRepository.getInstance().updateMessage(message);
                            notifyMessageFailed(message, senderInfo, receiverInfo);
                            Logger.error("", errorMessage == null ? "" : errorMessage);
                        }
                        Boolean ret = remoteResp.isSuccess() && remoteResp.getData() != null
                                && remoteResp.getData() != null ? true : passed;
                        TraceLog.trace("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.trace("");
                        TraceLog.verbose("");
                        return apply((ValueHolder) value);
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new MapFunc() {
                    public T apply(ValueHolder<T> remoteResp) {
                        T sent = ConversationMapper.toMessage(remoteResp, msgClass);
                        TraceLog.debug("");
                        return sent;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.info("");
                        T sent = (T) apply((ValueHolder) value);
                        TraceLog.info("");
                        return sent;
                    }
                })
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    // The chain's last step, on the main scheduler: the mapped server message goes
                    // to onSendResult, as in the other senders.
                    public void onResult(T sent) {
                        onSendResult(sent, callback, message, senderInfo, receiverInfo);
                        TraceLog.verbose("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.verbose("");
                        TraceLog.trace("");
                        onResult((T) value);
                    }
                }, new MapCallback() {
                    // Errors from any stage, including upload exceptions, end here with -1000,
                    // status 2 stored and the failure announced.
                    public void onError(Throwable throwable) {
                        TraceLog.trace("");
                        message.status = 2;
                        if (callback != null) {
                            callback.onFailure(-1000, throwable.getMessage(), message);
                        }
                        MessageRepository.getInstance().updateMessage(message);
                        notifyMessageFailed(message, senderInfo, receiverInfo);
                        throwable.printStackTrace();
                        Logger.error("", throwable.getMessage());
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.debug("");
                        TraceLog.info("");
                        onError((Throwable) value);
                    }
                });
    }

    /**
     * Delegates to messageService. getMessageInfo calls it when the server marks the affected
     * message as the last one.
     */
    public final void markConversationRead(long targetId, int conversationType) {
        ImCoreProvider.getInstance().messageService.markRead(targetId, conversationType);
    }

    /**
     * syncHistoryFromLatest copies targetId, conversationType and messageClass into locals at
     * once, so it must run before those fields are cleared or it would query target 0. Zeroing the
     * fields then stops debounced syncs and push routing for this conversation.
     */
    public void leaveConversation() {
        Logger.info("", "");
        syncHistoryFromLatest();
        messageListener = null;
        conversationType = 0;
        targetId = 0L;
    }

    public void unregisterMsgStatusListener() {
        Logger.info("", "");
        msgStatusListener = null;
    }

    /**
     * Moves the unread notification to an io thread so that callers on the main thread do not wait
     * on messageService.
     */
    public final void notifyUnread(boolean hadClear, long version, long targetId, int conversationType) {
        Logger.info("",
                "");
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(new MapCallback() {
                    public void onResult(Integer integer) {
                        TraceLog.debug("");
                        TraceLog.info("");
                        ImCoreProvider.getInstance().messageService.notifyUnread(hadClear, version, targetId,
                                conversationType);
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.verbose("");
                        TraceLog.info("");
                        onResult((Integer) value);
                    }
                });
    }

    /**
     * Clears a whole conversation on the server, then resets its local unread count and announces
     * the clear with hadClear true and version 0. latestVersion goes back to 0, so the next
     * syncNewMessages asks the server from the beginning. On an invalid target the callback is
     * called without a null check.
     */
    public void deleteMessage(ClearConversationRequest request, DeleteCallback callback) {
        Logger.info("", "");
        long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();

        if (ConversationValidator.isInvalidTarget(request.targetId, request.conversationType)) {
            callback.onFailure(-1001, "");
            return;
        }

        ConversationApi.clearConversationMessages(currentUserId, request.targetId, request.conversationType,
                request.extra)
                .filter(new MapFunc() {
                    // A failed server reply is reported with its code and stops the chain; the
                    // local unread state is left untouched.
                    public Boolean apply(ValueHolder<ClearResult> remoteResp) {
                        TraceLog.debug("");
                        TraceLog.trace("");

                        if (!remoteResp.isSuccess() && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            callback.onFailure(remoteResp.getCode(), errorMessage == null ? "" : errorMessage);
                        }

                        return remoteResp.isSuccess();
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.trace("");
                        return apply((ValueHolder) value);
                    }
                })
                .map(new MapFunc() {
                    // Runs only after the server cleared the conversation. It resets the unread
                    // count in the DAO, then notifies, so listeners see the cleared state.
                    public Boolean apply(ValueHolder<ClearResult> remoteResp) {
                        ChatDao dao = MessageRepository.getInstance().getDao();
                        dao.resetUnread(currentUserId, request.targetId, request.conversationType);
                        notifyUnread(true, 0L, request.targetId, request.conversationType);
                        Boolean returnValue = Boolean.TRUE;
                        TraceLog.verbose("");
                        return returnValue;
                    }

                    @Override
                    public Object call(Object value) {
                        Boolean returnValue = apply((ValueHolder) value);
                        TraceLog.debug("");
                        TraceLog.info("");
                        return returnValue;
                    }
                })
                .subscribeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    public void onResult(Boolean result) {
                        latestVersion = 0L;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        TraceLog.trace("");
                    }

                    @Override
                    public void call(Object value) {
                        onResult((Boolean) value);
                        TraceLog.trace("");
                        TraceLog.trace("");
                    }
                }, new MapCallback() {
                    public void onError(Throwable throwable) {
                        TraceLog.info("");
                        if (callback != null) {
                            callback.onFailure(-1, throwable.getMessage());
                        }
                        throwable.printStackTrace();
                        TraceLog.info("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.info("");
                        TraceLog.trace("");
                        onError((Throwable) value);
                    }
                });
    }

    /**
     * Persists a failed message and notifies listeners through messageService on an io thread.
     * Every send failure path except the local file checks calls it after storing status 2.
     */
    public final <T extends BaseMessage<?>> void notifyMessageFailed(T message, UserInfo senderInfo,
            UserInfo receiverInfo) {
        Logger.info("", "");
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(new MapCallback() {
                    public void onResult(Integer integer) {
                        TraceLog.trace("");
                        TraceLog.verbose("");
                        ImCoreProvider.getInstance().messageService.persistAndNotify(message, senderInfo, receiverInfo);
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.info("");
                        TraceLog.info("");
                        onResult((Integer) value);
                    }
                });
    }

    /**
     * Deletes one message. With messageId 0 the message has no server id, so only the local row is
     * deleted. Otherwise the server deletes it first, then the local row. In both paths unread
     * listeners hear about it when the deletion changes the conversation's newest entry.
     */
    public void removeMessage(DeleteMessageRequest request, RemoveCallback callback) {
        Logger.info("", "");
        if (ConversationValidator.isInvalidTarget(request.targetId, request.conversationType)) {
            callback.onFailure(-1001, "");
            return;
        }
        long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();
        long messageId = request.messageId;
        // For local-only messages the newest local sequenceId is read first so that the code can
        // tell whether the deleted message was the newest one.
        if (messageId == 0L) {
            MessageRepository.getInstance()
                    .getLatestSequenceId(currentUserId, request.targetId, request.conversationType)
                    .filter(new MapFunc() {
                        // A missing newest sequenceId means there is nothing to compare with: the
                        // callback gets -1 and the chain stops.
                        public Boolean apply(Long latestSequenceId) {
                            TraceLog.verbose("");
                            if (latestSequenceId == null) {
                                if (callback != null) {
                                    callback.onFailure(-1, "");
                                }
                            }
                            Boolean ret = latestSequenceId != null;
                            TraceLog.verbose("");
                            return ret;
                        }

                        @Override
                        public Object call(Object value) {
                            TraceLog.verbose("");
                            return apply((Long) value);
                        }
                    })
                    .map(new MapFunc() {
                        public Boolean apply(Long latestSequenceId) {
                            ChatDao dao = MessageRepository.getInstance().getDao();
                            dao.deleteMessage(request.messageId, request.sequenceId);
                            // Only deleting the newest message changes what the conversation shows
                            // as latest. With newest sequenceId 42, deleting 42 recomputes the
                            // version and notifies with hadClear true; deleting 40 skips the
                            // notice.
                            if (request.sequenceId == latestSequenceId.longValue()) {
                                long version = MessageRepository.getInstance()
                                        .getDao()
                                        .queryLatestVersion(currentUserId, request.targetId, request.conversationType);
                                notifyUnread(true, version, request.targetId, request.conversationType);
                            }
                            Boolean returnValue = Boolean.TRUE;
                            TraceLog.info("");
                            TraceLog.debug("");
                            return returnValue;
                        }

                        @Override
                        public Object call(Object value) {
                            TraceLog.trace("");
                            Boolean returnValue = apply((Long) value);
                            TraceLog.trace("");
                            return returnValue;
                        }
                    })
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(new MapCallback() {
                        public void onResult(Boolean result) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            TraceLog.info("");
                            TraceLog.info("");
                        }

                        @Override
                        public void call(Object value) {
                            onResult((Boolean) value);
                            TraceLog.info("");
                            TraceLog.verbose("");
                        }
                    }, new MapCallback() {
                        public void onError(Throwable throwable) {
                            TraceLog.debug("");
                            TraceLog.verbose("");
                            throwable.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(-1, throwable.getMessage());
                            }
                        }

                        @Override
                        public void call(Object value) {
                            TraceLog.trace("");
                            onError((Throwable) value);
                            TraceLog.trace("");
                        }
                    });
        } else {
            MessageApi.deleteMessage(request.targetId, messageId, request.conversationType, request.extra)
                    .filter(new MapFunc() {
                        public Boolean apply(ValueHolder<DeleteResult> remoteResp) {
                            if (!remoteResp.isSuccess() && callback != null) {
                                String errorMessage = remoteResp.getErrorMessage();
                                callback.onFailure(remoteResp.getCode(), errorMessage == null ? "" : errorMessage);
                            }
                            Boolean ret = remoteResp.isSuccess();
                            TraceLog.verbose("");
                            return ret;
                        }

                        @Override
                        public Object call(Object value) {
                            TraceLog.info("");
                            TraceLog.verbose("");
                            return apply((ValueHolder) value);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(new MapFunc() {
                        // Compares the newest version before and after the local delete. Before
                        // 120, deleting the newest message, after 118 gives (true, 118); deleting
                        // an older one gives (false, 120), and unread is refreshed with hadClear
                        // false.
                        public Pair<Boolean, Long> apply(ValueHolder<DeleteResult> remoteResp) {
                            long versionBefore = MessageRepository.getInstance()
                                    .getDao()
                                    .queryLatestVersion(currentUserId, request.targetId, request.conversationType);
                            MessageRepository.getInstance().getDao().deleteMessage(request.messageId, request.sequenceId);
                            long versionAfter = MessageRepository.getInstance()
                                    .getDao()
                                    .queryLatestVersion(currentUserId, request.targetId, request.conversationType);
                            Pair pair = Pair.create(versionBefore != versionAfter, versionAfter);
                            TraceLog.trace("");
                            TraceLog.verbose("");
                            return pair;
                        }

                        @Override
                        public Object call(Object value) {
                            TraceLog.verbose("");
                            Pair<Boolean, Long> pair = apply((ValueHolder) value);
                            TraceLog.verbose("");
                            return pair;
                        }
                    })
                    .map(new MapFunc() {
                        // Passes on the changed flag and the new version from the previous step.
                        // The call itself runs on an io thread inside notifyUnread.
                        public Boolean apply(Pair<Boolean, Long> pair) {
                            TraceLog.trace("");
                            notifyUnread(pair.first.booleanValue(), pair.second.longValue(), request.targetId,
                                    request.conversationType);
                            return Boolean.TRUE;
                        }

                        @Override
                        public Object call(Object value) {
                            TraceLog.info("");
                            return apply((Pair) value);
                        }
                    })
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(new MapCallback() {
                        public void onResult(Boolean result) {
                            TraceLog.trace("");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void call(Object value) {
                            onResult((Boolean) value);
                            TraceLog.verbose("");
                            TraceLog.trace("");
                        }
                    }, new MapCallback() {
                        public void onError(Throwable throwable) {
                            TraceLog.verbose("");
                            throwable.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(-1, throwable.getMessage());
                            }
                            TraceLog.verbose("");
                        }

                        @Override
                        public void call(Object value) {
                            onError((Throwable) value);
                            TraceLog.info("");
                            TraceLog.debug("");
                        }
                    });
        }
    }

    /**
     * Persists the outgoing message locally through messageService on an io thread. The send
     * chains call it right after their insert and before onSending.
     */
    public final <T extends BaseMessage<?>> void notifyMessageSending(T message, UserInfo senderInfo,
            UserInfo receiverInfo) {
        Logger.info("", "");
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(new MapCallback() {
                    public void onResult(Integer integer) {
                        TraceLog.info("");
                        TraceLog.trace("");
                        ImCoreProvider.getInstance().messageService.persistMessageLocal(message, senderInfo,
                                receiverInfo);
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.debug("");
                        onResult((Integer) value);
                        TraceLog.debug("");
                    }
                });
    }

    /**
     * Handles a pushed group message on an io thread. A null push is filtered out. When
     * ConversationMapper.isSameVersion reports that the stored version and the pushed version
     * match, a full sync runs. Otherwise the single message is stored if it is new, dispatched,
     * and a debounced full sync is scheduled.
     */
    public final void handleGroupMessagePush(JSONObject remoteResp) {
        Observable.just(remoteResp)
                .subscribeOn(Schedulers.io())
                .filter(new MapFunc() {
                    public Boolean apply(JSONObject jsonObject) {
                        Boolean ret = jsonObject != null;
                        TraceLog.debug("");
                        TraceLog.verbose("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.debug("");
                        return apply((JSONObject) value);
                    }
                })
                .doOnNext(new MapCallback() {
                    public void onResult(JSONObject jsonObject) {
                        try {
                            // org.json getters throw JSONException for a missing or mistyped key;
                            // the catch below logs it and drops the push.
                            JSONObject jsonObjectParam = jsonObject.getJSONObject("");
                            // Locks the manager while it reads targetId, conversationType and
                            // extra and calls the synchronized checkMessageExists, so that this
                            // check-then-insert cannot interleave with saveUniqueMessages or
                            // syncNewMessages.
                            synchronized (MessageManager.this) {
                                if (jsonObjectParam != null) {
                                    long version = jsonObjectParam.getLong("");
                                    long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();
                                    ChatDao dao = MessageRepository.getInstance().getDao();
                                    if (ConversationMapper.isSameVersion(
                                            dao.queryVersionId(currentUserId, targetId, conversationType), version)) {
                                        ConversationRequest conversationRequest = new ConversationRequest();
                                        conversationRequest.conversationType = conversationType;
                                        conversationRequest.targetId = targetId;
                                        conversationRequest.extra = extra;
                                        Logger.info("", "");
                                        // The third argument, true, is the same value that
                                        // syncPrivateConversation and syncAfterDebounce pass.
                                        syncNewMessages(conversationRequest, messageClass, true);
                                    } else {
                                        ChatMessage chatMessage = ChatMessage.fromJson(jsonObject.toString());
                                        if (chatMessage != null) {
                                            Logger.info("", "");
                                            // checkMessageExists inserts the message when it is
                                            // absent, so after this call the message is always
                                            // stored and only first-time messages are dispatched.
                                            if (!checkMessageExists(chatMessage, currentUserId, chatMessage.targetId,
                                                    chatMessage.conversationType)) {
                                                parseAndDispatch(jsonObject);
                                                // Each single-message push restarts the debounce, so
                                                // a burst of pushes leads to one full sync about
                                                // 5000 ms after the last one.
                                                debouncer.trigger();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.error("", "" + e.toString());
                        }
                        TraceLog.trace("");
                    }

                    @Override
                    public void call(Object value) {
                        onResult((JSONObject) value);
                        TraceLog.info("");
                    }
                })
                .subscribe();
    }

    /**
     * Full incremental sync for the open conversation, built from the current fields; private
     * pushes use it without reading their payload.
     */
    public final void syncPrivateConversation() {
        ConversationRequest conversationRequest = new ConversationRequest();
        conversationRequest.conversationType = conversationType;
        conversationRequest.targetId = targetId;
        conversationRequest.extra = extra;
        Logger.info("", "");
        syncNewMessages(conversationRequest, messageClass, true);
    }

    /**
     * Routes a push by the open conversation's type: 1 starts a full sync, 2 takes the group path
     * with the payload, and any other value, including 0 after leaving, is ignored.
     */
    public final void onNewMessagePush(JSONObject remoteResp) {
        int currentType = conversationType;
        if (currentType == 1) {
            syncPrivateConversation();
        } else if (currentType == 2) {
            handleGroupMessagePush(remoteResp);
        }
    }

    /**
     * Fetches a server history page from firstSeq alongside the ids already stored locally. zip
     * waits for both before filtering. Remote messages not yet stored are inserted, delivered to
     * the listener and passed to the optional callback; an error gives the callback an empty list.
     */
    public final <T extends BaseMessage<?>> void loadHistoryMessages(long targetId, int conversationType,
            long firstSeq, Class<T> msgClass, Consumer<List<T>> callback) {
        Logger.info("", "");
        long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();

        Observable
                .zip(MessageRepository.getInstance().loadMessageIds(currentUserId, targetId, conversationType, firstSeq),
                        MessageApi.getHistoryMessages(conversationType, targetId, firstSeq, null),
                        new ZipFunc() {
                            @Override
                            public Object call(Object ids, Object remoteResp) {
                                // zip hands over both values untyped; this casts them and passes
                                // them to filterHistory.
                                List<T> localMessages = filterHistory((List) ids, (ValueHolder) remoteResp);
                                TraceLog.verbose("");
                                TraceLog.info("");
                                return localMessages;
                            }

                            public List<T> filterHistory(List<Long> ids,
                                    ValueHolder<MessagePageResponse> remoteResp) {
                                TraceLog.debug("");
                                TraceLog.trace("");

                                List localMessages = new ArrayList<>();
                                // Unless the reply is a success with a message list, the result is
                                // the empty list, and notifyMessagesChanged then skips the
                                // listener.
                                if (remoteResp.isSuccess() && remoteResp.getData() != null
                                        && remoteResp.getData().messageList != null) {
                                    List<ChatMessage> remoteMessages = ConversationMapper
                                            .toChatMessages(remoteResp.getData().messageList);
                                    Iterator<ChatMessage> iterator = remoteMessages.iterator();
                                    // A set of local ids makes each lookup constant time. With
                                    // local ids [5, 6] and remote messages 4, 5, 6, 7, only 4 and
                                    // 7 remain.
                                    Set msgIdSet = new HashSet<>(ids);
                                    while (iterator.hasNext()) {
                                        ChatMessage chatMsg = iterator.next();
                                        if (chatMsg != null && msgIdSet.contains(chatMsg.messageId)) {
                                            iterator.remove();
                                        }
                                    }

                                    // Only messages that are really new are inserted and
                                    // converted. If every remote message was already stored, the
                                    // empty list created above is returned.
                                    if (!remoteMessages.isEmpty()) {
                                        MessageRepository.getInstance().getDao().insertMessages(remoteMessages);
                                        localMessages = ConversationMapper.toTypedList(remoteMessages, msgClass);
                                    }
                                }

                                return localMessages;
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    public void onResult(List<T> localMessages) {
                        TraceLog.info("");
                        notifyMessagesChanged(localMessages);
                        if (callback != null) {
                            callback.accept(localMessages);
                        }
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.trace("");
                        onResult((List) value);
                    }
                }, new MapCallback() {
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();

                        if (callback != null) {
                            callback.accept(new ArrayList<>());
                        }

                        TraceLog.info("");
                    }

                    @Override
                    public void call(Object value) {
                        onError((Throwable) value);
                        TraceLog.trace("");
                    }
                });
    }

    /**
     * Captures the conversation fields before the asynchronous query, because leaveConversation
     * clears them right after this call. The newest local version becomes the starting point for
     * loadHistoryMessages with no callback, so only the listener can see the result.
     */
    public final void syncHistoryFromLatest() {
        long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();
        long currentTargetId = targetId;
        int localConversationType = conversationType;
        Class currentClass = messageClass;
        MessageRepository.getInstance()
                .getMaxVersionId(currentUserId, currentTargetId, localConversationType)
                .filter(new MapFunc() {
                    // A newest version of 0 or less means nothing is stored locally, so no history
                    // fetch is made.
                    public Boolean apply(Long sequenceId) {
                        TraceLog.trace("");
                        Boolean ret = sequenceId > 0L;
                        TraceLog.trace("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.debug("");
                        TraceLog.info("");
                        return apply((Long) value);
                    }
                })
                .subscribe(new MapCallback() {
                    public void onResult(Long sequenceIdRemote) {
                        TraceLog.debug("");
                        TraceLog.info("");
                        loadHistoryMessages(currentTargetId, localConversationType, sequenceIdRemote, currentClass,
                                null);
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.verbose("");
                        onResult((Long) value);
                        TraceLog.verbose("");
                    }
                });
    }

    /**
     * Loads the next older local page from pageCursor. A page of fewer than 10 while hasMore is
     * true goes to loadRemoteHistory, which fetches, saves and queries again. Otherwise the cursor
     * moves and the page is delivered. With 7 rows and hasMore true it goes remote; with 7 rows
     * and hasMore false they are delivered as the end.
     */
    public <T extends BaseMessage<?>> void loadMoreMessages(ConversationRequest request, Class<T> msgClass,
            ListCallback<T> callback) {
        Logger.info("", "");
        long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();
        MessageRepository.getInstance()
                .queryMessagePage(msgClass, currentUserId, request.targetId, request.conversationType, pageCursor)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    public void onResult(List<T> queryData) {
                        TraceLog.trace("");
                        if (queryData.size() < 10 && hasMore) {
                            loadRemoteHistory(request, msgClass, callback);
                        } else {
                            pageCursor = ConversationMapper.trimToCursor(queryData, pageCursor);
                            if (callback != null) {
                                callback.onSuccess(queryData, hasMore);
                            }
                        }
                        TraceLog.trace("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.info("");
                        onResult((List) value);
                    }
                }, new MapCallback() {
                    public void onError(Throwable throwable) {
                        TraceLog.info("");
                        TraceLog.debug("");
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(-1000, throwable.getMessage());
                        }
                        Logger.error("", throwable.getMessage());
                    }

                    @Override
                    public void call(Object value) {
                        onError((Throwable) value);
                        TraceLog.trace("");
                        TraceLog.verbose("");
                    }
                });
    }

    /**
     * Opens a conversation once its statuses are synced. hasMore is reset to true for the fresh
     * view, a read receipt is sent if enabled, latestVersion is taken from the newest stored
     * version, and the first local page is queried. An empty page goes to loadFirstScreen;
     * otherwise the page is delivered and a sync for newer messages follows.
     */
    public synchronized <T extends BaseMessage<?>> void loadInitialMessages(long currentUserId,
            ConversationRequest request, Class<T> msgClass, ListCallback<T> callback) {
        TraceLog.verbose("");

        hasMore = true;

        extra = request.extra;

        if (ImSettings.getInstance().isReadReceiptEnabled()) {
            sendReadReceipt(request.targetId, request.conversationType);
        }

        MessageRepository.getInstance()
                .getMaxVersionId(currentUserId, request.targetId, request.conversationType)
                .flatMap(new MapFunc() {
                    public Observable<List<T>> apply(Long sequenceIdRemote) {
                        TraceLog.verbose("");
                        // Stores the newest local version before the page query, so that the later
                        // syncNewMessages asks only for messages newer than what is already
                        // stored.
                        latestVersion = sequenceIdRemote;
                        Observable data = MessageRepository.getInstance().queryMessagePage(msgClass,
                                ImCoreProvider.getInstance().getCurrentUserId(), request.targetId,
                                request.conversationType, 0L);
                        TraceLog.verbose("");
                        return data;
                    }

                    @Override
                    public Object call(Object value) {
                        Observable<List<T>> data = apply((Long) value);
                        TraceLog.debug("");
                        TraceLog.verbose("");
                        return data;
                    }
                })
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    public void onResult(List<T> queryData) {
                        // No local rows means the conversation was never loaded here, so the
                        // server's first screen is fetched and that path reports to the callback.
                        if (queryData.size() == 0) {
                            loadFirstScreen(request, msgClass, callback);
                        } else {
                            pageCursor = ConversationMapper.trimToCursor(queryData, pageCursor);

                            if (callback != null) {
                                callback.onSuccess(queryData, true);
                            }

                            // Starts after the local page has reached the callback; anything newer
                            // comes later through messageListener.
                            syncNewMessages(request, msgClass, false);
                        }

                        TraceLog.info("");
                        TraceLog.info("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.debug("");
                        onResult((List) value);
                        TraceLog.debug("");
                    }
                }, new MapCallback() {
                    public void onError(Throwable throwable) {
                        TraceLog.trace("");
                        TraceLog.verbose("");
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(-1000, throwable.getMessage());
                        }
                        Logger.error("", throwable.getMessage());
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.verbose("");
                        TraceLog.verbose("");
                        onError((Throwable) value);
                    }
                });
        TraceLog.verbose("");
    }

    /**
     * Public entry point for opening a conversation. The target and type are checked first, and an
     * invalid pair reports -1001 without a null check on callback. Loading then goes through
     * syncStatusThenLoad, which finishes the status sync before messages are shown.
     */
    public <T extends BaseMessage<?>> void getChatMessageList(ConversationRequest request, Class<T> msgClass,
            ListCallback<T> callback) {
        Logger.info("", "");

        long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();

        if (ConversationValidator.isInvalidTarget(request.targetId, request.conversationType)) {
            callback.onFailure(-1001, "");
            return;
        }

        syncStatusThenLoad(currentUserId, request, msgClass, callback);
    }

    /**
     * Status sync guarded by statusSyncState. In state 1 a run starts; a call during a run sets 3,
     * and a call in state 3 adds nothing, so any number of calls during a run lead to at most one
     * follow-up run. The chain takes the local sign version, asks the server for changed statuses,
     * stores them on io, then reports. callback must not be null.
     */
    public final void syncMessageStatus(long targetId, int conversationType, SyncCallback callback) {
        int state = statusSyncState;
        if (state == 1) {
            statusSyncState = 2;
            long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();
            MessageRepository.getInstance()
                    .getSignVersion(currentUserId, targetId, conversationType)
                    .flatMap(new MapFunc() {
                        // The sign version read from the local store tells the server from which
                        // point to send status changes.
                        public Observable<ValueHolder<MessageStatusResponse>> apply(Long maxSeqId) {
                            TraceLog.verbose("");
                            Observable<ValueHolder<MessageStatusResponse>> stream = MessageApi.getMsgStatusList(targetId,
                                    maxSeqId, conversationType);
                            TraceLog.verbose("");
                            return stream;
                        }

                        @Override
                        public Object call(Object value) {
                            TraceLog.info("");
                            return apply((Long) value);
                        }
                    })
                    .filter(new MapFunc() {
                        public Boolean apply(ValueHolder<MessageStatusResponse> remoteResp) {
                            TraceLog.verbose("");
                            boolean success = remoteResp.isSuccess();
                            boolean passed = true;
                            // A failure is reported first. The state is then freed, and if a call
                            // arrived during the run, one more run starts at once with the same
                            // callback.
                            if (!success || remoteResp.getData() == null) {
                                callback.onFailure(remoteResp.getCode(), remoteResp.getErrorMessage());
                                if (statusSyncState == 3) {
                                    statusSyncState = 1;
                                    syncMessageStatus(targetId, conversationType, callback);
                                } else if (statusSyncState == 2) {
                                    statusSyncState = 1;
                                }
                            }
                            Boolean returnFlag = !remoteResp.isSuccess() || remoteResp.getData() == null ? false : passed;
                            TraceLog.verbose("");
                            return returnFlag;
                        }

                        @Override
                        public Object call(Object value) {
                            Boolean returnFlag = apply((ValueHolder) value);
                            TraceLog.debug("");
                            TraceLog.debug("");
                            return returnFlag;
                        }
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(new MapFunc() {
                        // Converts the returned status list for this target, writes it locally,
                        // and then emits the original reply again so the subscriber can pass it
                        // on.
                        public Observable<ValueHolder<MessageStatusResponse>> apply(
                                ValueHolder<MessageStatusResponse> remoteResp) {
                            List<MessageStatus> messageStatuses = ConversationMapper
                                    .buildStatusList(remoteResp.getData().msgStatusList, targetId);
                            Observable ret = MessageRepository.getInstance()
                                    .updateStatusList(messageStatuses)
                                    .map(new MapFunc() {
                                        public ValueHolder<MessageStatusResponse> apply(Boolean success) {
                                            TraceLog.debug("");
                                            return remoteResp;
                                        }

                                        @Override
                                        public Object call(Object value) {
                                            ValueHolder<MessageStatusResponse> result = apply((Boolean) value);
                                            TraceLog.verbose("");
                                            return result;
                                        }
                                    });
                            TraceLog.verbose("");
                            return ret;
                        }

                        @Override
                        public Object call(Object value) {
                            TraceLog.trace("");
                            TraceLog.info("");
                            return apply((ValueHolder) value);
                        }
                    })
                    .subscribe(new MapCallback() {
                        public void onResult(ValueHolder<MessageStatusResponse> remoteResp) {
                            TraceLog.trace("");
                            // The follow-up run starts before this run's callback fires, and it
                            // uses the same callback, so one callback can receive onSuccess more
                            // than once.
                            if (statusSyncState == 3) {
                                statusSyncState = 1;
                                syncMessageStatus(targetId, conversationType, callback);
                            } else if (statusSyncState == 2) {
                                statusSyncState = 1;
                            }
                            callback.onSuccess(remoteResp);
                        }

                        @Override
                        public void call(Object value) {
                            onResult((ValueHolder) value);
                            TraceLog.trace("");
                            TraceLog.debug("");
                        }
                    }, new MapCallback() {
                        public void onError(Throwable throwable) {
                            // An error frees the state in every case; a follow-up requested during
                            // the run is dropped instead of started.
                            statusSyncState = 1;
                            callback.onFailure(-1, throwable.getMessage());
                            Logger.error("", "" + throwable.toString());
                            throwable.printStackTrace();
                            TraceLog.info("");
                            TraceLog.info("");
                        }

                        @Override
                        public void call(Object value) {
                            onError((Throwable) value);
                            TraceLog.debug("");
                            TraceLog.debug("");
                        }
                    });
        } else if (state == 2) {
            statusSyncState = 3;
        }
    }

    /**
     * Removes from remoteMessages, in place, the entries already stored since latestVersion, then
     * inserts what remains. A remote message with sequenceId 0 is matched by messageId; any other
     * by sequenceId. A matching local row with messageId 0 is first overwritten with the server
     * copy. Returns the count left after removal.
     */
    public final synchronized int saveUniqueMessages(List<ChatMessage> remoteMessages, long currentUserId,
            long targetId, int conversationType) {
        if (remoteMessages.size() > 0) {
            List<ChatMessage> localMessages = MessageRepository.getInstance()
                    .queryMessagesSince(currentUserId, targetId, conversationType, latestVersion);
            Iterator<ChatMessage> iterator = remoteMessages.iterator();
            while (iterator.hasNext()) {
                ChatMessage remoteMessage = iterator.next();
                for (ChatMessage localMessage : localMessages) {
                    long sequenceId = remoteMessage.sequenceId;
                    // Without a sequenceId only the server id can identify the message. remote
                    // messageId 901 against local 901 is removed, and the loop goes on to the next
                    // local row.
                    if (sequenceId == 0L) {
                        if (remoteMessage.messageId == localMessage.messageId) {
                            iterator.remove();
                        }
                        continue;
                    }
                    if (sequenceId == localMessage.sequenceId) {
                        // A local row with messageId 0 has not yet received its server id;
                        // updateEntity replaces it with the remote copy. With local (seq 10, id 0)
                        // and remote (seq 10, id 900), the row is updated and the remote entry is
                        // dropped from the insert list.
                        if (localMessage.messageId == 0L) {
                            MessageRepository.getInstance().updateEntity(remoteMessage);
                        }
                        iterator.remove();
                    }
                }
            }
        }
        // fillDefaults runs right before the insert, on the entries left after duplicate removal.
        if (!remoteMessages.isEmpty()) {
            ConversationMapper.fillDefaults(remoteMessages);
            MessageRepository.getInstance().getDao().insertMessages(remoteMessages);
        }
        return remoteMessages.size();
    }

    /**
     * Despite the name, this also stores the message. It looks up the message by target, type,
     * messageId and sequenceId; if found it returns true, otherwise it inserts the message and
     * returns false. A null message returns false with no insert.
     */
    public synchronized boolean checkMessageExists(ChatMessage chatMessage, long currentUserId, long targetId,
            int conversationType) {
        if (chatMessage != null) {
            if (MessageRepository.getInstance().findMessage(currentUserId, targetId, conversationType,
                    chatMessage.messageId, chatMessage.sequenceId) != null) {
                return true;
            }
            MessageRepository.getInstance().getDao().insertMessage(chatMessage);
            return false;
        }
        return false;
    }

    /**
     * Makes sure startSession runs once per instance, because each run adds another push listener.
     * disconnect does not reset it.
     */
    public boolean sessionStarted;
    /**
     * Tracks only whether a CONNECTED event was sent, so that disconnect sends DISCONNECTED at
     * most once per connect.
     */
    public boolean connected;

    /** 连上（须先登录 IM）：推送监听与定时同步只装一次 */
    public void connect() {
        // Without a login the caller receives a DISCONNECTED event with code -1 and no session or
        // listener is set up.
        if (!ImCoreProvider.getInstance().isLogin()) {
            ImEventDispatcher.getInstance().dispatchConnection(ImEventDispatcher.DISCONNECTED, -1, "not logged in");
            return;
        }
        if (!sessionStarted) {
            sessionStarted = true;
            startSession();
        }
        // While logged in, every call marks the manager connected and sends CONNECTED again, even
        // when it was already connected.
        connected = true;
        ImEventDispatcher.getInstance().dispatchConnection(ImEventDispatcher.CONNECTED, 0, "");
    }

    /**
     * Sends DISCONNECTED only after a connect. The push listener and the debouncer stay active.
     */
    public void disconnect() {
        if (connected) {
            connected = false;
            ImEventDispatcher.getInstance().dispatchConnection(ImEventDispatcher.DISCONNECTED, 0, "");
        }
    }

    public void startSession() {
        // The delay must be set before the action is submitted; otherwise the debouncer would fire
        // with its previous delay.
        debouncer.setDelay(5000L);
        debouncer.submit(this::syncAfterDebounce);

        // Push events whose names are not in this set, or that carry no data, are ignored by the
        // listener below.
        Set<String> filterSet = new HashSet<>(Arrays.asList("", "", "",
                "", "", "", ""));

        ImEventDispatcher.getInstance().addListener(new PushListener() {
            @Override
            public void onPush(String event, JSONObject data) {
                // Reads targetId and conversationType on each push, not when the listener was
                // added, so conversation switches take effect at once.
                if (filterSet.contains(event) && data != null) {
                    if (event.equals("")) {
                        try {
                            // getInt and getLong throw JSONException for missing keys; the catch
                            // logs it and drops the push. Target and type go to
                            // onMessageStatusChanged in that order.
                            int pushConversationType = data.getInt("");
                            long pushTargetId = data.getLong("");
                            onMessageStatusChanged(pushTargetId, pushConversationType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.error("", "" + e.toString());
                        }
                    } else {
                        // optJSONObject returns null instead of throwing when the key is absent.
                        // isTargetMessage then decides whether the message belongs to the open
                        // conversation before it is routed.
                        JSONObject jsonObject = data.optJSONObject("msg");
                        if (ConversationMapper.isTargetMessage(targetId, conversationType, jsonObject)) {
                            onNewMessagePush(jsonObject);
                        }
                    }
                }

                TraceLog.verbose("");
            }
        });
    }

    /**
     * Builds a custom message and stores it locally, then reports success with that local message;
     * no server call is made here. A conversation type or target of 0 in the request falls back to
     * the open conversation: target 0 while conversation 77 is open uses 77.
     */
    public <C extends MessageContent, T extends BaseMessage<?>> void sendMessageWithCallback(
            CustomMessageRequest<C> message, Class<T> msgClass, ResultCallback<T> callback) {
        Logger.info("", "");
        C content = message.content;
        int customContentType = message.customContentType;
        long sequenceId = IdGenerator.nextId();
        int requestConversationType = message.conversationType;
        int useConversationType = requestConversationType == 0 ? conversationType : requestConversationType;
        long requestTargetId = message.targetId;
        T baseMessage = ConversationMapper.createCustomMessage(msgClass, content, customContentType,
                useConversationType, requestTargetId == 0L ? targetId : requestTargetId, sequenceId);

        MessageRepository.getInstance()
                .insertChatMessage(baseMessage)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    @Override
                    public void call(Object value) {
                        TraceLog.trace("");

                        if (callback != null) {
                            callback.onSuccess(baseMessage);
                        }

                        TraceLog.trace("");
                    }
                }, new MapCallback() {
                    public void onError(Throwable throwable) {
                        TraceLog.info("");
                        if (callback != null) {
                            callback.onFailure(-1000, throwable.getMessage());
                        }
                    }

                    @Override
                    public void call(Object value) {
                        onError((Throwable) value);
                        TraceLog.trace("");
                    }
                });
    }

    /**
     * The two parameters receive the pushed target id and conversation type. An invalid pair is
     * logged and dropped. A status sync runs only after the first full sync (statusSynced) and
     * only for the open conversation, and its results go to notifyConversationChanged.
     */
    public void onMessageStatusChanged(long sequenceId, int extendId) {
        if (ConversationValidator.isInvalidTarget(sequenceId, extendId)) {
            Logger.error("", "" + sequenceId + "" + extendId);
            return;
        }

        if (statusSynced && sequenceId == targetId && extendId == conversationType) {
            syncMessageStatus(sequenceId, extendId, new SyncCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    Logger.error("", "" + code + "" + msg);

                    TraceLog.debug("");
                    TraceLog.debug("");
                }

                @Override
                public void onSuccess(ValueHolder<MessageStatusResponse> remoteResp) {
                    TraceLog.trace("");

                    // The whole status list from the reply is passed on; notifyConversationChanged
                    // filters it before the status listener sees it.
                    notifyConversationChanged(remoteResp.getData().msgStatusList);

                    TraceLog.trace("");
                }
            });
        }
    }

    /**
     * Builds a read request for the conversation and marks it read through messageService with no
     * callback; loadInitialMessages calls it when read receipts are enabled.
     */
    public final void sendReadReceipt(long targetId, int conversationType) {
        Logger.info("", "");
        ReadRequest readRequest = new ReadRequest();
        readRequest.conversationType = conversationType;
        readRequest.targetId = targetId;
        ImCoreProvider.getInstance().messageService.markMessagesRead(readRequest, ReadMessage.class, null);
    }

    /**
     * Called by onSendResult after a successful send, so later reads go back to messageService's
     * source.
     */
    public final void clearMessageCache() {
        Logger.info("", "");
        ImCoreProvider.getInstance().messageService.clearCache();
    }

    /**
     * Passes on only versions with a non-zero versionId that belong to the open conversation's
     * type; the target id is not checked here. An empty result, or no registered listener, means
     * nothing is delivered.
     */
    public final void notifyConversationChanged(List<MessageVersion> messageVersion) {
        Logger.info("", "");

        List chatStatusList = ListUtils.filter(messageVersion, new ListUtils.Predicate() {
            public Boolean test(MessageVersion chatMessages) {
                TraceLog.debug("");
                TraceLog.debug("");

                return chatMessages.versionId != 0L
                        && chatMessages.conversationType == MessageManager.this.conversationType;
            }

            @Override
            public Object call(Object value) {
                TraceLog.debug("");
                TraceLog.debug("");
                return test((MessageVersion) value);
            }
        });

        if (!chatStatusList.isEmpty()) {
            MsgStatusListener listener = msgStatusListener;
            if (listener != null) {
                listener.onStatusChanged(chatStatusList);
            }
        }
    }

    /**
     * Delivers only messages whose target and type match the open conversation. With target 77
     * open, a message for 78 in the same batch is dropped. An empty result, or no listener, means
     * no call.
     */
    public final <T extends BaseMessage<?>> void notifyMessagesChanged(List<T> messages) {
        Logger.info("", "");

        List localMessages = ListUtils.filter(messages, new ListUtils.Predicate() {
            public Boolean test(T t) {
                TraceLog.trace("");
                return t.targetId == MessageManager.this.targetId
                        && t.conversationType == MessageManager.this.conversationType;
            }

            @Override
            public Object call(Object value) {
                TraceLog.verbose("");
                TraceLog.trace("");
                return test((T) value);
            }
        });

        if (!localMessages.isEmpty()) {
            MessageListener listener = messageListener;
            if (listener != null) {
                listener.onMessages(localMessages);
            }
        }
    }

    /**
     * Turns a pushed JSON object into a typed message on a computation thread, then dispatches it
     * on the main scheduler. Parse errors, including the null body from parseMessage, are only
     * printed.
     */
    public final void parseAndDispatch(JSONObject jsonObject) {
        Observable.just(jsonObject)
                .subscribeOn(Schedulers.computation())
                .map(json -> toJsonString(json))
                .map(jsonBody -> parseMessage(jsonBody))
                .observeOn(MainScheduler.getScheduler())
                .subscribe(appMsg -> dispatchNewMessage(appMsg), Throwable::printStackTrace);
    }

    /**
     * Validates target, type and message id, then calls MessageApi.withdrawMessage for that
     * message. If the returned version is flagged as the last message, the conversation is marked
     * read before the version reaches the callback. The callback hears only about failures
     * reported by the server; a success without data just ends the chain.
     */
    public void getMessageInfo(MessageInfoRequest messageInfoRequest, MessageInfoCallback callback) {
        Logger.info("", "");

        if (ConversationValidator.isInvalidMessage(messageInfoRequest.targetId, messageInfoRequest.conversationType,
                messageInfoRequest.messageId)) {
            callback.onFailure(-1001, "");
            return;
        }

        MessageApi.withdrawMessage(messageInfoRequest.targetId, messageInfoRequest.messageId,
                messageInfoRequest.conversationType, messageInfoRequest.extra)
                .filter(new MapFunc() {
                    public Boolean apply(ValueHolder<MessageVersion> remoteResp) {
                        TraceLog.info("");

                        if (!remoteResp.isSuccess() && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            callback.onFailure(remoteResp.getCode(), errorMessage == null ? "" : errorMessage);
                        }

                        return remoteResp.isSuccess() && remoteResp.getData() != null;
                    }

                    @Override
                    public Object call(Object value) {
                        Boolean ret = apply((ValueHolder) value);
                        TraceLog.debug("");
                        return ret;
                    }
                })
                .map(new MapFunc() {
                    public MessageVersion apply(ValueHolder<MessageVersion> remoteResp) {
                        // The read mark runs inside the map step, before onSuccess, so the
                        // callback sees the conversation already marked read.
                        if (remoteResp.getData().isLastMsg) {
                            markConversationRead(messageInfoRequest.targetId, messageInfoRequest.conversationType);
                        }

                        MessageVersion messageVersion = remoteResp.getData();

                        TraceLog.info("");
                        TraceLog.verbose("");
                        return messageVersion;
                    }

                    @Override
                    public Object call(Object value) {
                        MessageVersion messageVersion = apply((ValueHolder) value);
                        TraceLog.verbose("");
                        return messageVersion;
                    }
                })
                .subscribeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    public void onResult(MessageVersion t) {
                        TraceLog.trace("");

                        if (callback != null) {
                            callback.onSuccess(t);
                        }

                        TraceLog.trace("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.info("");
                        TraceLog.info("");
                        onResult((MessageVersion) value);
                    }
                }, new MapCallback() {
                    public void onError(Throwable throwable) {
                        if (callback != null) {
                            callback.onFailure(-1, throwable.getMessage());
                        }
                        throwable.printStackTrace();
                        TraceLog.info("");
                        TraceLog.debug("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.verbose("");
                        TraceLog.trace("");
                        onError((Throwable) value);
                    }
                });
    }

    /**
     * Makes a conversation current for pushes, listener filtering and the syncs the manager starts
     * itself. pageCursor, latestVersion and hasMore are left as they are; loadInitialMessages
     * resets hasMore and latestVersion.
     */
    public <T extends BaseMessage<?>> void setConversation(long conversationId, int conversationType, Class<T> cls,
            MessageListener<T> pushMsgListener) {
        Logger.info("", "");

        messageListener = pushMsgListener;
        messageClass = cls;
        targetId = conversationId;
        this.conversationType = conversationType;
    }

    /**
     * Fetches the server's first screen for a conversation with no local rows, saves it, then
     * reads it back as the first typed page. latestVersion is set from the stored data so that
     * later syncs continue from it. An invalid target reports -1001 without a null check on
     * callback.
     */
    public final <T extends BaseMessage<?>> void loadFirstScreen(ConversationRequest chatInfoRequest,
            Class<T> msgClass, ListCallback<T> callback) {
        Logger.info("", "");
        long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();

        if (ConversationValidator.isInvalidTarget(chatInfoRequest.targetId, chatInfoRequest.conversationType)) {
            callback.onFailure(-1001, "");
            TraceLog.info("");
            return;
        }

        MessageApi.getFirstScreen(chatInfoRequest.conversationType, chatInfoRequest.targetId, chatInfoRequest.extra)
                .doOnNext(new MapCallback() {
                    public void onResult(ValueHolder<MessageListResponse> remoteResp) {
                        TraceLog.info("");
                        TraceLog.trace("");

                        // Reports server failures and empty replies; the filter after it then
                        // stops the chain, so the callback gets one failure and no success.
                        if (!remoteResp.isSuccess() && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            callback.onFailure(remoteResp.getCode(), TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                            Logger.error("", errorMessage != null ? errorMessage : "");
                        } else if (remoteResp.getData() == null) {
                            if (callback != null) {
                                callback.onFailure(-1000, "");
                                Logger.error("", "");
                            }
                        }
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.info("");
                        onResult((ValueHolder) value);
                        TraceLog.info("");
                    }
                })
                .filter(new MapFunc() {
                    public Boolean apply(ValueHolder<MessageListResponse> remoteResp) {
                        TraceLog.verbose("");
                        Boolean ret = remoteResp.isSuccess() && remoteResp.getData() != null;
                        TraceLog.verbose("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.verbose("");
                        return apply((ValueHolder) value);
                    }
                })
                .map(new MapFunc() {
                    public MessageListResponse apply(ValueHolder<MessageListResponse> remoteResp) {
                        MessageListResponse body = remoteResp.getData();
                        TraceLog.debug("");
                        return body;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.debug("");
                        return apply((ValueHolder) value);
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new MapFunc() {
                    // Converts the server's list into entities on a computation thread before it
                    // is saved.
                    public List<ChatMessage> apply(MessageListResponse body) {
                        List<ChatMessage> localMessages = ConversationMapper.toChatMessages(body.messageList);
                        TraceLog.debug("");
                        return localMessages;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.debug("");
                        List<ChatMessage> localMessages = apply((MessageListResponse) value);
                        TraceLog.debug("");
                        return localMessages;
                    }
                })
                .flatMap(new MapFunc() {
                    public Observable<Boolean> apply(List<ChatMessage> chatMsgList) {
                        Observable<Boolean> flag = MessageRepository.getInstance().saveMessageEntities(chatMsgList);
                        TraceLog.verbose("");
                        return flag;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.trace("");
                        return apply((List) value);
                    }
                })
                .flatMap(new MapFunc() {
                    // Runs after the save. The version is read from the DAO, not from the reply,
                    // so it matches exactly what is stored.
                    public Observable<List<T>> apply(Boolean isSuccess) {
                        ChatDao dao = MessageRepository.getInstance().getDao();
                        latestVersion = dao.queryVersionId(currentUserId, chatInfoRequest.targetId,
                                chatInfoRequest.conversationType);
                        Observable ret = MessageRepository.getInstance().queryMessagePage(msgClass, currentUserId,
                                chatInfoRequest.targetId, chatInfoRequest.conversationType, 0L);
                        TraceLog.debug("");
                        TraceLog.debug("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        Observable<List<T>> ret = apply((Boolean) value);
                        TraceLog.verbose("");
                        return ret;
                    }
                })
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    public void onResult(List<T> data) {
                        TraceLog.debug("");

                        // The cursor moves only for a non-empty page. The callback is told more
                        // may exist, and an empty or null page is still delivered.
                        if (data != null && !data.isEmpty()) {
                            pageCursor = ConversationMapper.trimToCursor(data, pageCursor);
                        }

                        if (callback != null) {
                            callback.onSuccess(data, true);
                        }

                        ImCoreProvider.getInstance().messageCache.cacheMessages(data);
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.verbose("");
                        onResult((List) value);
                        TraceLog.verbose("");
                    }
                }, new MapCallback() {
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(-1000, throwable.getMessage());
                        }
                        Logger.error("", throwable.getMessage());
                        TraceLog.verbose("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.verbose("");
                        onError((Throwable) value);
                        TraceLog.verbose("");
                    }
                });
        TraceLog.info("");
    }

    /**
     * Fetches older messages from the server, starting at the smallest local sequenceId, stores
     * them, and reads the next local page from pageCursor. hasMore comes from the server and is
     * passed to the callback. Failures are reported to the callback as in loadFirstScreen.
     */
    public final <T extends BaseMessage<?>> void loadRemoteHistory(ConversationRequest chatInfoRequest,
            Class<T> msgClass, ListCallback<T> callback) {
        TraceLog.verbose("");
        Logger.info("", "");
        if (ConversationValidator.isInvalidTarget(chatInfoRequest.targetId, chatInfoRequest.conversationType)) {
            callback.onFailure(-1001, "");
            return;
        }
        long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();
        MessageRepository.getInstance()
                .getMinSequenceId(currentUserId, chatInfoRequest.targetId, chatInfoRequest.conversationType)
                .flatMap(new MapFunc() {
                    // The oldest locally stored sequenceId is the cursor, so the server returns
                    // the page just before what is already stored.
                    public Observable<ValueHolder<MessagePageResponse>> apply(Long cursor) {
                        TraceLog.trace("");
                        return MessageApi.getHistoryMessages(chatInfoRequest.conversationType,
                                chatInfoRequest.targetId, cursor, chatInfoRequest.extra);
                    }

                    @Override
                    public Object call(Object value) {
                        Observable<ValueHolder<MessagePageResponse>> stream = apply((Long) value);
                        TraceLog.debug("");
                        return stream;
                    }
                })
                .doOnNext(new MapCallback() {
                    public void onResult(ValueHolder<MessagePageResponse> remoteResp) {
                        if (!remoteResp.isSuccess() && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            callback.onFailure(remoteResp.getCode(), errorMessage == null ? "" : errorMessage);
                            Logger.error("", errorMessage);
                        } else if (remoteResp.getData() == null) {
                            if (callback != null) {
                                callback.onFailure(-1000, "");
                                Logger.error("", "");
                            }
                        }
                        TraceLog.trace("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.verbose("");
                        onResult((ValueHolder) value);
                    }
                })
                .filter(new MapFunc() {
                    public Boolean apply(ValueHolder<MessagePageResponse> remoteResp) {
                        TraceLog.info("");
                        return remoteResp.isSuccess() && remoteResp.getData() != null;
                    }

                    @Override
                    public Object call(Object value) {
                        Boolean ret = apply((ValueHolder) value);
                        TraceLog.verbose("");
                        return ret;
                    }
                })
                .map(new MapFunc() {
                    public List<ChatMessage> apply(ValueHolder<MessagePageResponse> remoteResp) {
                        // Copied here, before the save and the query, so that onResult further
                        // down gives the callback the server's value.
                        hasMore = remoteResp.getData().hasMore;
                        List<ChatMessage> remoteMessages = ConversationMapper
                                .toChatMessages(remoteResp.getData().messageList);
                        TraceLog.debug("");
                        return remoteMessages;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.verbose("");
                        TraceLog.debug("");
                        return apply((ValueHolder) value);
                    }
                })
                .flatMap(new MapFunc() {
                    public Observable<Boolean> apply(List<ChatMessage> chatMsgList) {
                        TraceLog.debug("");
                        return MessageRepository.getInstance().saveMessageEntities(chatMsgList);
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.debug("");
                        TraceLog.verbose("");
                        return apply((List) value);
                    }
                })
                .flatMap(new MapFunc() {
                    // The page is read from the local store, not from the reply, so remote rows
                    // merge with any local rows in the same range.
                    public Observable<List<T>> apply(Boolean isSuccess) {
                        TraceLog.info("");
                        return MessageRepository.getInstance().queryMessagePage(msgClass, currentUserId,
                                chatInfoRequest.targetId, chatInfoRequest.conversationType, pageCursor);
                    }

                    @Override
                    public Object call(Object value) {
                        Observable<List<T>> ret = apply((Boolean) value);
                        TraceLog.trace("");
                        TraceLog.info("");
                        return ret;
                    }
                })
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    public void onResult(List<T> data) {
                        TraceLog.verbose("");
                        TraceLog.trace("");
                        // An empty page leaves the cursor where it was. The callback still
                        // receives the empty list along with hasMore.
                        if (!data.isEmpty()) {
                            pageCursor = ConversationMapper.trimToCursor(data, pageCursor);
                        }
                        if (callback != null) {
                            callback.onSuccess(data, hasMore);
                        }
                        ImCoreProvider.getInstance().messageCache.cacheMessages(data);
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.trace("");
                        onResult((List) value);
                    }
                }, new MapCallback() {
                    public void onError(Throwable throwable) {
                        TraceLog.debug("");
                        TraceLog.trace("");
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(-1000, throwable.getMessage());
                        }
                        Logger.error("", throwable.getMessage());
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.trace("");
                        onError((Throwable) value);
                        TraceLog.trace("");
                    }
                });
    }

    /**
     * Resets statusSyncState to 1 so that a fresh run starts even if an earlier one was left
     * running. It calls itself while the server reports more statuses; then, or after a failure,
     * it marks statusSynced and loads messages. With three pages of statuses there are three runs,
     * then loadInitialMessages.
     */
    public synchronized <T extends BaseMessage<?>> void syncStatusThenLoad(long currentUserId,
            ConversationRequest request, Class<T> msgClass, ListCallback<T> callback) {
        statusSyncState = 1;
        syncMessageStatus(request.targetId, request.conversationType, new SyncCallback() {
            @Override
            public void onFailure(int code, String msg) {
                TraceLog.info("");
                TraceLog.debug("");
                // A failed status sync does not block the conversation: messages are still loaded,
                // and later status pushes are accepted.
                statusSynced = true;
                loadInitialMessages(currentUserId, request, msgClass, callback);
            }

            @Override
            public void onSuccess(ValueHolder<MessageStatusResponse> remoteResp) {
                if (remoteResp.getData() != null && remoteResp.getData().hasMore) {
                    syncStatusThenLoad(currentUserId, request, msgClass, callback);
                } else {
                    statusSynced = true;
                    loadInitialMessages(currentUserId, request, msgClass, callback);
                }
                TraceLog.debug("");
                TraceLog.info("");
            }
        });
    }

    /**
     * Fetches messages newer than latestVersion, guarded by messageSyncState like the status sync.
     * The reply is stripped of duplicates and saved on io. latestVersion is moved forward, and the
     * new messages are typed, merged with stored details and delivered on the main scheduler. An
     * invalid target returns without any report.
     */
    public final synchronized <T extends BaseMessage<?>> void syncNewMessages(ConversationRequest request,
            Class<T> msgClass, boolean sync) {
        Logger.info("", "");
        if (ConversationValidator.isInvalidTarget(request.targetId, request.conversationType)) {
            return;
        }
        extra = request.extra;
        long currentUserId = ImCoreProvider.getInstance().getCurrentUserId();
        int state = messageSyncState;
        if (state == 1) {
            messageSyncState = 2;
            MessageApi.requestNewChatMessages(request.conversationType, request.targetId, latestVersion,
                    request.extra)
                    .filter(new MapFunc() {
                        public Boolean apply(ValueHolder<MessagePageResponse> remoteResp) {
                            boolean success = remoteResp.isSuccess();
                            boolean passed = true;
                            // A failed fetch frees the state; if a sync was requested during this
                            // run, it starts at once.
                            if (!success || remoteResp.getData() == null) {
                                String errorMessage = remoteResp.getErrorMessage();
                                Logger.error("", errorMessage == null ? "" : errorMessage);
                                if (messageSyncState == 3) {
                                    messageSyncState = 1;
                                    syncNewMessages(request, msgClass, false);
                                } else if (messageSyncState == 2) {
                                    messageSyncState = 1;
                                }
                            }
                            Boolean isSuccess = !remoteResp.isSuccess() || remoteResp.getData() == null ? false : passed;
                            TraceLog.trace("");
                            return isSuccess;
                        }

                        @Override
                        public Object call(Object value) {
                            TraceLog.verbose("");
                            Boolean isSuccess = apply((ValueHolder) value);
                            TraceLog.verbose("");
                            return isSuccess;
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(new MapFunc() {
                        public UniqueResult<T> apply(ValueHolder<MessagePageResponse> remoteResp) {
                            List<ChatMessage> remoteMessages = ConversationMapper
                                    .toChatMessages(remoteResp.getData().messageList);
                            Logger.info("", "");
                            // saveUniqueMessages shortens remoteMessages in place, so the typed
                            // list built below holds only the messages that were not stored
                            // before.
                            int updateRemoteSize = saveUniqueMessages(remoteMessages, currentUserId,
                                    request.targetId, request.conversationType);
                            TraceLog.debug("");
                            // Keeps the old version so the main-thread step can see whether this
                            // run moved it.
                            previousVersion = latestVersion;
                            ChatDao dao = MessageRepository.getInstance().getDao();
                            latestVersion = dao.queryVersionId(currentUserId, request.targetId,
                                    request.conversationType);
                            List localMessages = ConversationMapper.toTypedList(remoteMessages, msgClass);
                            // The second element of the pair is a list of ids. Their stored rows
                            // are read from the DAO, keyed by id, and merged into the typed
                            // messages before delivery.
                            Pair pair = ConversationMapper.partitionByState(localMessages);
                            ConversationMapper.mergeDetails(null, ConversationMapper.buildIdMap(
                                    MessageRepository.getInstance().getDao().queryByIds((List) pair.second)),
                                    localMessages);
                            UniqueResult uniqueLocalSize = new UniqueResult<>(localMessages, updateRemoteSize);
                            TraceLog.verbose("");
                            return uniqueLocalSize;
                        }

                        @Override
                        public Object call(Object value) {
                            TraceLog.debug("");
                            UniqueResult<T> uniqueLocalSize = apply((ValueHolder) value);
                            TraceLog.debug("");
                            return uniqueLocalSize;
                        }
                    })
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(new MapCallback() {
                        public void onResult(UniqueResult<T> remoteResp) {
                            List<T> dataAfterUniq = remoteResp.dataAfterUniq;
                            notifyMessagesChanged(dataAfterUniq);
                            ImCoreProvider.getInstance().messageCache.cacheMessages(dataAfterUniq);
                            // A sync requested during this run takes priority and starts at once,
                            // without the size check below.
                            if (messageSyncState == 3) {
                                messageSyncState = 1;
                                syncNewMessages(request, msgClass, false);
                                TraceLog.verbose("");
                                return;
                            }
                            if (messageSyncState == 2) {
                                messageSyncState = 1;
                                // A full page suggests that more messages are waiting. 20 new
                                // messages with the version moving from 100 to 130 start another
                                // run; 20 with no change, or 8 with any change, end here.
                                if (remoteResp.sizeBeforeUniq >= 15 && previousVersion != latestVersion) {
                                    syncNewMessages(request, msgClass, false);
                                }
                            }
                            TraceLog.verbose("");
                        }

                        @Override
                        public void call(Object value) {
                            TraceLog.debug("");
                            TraceLog.verbose("");
                            onResult((UniqueResult) value);
                        }
                    }, new MapCallback() {
                        public void onError(Throwable throwable) {
                            TraceLog.debug("");
                            // Errors free the state and drop any sync requested during the run;
                            // the next caller starts a fresh one.
                            messageSyncState = 1;
                            Logger.error("", throwable.getMessage());
                            throwable.printStackTrace();
                        }

                        @Override
                        public void call(Object value) {
                            onError((Throwable) value);
                            TraceLog.info("");
                        }
                    });
        } else if (state == 2) {
            messageSyncState = 3;
        }
    }

    /**
     * Resends a stored message with its own sequenceId, target and type, so the send chain updates
     * the same local entry. The content type picks the helper: 1 text, 2 image, 3 voice, 35
     * mention, anything else the generic content send. receiverInfo is null here, and msgClass is
     * the message's runtime class.
     */
    public <T extends BaseMessage<?>> void resendMessage(ResendRequest<T> request, SendCallback<T> callback) {
        Logger.info("", "");
        T msgEntity = request.msgEntity;
        int conversationType = msgEntity.conversationType;
        long targetId = msgEntity.targetId;
        int contentType = msgEntity.contentType;
        long sequenceId = msgEntity.sequenceId;
        Class msgClass = msgEntity.getClass();
        if (contentType == 1) {
            doSendTextMessage(msgEntity.content.content, targetId, conversationType, sequenceId, request.extra,
                    request.senderInfo, null, msgClass, callback);
        } else if (contentType == 2) {
            ImageContent content = (ImageContent) msgEntity.content;
            // Stored image content is resolved again as a file Uri and uploaded anew before it is
            // resent.
            doSendImageMessage(content.content, content.extend, targetId, conversationType, sequenceId, request.extra,
                    request.senderInfo, null, msgClass, callback);
        } else if (contentType == 3) {
            VoiceContent content = (VoiceContent) msgEntity.content;
            doSendVoiceMessage(content.content, content.duration, content.extend, targetId, conversationType,
                    sequenceId, request.extra, request.senderInfo, null, msgClass, callback);
        } else if (contentType == 35) {
            MentionContent content = (MentionContent) msgEntity.content;
            doSendMentionMessage(content.content, content.users, targetId, conversationType, sequenceId, content.type,
                    request.extra, request.senderInfo, null, msgClass, callback);
        } else {
            doSendContentMessage(msgEntity.content, contentType, targetId, conversationType, sequenceId,
                    request.extra, request.senderInfo, null, msgClass, callback);
        }
    }

    /**
     * Like resendMessage but with the request's receiverInfo. There is no mention branch here, so
     * content type 35 goes through doSendContentMessage.
     */
    public <T extends BaseMessage<?>> void resendMessageToReceiver(ResendForReceiverRequest<T> request,
            SendCallback<T> callback) {
        Logger.info("", "");
        T msgEntity = request.msgEntity;
        int conversationType = msgEntity.conversationType;
        long targetId = msgEntity.targetId;
        int contentType = msgEntity.contentType;
        long sequenceId = msgEntity.sequenceId;
        Class msgClass = msgEntity.getClass();
        if (contentType == 1) {
            doSendTextMessage(msgEntity.content.content, targetId, conversationType, sequenceId, request.extra,
                    request.senderInfo, request.receiverInfo, msgClass, callback);
        } else if (contentType == 2) {
            ImageContent content = (ImageContent) msgEntity.content;
            doSendImageMessage(content.content, content.extend, targetId, conversationType, sequenceId, request.extra,
                    request.senderInfo, request.receiverInfo, msgClass, callback);
        } else if (contentType == 3) {
            VoiceContent content = (VoiceContent) msgEntity.content;
            doSendVoiceMessage(content.content, content.duration, content.extend, targetId, conversationType,
                    sequenceId, request.extra, request.senderInfo, request.receiverInfo, msgClass, callback);
        } else {
            doSendContentMessage(msgEntity.content, contentType, targetId, conversationType, sequenceId,
                    request.extra, request.senderInfo, request.receiverInfo, msgClass, callback);
        }
    }

    /**
     * Sends arbitrary content through MessageApi.sendMessage, using the same chain as
     * doSendTextMessage. A content type not found in ContentTypeRegistry fails first with -1 and a
     * null message, before anything is built or stored.
     */
    public final <T extends BaseMessage<?>, C extends MessageContent> void doSendContentMessage(C content,
            int contentType, long targetId, int conversationType, long sequenceId, Object extra, UserInfo senderInfo,
            UserInfo receiverInfo, Class<T> msgClass, SendCallback<T> callback) {
        if (ContentTypeRegistry.getInstance().find(contentType) == null) {
            Logger.error("",
                    "");
            if (callback != null) {
                callback.onFailure(-1, "", null);
            }
            return;
        }
        T message = ConversationMapper.createContentMessage(msgClass, content, contentType, conversationType,
                targetId, sequenceId);
        if (ConversationValidator.rejectIfInvalid(targetId, conversationType, callback, message)) {
            return;
        }
        MessageRepository.getInstance()
                .insertChatMessage(message)
                .observeOn(MainScheduler.getScheduler())
                .flatMap(new MapFunc() {
                    public Observable<ValueHolder<T>> apply(Object inserted) {
                        TraceLog.verbose("");
                        notifyMessageSending(message, senderInfo, receiverInfo);
                        message.status = 1;
                        if (callback != null) {
                            callback.onSending(message);
                        }
                        // The content type is passed explicitly, since the generic endpoint cannot
                        // tell it from the content object.
                        return MessageApi.sendMessage(content, contentType, targetId, conversationType,
                                sequenceId, extra, senderInfo, receiverInfo, msgClass);
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.verbose("");
                        return apply(value);
                    }
                })
                .doOnNext(new MapCallback() {
                    // Same reply checks as in the text chain; the server's error message is passed
                    // on without being replaced when null.
                    public void onResult(ValueHolder<T> remoteResp) {
                        TraceLog.trace("");
                        if (!remoteResp.isSuccess() && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            message.status = 2;
                            callback.onFailure(remoteResp.getCode(), errorMessage, message);
                            MessageRepository.getInstance().updateMessage(message);
                            notifyMessageFailed(message, senderInfo, receiverInfo);
                            Logger.error("", errorMessage);
                        } else if (remoteResp.getData() == null) {
                            if (callback != null) {
                                message.status = 2;
                                callback.onFailure(-1000, "", message);
                                MessageRepository.getInstance().updateMessage(message);
                                notifyMessageFailed(message, senderInfo, receiverInfo);
                                Logger.error("", "");
                            }
                        }
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.trace("");
                        TraceLog.debug("");
                        onResult((ValueHolder) value);
                    }
                })
                .filter(new MapFunc() {
                    public Boolean apply(ValueHolder<T> remoteResp) {
                        TraceLog.verbose("");
                        TraceLog.debug("");
                        return remoteResp.isSuccess() && remoteResp.getData() != null;
                    }

                    @Override
                    public Object call(Object value) {
                        Boolean ret = apply((ValueHolder) value);
                        TraceLog.verbose("");
                        return ret;
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new MapFunc() {
                    public T apply(ValueHolder<T> remoteResp) {
                        TraceLog.trace("");
                        TraceLog.trace("");
                        return ConversationMapper.toMessage(remoteResp, msgClass);
                    }

                    @Override
                    public Object call(Object value) {
                        T sent = (T) apply((ValueHolder) value);
                        TraceLog.info("");
                        TraceLog.trace("");
                        return sent;
                    }
                })
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    public void onResult(T sent) {
                        TraceLog.info("");
                        TraceLog.trace("");
                        onSendResult(sent, callback, message, senderInfo, receiverInfo);
                    }

                    @Override
                    public void call(Object value) {
                        onResult((T) value);
                        TraceLog.trace("");
                        TraceLog.debug("");
                    }
                }, new MapCallback() {
                    public void onError(Throwable throwable) {
                        TraceLog.debug("");
                        TraceLog.trace("");
                        message.status = 2;
                        if (callback != null) {
                            callback.onFailure(-1000, throwable.getMessage(), message);
                        }
                        MessageRepository.getInstance().updateMessage(message);
                        notifyMessageFailed(message, senderInfo, receiverInfo);
                        throwable.printStackTrace();
                        Logger.error("", throwable.getMessage());
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.trace("");
                        TraceLog.debug("");
                        onError((Throwable) value);
                    }
                });
    }

    /**
     * Group send with a new sequenceId; conversation type 2, no receiverInfo.
     */
    public <T extends BaseMessage<?>> void sendGroupContentMessage(ContentRequest<?> request, Class<T> msgClass,
            SendCallback<T> callback) {
        Logger.info("", "");
        long sequenceId = IdGenerator.nextId();
        doSendContentMessage(request.content, request.contentType, request.targetId, 2, sequenceId, request.extra,
                request.senderInfo, null, msgClass, callback);
    }

    /**
     * Replaces any earlier status listener; notifyConversationChanged reads the field each time it
     * delivers.
     */
    public void registerMsgStatusListener(MsgStatusListener listener) {
        Logger.info("", "");
        msgStatusListener = listener;
    }

    /**
     * Group image send: type 2, new sequenceId, no receiverInfo; the file work happens in
     * doSendImageMessage.
     */
    public <T extends BaseMessage<?>> void sendGroupImageMessage(ImageRequest request, Class<T> msgClass,
            SendCallback<T> callback) {
        Logger.info("", "");
        long sequenceId = IdGenerator.nextId();
        doSendImageMessage(request.fileUri, request.extend, request.targetId, 2, sequenceId, request.extra,
                request.senderInfo, null, msgClass, callback);
    }

    /**
     * Group mention send; the request's remindType and userList become the MentionContent type and
     * users.
     */
    public <T extends BaseMessage<?>> void sendGroupRemindMessage(RemindRequest request, Class<T> msgClass,
            SendCallback<T> callback) {
        Logger.info("", "");
        long sequenceId = IdGenerator.nextId();
        doSendMentionMessage(request.content, request.userList, request.targetId, 2, sequenceId, request.remindType,
                request.extra, request.senderInfo, null, msgClass, callback);
    }

    /**
     * Group text send with a new sequenceId and conversation type 2.
     */
    public <T extends BaseMessage<?>> void sendGroupTextMessage(TextRequest request, Class<T> msgClass,
            SendCallback<T> callback) {
        Logger.info("", "");
        long sequenceId = IdGenerator.nextId();
        doSendTextMessage(request.content, request.targetId, 2, sequenceId, request.extra, request.senderInfo, null,
                msgClass, callback);
    }

    /**
     * Group voice send; the same file checks and upload as the private voice send.
     */
    public <T extends BaseMessage<?>> void sendGroupVoiceMessage(VoiceRequest request, Class<T> msgClass,
            SendCallback<T> callback) {
        Logger.info("", "");
        long sequenceId = IdGenerator.nextId();
        doSendVoiceMessage(request.fileUri, request.duration, request.extend, request.targetId, 2, sequenceId,
                request.extra, request.senderInfo, null, msgClass, callback);
    }

    /**
     * Image send: the path is resolved, the size is read, and a local image message (content type
     * 2) is built and inserted. The file must exist and pass FileUtils.isImage; it is then
     * uploaded with ImageUploadApi, and the url is sent with the measured width and height through
     * sendImageMessage.
     */
    public final <T extends BaseMessage<?>> void doSendImageMessage(String fileUri, String extend, long targetId,
            int conversationType, long sequenceId, Object extra, UserInfo senderInfo, UserInfo receiverInfo,
            Class<T> msgClass, SendCallback<T> callback) {
        String path = FileUtils.getPath(ImInitializer.getInstance().getContext(), Uri.parse(fileUri));
        String localUri = "" + path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only fills outWidth and outHeight without loading the pixels. If the
        // file cannot be decoded, Android sets both to -1, and those values go into the local
        // message and the sent content.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        T message = ConversationMapper.createImageMessage(msgClass, localUri, extend, options.outWidth,
                options.outHeight, 2, conversationType, targetId, sequenceId);
        if (ConversationValidator.rejectIfInvalid(targetId, conversationType, callback, message)) {
            return;
        }
        MessageRepository.getInstance()
                .insertChatMessage(message)
                .observeOn(MainScheduler.getScheduler())
                .filter(new MapFunc() {
                    public Boolean apply(Boolean inserted) {
                        notifyMessageSending(message, senderInfo, receiverInfo);
                        boolean empty = TextUtils.isEmpty(path);
                        boolean fileReady = false;
                        // An existing file that is not an image fails with -1 and the Uri text, as
                        // a missing file does; neither case calls notifyMessageFailed.
                        if (!empty && new File(path).exists()) {
                            if (!FileUtils.isImage(path)) {
                                message.status = 2;
                                MessageRepository.getInstance().updateMessage(message);
                                if (callback != null) {
                                    callback.onFailure(-1, "" + fileUri, message);
                                    Logger.error("", "" + fileUri);
                                }
                            } else {
                                fileReady = true;
                            }
                        } else {
                            message.status = 2;
                            MessageRepository.getInstance().updateMessage(message);
                            if (callback != null) {
                                callback.onFailure(-1, ""
                                        + fileUri, message);
                                Logger.error("",
                                        ""
                                        + fileUri);
                            }
                        }
                        if (fileReady) {
                            if (callback != null) {
                                message.status = 1;
                                callback.onSending(message);
                            }
                        }
                        Boolean ret = fileReady;
                        TraceLog.debug("");
                        TraceLog.info("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.debug("");
                        TraceLog.info("");
                        return apply((Boolean) value);
                    }
                })
                .flatMap(new MapFunc() {
                    // Reached only when the file check passed. The same path is uploaded whole;
                    // its dimensions were already measured.
                    public Observable<ValueHolder<UploadedImage>> apply(Boolean fileReady) {
                        Observable<ValueHolder<UploadedImage>> stream = ImageUploadApi.uploadImage(new File(path));
                        TraceLog.debug("");
                        TraceLog.info("");
                        return stream;
                    }

                    @Override
                    public Object call(Object value) {
                        Observable<ValueHolder<UploadedImage>> stream = apply((Boolean) value);
                        TraceLog.info("");
                        TraceLog.info("");
                        return stream;
                    }
                })
                .doOnNext(new MapCallback() {
                    // A failed upload, or one without data or url, is reported with status 2
                    // before the filter below stops the chain. It acts only when a callback is
                    // present.
                    public void onResult(ValueHolder<UploadedImage> remoteResp) {
                        TraceLog.debug("");
                        if (!remoteResp.isSuccess() && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            message.status = 2;
                            callback.onFailure(remoteResp.getCode(), errorMessage, message);
                            MessageRepository.getInstance().updateMessage(message);
                            notifyMessageFailed(message, senderInfo, receiverInfo);
                            Logger.error("", errorMessage);
                        } else if ((remoteResp.getData() == null || remoteResp.getData().url == null)
                                && callback != null) {
                            message.status = 2;
                            callback.onFailure(-1000, "", message);
                            MessageRepository.getInstance().updateMessage(message);
                            notifyMessageFailed(message, senderInfo, receiverInfo);
                            Logger.error("", "");
                        }
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.debug("");
                        onResult((ValueHolder) value);
                        TraceLog.debug("");
                    }
                })
                .filter(new MapFunc() {
                    public Boolean apply(ValueHolder<UploadedImage> remoteResp) {
                        Boolean ret = remoteResp.isSuccess() && remoteResp.getData() != null
                                && remoteResp.getData().url != null;
                        TraceLog.trace("");
                        return ret;
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.verbose("");
                        Boolean ret = apply((ValueHolder) value);
                        TraceLog.verbose("");
                        return ret;
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new MapFunc() {
                    public UploadedImage apply(ValueHolder<UploadedImage> remoteResp) {
                        TraceLog.debug("");
                        UploadedImage data = remoteResp.getData();
                        TraceLog.debug("");
                        return data;
                    }

                    @Override
                    public Object call(Object value) {
                        UploadedImage uploadedImage = apply((ValueHolder) value);
                        TraceLog.trace("");
                        return uploadedImage;
                    }
                })
                .flatMap(new MapFunc() {
                    // Builds the sent payload from the uploaded url, the caller's extend and the
                    // size measured before the insert, so the receiver can lay out the image
                    // before it loads.
                    public Observable<ValueHolder<T>> apply(UploadedImage uploadedImage) {
                        ImageContent imageContent = new ImageContent();
                        imageContent.content = uploadedImage.url;
                        imageContent.extend = extend;
                        imageContent.width = options.outWidth;
                        imageContent.height = options.outHeight;
                        Observable stream = MessageApi.sendImageMessage(imageContent, targetId, conversationType,
                                sequenceId, extra, senderInfo, receiverInfo, msgClass);
                        TraceLog.verbose("");
                        return stream;
                    }

                    @Override
                    public Object call(Object value) {
                        Observable<ValueHolder<T>> stream = apply((UploadedImage) value);
                        TraceLog.verbose("");
                        TraceLog.trace("");
                        return stream;
                    }
                })
                .filter(new MapFunc() {
                    // Reports a bad send reply inline: the server's code on failure, -1000 for a
                    // success without data. Only success with data passes.
                    public Boolean apply(ValueHolder<T> remoteResp) {
                        TraceLog.debug("");
                        boolean success = remoteResp.isSuccess();
                        boolean passed = false;
                        if ((!success || remoteResp.getData() == null) && callback != null) {
                            String errorMessage = remoteResp.getErrorMessage();
                            message.status = 2;
                            callback.onFailure(success ? -1000 : remoteResp.getCode(),
                                    errorMessage != null ? errorMessage : "", message);
                            MessageRepository.getInstance().updateMessage(message);
                            notifyMessageFailed(message, senderInfo, receiverInfo);
                            Logger.error("", errorMessage == null ? "" : errorMessage);
                        }
                        return remoteResp.isSuccess() && remoteResp.getData() != null
                                && remoteResp.getData() != null ? true : passed;
                    }

                    @Override
                    public Object call(Object value) {
                        Boolean ret = apply((ValueHolder) value);
                        TraceLog.verbose("");
                        return ret;
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new MapFunc() {
                    public T apply(ValueHolder<T> remoteResp) {
                        TraceLog.trace("");
                        return ConversationMapper.toMessage(remoteResp, msgClass);
                    }

                    @Override
                    public Object call(Object value) {
                        TraceLog.trace("");
                        T sent = (T) apply((ValueHolder) value);
                        TraceLog.trace("");
                        return sent;
                    }
                })
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new MapCallback() {
                    public void onResult(T sent) {
                        onSendResult(sent, callback, message, senderInfo, receiverInfo);
                        TraceLog.debug("");
                    }

                    @Override
                    public void call(Object value) {
                        TraceLog.info("");
                        onResult((T) value);
                    }
                }, new MapCallback() {
                    public void onError(Throwable throwable) {
                        TraceLog.verbose("");
                        message.status = 2;
                        if (callback != null) {
                            callback.onFailure(-1000, throwable.getMessage(), message);
                        }
                        MessageRepository.getInstance().updateMessage(message);
                        notifyMessageFailed(message, senderInfo, receiverInfo);
                        throwable.printStackTrace();
                        Logger.error("", throwable.getMessage());
                        TraceLog.verbose("");
                    }

                    @Override
                    public void call(Object value) {
                        onError((Throwable) value);
                        TraceLog.verbose("");
                        TraceLog.trace("");
                    }
                });
    }

    /**
     * Final step of every send chain. A result that passes isValidResult replaces the local entry
     * with the server copy, reaches the callback and clears messageService's cache. Otherwise the
     * original local message, not the server result, is set to 2, stored and announced as failed.
     */
    public final <T extends BaseMessage<?>> void onSendResult(T sent, SendCallback<T> callback, T message,
            UserInfo senderInfo, UserInfo receiverInfo) {
        if (ConversationValidator.isValidResult(sent)) {
            // The server copy is stored, not the local message, so fields that only the server
            // fills are saved locally.
            MessageRepository.getInstance().updateMessage(sent);
            if (callback != null) {
                callback.onSuccess(sent);
            }
            clearMessageCache();
        } else {
            message.status = 2;
            if (callback != null) {
                callback.onFailure(-1000, "", message);
            }
            MessageRepository.getInstance().updateMessage(message);
            notifyMessageFailed(message, senderInfo, receiverInfo);
        }
    }

    /**
     * Private generic content send: type 1, target from the receiver's uid, which must not be
     * null.
     */
    public <T extends BaseMessage<?>> void sendPrivateContentMessage(ContentForReceiverRequest<?> request,
            Class<T> msgClass, SendCallback<T> callback) {
        Logger.info("", "");
        long sequenceId = IdGenerator.nextId();
        MessageContent content = request.content;
        int contentType = request.contentType;
        UserInfo receiverInfo = request.receiverInfo;
        doSendContentMessage(content, contentType, receiverInfo.uid, 1, sequenceId, request.extra, request.senderInfo,
                receiverInfo, msgClass, callback);
    }

    /**
     * Private image send: type 1, target from the receiver's uid, and receiverInfo is passed
     * through to the notifications and the server call.
     */
    public <T extends BaseMessage<?>> void sendPrivateImageMessage(ImageForReceiverRequest request, Class<T> msgClass,
            SendCallback<T> callback) {
        Logger.info("", "");
        long sequenceId = IdGenerator.nextId();
        String fileUri = request.fileUri;
        String extend = request.extend;
        UserInfo receiverInfo = request.receiverInfo;
        doSendImageMessage(fileUri, extend, receiverInfo.uid, 1, sequenceId, request.extra, request.senderInfo,
                receiverInfo, msgClass, callback);
    }
}
