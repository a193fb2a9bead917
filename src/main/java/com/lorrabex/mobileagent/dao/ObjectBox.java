/*
 * Holds one process-wide ObjectBox store and one Box per entity type in static fields, with static
 * helpers for job logs, node selectors, agent functions, chat sessions and their messages,
 * customer tags and groups, user records and flow packages. init must run once with a Context
 * before any other method, because every helper reads the static Box fields that init fills in.
 * Each query helper follows the same steps: build a Query, run find, findFirst, findUnique, count
 * or remove, then close the Query to free its native handle. Paged helpers take a 1-based page and
 * turn it into an offset and a limit. Save helpers stamp times with System.currentTimeMillis
 * before put.
 */
package com.lorrabex.mobileagent.dao;

import android.content.Context;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.OrderFlags;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class ObjectBox {

    /**
     * Set only by init, and get returns it, so get returns null until init has run.
     */
    private static BoxStore boxStore;
    /**
     * Each public Box field stays null until init assigns it, so code that reads these fields
     * directly must also run after init.
     */
    public static Box<JobLog> jobLogBox;
    public static Box<JobLogInfo> jobLogInfoBox;
    public static Box<NodeSelector> nodeSelectorBox;
    public static Box<UserInfo> userInfoBox;
    public static Box<AgentChatHistoryDetail> agentChatHistoryDetailBox;
    public static Box<AgentChatHistory> agentChatHistoryBox;

    public static Box<AgentSettings> agentSettingsBox;
    public static Box<AgentFunction> agentFunctionBox;

    public static Box<WeworkCustomerTag> weworkCustomerTagBox;
    public static Box<WeworkCustomerGroup> weworkCustomerGroupBox;

    public static Box<FlowPackage> flowPackageBox;


    /**
     * Uses the application Context even when an Activity is passed in, then resolves one Box per
     * entity class; every other method here dereferences these fields, so calling one of them
     * before init throws NullPointerException.
     */
    public static void init(Context context) {
        boxStore = MyObjectBox.builder().
                androidContext(context.getApplicationContext())
                .build();
        jobLogBox = boxStore.boxFor(JobLog.class);
        jobLogInfoBox = boxStore.boxFor(JobLogInfo.class);
        nodeSelectorBox = boxStore.boxFor(NodeSelector.class);

        agentSettingsBox = boxStore.boxFor(AgentSettings.class);
        agentChatHistoryBox = boxStore.boxFor(AgentChatHistory.class);
        agentChatHistoryDetailBox = boxStore.boxFor(AgentChatHistoryDetail.class);
        agentFunctionBox = boxStore.boxFor(AgentFunction.class);

        weworkCustomerTagBox = boxStore.boxFor(WeworkCustomerTag.class);
        weworkCustomerGroupBox = boxStore.boxFor(WeworkCustomerGroup.class);

        userInfoBox = boxStore.boxFor(UserInfo.class);
        flowPackageBox = boxStore.boxFor(FlowPackage.class);
    }

    public static BoxStore get() {
        return boxStore;
    }

    /**
     * 查询AgentFunction对象
     * @return 返回的AgentFunction对象列表
     */
    public static List<AgentFunction> queryAgentFunction() {
        // No conditions, so find returns every stored AgentFunction; an empty box gives an empty
        // list, not null.
        Query<AgentFunction> query = agentFunctionBox
                .query()
                .build();
        List<AgentFunction> agentFunctionList = query.find();
        // The list from find stays usable after close; only the Query's native handle is released.
        query.close();
        return agentFunctionList;
    }

    // 插入AgentFunction对象
    public static void insertAgentFunction(AgentFunction agentFunction) {
        // put inserts when the object's id is 0 and writes the new id into it; a non-zero id
        // overwrites the stored object with that id.
        agentFunctionBox.put(agentFunction);
    }
    // 根据functionId删除AgentFunction对象
    public static void deleteAgentFunctionByFunctionId(String functionId) {
        // Removes every AgentFunction whose functionId matches exactly, case included; if none
        // match, nothing changes.
        Query<AgentFunction> query = agentFunctionBox
                .query()
                .equal(AgentFunction_.functionId, functionId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        query.remove();
        query.close();
    }

    // 清空AgentFunction对象
    public static void clearAgentFunction() {
        // Empties the whole box for all users.
        agentFunctionBox.removeAll();
    }

    // 批量插入AgentFunction对象
    public static void insertAgentFunctionList(List<AgentFunction> agentFunctionList) {
        // Writes the whole list in one transaction, with the same insert-or-overwrite rule for
        // each object's id.
        agentFunctionBox.put(agentFunctionList);
    }

    // 根据functionId查询AgentFunction对象
    public static AgentFunction queryAgentFunctionByFunctionId(String functionId) {
        Query<AgentFunction> query = agentFunctionBox
                .query()
                .equal(AgentFunction_.functionId, functionId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        // findFirst returns null when no functionId matches; with several matches and no ordering
        // set, the one returned is not chosen by any field.
        AgentFunction agentFunction = query.findFirst();
        query.close();
        return agentFunction;
    }
    // 根据selectorId查询NodeSelector对象
    public static NodeSelector queryNodeSelectorById(long selectorId, String userId) {
        // Matches id and userId together, so a selector stored under another user yields null
        // instead of being returned.
        Query<NodeSelector> query = nodeSelectorBox.query()
                .equal(NodeSelector_.id, selectorId)
                .equal(NodeSelector_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        NodeSelector nodeSelector = query.findFirst();
        query.close();
        return nodeSelector;
    }
    // 查询 NodeSelector 对象
    public static List<NodeSelector> queryNodeSelector(String userId) {
        Query<NodeSelector> query = nodeSelectorBox
                .query()
                .equal(NodeSelector_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        List<NodeSelector> result = query.find();
        query.close();
        return result;
    }

    // 根据 jobLogId 查询 JobLogInfo 对象
    public static List<JobLogInfo> queryJobLogInfoByJobLogId(Long jobLogId) {
        Query<JobLogInfo> query = jobLogInfoBox
                .query()
                .equal(JobLogInfo_.jobLogId, jobLogId)
                .build();
        List<JobLogInfo> logInfoList = query.find();
        query.close();
        return logInfoList;
    }
    /**
     * Counts with the same condition as queryJobLogInfoByJobLogId without loading the objects,
     * which lets callers work out how many pages queryJobLogInfoByJobLogIdPage can return.
     */
    public static long queryJobLogInfoByJobLogIdCount(Long jobLogId) {
        Query<JobLogInfo> query = jobLogInfoBox
                .query()
                .equal(JobLogInfo_.jobLogId, jobLogId)
                .build();
        long count = query.count();
        query.close();
        return count;
    }
    // 按页码和条数查询，page 从 1 开始
    public static List<JobLogInfo> queryJobLogInfoByJobLogIdPage(Long jobLogId, int page, int pageSize) {
        Query<JobLogInfo> query = jobLogInfoBox
                .query()
                .equal(JobLogInfo_.jobLogId, jobLogId)
                .build();
        // The offset is (page - 1) * pageSize, computed in long so that large values cannot
        // overflow int; page 3 with pageSize 20 gives offset 40 and at most 20 entries, the 41st
        // to the 60th. No order is set here.
        List<JobLogInfo> infoList = query.find((page - 1) * (long) pageSize, pageSize);
        query.close();
        return infoList;
    }

    public static List<JobLog> queryUserLogPage(String uid, int page, int pageSize) {
        // Only this user's logs whose endStatus is above -1, so negative statuses are left out,
        // sorted newest startTime first.
        Query<JobLog> query = jobLogBox
                .query()
                .equal(JobLog_.userId, uid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(JobLog_.startTime, OrderFlags.DESCENDING)
                .greater(JobLog_.endStatus, -1)
                .build();
        // page must be at least 1, since page 0 would give offset -pageSize.
        List<JobLog> logInfoList = query.find((page - 1) * (long) pageSize, pageSize);
        query.close();
        return logInfoList;
    }

    public static List<JobLog> queryUserLogPage(String uid, int jobType, int page, int pageSize) {
        // Same filter as the three-argument overload, plus an exact jobType match.
        Query<JobLog> query = jobLogBox
                .query()
                .equal(JobLog_.jobType, jobType)
                .equal(JobLog_.userId, uid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(JobLog_.startTime, OrderFlags.DESCENDING)
                .greater(JobLog_.endStatus, -1)
                .build();
        List<JobLog> logInfoList = query.find((page - 1) * (long) pageSize, pageSize);
        query.close();
        return logInfoList;
    }

    public static List<JobLog> queryUserLog(String uid) {
        // Unpaged and unordered form of queryUserLogPage, with the same userId and endStatus
        // filter.
        Query<JobLog> query = jobLogBox
                .query()
                .equal(JobLog_.userId, uid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .greater(JobLog_.endStatus, -1)
                .build();
        List<JobLog> logInfoList = query.find();
        query.close();
        return logInfoList;
    }
    public static List<JobLog> queryUserLogByNamePage(String uid, String name, int page, int pageSize) {
        // name is matched as a case-insensitive substring of jobName, so "sync" matches a job
        // named "Daily Sync".
        Query<JobLog> query = jobLogBox
                .query()
                .equal(JobLog_.userId, uid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(JobLog_.startTime, OrderFlags.DESCENDING)
                .contains(JobLog_.jobName, name, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .greater(JobLog_.endStatus, -1)
                .build();
        List<JobLog> logInfoList = query.find((page - 1) * (long) pageSize, pageSize);
        query.close();
        return logInfoList;
    }

    public static List<JobLog> queryUserLogByNamePage(String uid, String name, int jobType, int page, int pageSize) {
        // Combines the exact jobType filter with the case-insensitive name search.
        Query<JobLog> query = jobLogBox
                .query()
                .equal(JobLog_.jobType, jobType)
                .equal(JobLog_.userId, uid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(JobLog_.startTime, OrderFlags.DESCENDING)
                .contains(JobLog_.jobName, name, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .greater(JobLog_.endStatus, -1)
                .build();
        List<JobLog> logInfoList = query.find((page - 1) * (long) pageSize, pageSize);
        query.close();
        return logInfoList;
    }

    /**
     * Both timestamps start equal, so a new session sorts by updateTime as just touched; put
     * writes the new id into ah before it is returned.
     */
    public static AgentChatHistory createChatHistory(String sessionId, String accountId, String name) {
        AgentChatHistory ah = new AgentChatHistory();
        ah.sessionId = sessionId;
        ah.userId = accountId;
        ah.title = name;
        ah.createTime = System.currentTimeMillis();
        ah.updateTime = ah.createTime;
        agentChatHistoryBox.put(ah);
        return ah;
    }

    /**
     * Looks up by sessionId alone; an existing row is returned unchanged, and the accountId and
     * name passed in are not applied to it.
     */
    public static AgentChatHistory createChatHistoryIfNotExist(String sessionId, String accountId, String name) {
        Query<AgentChatHistory> query = agentChatHistoryBox
                .query()
                .equal(AgentChatHistory_.sessionId, sessionId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        AgentChatHistory ah = query.findFirst();
        query.close();
        if (ah == null) {
            ah = createChatHistory(sessionId, accountId, name);
        }
        return ah;
    }

    /**
     * Stores one message of a session; role, content and action are saved as given, and only
     * createTime is set here.
     */
    public static AgentChatHistoryDetail createChatHistoryDetail(String sessionId, String role, String content, String action) {
        AgentChatHistoryDetail ad = new AgentChatHistoryDetail();
        ad.sessionId = sessionId;
        ad.role = role;
        ad.content = content;
        ad.action = action;
        ad.createTime = System.currentTimeMillis();
        agentChatHistoryDetailBox.put(ad);
        return ad;
    }

    /**
     * Newest messages first, so page 1 holds the latest pageSize messages; to show them oldest
     * first, the caller must reverse the list.
     */
    public static List<AgentChatHistoryDetail> queryChatHistoryDetail(String sessionId, int page, int pageSize) {
        Query<AgentChatHistoryDetail> query = agentChatHistoryDetailBox
                .query()
                .equal(AgentChatHistoryDetail_.sessionId, sessionId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .orderDesc(AgentChatHistoryDetail_.createTime)
                .build();
        List<AgentChatHistoryDetail> detailList = query.find((page - 1) * (long) pageSize, pageSize);
        query.close();
        return detailList;
    }

    public static List<AgentChatHistoryDetail> queryChatHistoryDetail(String sessionId) {
        Query<AgentChatHistoryDetail> query = agentChatHistoryDetailBox
                .query()
                .equal(AgentChatHistoryDetail_.sessionId, sessionId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .orderDesc(AgentChatHistoryDetail_.createTime)
                .build();
        // Fixed window of at most the 50 newest messages, with no paging.
        List<AgentChatHistoryDetail> detailList = query.find(0, 50);
        query.close();
        return detailList;
    }

    /**
     * Sorted by createTime, while queryLastChatHistory and queryChatHistoryByTitle sort by
     * updateTime, so renaming a session moves it in those two lists but not in this one.
     */
    public static List<AgentChatHistory> queryChatHistoryList(String accountId, int page, int pageSize) {
        Query<AgentChatHistory> query = agentChatHistoryBox
                .query()
                .equal(AgentChatHistory_.userId, accountId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .orderDesc(AgentChatHistory_.createTime)
                .build();
        List<AgentChatHistory> historyList = query.find((page - 1) * (long) pageSize, pageSize);
        query.close();
        return historyList;
    }

    /**
     * The session of this account updated most recently, or null if it has none; renaming a
     * session through updateChatHistoryTitle makes it the latest.
     */
    public static AgentChatHistory queryLastChatHistory(String accountId) {
        Query<AgentChatHistory> query = agentChatHistoryBox
                .query()
                .equal(AgentChatHistory_.userId, accountId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .orderDesc(AgentChatHistory_.updateTime)
                .build();
        AgentChatHistory ah = query.findFirst();
        query.close();
        return ah;
    }

    /**
     * title must occur, in any letter case, inside the session title, and the search stays within
     * this account's sessions.
     */
    public static List<AgentChatHistory> queryChatHistoryByTitle(String accountId, String title, int page, int pageSize) {
        Query<AgentChatHistory> query = agentChatHistoryBox
                .query()
                .equal(AgentChatHistory_.userId, accountId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .contains(AgentChatHistory_.title, title, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .orderDesc(AgentChatHistory_.updateTime)
                .build();
        List<AgentChatHistory> historyList = query.find((page - 1) * (long) pageSize, pageSize);
        query.close();
        return historyList;
    }

    public static void updateChatHistoryTitle(long id, String title) {
        // Box.get returns null for an unknown id, which ends the call without writing anything.
        AgentChatHistory ah = agentChatHistoryBox.get(id);
        if (ah == null) {
            return;
        }
        ah.title = title;
        ah.updateTime = System.currentTimeMillis();
        agentChatHistoryBox.put(ah);
    }

    public static void updateChatHistoryTitle(String sessionId, String title) {
        Query<AgentChatHistory> query = agentChatHistoryBox
                .query()
                .equal(AgentChatHistory_.sessionId, sessionId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        // findUnique returns null when no session matches and throws when more than one row has
        // this sessionId.
        AgentChatHistory ah = query.findUnique();
        query.close();
        if (ah != null) {
            ah.title = title;
            ah.updateTime = System.currentTimeMillis();
            agentChatHistoryBox.put(ah);
        }
    }

    /**
     * Removes the session row first, then every message with the same sessionId, as two separate
     * removes.
     */
    public static void deleteChatHistory(String sessionId) {
        Query<AgentChatHistory> query = agentChatHistoryBox
                .query()
                .equal(AgentChatHistory_.sessionId, sessionId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        query.remove();
        query.close();
        Query<AgentChatHistoryDetail> detailQuery = agentChatHistoryDetailBox
                .query()
                .equal(AgentChatHistoryDetail_.sessionId, sessionId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        detailQuery.remove();
        detailQuery.close();
    }

    /**
     * All tags stored for this userId, in no set order.
     */
    public static List<WeworkCustomerTag> queryWeworkCustomerTag(String userId){
        Query<WeworkCustomerTag> query = weworkCustomerTagBox
                .query()
                .equal(WeworkCustomerTag_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        List<WeworkCustomerTag> tagList = query.find();
        query.close();
        return tagList;
    }

    public static void insertWeworkCustomerTag(WeworkCustomerTag weworkCustomerTag) {
        weworkCustomerTagBox.put(weworkCustomerTag);
    }

    /**
     * Removes all of this user's tags; the two-argument overload below removes only the tags whose
     * tagName matches exactly.
     */
    public static void deleteWeworkCustomerTag(String userId) {
        Query<WeworkCustomerTag> query = weworkCustomerTagBox
                .query()
                .equal(WeworkCustomerTag_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        query.remove();
        query.close();
    }
    public static void deleteWeworkCustomerTag(String userId,String tagName) {
        Query<WeworkCustomerTag> query = weworkCustomerTagBox
                .query()
                .equal(WeworkCustomerTag_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(WeworkCustomerTag_.tagName, tagName, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        query.remove();
        query.close();
    }

    /**
     * Batch put: objects with id 0 are inserted and get new ids, and all others overwrite the
     * stored row with that id.
     */
    public static void insertWeworkCustomerGroup(List<WeworkCustomerGroup> weworkCustomerGroupList) {
        weworkCustomerGroupBox.put(weworkCustomerGroupList);
    }

    public static List<WeworkCustomerGroup> queryWeworkCustomerGroup(String userId) {
        Query<WeworkCustomerGroup> query = weworkCustomerGroupBox
                .query()
                .equal(WeworkCustomerGroup_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        List<WeworkCustomerGroup> groupList = query.find();
        query.close();
        return groupList;
    }

    /**
     * Removes every group of this user; the overload below removes only the groups whose cgName
     * matches exactly.
     */
    public static void deleteWeworkCustomerGroup(String userId){
        Query<WeworkCustomerGroup> query = weworkCustomerGroupBox.query()
                .equal(WeworkCustomerGroup_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        query.remove();
        query.close();
    }
    public static void deleteWeworkCustomerGroup(String userId,String cgName){
        Query<WeworkCustomerGroup> query = weworkCustomerGroupBox.query()
                .equal(WeworkCustomerGroup_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(WeworkCustomerGroup_.cgName, cgName, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        query.remove();
        query.close();
    }

    public static void saveOrUpdateUserInfo(UserInfo userInfo){
        // updateTime is set again on every save, and queryUserInfoDesc sorts by it.
        userInfo.updateTime = System.currentTimeMillis();
        userInfoBox.put(userInfo);
    }

    public static UserInfo queryUserInfo(Long id){
        // id must not be null, because it is unboxed to long; an id with no stored row gives null.
        return userInfoBox.get(id);
    }

    public static List<UserInfo> queryUserInfoDesc() {
        // All stored users, the most recently saved first.
        Query<UserInfo> query = userInfoBox
                .query()
                .orderDesc(UserInfo_.updateTime)
                .build();
        List<UserInfo> userInfoList = query.find();
        query.close();
        return userInfoList;
    }

    // 流量包相关方法
    public static void saveOrUpdateFlowPackage(FlowPackage flowPackage) {
        // One timestamp feeds both fields. A createTime of 0 marks a package that was never saved,
        // and the first save sets it; later saves keep it. Example: a first save at 1000 sets both
        // fields to 1000, and a later save at 5000 leaves createTime at 1000 and sets updateTime
        // to 5000.
        long now = System.currentTimeMillis();
        if (flowPackage.createTime == 0) {
            flowPackage.createTime = now;
        }
        flowPackage.updateTime = now;
        flowPackageBox.put(flowPackage);
    }

    public static FlowPackage queryFlowPackageByPackageId(String packageId) {
        Query<FlowPackage> query = flowPackageBox
                .query()
                .equal(FlowPackage_.packageId, packageId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        // packageId alone can match packages of several users, and findFirst returns one of them
        // or null; queryFlowPackageByPackageIdAndUserId limits the match to one user.
        FlowPackage flowPackage = query.findFirst();
        query.close();
        return flowPackage;
    }

    public static FlowPackage queryFlowPackageByPackageIdAndUserId(String packageId, String userId) {
        Query<FlowPackage> query = flowPackageBox
                .query()
                .equal(FlowPackage_.packageId, packageId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(FlowPackage_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        FlowPackage flowPackage = query.findFirst();
        query.close();
        return flowPackage;
    }

    public static List<FlowPackage> queryFlowPackagesByUserId(String userId) {
        Query<FlowPackage> query = flowPackageBox
                .query()
                .equal(FlowPackage_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .orderDesc(FlowPackage_.updateTime)
                .build();
        List<FlowPackage> list = query.find();
        query.close();
        return list;
    }

    /**
     * Removes the package with this packageId for all users, unlike deleteFlowPackagesByUserId,
     * which removes every package of one user.
     */
    public static void deleteFlowPackage(String packageId) {
        Query<FlowPackage> query = flowPackageBox
                .query()
                .equal(FlowPackage_.packageId, packageId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        query.remove();
        query.close();
    }

    public static void deleteFlowPackagesByUserId(String userId) {
        Query<FlowPackage> query = flowPackageBox
                .query()
                .equal(FlowPackage_.userId, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        query.remove();
        query.close();
    }

}
