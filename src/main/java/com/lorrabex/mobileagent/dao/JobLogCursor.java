/*
 * Writes JobLog objects into the ObjectBox store through the native Cursor API. put reads the
 * entity's fields and sends them in two collect calls. The first call carries four strings and is
 * flagged PUT_FLAG_FIRST. The second call carries the rest, is flagged PUT_FLAG_COMPLETE and
 * returns the stored id. The nested Factory lets JobLog_ hand out a cursor for a transaction.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class JobLogCursor extends Cursor<JobLog> {
    private final static JobLog_.JobLogIdGetter ID_GETTER = JobLog_.__ID_GETTER;

    /**
     * These property ids are copied from JobLog_ when the class loads; for example jobId is 2 and
     * paramJson is 12.
     */
    private final static int __ID_jobId = JobLog_.jobId.id;
    private final static int __ID_userId = JobLog_.userId.id;
    private final static int __ID_userName = JobLog_.userName.id;
    private final static int __ID_jobName = JobLog_.jobName.id;
    private final static int __ID_processName = JobLog_.processName.id;
    private final static int __ID_startTime = JobLog_.startTime.id;
    private final static int __ID_endTime = JobLog_.endTime.id;
    private final static int __ID_endStatus = JobLog_.endStatus.id;
    private final static int __ID_jobType = JobLog_.jobType.id;
    private final static int __ID_inputParamJson = JobLog_.inputParamJson.id;
    private final static int __ID_paramJson = JobLog_.paramJson.id;

    public JobLogCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, JobLog_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(JobLog entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(JobLog entity) {
        String jobId = entity.jobId;
        // When a field is null, its property id is replaced by 0. Every nullable field below
        // follows this pattern.
        int __id1 = jobId != null ? __ID_jobId : 0;
        String userId = entity.userId;
        int __id2 = userId != null ? __ID_userId : 0;
        String userName = entity.userName;
        int __id3 = userName != null ? __ID_userName : 0;
        String jobName = entity.jobName;
        int __id4 = jobName != null ? __ID_jobName : 0;

        // This call takes four id/string pairs, so the first four strings go here with entity id
        // 0. The put is not finished until the second call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, jobId, __id2, userId, __id3, userName, __id4, jobName);

        String processName = entity.processName;
        int __id5 = processName != null ? __ID_processName : 0;
        String inputParamJson = entity.inputParamJson;
        int __id6 = inputParamJson != null ? __ID_inputParamJson : 0;
        String paramJson = entity.paramJson;
        int __id7 = paramJson != null ? __ID_paramJson : 0;
        Long startTime = entity.startTime;
        int __id8 = startTime != null ? __ID_startTime : 0;
        Long endTime = entity.endTime;
        int __id9 = endTime != null ? __ID_endTime : 0;
        int __jobType = entity.jobType;
        Integer endStatus = entity.endStatus;
        int __id11 = endStatus != null ? __ID_endStatus : 0;

        // The ternaries unbox startTime, endTime and endStatus only when their id is non-zero, so
        // a null never reaches unboxing. jobType is a primitive and always goes with its real id.
        // Unused slots get id 0.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                __id5, processName, __id6, inputParamJson, __id7, paramJson,
                0, null,
                __id8, __id8 != 0 ? startTime : 0,
                __id9, __id9 != 0 ? endTime : 0,
                __id11, __id11 != 0 ? endStatus : 0,
                __ID_jobType, __jobType,
                0, 0, 0, 0,
                0, 0f, 0, 0);
        // Writing the id back means a later put of this same object passes it as entity.id.
        entity.id = __assignedId;

        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<JobLog> {
        @Override
        public Cursor<JobLog> createCursor(io.objectbox.Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new JobLogCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
