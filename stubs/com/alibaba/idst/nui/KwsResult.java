// Stand-in for com.alibaba.idst.nui.KwsResult of Alibaba's NUI speech SDK: the keyword-spotting result of an event,
// which the dialogs used here never produce.
package com.alibaba.idst.nui;

public class KwsResult {
}
