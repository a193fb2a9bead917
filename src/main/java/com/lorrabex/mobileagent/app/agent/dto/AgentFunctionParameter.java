package com.lorrabex.mobileagent.app.agent.dto;

// 调用函数参数
public class AgentFunctionParameter {

    /**
     * An int flag rather than a boolean: 1 means required and 0 optional; other values are not
     * checked here.
     */
    public String type;         // 参数类型

    public String name;         // 参数名称

    public int isRequired;      // 是否必填，1必填，0非必填

    public String description;  // 描述

    public String chName;      // 中文名称

    public int maxLength;      // 单个参数最大长度

}
