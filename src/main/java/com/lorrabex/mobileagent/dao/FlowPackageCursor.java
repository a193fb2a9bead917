/*
 * Persists FlowPackage objects by splitting each put into two native collect calls, because the
 * six strings and two longs do not fit the slots of a single call used here. The first call,
 * flagged first, carries packageId, packageName, packagePath and packageMd5. The second call,
 * flagged complete, carries packageJson, userId and both times, passes the object id and returns
 * the id the store assigned, which put then writes back. The Factory builds a cursor for a given
 * transaction.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FlowPackageCursor extends Cursor<FlowPackage> {
    private static final FlowPackage_.FlowPackageIdGetter ID_GETTER = FlowPackage_.__ID_GETTER;

    /**
     * Model property ids from FlowPackage_, cached once so put does not look them up on each call.
     */
    private static final int __ID_packageId = FlowPackage_.packageId.id;
    private static final int __ID_packageName = FlowPackage_.packageName.id;
    private static final int __ID_packagePath = FlowPackage_.packagePath.id;
    private static final int __ID_packageMd5 = FlowPackage_.packageMd5.id;
    private static final int __ID_packageJson = FlowPackage_.packageJson.id;
    private static final int __ID_createTime = FlowPackage_.createTime.id;
    private static final int __ID_updateTime = FlowPackage_.updateTime.id;
    private static final int __ID_userId = FlowPackage_.userId.id;

    public FlowPackageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FlowPackage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FlowPackage entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(FlowPackage entity) {
        String packageId = entity.packageId;
        // Each null string maps to slot 0, which skips it; an empty string still gets its real id
        // and is written.
        int __id2 = packageId != null ? __ID_packageId : 0;
        String packageName = entity.packageName;
        int __id3 = packageName != null ? __ID_packageName : 0;
        String packagePath = entity.packagePath;
        int __id4 = packagePath != null ? __ID_packagePath : 0;
        String packageMd5 = entity.packageMd5;
        int __id5 = packageMd5 != null ? __ID_packageMd5 : 0;

        // The first call takes the first four strings; id 0 here since the real id goes only
        // in the last call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, packageId, __id3, packageName, __id4, packagePath,
                __id5, packageMd5);

        // packageJson and userId fill the two string slots used by the second call.
        String packageJson = entity.packageJson;
        int __id6 = packageJson != null ? __ID_packageJson : 0;
        String userId = entity.userId;
        int __id9 = userId != null ? __ID_userId : 0;

        // This call completes the put with the last two strings, no third string or byte array, and
        // both primitive times, always written even when 0; remaining slots are unused.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, __id6, packageJson, __id9, userId, 0, null, 0, null,
                __ID_createTime, entity.createTime, __ID_updateTime, entity.updateTime, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0);
        // Writing the assigned id back means a repeat put of this object updates the row instead
        // of adding a new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<FlowPackage> {
        @Override
        public Cursor<FlowPackage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FlowPackageCursor(tx, cursor, boxStore);
        }
    }
}
