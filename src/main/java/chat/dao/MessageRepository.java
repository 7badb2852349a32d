/*
 * Wraps a lazily built ChatDao in a process-wide singleton. Message objects of any type become
 * ChatMessage rows through their Gson JSON, and they are read back from originDataString into the
 * caller's class, so that JSON shape is the contract between callers and the table. Rows and
 * statuses with hostUid 0 get the current login uid filled in before writing. The Observable
 * methods do nothing until they are subscribed.
 */
package chat.dao;

import androidx.room.Room;

import com.google.gson.Gson;

import contextholder.AppContextHolder;

import entity.ChatMessage;
import entity.MessageStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

import runtime.AppRuntime;

import tech.fenmeria.newimcomponent.db.ImDatabase;
import gsonutil.GsonUtil;

/**
 * IM 本地库（Room）的入口：按登录用户（hostUid）存取消息、会话和消息状态。
 * 返回 Observable 的方法在 io 线程上读写；其余方法在调用线程上直接读写。
 */
public final class MessageRepository {

    /** 库文件名 */
    static final String DB_NAME = "im_message.db";

    /** 本地一页消息的条数 */
    static final int PAGE_SIZE = 20;

    /**
     * Created eagerly, but the database itself is not opened until the first getDao call.
     */
    private static final MessageRepository INSTANCE = new MessageRepository();

    private final Gson gson = GsonUtil.getGson();

    /**
     * volatile so that the double-checked build in getDao publishes a fully built database to
     * other threads.
     */
    private volatile ImDatabase database;

    private MessageRepository() {
    }

    public static MessageRepository getInstance() {
        return INSTANCE;
    }

    /** 当前登录用户的 uid（公共参数里的 uid），未登录时为 0 */
    public static long hostUid() {
        // The uid is stored as a string in the atom map; a missing or non-numeric value yields 0,
        // the same as logged out.
        String uid = AppRuntime.getInstance().getAtomInfo().getAtomMap().get("uid");
        try {
            return uid == null ? 0L : Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public ChatDao getDao() {
        // Double-checked locking on this instance ensures the database is built only once even
        // under concurrent first calls.
        if (database == null) {
            synchronized (this) {
                if (database == null) {
                    // Uses the application context. Room fails to open an older file whose step to
                    // the current schema is missing from these migrations, since no destructive
                    // fallback is set. allowMainThreadQueries lets the non-Observable methods run
                    // on whatever thread calls them.
                    database = Room.databaseBuilder(AppContextHolder.getContext(), ImDatabase.class, DB_NAME)
                            .addMigrations(ImDatabase.MIGRATION_1_2, ImDatabase.MIGRATION_2_3,
                                    ImDatabase.MIGRATION_3_4, ImDatabase.MIGRATION_4_5)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return database.getImDao();
    }

    /** 存一条消息（发送中的本地消息，或已有 messageId 的消息） */
    public Observable<Boolean> insertChatMessage(Object message) {
        return io(() -> {
            // upsertMessage replaces the pending row by sequenceId once a messageId is present.
            getDao().upsertMessage(toEntity(message));
            return true;
        });
    }

    public Observable<Long> getLatestSequenceId(long hostUid, long targetId, int conversationType) {
        return io(() -> getDao().getMaxSequenceId(hostUid, targetId, conversationType));
    }

    /** versionId 在 version 之前的本地消息 id */
    public Observable<List<Long>> loadMessageIds(long hostUid, long targetId, int conversationType, long version) {
        // Passes -1 as the limit, unlike queryMessagePage, which passes PAGE_SIZE.
        return io(() -> getDao().getMessageIdsBefore(hostUid, targetId, conversationType, version, -1));
    }

    public Observable<Long> getMaxVersionId(long hostUid, long targetId, int conversationType) {
        return io(() -> getDao().getMaxMessageVersion(hostUid, targetId, conversationType));
    }

    /** 拉取更早历史的游标：服务端消息的最小 versionId */
    public Observable<Long> getMinSequenceId(long hostUid, long targetId, int conversationType) {
        return io(() -> getDao().getMinRemoteVersion(hostUid, targetId, conversationType));
    }

    /** 同步消息状态的游标 */
    public Observable<Long> getSignVersion(long hostUid, long targetId, int conversationType) {
        return io(() -> getDao().getMaxStatusVersion(hostUid, targetId, conversationType));
    }

    /** versionId 在 cursor 之前的一页消息（cursor 为 0 时从最新一条起），按 createTime 从新到旧 */
    public <T> Observable<List<T>> queryMessagePage(Class<T> msgClass, long hostUid, long targetId,
            int conversationType, long cursor) {
        return io(() -> {
            // A zero cursor means the first page; Long.MAX_VALUE as the bound makes every stored
            // version qualify, so the newest PAGE_SIZE rows come back.
            List<ChatMessage> rows = getDao().getMessagesBefore(hostUid, targetId, conversationType,
                    cursor == 0L ? Long.MAX_VALUE : cursor, PAGE_SIZE);
            List<T> page = new ArrayList<>(rows.size());
            for (ChatMessage row : rows) {
                // Objects are rebuilt from originDataString, not from the table columns, so
                // msgClass must match the stored JSON.
                page.add(gson.fromJson(row.originDataString, msgClass));
            }
            return page;
        });
    }

    public Observable<Boolean> saveMessageEntities(List<ChatMessage> messages) {
        return io(() -> {
            for (ChatMessage message : messages) {
                updateEntity(message);
            }
            return true;
        });
    }

    public Observable<Boolean> updateStatusList(List<MessageStatus> statuses) {
        return io(() -> {
            for (MessageStatus status : statuses) {
                // hostUid is filled in only where the caller left it 0, so explicit values are
                // kept; the list is changed in place.
                if (status.hostUid == 0L) {
                    status.hostUid = hostUid();
                }
            }
            // The whole list is written in one call after the uid is filled in.
            getDao().insertMessageStatuses(statuses);
            return true;
        });
    }

    /** 消息状态变了（发送成功或失败）：改写本地那一行 */
    public void updateMessage(Object message) {
        // Runs on the calling thread, unlike insertChatMessage; toEntity also stamps createTime
        // when it is missing.
        getDao().upsertMessage(toEntity(message));
    }

    /** 服务端消息替换同 sequenceId 的本地消息 */
    public void updateEntity(ChatMessage message) {
        // An explicit hostUid is kept; only 0 is replaced with the current login uid.
        if (message.hostUid == 0L) {
            message.hostUid = hostUid();
        }
        getDao().upsertMessage(message);
    }

    public List<ChatMessage> queryMessagesSince(long hostUid, long targetId, int conversationType, long version) {
        return getDao().getMessagesSince(hostUid, targetId, conversationType, version);
    }

    public ChatMessage findMessage(long hostUid, long targetId, int conversationType, long messageId,
            long sequenceId) {
        return getDao().getMessage(hostUid, targetId, conversationType, messageId, sequenceId);
    }

    /** 消息对象按它的 JSON 变成一行；本地新建的消息没有 create_time 时记当前时间 */
    private ChatMessage toEntity(Object message) {
        // Round-trips through JSON, so any message type whose JSON matches the row's fields can be
        // stored.
        ChatMessage entity = ChatMessage.fromJson(gson.toJson(message));
        // A freshly composed local message with no create_time gets the current time, so ordering
        // by createTime puts it among the newest rows.
        if (entity.createTime == 0L) {
            entity.createTime = System.currentTimeMillis();
        }
        return entity;
    }

    private static <T> Observable<T> io(Callable<T> work) {
        // fromCallable defers the work until subscription and subscribeOn moves it to the io
        // scheduler; an exception thrown by the callable reaches the subscriber as onError.
        return Observable.fromCallable(work).subscribeOn(Schedulers.io());
    }
}
