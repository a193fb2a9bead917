package com.lorrabex.mobileagent.app.util.iflytek

import android.content.Context
import com.iflytek.aikit.core.AiHelper
import com.lorrabex.util.Callback

/**
 * Starts iFlytek's AIKit engine once per process, with the app's external cache folder as its work directory (where
 * the ivw resource is copied).
 */
class IFlytekAbilityManager private constructor() {

    companion object {
        val instance: IFlytekAbilityManager by lazy { IFlytekAbilityManager() }
    }

    @Volatile
    var isInit = false
        private set

    /** Calls back, from the thread that starts the engine, with 0 when it is ready, else its error code. */
    fun initializeSdk(context: Context, callback: Callback<Int>) {
        Thread({
            val code = AiHelper.getInst().initEntry(context, context.externalCacheDir?.absolutePath)
            isInit = code == 0
            callback.call(code)
        }, "aikit-init").start()
    }
}
