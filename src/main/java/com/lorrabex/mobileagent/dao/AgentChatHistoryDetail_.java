/*
 * Supplies ObjectBox with the metadata for AgentChatHistoryDetail: its names, model id, six
 * persisted properties, id getter and cursor factory. Every EntityInfo getter just returns one of
 * the static constants, so the description is fixed once the class loads and each call returns the
 * same objects. The public Property constants can also be used to build queries on the entity,
 * such as matching rows by sessionId. Static fields initialise from top to bottom, so __INSTANCE
 * has to stay above the Property constants that take it.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AgentChatHistoryDetail_ implements EntityInfo<AgentChatHistoryDetail> {

    /** Internal ID of the entity in the model. */
    public static final int __ENTITY_ID = 6;
    /** The user visible entity name. */
    public static final String __ENTITY_NAME = "AgentChatHistoryDetail";
    /** The entity class. To be used e.g. in relational queries and {@link io.objectbox.Box#get(long)}. */
    public static final Class<AgentChatHistoryDetail> __ENTITY_CLASS = AgentChatHistoryDetail.class;
    /** The DB name of the entity. */
    public static final String __DB_NAME = "AgentChatHistoryDetail";
    /** Creates cursors for this entity. */
    public static final CursorFactory<AgentChatHistoryDetail> __CURSOR_FACTORY = new AgentChatHistoryDetailCursor.Factory();
    /** Reads the ID of an entity. */
    static final AgentChatHistoryDetailIdGetter __ID_GETTER = new AgentChatHistoryDetailIdGetter();
    /**
     * Shared singleton passed to every Property below; moving it after them would give each
     * Property a null entity.
     */
    public static final AgentChatHistoryDetail_ __INSTANCE = new AgentChatHistoryDetail_();

    /**
     * The arguments are the owning entity info, ordinal 0, property id 1, the Java type, the name,
     * the id flag set to true, and the database name.
     */
    public static final io.objectbox.Property<AgentChatHistoryDetail> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<AgentChatHistoryDetail> sessionId = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "sessionId");

    public static final io.objectbox.Property<AgentChatHistoryDetail> role = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "role");

    public static final io.objectbox.Property<AgentChatHistoryDetail> content = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "content");

    public static final io.objectbox.Property<AgentChatHistoryDetail> action = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "action");

    /**
     * This is a boxed Long, so a detail row may have no creation time at all, unlike the primitive
     * id.
     */
    public static final io.objectbox.Property<AgentChatHistoryDetail> createTime = new io.objectbox.Property<>(__INSTANCE, 5, 6, Long.class, "createTime");

    /**
     * Kept in ordinal order, 0 through 5, matching each Property's second argument.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<AgentChatHistoryDetail>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        sessionId,
        role,
        content,
        action,
        createTime
    };
    public static final io.objectbox.Property<AgentChatHistoryDetail> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<AgentChatHistoryDetail> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<AgentChatHistoryDetail>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<AgentChatHistoryDetail> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AgentChatHistoryDetail> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AgentChatHistoryDetail> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class AgentChatHistoryDetailIdGetter implements IdGetter<AgentChatHistoryDetail> {
        @Override
        public long getId(AgentChatHistoryDetail object) {
            // Reads the public field straight off the object; ObjectBox treats a value of 0 as not
            // yet stored.
            return object.id;
        }
    }

}
