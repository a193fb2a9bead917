/*
 * Describes the WeworkCustomerTag entity to ObjectBox under entity id 9, with a long primary key
 * and two string properties. Queries reference the Property constants, and the store reads the
 * same static values through the EntityInfo getters, including the cursor factory that builds
 * WeworkCustomerTagCursor. __INSTANCE is declared first because each Property is constructed with
 * it and would otherwise receive null.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "WeworkCustomerTag". Can be used for QueryBuilder and for referencing DB names.
 */
public final class WeworkCustomerTag_ implements EntityInfo<WeworkCustomerTag> {

    // Leave INSTANCE first: this way its static init can access other *_ classes.
    public static final WeworkCustomerTag_ __INSTANCE = new WeworkCustomerTag_();

    public static final String __DB_NAME = "WeworkCustomerTag";

    /**
     * Must match the entity id in the store model.
     */
    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "WeworkCustomerTag";

    /**
     * Arguments are owning entity info, ordinal, model property id, Java type, field name,
     * primary-key flag and store name.
     */
    public static final Property<WeworkCustomerTag> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<WeworkCustomerTag> userId = new Property<>(__INSTANCE, 1, 2, String.class, "userId");

    public static final Property<WeworkCustomerTag> tagName = new Property<>(__INSTANCE, 2, 3, String.class, "tagName");

    /**
     * Listed in ordinal order, so each property's index equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<WeworkCustomerTag>[] __ALL_PROPERTIES = new Property[]{
            id,
            userId,
            tagName
    };

    public static final Property<WeworkCustomerTag> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public static final Class<WeworkCustomerTag> __ENTITY_CLASS = WeworkCustomerTag.class;

    /**
     * getCursorFactory returns this; its createCursor wraps each native cursor handle in a
     * WeworkCustomerTagCursor.
     */
    public static final CursorFactory<WeworkCustomerTag> __CURSOR_FACTORY = new WeworkCustomerTagCursor.Factory();

    @Internal
    static final WeworkCustomerTagIdGetter __ID_GETTER = new WeworkCustomerTagIdGetter();

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<WeworkCustomerTag> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<WeworkCustomerTag> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WeworkCustomerTag> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<WeworkCustomerTag>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WeworkCustomerTag> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    static final class WeworkCustomerTagIdGetter implements IdGetter<WeworkCustomerTag> {
        @Override
        public long getId(WeworkCustomerTag object) {
            // Returns the raw field; an object with id 0 counts as not yet stored.
            return object.id;
        }
    }
}
