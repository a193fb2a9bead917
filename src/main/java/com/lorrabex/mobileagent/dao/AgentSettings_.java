/*
 * Holds the fixed ObjectBox description of AgentSettings: its names, model id, six properties, id
 * getter and cursor factory. Each getter returns a static constant. The Property fields can also
 * serve as query handles, for instance to select settings by userId, and AgentSettingsCursor
 * caches their numeric ids for writing. __INSTANCE comes before them because static fields
 * initialise from top to bottom.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AgentSettings_ implements EntityInfo<AgentSettings> {

    /** Internal ID of the entity in the model. */
    public static final int __ENTITY_ID = 4;
    /** The user visible entity name. */
    public static final String __ENTITY_NAME = "AgentSettings";
    /** The entity class. To be used e.g. in relational queries and {@link io.objectbox.Box#get(long)}. */
    public static final Class<AgentSettings> __ENTITY_CLASS = AgentSettings.class;
    /** The DB name of the entity. */
    public static final String __DB_NAME = "AgentSettings";
    /** Creates cursors for this entity. */
    public static final CursorFactory<AgentSettings> __CURSOR_FACTORY = new AgentSettingsCursor.Factory();
    /** Reads the ID of an entity. */
    static final AgentSettingsIdGetter __ID_GETTER = new AgentSettingsIdGetter();
    /**
     * Singleton given to each Property; it must be built before them, or they would capture null.
     */
    public static final AgentSettings_ __INSTANCE = new AgentSettings_();

    /**
     * Ordinal 0 and property id 1, marked as the id property; ObjectBox assigns a value for any
     * object put with id 0.
     */
    public static final io.objectbox.Property<AgentSettings> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Primitive long, so an unset userId is stored as 0 rather than left out.
     */
    public static final io.objectbox.Property<AgentSettings> userId = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "userId");

    public static final io.objectbox.Property<AgentSettings> agentName = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "agentName");

    public static final io.objectbox.Property<AgentSettings> agentApi = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "agentApi");

    public static final io.objectbox.Property<AgentSettings> agentKey = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "agentKey");

    /**
     * The last property has ordinal 5 and property id 6; in this entity each property id is its
     * ordinal plus one.
     */
    public static final io.objectbox.Property<AgentSettings> model = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "model");

    /**
     * Listed in ordinal order and returned as is by getAllProperties.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<AgentSettings>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        userId,
        agentName,
        agentApi,
        agentKey,
        model
    };
    public static final io.objectbox.Property<AgentSettings> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<AgentSettings> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<AgentSettings>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<AgentSettings> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AgentSettings> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AgentSettings> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class AgentSettingsIdGetter implements IdGetter<AgentSettings> {
        @Override
        public long getId(AgentSettings object) {
            // Direct field read; it returns 0 before the object's first put.
            return object.id;
        }
    }

}
