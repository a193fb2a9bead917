/*
 * Holds the single token string of an ASR token answer.
 */
package com.lorrabex.mobileagent.app.agent.service.model;

public class AgentAsrTokenResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
