/*
 * Writes JobLogInfo objects into the store. There are only two strings beside three numbers, so
 * put sends every field in one collect call flagged both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE. It
 * then copies the returned id into the entity. Factory builds this cursor for JobLogInfo_.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class JobLogInfoCursor extends Cursor<JobLogInfo> {
    private final static JobLogInfo_.JobLogInfoIdGetter ID_GETTER = JobLogInfo_.__ID_GETTER;

    private final static int __ID_jobLogId = JobLogInfo_.jobLogId.id;
    private final static int __ID_type = JobLogInfo_.type.id;
    private final static int __ID_time = JobLogInfo_.time.id;
    private final static int __ID_tag = JobLogInfo_.tag.id;
    private final static int __ID_content = JobLogInfo_.content.id;

    public JobLogInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, JobLogInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(JobLogInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(JobLogInfo entity) {
        String tag = entity.tag;
        // A null tag or content is passed with property id 0 rather than its own id.
        int __id4 = tag != null ? __ID_tag : 0;
        String content = entity.content;
        int __id5 = content != null ? __ID_content : 0;

        // jobLogId, time and type are primitives, so they always carry their real ids. The spare
        // string, byte and numeric slots get id 0.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id4, tag, __id5, content,
                0, null,
                0, null,
                __ID_jobLogId, entity.jobLogId,
                __ID_time, entity.time,
                __ID_type, entity.type,
                0, 0,
                0, 0,
                0, 0,
                0, 0f,
                0, 0);
        // Keeps the caller's object in step with the id the store assigned.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<JobLogInfo> {
        @Override
        public Cursor<JobLogInfo> createCursor(io.objectbox.Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new JobLogInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
