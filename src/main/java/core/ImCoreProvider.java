package core;

import app.chat.message.MessageManager;

import chat.dao.MessageRepository;

/** IM 核心的各部分（get() 与 getInstance() 同是这一个） */
public final class ImCoreProvider {
    private static final ImCoreProvider INSTANCE = new ImCoreProvider();

    public final MessageManager messageManager = new MessageManager();
    public final MessageCache messageCache = new MessageCache();
    public final MessageService messageService = new MessageService(messageCache);

    private ImCoreProvider() {
    }

    public static ImCoreProvider getInstance() {
        return INSTANCE;
    }

    public static ImCoreProvider get() {
        return INSTANCE;
    }

    public long getCurrentUserId() {
        return MessageRepository.hostUid();
    }
}
