/*
 * ObjectBox entity for a stored user record; saveOrUpdateUserInfo sets its updateTime.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class UserInfo {
    @Id
    public long id;
    public String userName;
    public String password;
    public String token;
    public Long updateTime;
}
