package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Model metadata for AgentFunction; __INSTANCE is the owner passed to every property.
 */
public final class AgentFunction_ implements EntityInfo<AgentFunction> {

    /** Internal ID of the entity in the model. */
    public static final int __ENTITY_ID = 7;
    /** The user visible entity name. */
    public static final String __ENTITY_NAME = "AgentFunction";
    /** The entity class. To be used e.g. in relational queries and {@link io.objectbox.Box#get(long)}. */
    public static final Class<AgentFunction> __ENTITY_CLASS = AgentFunction.class;
    /** The DB name of the entity. */
    public static final String __DB_NAME = "AgentFunction";
    /** Creates cursors for this entity. */
    public static final CursorFactory<AgentFunction> __CURSOR_FACTORY = new AgentFunctionCursor.Factory();
    /** Reads the ID of an entity. */
    static final AgentFunctionIdGetter __ID_GETTER = new AgentFunctionIdGetter();
    /**
     * Must stay above the property fields, which read it during static initialization; moved
     * below, they would get null.
     */
    public static final AgentFunction_ __INSTANCE = new AgentFunction_();

    public static final io.objectbox.Property<AgentFunction> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Model ids here (6, 7, 4, 5) differ from the ordinals (1 to 4); the model id identifies
     * stored data, so keep it when reordering.
     */
    public static final io.objectbox.Property<AgentFunction> functionId = new io.objectbox.Property<>(__INSTANCE, 1, 6, String.class, "functionId");

    public static final io.objectbox.Property<AgentFunction> chName = new io.objectbox.Property<>(__INSTANCE, 2, 7, String.class, "chName");

    public static final io.objectbox.Property<AgentFunction> description = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "description");

    public static final io.objectbox.Property<AgentFunction> jsonParameters = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "jsonParameters");

    /**
     * Ordinal order is id, functionId, chName, description, jsonParameters; each index must equal
     * that property's ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<AgentFunction>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        functionId,
        chName,
        description,
        jsonParameters
    };
    public static final io.objectbox.Property<AgentFunction> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<AgentFunction> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<AgentFunction>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<AgentFunction> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AgentFunction> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AgentFunction> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the raw id field; 0 marks an object not yet put.
     */
    static final class AgentFunctionIdGetter implements IdGetter<AgentFunction> {
        @Override
        public long getId(AgentFunction object) {
            return object.id;
        }
    }

}
