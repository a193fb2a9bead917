/*
 * Describes the UserInfo entity to ObjectBox: its name and entity id, its cursor factory, how to
 * read an object's id, and one Property per field. Query conditions such as
 * orderDesc(UserInfo_.updateTime) take these Property objects, and UserInfoCursor reads their ids
 * when it writes. The overridden getters only return the static constants.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserInfo_ implements EntityInfo<UserInfo> {

    public static final String __DB_NAME = "UserInfo";

    /**
     * Entity id within the store model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "UserInfo";

    public static final Class<UserInfo> __ENTITY_CLASS = UserInfo.class;

    public static final CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.Factory();

    @Internal
    static final UserInfoIdGetter __ID_GETTER = new UserInfoIdGetter();

    @SuppressWarnings("unchecked")
    public static final UserInfo_ __INSTANCE = new UserInfo_();

    // @formatter:off
    public static final Property<UserInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<UserInfo> userName = new Property<>(__INSTANCE, 1, 2, String.class, "userName");

    public static final Property<UserInfo> password = new Property<>(__INSTANCE, 2, 3, String.class, "password");

    /**
     * Property ids need not follow field order: position 3 carries id 5 here, while updateTime at
     * position 4 has id 4.
     */
    public static final Property<UserInfo> token = new Property<>(__INSTANCE, 3, 5, String.class, "token");

    public static final Property<UserInfo> updateTime = new Property<>(__INSTANCE, 4, 4, Long.class, "updateTime");

    // @formatter:on

    public static final Property<UserInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            userName,
            password,
            token,
            updateTime
    };

    public static final Property<UserInfo> __ID_PROPERTY = id;

    @Internal
    static final class UserInfoIdGetter implements IdGetter<UserInfo> {

        @Override
        public long getId(UserInfo object) {
            return object.id;
        }
    }

    @Override
    public Property<UserInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<UserInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<UserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<UserInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

}
