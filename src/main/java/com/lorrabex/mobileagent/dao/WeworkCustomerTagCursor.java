/*
 * Writes WeworkCustomerTag objects into the ObjectBox store within a transaction.
 * WeworkCustomerTag_ supplies the id getter and the property ids, and its nested factory here
 * creates the cursor.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "WeworkCustomerTag".
 */
public final class WeworkCustomerTagCursor extends Cursor<WeworkCustomerTag> {

    private static final WeworkCustomerTag_.WeworkCustomerTagIdGetter ID_GETTER = WeworkCustomerTag_.__ID_GETTER;

    /**
     * Model property ids are read once, so put can label each value it passes to the store.
     */
    private final static int __ID_userId = WeworkCustomerTag_.userId.id;
    private final static int __ID_tagName = WeworkCustomerTag_.tagName.id;

    public WeworkCustomerTagCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WeworkCustomerTag_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WeworkCustomerTag entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table and also fills any ID or relation properties of the object.
     *
     * @return The ID of the object within its database table.
     */
    @Override
    public long put(WeworkCustomerTag entity) {
        String userId = entity.userId;
        // A property id of 0 marks a slot as unused, so a null string is not written; e.g. a null
        // tagName gives __id2 = 0.
        int __id1 = userId != null ? __ID_userId : 0;
        String tagName = entity.tagName;
        int __id2 = tagName != null ? __ID_tagName : 0;

        // A single call carries both strings and fills every other slot with id 0; the two flags
        // mark it as both first and last chunk of this object. An id of 0 receives a new ID from
        // the store, which is copied back into the entity.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, userId, __id2, tagName, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<WeworkCustomerTag> {
        @Override
        public Cursor<WeworkCustomerTag> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WeworkCustomerTagCursor(tx, cursor, boxStore);
        }
    }
}
