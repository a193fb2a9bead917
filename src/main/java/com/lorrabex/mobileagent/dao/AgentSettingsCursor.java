/*
 * Stores AgentSettings objects through the native cursor using two chained collect calls: the
 * first carries the four strings, and the second carries the userId long and the object id. The
 * calls must run in that order. Only the second one, flagged complete, returns the assigned id,
 * which put then writes back onto the object.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AgentSettingsCursor extends Cursor<AgentSettings> {
    private static final AgentSettings_.AgentSettingsIdGetter ID_GETTER = AgentSettings_.__ID_GETTER;

    /**
     * Cached property ids; userId is the only one not checked for null, since a long cannot be
     * null.
     */
    private static final int __ID_userId = AgentSettings_.userId.id;
    private static final int __ID_agentName = AgentSettings_.agentName.id;
    private static final int __ID_agentApi = AgentSettings_.agentApi.id;
    private static final int __ID_agentKey = AgentSettings_.agentKey.id;
    private static final int __ID_model = AgentSettings_.model.id;

    public AgentSettingsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AgentSettings_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AgentSettings entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AgentSettings entity) {
        String agentName = entity.agentName;
        // A null string gets slot 0 and is skipped, so a missing name, address, key or model is
        // stored as absent.
        int __id2 = agentName != null ? __ID_agentName : 0;
        String agentApi = entity.agentApi;
        int __id3 = agentApi != null ? __ID_agentApi : 0;
        String agentKey = entity.agentKey;
        int __id4 = agentKey != null ? __ID_agentKey : 0;
        String model = entity.model;
        int __id5 = model != null ? __ID_model : 0;

        // This call opens the put, and id 0 is passed because the object id is only given in the
        // final call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, agentName, __id3, agentApi, __id4, agentKey, __id5, model);

        // This call completes the put; userId is primitive, so it is always written, 0 included.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, __ID_userId, entity.userId, 0, 0, 0, 0, 0, 0);
        // Keeps the in-memory object in step with the store so the next put updates this row.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<AgentSettings> {
        @Override
        public Cursor<AgentSettings> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AgentSettingsCursor(tx, cursor, boxStore);
        }
    }
}
