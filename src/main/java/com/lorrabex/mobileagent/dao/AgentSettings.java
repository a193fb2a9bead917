/*
 * Plain record of one agent's settings, tied to a numeric userId.
 */
package com.lorrabex.mobileagent.dao;

public class AgentSettings {
    public long id;
    public long userId;
    public String agentName;
    public String agentApi;
    public String agentKey;
    public String model;
}
