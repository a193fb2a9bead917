/*
 * Writes NodeSelector objects into the store inside the transaction the cursor was opened with.
 * Property ids are read once from NodeSelector_ into static fields. put then passes the fields in
 * three native collect calls in a fixed order, and NodeSelector_ hands out instances through the
 * nested Factory.
 */
package com.lorrabex.mobileagent.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for entity {@link NodeSelector}.
 */
@SuppressWarnings("unused")
public final class NodeSelectorCursor extends Cursor<NodeSelector> {
    /**
     * Reads entity.id through the getter that NodeSelector_ holds.
     */
    private static final NodeSelector_.NodeSelectorIdGetter ID_GETTER = NodeSelector_.__ID_GETTER;

    /**
     * These must equal the property ids declared in NodeSelector_; for example, userId resolves to
     * 2 and nodeFullId to 13.
     */
    private final static int __ID_userId = NodeSelector_.userId.id;
    private final static int __ID_name = NodeSelector_.name.id;
    private final static int __ID_xpath = NodeSelector_.xpath.id;
    private final static int __ID_timestamp = NodeSelector_.timestamp.id;
    private final static int __ID_nodeId = NodeSelector_.nodeId.id;
    private final static int __ID_nodeDesc = NodeSelector_.nodeDesc.id;
    private final static int __ID_nodeClassName = NodeSelector_.nodeClassName.id;
    private final static int __ID_nodePackageName = NodeSelector_.nodePackageName.id;
    private final static int __ID_nodeText = NodeSelector_.nodeText.id;
    private final static int __ID_nodeDepth = NodeSelector_.nodeDepth.id;
    private final static int __ID_nodeIndexInParent = NodeSelector_.nodeIndexInParent.id;
    private final static int __ID_nodeFullId = NodeSelector_.nodeFullId.id;

    public NodeSelectorCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NodeSelector_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(NodeSelector entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(NodeSelector entity) {
        // A null string gets property id 0, which leaves that slot unwritten; a null name, for
        // example, makes __id2 0, so no name value is stored.
        String userId = entity.userId;
        int __id1 = userId != null ? __ID_userId : 0;
        String name = entity.name;
        int __id2 = name != null ? __ID_name : 0;
        String xpath = entity.xpath;
        int __id3 = xpath != null ? __ID_xpath : 0;
        String nodeId = entity.nodeId;
        int __id6 = nodeId != null ? __ID_nodeId : 0;

        // Each collect400000 call takes up to four string properties. The first call opens the put,
        // and only the last call completes it, takes entity.id and returns the stored
        // id, so keep this order.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, userId, __id2, name, __id3, xpath, __id6, nodeId);

        // The second batch follows the same null rule as the first, covering the next four strings
        // plus nodeFullId for the last call.
        String nodeDesc = entity.nodeDesc;
        int __id7 = nodeDesc != null ? __ID_nodeDesc : 0;
        String nodeClassName = entity.nodeClassName;
        int __id8 = nodeClassName != null ? __ID_nodeClassName : 0;
        String nodePackageName = entity.nodePackageName;
        int __id9 = nodePackageName != null ? __ID_nodePackageName : 0;
        String nodeText = entity.nodeText;
        int __id10 = nodeText != null ? __ID_nodeText : 0;
        String nodeFullId = entity.nodeFullId;
        int __id13 = nodeFullId != null ? __ID_nodeFullId : 0;

        // Flag 0 means this call neither opens nor completes the put, so it only adds four more
        // strings.
        collect400000(cursor, 0, 0, __id7, nodeDesc, __id8, nodeClassName, __id9, nodePackageName, __id10, nodeText);

        // The final call carries the last string together with the long timestamp and the two
        // ints. Primitives are always written, and unused slots are padded with 0 or null. An
        // entity.id of 0 makes the store assign a new id.
        long id = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, __id13, nodeFullId, 0, null, 0, null, 0, null,
                __ID_timestamp, entity.timestamp, __ID_nodeDepth, entity.nodeDepth,
                __ID_nodeIndexInParent, entity.nodeIndexInParent,
                0, 0, 0, 0,
                0, 0, 0, 0.0F,
                0, 0.0);
        // Writing the id back means a later put of the same object updates that record instead of
        // inserting a new one.
        entity.id = id;
        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<NodeSelector> {
        @Override
        public Cursor<NodeSelector> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NodeSelectorCursor(tx, cursor, boxStore);
        }
    }
}
