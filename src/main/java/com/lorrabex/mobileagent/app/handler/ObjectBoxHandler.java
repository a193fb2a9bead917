/*
 * Implements the LocalDataHandler key-value interface on ObjectBox. The keys "WeworkCustomerTag"
 * and "WeworkCustomerGroup" map to tag and customer-group records, each scoped to the current
 * user's id from UserHandler. Values go in and come out as JSON string arrays, converted with
 * Jackson. For any other key, save and delete do nothing and query returns null.
 */
package com.lorrabex.mobileagent.app.handler;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.mobileagent.dao.WeworkCustomerGroup;
import com.lorrabex.mobileagent.dao.WeworkCustomerTag;
import com.lorrabex.mobileagent.handler.LocalDataHandler;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地小型的本地数据存储利用ObjectBox存储
 */
public class ObjectBoxHandler implements LocalDataHandler {

    /**
     * 插入当前微信的企业微信标签
     *
     * @param tagNames 多个的tagname
     */
    public void insertWeworkCustomerTag(List<String> tagNames) {
        // One insert per name. For example, ["a","b"] stores two records with the same user id;
        // UserHandler is consulted again for each name.
        for (String s : tagNames) {
            WeworkCustomerTag weTag = new WeworkCustomerTag();
            weTag.tagName = s;
            weTag.userId = UserHandler.getUserInfo().getUserId();
            ObjectBox.insertWeworkCustomerTag(weTag);
        }
    }

    //读取当前微信的企业微信标签
    public List<String> queryWeworkCustomerTag() {
        // Returns only the tag names stored under the current user's id, in the order ObjectBox
        // returns them.
        List<WeworkCustomerTag> weTags = ObjectBox.queryWeworkCustomerTag(UserHandler.getUserInfo().getUserId());
        ZLog.d("current WeworkCustomerTag :" + weTags);
        List<String> result = new ArrayList<>();
        for (WeworkCustomerTag weTag : weTags) {
            result.add(weTag.tagName);
        }
        return result;
    }

    /**
     * 保存数据
     * @param key 数据key
     * @param value json格式的数据value
     */
    @Override
    public void save(String key, String value) {
        //WeworkCustomerTag：value需为json数组格式如：["tag1","tag2","tag3"]
        if (key.equals("WeworkCustomerTag")) {
            // The key must be non-null because equals is called on it. A null value is logged and
            // nothing is stored.
            if (value == null){
                ZLog.w("value \u4e3a\u7a7a\uff0c\u7565\u8fc7\u5b58\u50a8\u64cd\u4f5c");
                return;
            }
            List<String> tagNames = null;
            try {
                // Input that is not a JSON string array is logged and nothing is stored.
                tagNames = new ObjectMapper().readValue(value, new TypeReference<List<String>>() {});
            } catch (JsonProcessingException e) {
                ZLog.e("json\u8f6c\u6362\u5931\u8d25");
                return;
            }
            insertWeworkCustomerTag(tagNames);

        } else if (key.equals("WeworkCustomerGroup")) {
            if (value == null){
                ZLog.w("value \u4e3a\u7a7a\uff0c\u7565\u8fc7\u5b58\u50a8\u64cd\u4f5c");
                return;
            }
            List<String> cgNames = null;
            try {
                cgNames = new ObjectMapper().readValue(value, new TypeReference<List<String>>() {});
            } catch (JsonProcessingException e) {
                ZLog.e("json\u8f6c\u6362\u5931\u8d25");
                return;
            }
            // Unlike tags, groups are built into one list with the user id read once, then
            // inserted in a single call.
            List<WeworkCustomerGroup> weCgs = new ArrayList<>();
            String userId = UserHandler.getUserInfo().getUserId();
            for (String s : cgNames) {
                WeworkCustomerGroup weCg = new WeworkCustomerGroup();
                weCg.cgName = s;
                weCg.userId = userId;
                weCgs.add(weCg);
            }
            ObjectBox.insertWeworkCustomerGroup(weCgs);
        }
    }

    /**
     * 删除数据
     * @param key： WeworkCustomerTag、WeworkCustomerGroup...
     */
    @Override
    public void delete(String key) {
        if (key.equals("WeworkCustomerTag")) {
            // Removes every tag record of the current user, not a single tag.
            ObjectBox.deleteWeworkCustomerTag(UserHandler.getUserInfo().getUserId());
            ZLog.i("\u5220\u9664\u5f53\u524d\u7528\u6237\u6240\u6709\u4f01\u4e1a\u5fae\u4fe1\u6807\u7b7e");
        } else if (key.equals("WeworkCustomerGroup")) {
            ObjectBox.deleteWeworkCustomerGroup(UserHandler.getUserInfo().getUserId());
            ZLog.i("\u5220\u9664\u5f53\u524d\u7528\u6237\u6240\u6709\u4f01\u4e1a\u5fae\u4fe1\u5ba2\u6237\u7fa4");
        }
    }

    /**
     * 查询数据
     * @param key WeworkCustomerTag、WeworkCustomerGroup...
     * @return json格式的数据
     */
    @Override
    public String query(String key) {
        //读取满足条件的数据，输出格式为json格式
        if (key.equals("WeworkCustomerTag")) {
            // Serializes the names as a JSON array, for example ["tag1","tag2"]. If serialization
            // fails, the error is logged and control falls through to return null.
            List<String> tagNames = queryWeworkCustomerTag();
            ZLog.d("tagNames:" + tagNames);
            try {
                return new ObjectMapper().writeValueAsString(tagNames);
            } catch (JsonProcessingException e) {
                ZLog.e("json\u8f6c\u6362\u5931\u8d25");
            }
        } else if (key.equals("WeworkCustomerGroup")) {
            // Built the same way as the tag query, but it reads group records directly and keeps
            // only cgName.
            List<WeworkCustomerGroup> weCgs = ObjectBox.queryWeworkCustomerGroup(UserHandler.getUserInfo().getUserId());
            List<String> cgNames = new ArrayList<>();
            for (WeworkCustomerGroup cg : weCgs) {
                cgNames.add(cg.cgName);
            }
            try {
                return new ObjectMapper().writeValueAsString(cgNames);
            } catch (JsonProcessingException e) {
                ZLog.e("json\u8f6c\u6362\u5931\u8d25");
            }
        }
        // Reached for unknown keys and when serialization fails.
        return null;
    }
}
