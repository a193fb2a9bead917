/*
 * Request body that carries a random UUID. The UUID is generated when the object is built, so each
 * instance identifies one distinct request.
 */
package com.lorrabex.mobileagent.app.job.commander.model;

import java.util.UUID;

public class WorkToDoRequest {
    private final String requestUuid;

    public WorkToDoRequest() {
        this.requestUuid = UUID.randomUUID().toString();
    }

    public String getRequestUuid() {
        return requestUuid;
    }
}
