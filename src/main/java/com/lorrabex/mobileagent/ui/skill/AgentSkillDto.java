/*
 * Mutable holder pairing a skill name with a function id; both are set by the constructor and can
 * be replaced through setters, with no validation or null checks.
 */
package com.lorrabex.mobileagent.ui.skill;

public class AgentSkillDto {

    private String skillName;
    private String functionId;

    public AgentSkillDto(String skillName, String functionId) {
        this.skillName = skillName;
        this.functionId = functionId;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }
}
