/*
 * Writes AgentFunction objects into ObjectBox. put gathers the four string fields, sends them to
 * the native cursor in one call, and then stores the returned id back on the object. The Factory
 * lets the store build this cursor for a given transaction.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AgentFunctionCursor extends Cursor<AgentFunction> {
    private static final AgentFunction_.AgentFunctionIdGetter ID_GETTER = AgentFunction_.__ID_GETTER;

    /**
     * These are the model property ids from AgentFunction_ (6, 7, 4, 5), not the ordinals, copied
     * once into ints for put.
     */
    private static final int __ID_functionId = AgentFunction_.functionId.id;
    private static final int __ID_chName = AgentFunction_.chName.id;
    private static final int __ID_description = AgentFunction_.description.id;
    private static final int __ID_jsonParameters = AgentFunction_.jsonParameters.id;

    public AgentFunctionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AgentFunction_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AgentFunction entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AgentFunction entity) {
        String functionId = entity.functionId;
        // A null string gets slot id 0, so that property is not written and reads back as null.
        int __id1 = functionId != null ? __ID_functionId : 0;
        String chName = entity.chName;
        int __id2 = chName != null ? __ID_chName : 0;
        String description = entity.description;
        int __id3 = description != null ? __ID_description : 0;
        String jsonParameters = entity.jsonParameters;
        int __id4 = jsonParameters != null ? __ID_jsonParameters : 0;

        // Everything fits one call, so it passes both put flags; id 0 asks the store to assign a
        // new id.
        long __assignedId = collect400000(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, functionId, __id2, chName, __id3, description, __id4, jsonParameters);
        // Writing the id back makes a later put of the same object update it instead of inserting
        // a copy.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<AgentFunction> {
        @Override
        public Cursor<AgentFunction> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AgentFunctionCursor(tx, cursor, boxStore);
        }
    }
}
