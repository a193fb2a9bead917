/*
 * Describes NodeSelector to ObjectBox: its entity name and id, each stored property with its
 * position, id and Java type, and how to create cursors and read ids. The static Property
 * constants serve queries, and NodeSelectorCursor takes its property ids from them. Every Property
 * receives the single __INSTANCE, and the getter methods return the static fields unchanged.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "NodeSelector". Can be used for QueryBuilder and for referencing DB names.
 */
public final class NodeSelector_ implements EntityInfo<NodeSelector> {

    public static final String __ENTITY_NAME = "NodeSelector";

    /**
     * NodeSelector is entity 3 in the store model.
     */
    public static final int __ENTITY_ID = 3;

    public static final Class<NodeSelector> __ENTITY_CLASS = NodeSelector.class;

    public static final String __DB_NAME = "NodeSelector";

    public static final CursorFactory<NodeSelector> __CURSOR_FACTORY = new NodeSelectorCursor.Factory();

    @Internal
    static final NodeSelectorIdGetter __ID_GETTER = new NodeSelectorIdGetter();

    /**
     * This must come before the Property fields, because static initializers run in textual order
     * and each Property receives this instance; if it were moved below them, they would get null.
     */
    public final static NodeSelector_ __INSTANCE = new NodeSelector_();

    /**
     * The arguments are the entity info, the ordinal, the property id, the Java type and the name.
     * The extra true marks this as the id property, and the last argument is its database name.
     * NodeSelectorCursor uses the second number as the property id.
     */
    public final static Property<NodeSelector> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<NodeSelector> userId =
            new Property<>(__INSTANCE, 1, 2, String.class, "userId");

    public final static Property<NodeSelector> name =
            new Property<>(__INSTANCE, 2, 3, String.class, "name");

    public final static Property<NodeSelector> xpath =
            new Property<>(__INSTANCE, 3, 4, String.class, "xpath");

    /**
     * timestamp is a long, while nodeDepth and nodeIndexInParent are ints. The cursor sends these
     * through its numeric slots rather than the string ones.
     */
    public final static Property<NodeSelector> timestamp =
            new Property<>(__INSTANCE, 4, 5, long.class, "timestamp");

    public final static Property<NodeSelector> nodeId =
            new Property<>(__INSTANCE, 5, 6, String.class, "nodeId");

    public final static Property<NodeSelector> nodeDesc =
            new Property<>(__INSTANCE, 6, 7, String.class, "nodeDesc");

    public final static Property<NodeSelector> nodeClassName =
            new Property<>(__INSTANCE, 7, 8, String.class, "nodeClassName");

    public final static Property<NodeSelector> nodePackageName =
            new Property<>(__INSTANCE, 8, 9, String.class, "nodePackageName");

    public final static Property<NodeSelector> nodeText =
            new Property<>(__INSTANCE, 9, 10, String.class, "nodeText");

    public final static Property<NodeSelector> nodeDepth =
            new Property<>(__INSTANCE, 10, 11, int.class, "nodeDepth");

    public final static Property<NodeSelector> nodeIndexInParent =
            new Property<>(__INSTANCE, 11, 12, int.class, "nodeIndexInParent");

    public final static Property<NodeSelector> nodeFullId =
            new Property<>(__INSTANCE, 12, 13, String.class, "nodeFullId");

    /**
     * This holds all 13 properties in ordinal order, 0 through 12, matching the first number in
     * each Property above.
     */
    public final static Property<NodeSelector>[] __ALL_PROPERTIES = new Property[]{
            id,
            userId,
            name,
            xpath,
            timestamp,
            nodeId,
            nodeDesc,
            nodeClassName,
            nodePackageName,
            nodeText,
            nodeDepth,
            nodeIndexInParent,
            nodeFullId
    };

    /**
     * Points at id, the only property marked as the id above.
     */
    public final static Property<NodeSelector> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<NodeSelector> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<NodeSelector>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<NodeSelector> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<NodeSelector> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NodeSelector> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the field directly, so an object that has never been put reports 0.
     */
    @Internal
    static final class NodeSelectorIdGetter implements IdGetter<NodeSelector> {
        @Override
        public long getId(NodeSelector object) {
            return object.id;
        }
    }

}
