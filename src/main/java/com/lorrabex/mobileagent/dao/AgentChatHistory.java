/*
 * Holds one chat session's summary: session id, user id, title, and nullable creation and update
 * times.
 */
package com.lorrabex.mobileagent.dao;

public class AgentChatHistory {

    public long id;

    //会话id
    public String sessionId;

    //用户id
    public String userId;

    //聊天标题
    public String title;

    //创建时间
    public Long createTime;

    //更新时间
    public Long updateTime;

}
