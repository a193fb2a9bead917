/*
 * Builds the ObjectBox model for twelve entities and registers their entity info objects with a
 * BoxStoreBuilder. builder calls getModel, which opens a ModelBuilder, records the highest entity
 * and index ids, then runs one buildEntity method per entity and turns the result into bytes. Each
 * buildEntity method declares the entity's id pair and highest property id. It then declares each
 * property with a name, a type code, an id pair, and optional flags and index id, and closes with
 * entityDone. These ids must stay aligned with the info classes such as JobLog_, whose __ENTITY_ID
 * and property ids repeat the same numbers.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    /**
     * Returns the builder without opening a store. Each entity info singleton is registered in the
     * same order as its buildEntity call in getModel.
     */
    public static BoxStoreBuilder builder() {
        // getModel runs first, so the model bytes exist before any entity info is registered.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(AgentChatHistory_.__INSTANCE);
        builder.entity(AgentChatHistoryDetail_.__INSTANCE);
        builder.entity(AgentChatHistoryDetailContent_.__INSTANCE);
        builder.entity(AgentFunction_.__INSTANCE);
        builder.entity(AgentSettings_.__INSTANCE);
        builder.entity(FlowPackage_.__INSTANCE);
        builder.entity(JobLog_.__INSTANCE);
        builder.entity(JobLogInfo_.__INSTANCE);
        builder.entity(NodeSelector_.__INSTANCE);
        builder.entity(UserInfo_.__INSTANCE);
        builder.entity(WeworkCustomerGroup_.__INSTANCE);
        builder.entity(WeworkCustomerTag_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // lastEntityId names the highest entity id with its long: 12 is FlowPackage, and the long
        // equals the one in buildEntityFlowPackage. Entity ids 1 to 12 are each used exactly once
        // below.
        modelBuilder.lastEntityId(12, 8845548950624841840L);
        // Index id 9 is the index on FlowPackage.userId, the highest indexId passed anywhere
        // below, and it carries the same long.
        modelBuilder.lastIndexId(9, 8622482682910449836L);
        // No entity below declares a relation, so the relation counter stays at zero.
        modelBuilder.lastRelationId(0, 0L);

        // One call per entity, in the same alphabetical order as builder(). Each call adds its
        // entity to the same modelBuilder.
        buildEntityAgentChatHistory(modelBuilder);
        buildEntityAgentChatHistoryDetail(modelBuilder);
        buildEntityAgentChatHistoryDetailContent(modelBuilder);
        buildEntityAgentFunction(modelBuilder);
        buildEntityAgentSettings(modelBuilder);
        buildEntityFlowPackage(modelBuilder);
        buildEntityJobLog(modelBuilder);
        buildEntityJobLogInfo(modelBuilder);
        buildEntityNodeSelector(modelBuilder);
        buildEntityUserInfo(modelBuilder);
        buildEntityWeworkCustomerGroup(modelBuilder);
        buildEntityWeworkCustomerTag(modelBuilder);

        // build turns the collected entities into the byte array that the BoxStoreBuilder
        // constructor takes.
        return modelBuilder.build();
    }

    /**
     * Six properties with ids 1 to 6. lastPropertyId repeats updateTime's id and long, as every
     * entity here does with its highest-id property. sessionId and userId are both indexed, with
     * index ids 3 and 4.
     */
    private static void buildEntityAgentChatHistory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AgentChatHistory");
        entityBuilder.id(5, 9077250492178847882L).lastPropertyId(6, 8700803812860890133L);
        // Every entity in this model gets flags(1), and every id property gets type 6 and
        // flags(1).
        entityBuilder.flags(1);

        // property takes the name and a type code; id then sets the property id and its paired
        // long. lastPropertyId, lastEntityId and lastIndexId repeat such pairs exactly.
        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 8827230656851391636L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderSessionId = entityBuilder.property("sessionId", 9);
        // sessionId is one of three properties given the 2080 value; the other two are
        // AgentFunction.functionId and FlowPackage.packageId. userId below gets 2048 instead.
        propertyBuilderSessionId.id(2, 8735226583208560129L).flags(2080).indexId(3, 6619844499234863647L);

        ModelBuilder.PropertyBuilder propertyBuilderUserId = entityBuilder.property("userId", 9);
        propertyBuilderUserId.id(3, 3154704835167759202L).flags(2048).indexId(4, 4355068739096666847L);

        ModelBuilder.PropertyBuilder propertyBuilderTitle = entityBuilder.property("title", 9);
        propertyBuilderTitle.id(4, 8338206686219272415L);

        // createTime and updateTime are type 6 with flags(2), the same pairing JobLog uses for its
        // Long startTime and endTime.
        ModelBuilder.PropertyBuilder propertyBuilderCreateTime = entityBuilder.property("createTime", 6);
        propertyBuilderCreateTime.id(5, 4161251827021889042L).flags(2);

        ModelBuilder.PropertyBuilder propertyBuilderUpdateTime = entityBuilder.property("updateTime", 6);
        propertyBuilderUpdateTime.id(6, 8700803812860890133L).flags(2);

        // entityDone finishes this entity before getModel moves on to the next one. Every
        // buildEntity method ends with it.
        entityBuilder.entityDone();
    }

    /**
     * Entity id 6. sessionId is its only index, with index id 5 and the 2048 value. role, content
     * and action are plain strings.
     */
    private static void buildEntityAgentChatHistoryDetail(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AgentChatHistoryDetail");
        entityBuilder.id(6, 4345061017206935526L).lastPropertyId(6, 465724962636861195L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 9142439215908504808L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderSessionId = entityBuilder.property("sessionId", 9);
        propertyBuilderSessionId.id(2, 6589029908242795810L).flags(2048).indexId(5, 3145248592513932247L);

        ModelBuilder.PropertyBuilder propertyBuilderRole = entityBuilder.property("role", 9);
        propertyBuilderRole.id(3, 7974316503337829573L);

        ModelBuilder.PropertyBuilder propertyBuilderContent = entityBuilder.property("content", 9);
        propertyBuilderContent.id(4, 3700210633579586991L);

        ModelBuilder.PropertyBuilder propertyBuilderAction = entityBuilder.property("action", 9);
        propertyBuilderAction.id(5, 7286262648029520201L);

        ModelBuilder.PropertyBuilder propertyBuilderCreateTime = entityBuilder.property("createTime", 6);
        propertyBuilderCreateTime.id(6, 465724962636861195L).flags(2);

        entityBuilder.entityDone();
    }

    /**
     * Entity id 8. It has the same six property names as AgentChatHistoryDetail, but no index
     * anywhere.
     */
    private static void buildEntityAgentChatHistoryDetailContent(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AgentChatHistoryDetailContent");
        entityBuilder.id(8, 422357085060736677L).lastPropertyId(6, 8151148779668175243L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 4648941858464345962L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderSessionId = entityBuilder.property("sessionId", 9);
        // No flags and no index here, unlike sessionId in AgentChatHistoryDetail.
        propertyBuilderSessionId.id(2, 227550399819816219L);

        ModelBuilder.PropertyBuilder propertyBuilderRole = entityBuilder.property("role", 9);
        propertyBuilderRole.id(3, 5376031373017488581L);

        ModelBuilder.PropertyBuilder propertyBuilderContent = entityBuilder.property("content", 9);
        propertyBuilderContent.id(4, 1374918738165002383L);

        ModelBuilder.PropertyBuilder propertyBuilderAction = entityBuilder.property("action", 9);
        propertyBuilderAction.id(5, 3548422169516276711L);

        ModelBuilder.PropertyBuilder propertyBuilderCreateTime = entityBuilder.property("createTime", 6);
        propertyBuilderCreateTime.id(6, 8151148779668175243L).flags(2);

        entityBuilder.entityDone();
    }

    /**
     * Property ids here do not follow listing order: 1, 6, 7, 4, 5. lastPropertyId is 7 from
     * chName because it is the highest id, not because it is listed last.
     */
    private static void buildEntityAgentFunction(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AgentFunction");
        entityBuilder.id(7, 3130390577678685905L).lastPropertyId(7, 8791415447353554928L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 3320677090343459428L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderFunctionId = entityBuilder.property("functionId", 9);
        // functionId is indexed with index id 7 and the same 2080 value as
        // AgentChatHistory.sessionId.
        propertyBuilderFunctionId.id(6, 4938834565004535371L).flags(2080).indexId(7, 8271685218896269137L);

        ModelBuilder.PropertyBuilder propertyBuilderChName = entityBuilder.property("chName", 9);
        propertyBuilderChName.id(7, 8791415447353554928L);

        ModelBuilder.PropertyBuilder propertyBuilderDescription = entityBuilder.property("description", 9);
        propertyBuilderDescription.id(4, 8880279546552143697L);

        ModelBuilder.PropertyBuilder propertyBuilderJsonParameters = entityBuilder.property("jsonParameters", 9);
        propertyBuilderJsonParameters.id(5, 3463897866084236595L);

        entityBuilder.entityDone();
    }

    /**
     * userId here is type 6, like the id properties, rather than the type 9 that userId uses in
     * every other entity. Its index (id 2) takes flag 8 instead of 2048.
     */
    private static void buildEntityAgentSettings(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AgentSettings");
        entityBuilder.id(4, 8621962502242414799L).lastPropertyId(6, 5620308871802577999L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 9194316931207335717L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderUserId = entityBuilder.property("userId", 6);
        propertyBuilderUserId.id(2, 307910660698720826L).flags(8).indexId(2, 4783108662912163497L);

        ModelBuilder.PropertyBuilder propertyBuilderAgentName = entityBuilder.property("agentName", 9);
        propertyBuilderAgentName.id(3, 1448922897295476172L);

        ModelBuilder.PropertyBuilder propertyBuilderAgentApi = entityBuilder.property("agentApi", 9);
        propertyBuilderAgentApi.id(4, 897776615097694000L);

        ModelBuilder.PropertyBuilder propertyBuilderAgentKey = entityBuilder.property("agentKey", 9);
        propertyBuilderAgentKey.id(5, 2684845901079331563L);

        ModelBuilder.PropertyBuilder propertyBuilderModel = entityBuilder.property("model", 9);
        propertyBuilderModel.id(6, 5620308871802577999L);

        entityBuilder.entityDone();
    }

    /**
     * FlowPackage holds both the highest entity id, 12, and the highest index id, 9 on userId, so
     * both top-level counters in getModel point here. packageId is indexed with index id 8 and the
     * 2080 value. createTime and updateTime are type 6 with no flags, unlike the time properties
     * in AgentChatHistory.
     */
    private static void buildEntityFlowPackage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FlowPackage");
        entityBuilder.id(12, 8845548950624841840L).lastPropertyId(9, 7262225227808102393L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 1813178357288267483L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderPackageId = entityBuilder.property("packageId", 9);
        propertyBuilderPackageId.id(2, 7165732317023587072L).flags(2080).indexId(8, 2426965230821727196L);

        ModelBuilder.PropertyBuilder propertyBuilderPackageName = entityBuilder.property("packageName", 9);
        propertyBuilderPackageName.id(3, 5261504678863859908L);

        ModelBuilder.PropertyBuilder propertyBuilderPackagePath = entityBuilder.property("packagePath", 9);
        propertyBuilderPackagePath.id(4, 3919150528583307948L);

        ModelBuilder.PropertyBuilder propertyBuilderPackageMd5 = entityBuilder.property("packageMd5", 9);
        propertyBuilderPackageMd5.id(5, 538732521585927438L);

        ModelBuilder.PropertyBuilder propertyBuilderPackageJson = entityBuilder.property("packageJson", 9);
        propertyBuilderPackageJson.id(6, 919433576848968881L);

        ModelBuilder.PropertyBuilder propertyBuilderCreateTime = entityBuilder.property("createTime", 6);
        propertyBuilderCreateTime.id(7, 2601225280393688965L);

        ModelBuilder.PropertyBuilder propertyBuilderUpdateTime = entityBuilder.property("updateTime", 6);
        propertyBuilderUpdateTime.id(8, 4925081390043119259L);

        ModelBuilder.PropertyBuilder propertyBuilderUserId = entityBuilder.property("userId", 9);
        propertyBuilderUserId.id(9, 7262225227808102393L).flags(2048).indexId(9, 8622482682910449836L);

        entityBuilder.entityDone();
    }

    /**
     * Must mirror JobLog_: entity id 1 and property ids 1 to 12, in the same order. Type 9 matches
     * each String field there, 6 the long and Long ones, and 5 the Integer endStatus and the int
     * jobType.
     */
    private static void buildEntityJobLog(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("JobLog");
        entityBuilder.id(1, 8506213982839272055L).lastPropertyId(12, 1619699379161626596L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 9039959562184257184L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderJobId = entityBuilder.property("jobId", 9);
        propertyBuilderJobId.id(2, 7263523097704965277L);

        ModelBuilder.PropertyBuilder propertyBuilderUserId = entityBuilder.property("userId", 9);
        propertyBuilderUserId.id(3, 3634216004724500973L);

        ModelBuilder.PropertyBuilder propertyBuilderUserName = entityBuilder.property("userName", 9);
        propertyBuilderUserName.id(4, 2211528776567343329L);

        ModelBuilder.PropertyBuilder propertyBuilderJobName = entityBuilder.property("jobName", 9);
        propertyBuilderJobName.id(5, 6071878209383770455L);

        ModelBuilder.PropertyBuilder propertyBuilderProcessName = entityBuilder.property("processName", 9);
        propertyBuilderProcessName.id(6, 7229815139238453188L);

        // The properties given flags(2) are exactly the ones JobLog_ declares as Long or Integer,
        // while the int jobType has none. Keep the two in step if a field's type changes.
        ModelBuilder.PropertyBuilder propertyBuilderStartTime = entityBuilder.property("startTime", 6);
        propertyBuilderStartTime.id(7, 875468515589974240L).flags(2);

        ModelBuilder.PropertyBuilder propertyBuilderEndTime = entityBuilder.property("endTime", 6);
        propertyBuilderEndTime.id(8, 674430978257586186L).flags(2);

        ModelBuilder.PropertyBuilder propertyBuilderEndStatus = entityBuilder.property("endStatus", 5);
        propertyBuilderEndStatus.id(9, 2767871739541430327L).flags(2);

        ModelBuilder.PropertyBuilder propertyBuilderJobType = entityBuilder.property("jobType", 5);
        propertyBuilderJobType.id(10, 2115571373276012353L);

        ModelBuilder.PropertyBuilder propertyBuilderInputParamJson = entityBuilder.property("inputParamJson", 9);
        propertyBuilderInputParamJson.id(11, 950966937366147294L);

        ModelBuilder.PropertyBuilder propertyBuilderParamJson = entityBuilder.property("paramJson", 9);
        propertyBuilderParamJson.id(12, 1619699379161626596L);

        entityBuilder.entityDone();
    }

    /**
     * Mirrors JobLogInfo_: entity id 2 and property ids 1 to 6. Apart from id, none of these
     * properties has flags or an index.
     */
    private static void buildEntityJobLogInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("JobLogInfo");
        entityBuilder.id(2, 6142749276396252053L).lastPropertyId(6, 7245631486330113502L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 5647190961152364385L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderJobLogId = entityBuilder.property("jobLogId", 6);
        propertyBuilderJobLogId.id(2, 5374315637420836712L);

        ModelBuilder.PropertyBuilder propertyBuilderType = entityBuilder.property("type", 5);
        propertyBuilderType.id(3, 1315936041399964744L);

        ModelBuilder.PropertyBuilder propertyBuilderTime = entityBuilder.property("time", 6);
        propertyBuilderTime.id(4, 674815051742062236L);

        ModelBuilder.PropertyBuilder propertyBuilderTag = entityBuilder.property("tag", 9);
        propertyBuilderTag.id(5, 5680318370074068978L);

        ModelBuilder.PropertyBuilder propertyBuilderContent = entityBuilder.property("content", 9);
        propertyBuilderContent.id(6, 7245631486330113502L);

        entityBuilder.entityDone();
    }

    /**
     * Thirteen properties with ids 1 to 13 in listing order. userId is the only index, with index
     * id 1 and the 2048 value. nodeDepth and nodeIndexInParent use type 5.
     */
    private static void buildEntityNodeSelector(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NodeSelector");
        entityBuilder.id(3, 7961204965532793622L).lastPropertyId(13, 6655143877167600628L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 8847971519977696198L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderUserId = entityBuilder.property("userId", 9);
        propertyBuilderUserId.id(2, 7560973451703736553L).flags(2048).indexId(1, 8207849407766204796L);

        ModelBuilder.PropertyBuilder propertyBuilderName = entityBuilder.property("name", 9);
        propertyBuilderName.id(3, 1818884879269090601L);

        ModelBuilder.PropertyBuilder propertyBuilderXpath = entityBuilder.property("xpath", 9);
        propertyBuilderXpath.id(4, 6946633040907493304L);

        ModelBuilder.PropertyBuilder propertyBuilderTimestamp = entityBuilder.property("timestamp", 6);
        propertyBuilderTimestamp.id(5, 5282129430641305137L);

        ModelBuilder.PropertyBuilder propertyBuilderNodeId = entityBuilder.property("nodeId", 9);
        propertyBuilderNodeId.id(6, 5471871302286492938L);

        ModelBuilder.PropertyBuilder propertyBuilderNodeDesc = entityBuilder.property("nodeDesc", 9);
        propertyBuilderNodeDesc.id(7, 5996639982502161924L);

        ModelBuilder.PropertyBuilder propertyBuilderNodeClassName = entityBuilder.property("nodeClassName", 9);
        propertyBuilderNodeClassName.id(8, 532897330810187557L);

        ModelBuilder.PropertyBuilder propertyBuilderNodePackageName = entityBuilder.property("nodePackageName", 9);
        propertyBuilderNodePackageName.id(9, 3552974587430366622L);

        ModelBuilder.PropertyBuilder propertyBuilderNodeText = entityBuilder.property("nodeText", 9);
        propertyBuilderNodeText.id(10, 3410020645950999763L);

        ModelBuilder.PropertyBuilder propertyBuilderNodeDepth = entityBuilder.property("nodeDepth", 5);
        propertyBuilderNodeDepth.id(11, 5802940941231148587L);

        ModelBuilder.PropertyBuilder propertyBuilderNodeIndexInParent = entityBuilder.property("nodeIndexInParent", 5);
        propertyBuilderNodeIndexInParent.id(12, 2479492994591181704L);

        ModelBuilder.PropertyBuilder propertyBuilderNodeFullId = entityBuilder.property("nodeFullId", 9);
        propertyBuilderNodeFullId.id(13, 6655143877167600628L);

        entityBuilder.entityDone();
    }

    /**
     * token (id 5) is listed before updateTime (id 4). lastPropertyId follows token because it has
     * the highest id. Only updateTime carries flags(2).
     */
    private static void buildEntityUserInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserInfo");
        entityBuilder.id(11, 4509706830068189859L).lastPropertyId(5, 4929072283948587348L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 4119534849088932362L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderUserName = entityBuilder.property("userName", 9);
        propertyBuilderUserName.id(2, 8492115188567099645L);

        ModelBuilder.PropertyBuilder propertyBuilderPassword = entityBuilder.property("password", 9);
        propertyBuilderPassword.id(3, 1435097927350489299L);

        ModelBuilder.PropertyBuilder propertyBuilderToken = entityBuilder.property("token", 9);
        propertyBuilderToken.id(5, 4929072283948587348L);

        ModelBuilder.PropertyBuilder propertyBuilderUpdateTime = entityBuilder.property("updateTime", 6);
        propertyBuilderUpdateTime.id(4, 3055242322481922973L).flags(2);

        entityBuilder.entityDone();
    }

    /**
     * Three properties with ids 1 to 3 and no index. cgName's id and long are the ones repeated in
     * lastPropertyId.
     */
    private static void buildEntityWeworkCustomerGroup(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WeworkCustomerGroup");
        entityBuilder.id(10, 7573495356206362115L).lastPropertyId(3, 6146872973789881206L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 4660886004657679100L).flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderUserId = entityBuilder.property("userId", 9);
        propertyBuilderUserId.id(2, 6370912413468733197L);

        ModelBuilder.PropertyBuilder propertyBuilderCgName = entityBuilder.property("cgName", 9);
        propertyBuilderCgName.id(3, 6146872973789881206L);

        entityBuilder.entityDone();
    }

    /**
     * Same shape as WeworkCustomerGroup, with tagName in place of cgName and entity id 9.
     */
    private static void buildEntityWeworkCustomerTag(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WeworkCustomerTag");
        entityBuilder.id(9, 247848770897550011L).lastPropertyId(3, 8320618550348755798L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilderID = entityBuilder.property("id", 6);
        propertyBuilderID.id(1, 3725407709064723417L).flags(1);

        // A plain string with no index, as in WeworkCustomerGroup.
        ModelBuilder.PropertyBuilder propertyBuilderUserId = entityBuilder.property("userId", 9);
        propertyBuilderUserId.id(2, 4799407166821380437L);

        ModelBuilder.PropertyBuilder propertyBuilderTagName = entityBuilder.property("tagName", 9);
        propertyBuilderTagName.id(3, 8320618550348755798L);

        entityBuilder.entityDone();
    }
}
