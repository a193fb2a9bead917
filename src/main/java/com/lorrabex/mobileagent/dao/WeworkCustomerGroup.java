/*
 * ObjectBox entity that pairs a customer group name with a user id.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class WeworkCustomerGroup {

    @Id
    public long id;
    public String userId;
    public String cgName;

}
