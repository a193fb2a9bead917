/*
 * Gives ObjectBox the fixed description of the AgentChatHistory entity: its names, model id, six
 * properties, id getter and cursor factory. The getters return only static constants, so callers
 * always get the same Property objects. Those objects can also be used to build queries, for
 * example by userId or sessionId. __INSTANCE is declared before the Property fields because static
 * initialisers run in order and each Property needs it.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AgentChatHistory_ implements EntityInfo<AgentChatHistory> {

    /** Internal ID of the entity in the model. */
    public static final int __ENTITY_ID = 5;
    /** The user visible entity name. */
    public static final String __ENTITY_NAME = "AgentChatHistory";
    /** The entity class. To be used e.g. in relational queries and {@link io.objectbox.Box#get(long)}. */
    public static final Class<AgentChatHistory> __ENTITY_CLASS = AgentChatHistory.class;
    /** The DB name of the entity. */
    public static final String __DB_NAME = "AgentChatHistory";
    /** Creates cursors for this entity. */
    public static final CursorFactory<AgentChatHistory> __CURSOR_FACTORY = new AgentChatHistoryCursor.Factory();
    /** Reads the ID of an entity. */
    static final AgentChatHistoryIdGetter __ID_GETTER = new AgentChatHistoryIdGetter();
    public static final AgentChatHistory_ __INSTANCE = new AgentChatHistory_();

    /**
     * Only this property carries the id flag, so it is also exposed as __ID_PROPERTY and read
     * through the id getter.
     */
    public static final io.objectbox.Property<AgentChatHistory> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<AgentChatHistory> sessionId = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "sessionId");

    /**
     * userId is stored as a String here, unlike the long userId in AgentSettings.
     */
    public static final io.objectbox.Property<AgentChatHistory> userId = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "userId");

    public static final io.objectbox.Property<AgentChatHistory> title = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "title");

    /**
     * Both time properties are boxed Long, so either may be absent rather than 0.
     */
    public static final io.objectbox.Property<AgentChatHistory> createTime = new io.objectbox.Property<>(__INSTANCE, 4, 5, Long.class, "createTime");

    public static final io.objectbox.Property<AgentChatHistory> updateTime = new io.objectbox.Property<>(__INSTANCE, 5, 6, Long.class, "updateTime");

    /**
     * The array follows the ordinals 0 to 5 given as each Property's second argument.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<AgentChatHistory>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        sessionId,
        userId,
        title,
        createTime,
        updateTime
    };
    public static final io.objectbox.Property<AgentChatHistory> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<AgentChatHistory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<AgentChatHistory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<AgentChatHistory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AgentChatHistory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AgentChatHistory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class AgentChatHistoryIdGetter implements IdGetter<AgentChatHistory> {
        @Override
        public long getId(AgentChatHistory object) {
            // Returns the stored id, or 0 for an object that has not been put yet.
            return object.id;
        }
    }

}
