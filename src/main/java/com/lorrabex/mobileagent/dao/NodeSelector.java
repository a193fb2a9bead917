/*
 * Stores one accessibility node's identifying attributes as an ObjectBox entity, alongside a user
 * id, a name, an xpath and a timestamp. The NodeInfo constructor copies only the node attributes,
 * and NodeSelectorCursor writes the fields to the store.
 */
package com.lorrabex.mobileagent.dao;

import com.lorrabex.mobileagent.automator.view.accessibility.NodeInfo;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class NodeSelector {
    /**
     * Stays 0 until the object is first put; the cursor then writes the stored id back here.
     */
    @Id
    public long id;
    public String userId;
    public String name;
    public String xpath;
    public long timestamp;
    public String nodeId;
    public String nodeDesc;
    public String nodeClassName;
    public String nodePackageName;
    public String nodeText;
    public int nodeDepth;
    public int nodeIndexInParent;
    public String nodeFullId;

    /**
     * ObjectBox uses this no-argument constructor to build instances when it reads them back.
     */
    public NodeSelector() {

    }
    /**
     * userId, name, xpath and timestamp are left null or 0 here, so the caller must set them
     * before storing if they matter.
     */
    public NodeSelector(NodeInfo info){
        this.nodeId = info.getId();
        this.nodeDesc = info.getDesc();
        this.nodeClassName = info.getClassName();
        this.nodePackageName = info.getPackageName();
        this.nodeText = info.getText();
        this.nodeDepth = info.getDepth();
        this.nodeIndexInParent = info.getIndexInParent();
        this.nodeFullId = info.getFullId();
    }
    /**
     * Null strings print as the word null; userId has no quotes around it, unlike the other
     * strings.
     */
    @Override
    public String toString() {
        return "NodeSelector{" +
                "id=" + id +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", xpath='" + xpath + '\'' +
                ", timestamp=" + timestamp +
                ", nodeId='" + nodeId + '\'' +
                ", nodeDesc='" + nodeDesc + '\'' +
                ", nodeClassName='" + nodeClassName + '\'' +
                ", nodePackageName='" + nodePackageName + '\'' +
                ", nodeText='" + nodeText + '\'' +
                ", nodeDepth=" + nodeDepth +
                ", nodeIndexInParent=" + nodeIndexInParent +
                ", nodeFullId='" + nodeFullId + '\'' +
                '}';
    }
}
