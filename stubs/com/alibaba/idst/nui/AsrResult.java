// Stand-in for com.alibaba.idst.nui.AsrResult of Alibaba's NUI speech SDK: the service's JSON answer of an ASR event.
package com.alibaba.idst.nui;

public class AsrResult {
    public String asrResult;

    AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}
