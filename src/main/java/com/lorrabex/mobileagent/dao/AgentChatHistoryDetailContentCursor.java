/*
 * Writes AgentChatHistoryDetailContent objects into an ObjectBox store using two native calls. The
 * four strings are collected first, then the creation time is sent together with the object id to
 * finish the put. Property ids come from AgentChatHistoryDetailContent_, and the returned id is
 * stored back on the object. The ObjectBox runtime builds these cursors through the nested
 * Factory.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor（聊天内容）
 */
public final class AgentChatHistoryDetailContentCursor extends Cursor<AgentChatHistoryDetailContent> {
    private static final AgentChatHistoryDetailContent_.AgentChatHistoryDetailContentIdGetter ID_GETTER = AgentChatHistoryDetailContent_.__ID_GETTER;
    /**
     * The ids come from the third Property constructor argument, so sessionId is 2, role 3,
     * content 4, action 5 and createTime 6.
     */
    private final static int __ID_sessionId = AgentChatHistoryDetailContent_.sessionId.id;
    private final static int __ID_role = AgentChatHistoryDetailContent_.role.id;
    private final static int __ID_content = AgentChatHistoryDetailContent_.content.id;
    private final static int __ID_action = AgentChatHistoryDetailContent_.action.id;
    private final static int __ID_createTime = AgentChatHistoryDetailContent_.createTime.id;

    public AgentChatHistoryDetailContentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AgentChatHistoryDetailContent_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(AgentChatHistoryDetailContent entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(AgentChatHistoryDetailContent entity) {
        String sessionId = entity.sessionId;
        // For example, with sessionId null and role set, the first call receives id 0 for
        // sessionId and 3 for role, so only the role of the two is stored.
        int __id1 = sessionId != null ? __ID_sessionId : 0;
        String role = entity.role;
        int __id2 = role != null ? __ID_role : 0;
        String content = entity.content;
        int __id3 = content != null ? __ID_content : 0;
        String action = entity.action;
        int __id4 = action != null ? __ID_action : 0;
        // Four strings need their own call. This first call passes id 0 and only collects
        // values, so no row is written yet.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, sessionId, __id2, role, __id3, content, __id4, action);
        Long createTime = entity.createTime;
        int __id6 = createTime != null ? __ID_createTime : 0;
        // This call completes the put and returns the id. createTime is read only when its id is
        // non-zero, so a null value is never unboxed.
        long __id = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, __id6, __id6 != 0 ? createTime : 0, 0, 0, 0, 0, 0, 0);
        // The id is known only after the completing call. Storing it on the entity makes a
        // repeated put update this row.
        entity.id = __id;
        return __id;
    }

    /**
     * Called by ObjectBox whenever it needs a cursor for this entity inside a transaction.
     */
    static final class Factory implements CursorFactory<AgentChatHistoryDetailContent> {
        @Override
        public Cursor<AgentChatHistoryDetailContent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AgentChatHistoryDetailContentCursor(tx, cursor, boxStore);
        }
    }
}
