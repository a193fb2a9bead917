/*
 * Read-only model of one skill from the agent backend. It carries the skill's id, version, file
 * URL, description, parameters, name and tags, each exposed through a getter with no setters.
 */
package com.lorrabex.mobileagent.app.agent.service.model;

/**
 * A skill of the user: parameters is the project's parameter array as a JSON string, tags the app
 * name the skill belongs to.
 */
public class AgentSkill {
    private String functionId;
    private String version;
    private String fileUrl;
    private String description;
    /**
     * Kept as an unparsed string; callers parse it themselves.
     */
    private String parameters;
    private String skillName;
    private String tags;

    public String getFunctionId() {
        return functionId;
    }

    public String getVersion() {
        return version;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getParameters() {
        return parameters;
    }

    public String getSkillName() {
        return skillName;
    }

    public String getTags() {
        return tags;
    }

    @Override
    public String toString() {
        // Prints every field except description and parameters.
        return "AgentSkill{functionId='" + functionId + "', version='" + version + "', fileUrl='" + fileUrl
                + "', skillName='" + skillName + "', tags='" + tags + "'}";
    }
}
