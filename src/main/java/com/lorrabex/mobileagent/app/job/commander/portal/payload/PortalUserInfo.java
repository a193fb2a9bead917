package com.lorrabex.mobileagent.app.job.commander.portal.payload;

import com.lorrabex.mobileagent.app.job.commander.origin.payload.OriginUserInfo;

/**
 * The portal commander's user, in the bizData of its userinfo route: the same fields as the
 * origin commander's.
 */
public class PortalUserInfo extends OriginUserInfo {
}
