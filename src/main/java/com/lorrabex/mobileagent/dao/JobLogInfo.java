/*
 * Plain ObjectBox entity holding one log line: type, time, tag, content and jobLogId.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class JobLogInfo {
    @Id
    public long id;
    public long jobLogId;
    public int type;
    public long time;
    public String tag;
    public String content;
}
