/*
 * Holds one chat message within a session: sender role, content, action text and nullable creation
 * time.
 */
package com.lorrabex.mobileagent.dao;

public class AgentChatHistoryDetail {

    public long id;

    //会话id
    public String sessionId;

    /**
     * 发送消息的角色
     */
    public String role;

    //内容
    public String content;

    //本轮新增的执行过程
    public String action;

    //创建时间
    public Long createTime;

}
