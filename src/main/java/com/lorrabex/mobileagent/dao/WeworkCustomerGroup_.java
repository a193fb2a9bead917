/*
 * Describes the WeworkCustomerGroup entity to ObjectBox under entity id 10, with a long primary
 * key and two string properties. Queries use the Property constants, and the store reads the same
 * static values through the EntityInfo getters, including the factory that builds cursors.
 * __INSTANCE is declared first because each Property is built with it, and a later declaration
 * would hand them null during static initialisation.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "WeworkCustomerGroup". Can be used for QueryBuilder and for referencing DB names.
 */
public final class WeworkCustomerGroup_ implements EntityInfo<WeworkCustomerGroup> {

    // Leave INSTANCE first: this way its static init can access other *_ classes.
    public static final WeworkCustomerGroup_ __INSTANCE = new WeworkCustomerGroup_();

    /**
     * Table name in the store.
     */
    public static final String __DB_NAME = "WeworkCustomerGroup";

    /**
     * Must match the entity id in the store model.
     */
    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "WeworkCustomerGroup";

    /**
     * Arguments are owning entity info, ordinal, model property id, Java type, field name,
     * primary-key flag and store name; only id sets the primary-key flag.
     */
    public static final Property<WeworkCustomerGroup> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<WeworkCustomerGroup> userId = new Property<>(__INSTANCE, 1, 2, String.class, "userId");

    public static final Property<WeworkCustomerGroup> cgName = new Property<>(__INSTANCE, 2, 3, String.class, "cgName");

    /**
     * Listed in ordinal order 0, 1, 2, so each property's index here equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<WeworkCustomerGroup>[] __ALL_PROPERTIES = new Property[]{
            id,
            userId,
            cgName
    };

    public static final Property<WeworkCustomerGroup> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public static final Class<WeworkCustomerGroup> __ENTITY_CLASS = WeworkCustomerGroup.class;

    /**
     * Handed out by getCursorFactory; the store uses it to wrap native cursor handles for this
     * entity.
     */
    public static final CursorFactory<WeworkCustomerGroup> __CURSOR_FACTORY = new WeworkCustomerGroupCursor.Factory();

    @Internal
    static final WeworkCustomerGroupIdGetter __ID_GETTER = new WeworkCustomerGroupIdGetter();

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<WeworkCustomerGroup> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<WeworkCustomerGroup> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WeworkCustomerGroup> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<WeworkCustomerGroup>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WeworkCustomerGroup> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    static final class WeworkCustomerGroupIdGetter implements IdGetter<WeworkCustomerGroup> {
        @Override
        public long getId(WeworkCustomerGroup object) {
            // Reads the field directly; an object whose id is 0 counts as not yet stored.
            return object.id;
        }
    }
}
