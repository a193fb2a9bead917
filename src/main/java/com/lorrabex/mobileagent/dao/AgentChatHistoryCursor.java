/*
 * Writes AgentChatHistory objects into an ObjectBox store. put turns each field into a property id
 * and value pair, sends them all in one native collect call, and stores the returned id back on
 * the object. The ObjectBox runtime builds these cursors through the nested Factory, which hands
 * over the transaction and native cursor handle. Property ids are read once from AgentChatHistory_
 * into static fields.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor（聊天记录）
 */
public final class AgentChatHistoryCursor extends Cursor<AgentChatHistory> {
    /**
     * Shared getter that reads the primitive id field; getId only forwards to it.
     */
    private static final AgentChatHistory_.AgentChatHistoryIdGetter ID_GETTER = AgentChatHistory_.__ID_GETTER;
    private final static int __ID_sessionId = AgentChatHistory_.sessionId.id;
    private final static int __ID_userId = AgentChatHistory_.userId.id;
    private final static int __ID_title = AgentChatHistory_.title.id;
    private final static int __ID_createTime = AgentChatHistory_.createTime.id;
    private final static int __ID_updateTime = AgentChatHistory_.updateTime.id;

    public AgentChatHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AgentChatHistory_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(AgentChatHistory entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(AgentChatHistory entity) {
        String sessionId = entity.sessionId;
        // A null field gets id 0, which marks it as absent, so only non-null strings and times are
        // written.
        int __id1 = sessionId != null ? __ID_sessionId : 0;
        String userId = entity.userId;
        int __id2 = userId != null ? __ID_userId : 0;
        String title = entity.title;
        int __id3 = title != null ? __ID_title : 0;
        Long createTime = entity.createTime;
        int __id6 = createTime != null ? __ID_createTime : 0;
        Long updateTime = entity.updateTime;
        int __id7 = updateTime != null ? __ID_updateTime : 0;
        // This single call is both first and last. Unused slots get id 0, and a null
        // time is never unboxed because its value is read only when its id is non-zero.
        long __id = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, sessionId, __id2, userId, __id3, title, 0, null, __id6, __id6 != 0 ? createTime : 0, __id7, __id7 != 0 ? updateTime : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back means a later put of the same object updates this row instead of
        // inserting another. An id of 0 on input makes ObjectBox assign a new one.
        entity.id = __id;
        return __id;
    }

    /**
     * Called by ObjectBox whenever it needs a cursor for this entity inside a transaction.
     */
    static final class Factory implements CursorFactory<AgentChatHistory> {
        @Override
        public Cursor<AgentChatHistory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AgentChatHistoryCursor(tx, cursor, boxStore);
        }
    }
}
