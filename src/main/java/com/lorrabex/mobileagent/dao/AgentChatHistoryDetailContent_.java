/*
 * Describes the AgentChatHistoryDetailContent entity to ObjectBox. It covers the entity's name,
 * numeric entity id, six properties, id getter and cursor factory, all held in static fields
 * around one shared instance. The EntityInfo methods only return those fields. As a result, the
 * store, queries and the cursor all read the same Property objects, and the cursor takes its
 * property ids from them. Fields initialise top to bottom, so each Property receives the
 * already-built instance.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AgentChatHistoryDetailContent". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AgentChatHistoryDetailContent_ implements EntityInfo<AgentChatHistoryDetailContent> {

// Leave INSTANCE first to avoid NPE in Properties
    public static final AgentChatHistoryDetailContent_ __INSTANCE = new AgentChatHistoryDetailContent_();

    public static final String __DB_NAME = "AgentChatHistoryDetailContent";

    public static final Class<AgentChatHistoryDetailContent> __ENTITY_CLASS = AgentChatHistoryDetailContent.class;

    public static final String __ENTITY_NAME = "AgentChatHistoryDetailContent";

    /**
     * Returned by getEntityId; it identifies this entity type within the store's model.
     */
    public static final int __ENTITY_ID = 8;

    /**
     * Handed to ObjectBox through getCursorFactory; each cursor it makes performs puts for this
     * entity.
     */
    public static final CursorFactory<AgentChatHistoryDetailContent> __CURSOR_FACTORY = new AgentChatHistoryDetailContentCursor.Factory();

    static final AgentChatHistoryDetailContentIdGetter __ID_GETTER = new AgentChatHistoryDetailContentIdGetter();

    /**
     * The arguments are ordinal, property id, Java type and name. This one has ordinal 0 and id 1.
     * The true flag marks it as the id property, with database name id.
     */
    public static final Property<AgentChatHistoryDetailContent> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<AgentChatHistoryDetailContent> sessionId = new Property<>(__INSTANCE, 1, 2, String.class, "sessionId");

    public static final Property<AgentChatHistoryDetailContent> role = new Property<>(__INSTANCE, 2, 3, String.class, "role");

    public static final Property<AgentChatHistoryDetailContent> content = new Property<>(__INSTANCE, 3, 4, String.class, "content");

    public static final Property<AgentChatHistoryDetailContent> action = new Property<>(__INSTANCE, 4, 5, String.class, "action");

    /**
     * Declared with the boxed Long type, so the field may be null; the cursor then sends id 0 for
     * it and skips the value.
     */
    public static final Property<AgentChatHistoryDetailContent> createTime = new Property<>(__INSTANCE, 5, 6, Long.class, "createTime");

    /**
     * Listed in ordinal order 0 to 5, matching each Property's ordinal argument.
     */
    public static final Property<AgentChatHistoryDetailContent>[] __ALL_PROPERTIES = new Property[]{
        id,
        sessionId,
        role,
        content,
        action,
        createTime
    };

    /**
     * This is the same object as id, so getIdProperty and the first entry of __ALL_PROPERTIES
     * refer to one Property.
     */
    public static final Property<AgentChatHistoryDetailContent> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<AgentChatHistoryDetailContent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AgentChatHistoryDetailContent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<AgentChatHistoryDetailContent> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<AgentChatHistoryDetailContent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AgentChatHistoryDetailContent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the primitive id field directly. A value of 0 means the object has not been stored
     * yet.
     */
    static final class AgentChatHistoryDetailContentIdGetter implements IdGetter<AgentChatHistoryDetailContent> {
        @Override
        public long getId(AgentChatHistoryDetailContent object) {
            return object.id;
        }
    }


}
