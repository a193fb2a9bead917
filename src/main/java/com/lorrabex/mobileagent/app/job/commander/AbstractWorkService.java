/*
 * Empty base for work services, which need only refreshApi from RequestServiceApi.
 */
package com.lorrabex.mobileagent.app.job.commander;

public abstract class AbstractWorkService implements RequestServiceApi {
}
