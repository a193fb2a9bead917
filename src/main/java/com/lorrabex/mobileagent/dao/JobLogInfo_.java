/*
 * Describes the JobLogInfo entity to ObjectBox: its name, entity id 2, its six properties, and the
 * id getter and cursor factory the store uses. The getters only return static fields.
 * JobLogInfoCursor reads its property ids from the Property constants here; for example tag has id
 * 5, the same as in MyObjectBox.buildEntityJobLogInfo.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class JobLogInfo_ implements EntityInfo<JobLogInfo> {

    public static final String __DB_NAME = "JobLogInfo";

    public static final int __ENTITY_ID = 2;

    public static final CursorFactory<JobLogInfo> __CURSOR_FACTORY = new JobLogInfoCursor.Factory();

    static final JobLogInfo_.JobLogInfoIdGetter __ID_GETTER = new JobLogInfo_.JobLogInfoIdGetter();

    /**
     * __INSTANCE must be created before the Property fields below, because each passes it to its
     * constructor and static fields initialise in textual order. If it were moved after them, they
     * would receive null.
     */
    public static final JobLogInfo_ __INSTANCE = new JobLogInfo_();

// @formatter:off
public static final Property<JobLogInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
/**
 * In each Property, the first number is its position in __ALL_PROPERTIES (0 to 5) and the second
 * is its property id (1 to 6).
 */
public static final Property<JobLogInfo> jobLogId = new Property<>(__INSTANCE, 1, 2, long.class, "jobLogId");
public static final Property<JobLogInfo> type = new Property<>(__INSTANCE, 2, 3, int.class, "type");
public static final Property<JobLogInfo> time = new Property<>(__INSTANCE, 3, 4, long.class, "time");
public static final Property<JobLogInfo> tag = new Property<>(__INSTANCE, 4, 5, String.class, "tag");
public static final Property<JobLogInfo> content = new Property<>(__INSTANCE, 5, 6, String.class, "content");
// @formatter:on

    @SuppressWarnings("unchecked") public static final Property<JobLogInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            jobLogId,
            type,
            time,
            tag,
            content
    };

    public static final Property<JobLogInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<JobLogInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public static final String __ENTITY_NAME = "JobLogInfo";

    public static final Class<JobLogInfo> __ENTITY_CLASS = JobLogInfo.class;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @Internal
    public Property<JobLogInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    @Internal
    public Property<JobLogInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    @Internal
    public IdGetter<JobLogInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    @Internal
    public CursorFactory<JobLogInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class JobLogInfoIdGetter implements IdGetter<JobLogInfo> {
        @Override
        public long getId(JobLogInfo object) {
            // Reads the public id field, which JobLogInfoCursor.put overwrites with the assigned
            // id after each put.
            return object.id;
        }
    }
}
