/*
 * Describes the JobLog entity to ObjectBox: its name, entity id 1, twelve properties, the id
 * getter and the JobLogCursor factory. Each getter returns a static field. JobLogCursor copies its
 * property ids from the Property constants here, so changing an id here also requires the same
 * change in buildEntityJobLog in MyObjectBox.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class JobLog_ implements EntityInfo<JobLog> {

    public static final String __DB_NAME = "JobLog";

    /**
     * Must equal the id given to JobLog in MyObjectBox.buildEntityJobLog.
     */
    public static final int __ENTITY_ID = 1;

    public static final CursorFactory<JobLog> __CURSOR_FACTORY = new JobLogCursor.Factory();

    static final JobLog_.JobLogIdGetter __ID_GETTER = new JobLog_.JobLogIdGetter();

    /**
     * Created before the Property constants, because each of them passes __INSTANCE to its
     * constructor and static fields are set in source order.
     */
    public static final JobLog_ __INSTANCE = new JobLog_();

// @formatter:off
public static final Property<JobLog> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
/**
 * Positions run from 0 to 11, as in __ALL_PROPERTIES, and ids run from 1 to 12. paramJson's id 12
 * is the lastPropertyId recorded for JobLog in the model.
 */
public static final Property<JobLog> jobId = new Property<>(__INSTANCE, 1, 2, String.class, "jobId");
public static final Property<JobLog> userId = new Property<>(__INSTANCE, 2, 3, String.class, "userId");
public static final Property<JobLog> userName = new Property<>(__INSTANCE, 3, 4, String.class, "userName");
public static final Property<JobLog> jobName = new Property<>(__INSTANCE, 4, 5, String.class, "jobName");
public static final Property<JobLog> processName = new Property<>(__INSTANCE, 5, 6, String.class, "processName");
/**
 * startTime, endTime and endStatus use boxed classes. These are the fields the cursor sends with
 * id 0 when null. jobType stays a primitive int.
 */
public static final Property<JobLog> startTime = new Property<>(__INSTANCE, 6, 7, Long.class, "startTime");
public static final Property<JobLog> endTime = new Property<>(__INSTANCE, 7, 8, Long.class, "endTime");
public static final Property<JobLog> endStatus = new Property<>(__INSTANCE, 8, 9, Integer.class, "endStatus");
public static final Property<JobLog> jobType = new Property<>(__INSTANCE, 9, 10, int.class, "jobType");
public static final Property<JobLog> inputParamJson = new Property<>(__INSTANCE, 10, 11, String.class, "inputParamJson");
public static final Property<JobLog> paramJson = new Property<>(__INSTANCE, 11, 12, String.class, "paramJson");
// @formatter:on

    @SuppressWarnings("unchecked") public static final Property<JobLog>[] __ALL_PROPERTIES = new Property[]{
            id,
            jobId,
            userId,
            userName,
            jobName,
            processName,
            startTime,
            endTime,
            endStatus,
            jobType,
            inputParamJson,
            paramJson
    };

    public static final Property<JobLog> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<JobLog> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Declared after the methods that return it. This works because those methods run only after
     * class initialisation is done.
     */
    public static final String __ENTITY_NAME = "JobLog";

    public static final Class<JobLog> __ENTITY_CLASS = JobLog.class;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @Internal
    public Property<JobLog>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    @Internal
    public Property<JobLog> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    @Internal
    public IdGetter<JobLog> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    @Internal
    public CursorFactory<JobLog> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class JobLogIdGetter implements IdGetter<JobLog> {
        @Override
        public long getId(JobLog object) {
            // Returns the public id field that JobLogCursor.put fills with the assigned id.
            return object.id;
        }
    }
}
