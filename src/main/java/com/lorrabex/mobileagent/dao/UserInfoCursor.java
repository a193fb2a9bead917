/*
 * Writes UserInfo objects to ObjectBox: the factory makes one cursor per transaction, and put
 * sends all four fields in one native call, keyed by the property ids read from UserInfo_.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserInfoCursor extends Cursor<UserInfo> {
    private static final UserInfo_.UserInfoIdGetter ID_GETTER = UserInfo_.__ID_GETTER;

    private static final int __ID_userName = UserInfo_.userName.id;
    private static final int __ID_password = UserInfo_.password.id;
    private static final int __ID_token = UserInfo_.token.id;
    private static final int __ID_updateTime = UserInfo_.updateTime.id;

    
    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(UserInfo entity) {
        String userName = entity.userName;
        // A null field is paired with property id 0, so the native call receives no value for it.
        int __id1 = userName != null ? __ID_userName : 0;
        String password = entity.password;
        int __id2 = password != null ? __ID_password : 0;
        String token = entity.token;
        int __id3 = token != null ? __ID_token : 0;
        Long updateTime = entity.updateTime;
        int __id4 = updateTime != null ? __ID_updateTime : 0;

        // The arguments are four string slots, with the last one unused, followed by long slots;
        // updateTime takes the first long slot, and 0 is passed when it is null. An entity id of 0
        // makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, userName, __id2, password, __id3, token, 0, null, __id4, __id4 != 0 ? updateTime : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writes the assigned id back, so the next put of this object overwrites its row instead
        // of inserting a new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserInfoCursor(tx, cursor, boxStore);
        }
    }
}
