/*
 * Writes WeworkCustomerGroup objects to ObjectBox: the factory makes one cursor per transaction,
 * and put sends userId and cgName in one native call, keyed by property ids taken from
 * WeworkCustomerGroup_.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class WeworkCustomerGroupCursor extends Cursor<WeworkCustomerGroup> {
    private static final WeworkCustomerGroup_.WeworkCustomerGroupIdGetter ID_GETTER = WeworkCustomerGroup_.__ID_GETTER;

    private static final int __ID_userId = WeworkCustomerGroup_.userId.id;
    private static final int __ID_cgName = WeworkCustomerGroup_.cgName.id;


    public WeworkCustomerGroupCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WeworkCustomerGroup_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WeworkCustomerGroup entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(WeworkCustomerGroup entity) {
        String userId = entity.userId;
        // A null string is paired with property id 0, so the call carries no value for it.
        int __id1 = userId != null ? __ID_userId : 0;
        String cgName = entity.cgName;
        int __id2 = cgName != null ? __ID_cgName : 0;

        // Only the first two string slots are used, and all other slots are zero or null. An
        // entity id of 0 makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, userId, __id2, cgName, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back lets the next put of this object overwrite its row instead of
        // inserting again.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<WeworkCustomerGroup> {
        @Override
        public Cursor<WeworkCustomerGroup> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WeworkCustomerGroupCursor(tx, cursor, boxStore);
        }
    }

}
