/*
 * Plain record of an agent function, with its parameters kept as one JSON string.
 */
package com.lorrabex.mobileagent.dao;

public class AgentFunction {

    public long id;
    public String functionId;
    public String chName;
    public String description;
    public String jsonParameters;

    /**
     * Appends the version with its dots turned into underscores, so "search" with "1.2" gives
     * "search_v_1_2"; a null version returns functionId unchanged.
     */
    public static String getRealFunctionId(String functionId, String flowVersion){
        if(flowVersion != null){
            return functionId + "_v_" + flowVersion.replace(".", "_");
        }
        return functionId;
    }
}
