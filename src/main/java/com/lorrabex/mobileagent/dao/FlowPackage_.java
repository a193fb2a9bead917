/*
 * Describes the FlowPackage entity to ObjectBox: its names, model id, nine properties, id getter
 * and the cursor factory that builds FlowPackageCursor. All the getters return static constants
 * that are fixed when the class loads. FlowPackageCursor reads the Property ids here to fill its
 * write slots. The same Property objects can drive queries, such as looking up a package by
 * packageId or packageMd5. __INSTANCE must come before the Property fields, since static
 * initialisation runs from top to bottom.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FlowPackage_ implements EntityInfo<FlowPackage> {

    /** Internal ID of the entity in the model. */
    public static final int __ENTITY_ID = 12;
    /** The user visible entity name. */
    public static final String __ENTITY_NAME = "FlowPackage";
    /** The entity class. To be used e.g. in relational queries and {@link io.objectbox.Box#get(long)}. */
    public static final Class<FlowPackage> __ENTITY_CLASS = FlowPackage.class;
    /** The DB name of the entity. */
    public static final String __DB_NAME = "FlowPackage";
    /** Creates cursors for this entity. */
    public static final CursorFactory<FlowPackage> __CURSOR_FACTORY = new FlowPackageCursor.Factory();
    /** Reads the ID of an entity. */
    static final FlowPackageIdGetter __ID_GETTER = new FlowPackageIdGetter();
    /**
     * Shared entity info handed to each Property; it is declared first so that none of them sees
     * null.
     */
    public static final FlowPackage_ __INSTANCE = new FlowPackage_();

    /**
     * Ordinal 0 and property id 1, with the id flag set; it is the only property marked this way,
     * hence __ID_PROPERTY.
     */
    public static final io.objectbox.Property<FlowPackage> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<FlowPackage> packageId = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "packageId");

    public static final io.objectbox.Property<FlowPackage> packageName = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "packageName");

    public static final io.objectbox.Property<FlowPackage> packagePath = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "packagePath");

    public static final io.objectbox.Property<FlowPackage> packageMd5 = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "packageMd5");

    public static final io.objectbox.Property<FlowPackage> packageJson = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "packageJson");

    /**
     * createTime and updateTime are primitive longs, so they are always written, as 0 when unset.
     */
    public static final io.objectbox.Property<FlowPackage> createTime = new io.objectbox.Property<>(__INSTANCE, 6, 7, long.class, "createTime");

    public static final io.objectbox.Property<FlowPackage> updateTime = new io.objectbox.Property<>(__INSTANCE, 7, 8, long.class, "updateTime");

    /**
     * userId is a String with ordinal 8 and property id 9; the cursor writes it in its second
     * collect call.
     */
    public static final io.objectbox.Property<FlowPackage> userId = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "userId");

    /**
     * Nine entries in ordinal order, 0 to 8.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<FlowPackage>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        packageId,
        packageName,
        packagePath,
        packageMd5,
        packageJson,
        createTime,
        updateTime,
        userId
    };
    public static final io.objectbox.Property<FlowPackage> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<FlowPackage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<FlowPackage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<FlowPackage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FlowPackage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FlowPackage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class FlowPackageIdGetter implements IdGetter<FlowPackage> {
        @Override
        public long getId(FlowPackage object) {
            // Returns the field as is; a value of 0 marks an object that was never put.
            return object.id;
        }
    }

}
