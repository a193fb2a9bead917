/*
 * Stored ObjectBox entity pairing a user id with a tag name, keyed by a long id.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class WeworkCustomerTag {
    @Id
    public long id;
    public String userId;
    public String tagName;

    public WeworkCustomerTag() {

    }
}
