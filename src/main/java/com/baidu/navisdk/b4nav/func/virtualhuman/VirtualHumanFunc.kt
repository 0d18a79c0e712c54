/*
 * Ties a VirtualHumanListener to the TtsHub singleton while this function is bound. onBind adds it
 * after the base bind, and onUnbind removes it.
 */
package com.baidu.navisdk.b4nav.func.virtualhuman

import com.baidu.navisdk.b4nav.framework.func.CoreFunc
import com.baidu.navisdk.b4nav.framework.repository.FuncRepository
import com.baidu.navisdk.comapi.tts.TtsHub

class VirtualHumanFunc : CoreFunc<FuncRepository>() {
    /**
     * A single instance is kept for the whole lifetime, so the removal in onUnbind matches the
     * object that onBind added.
     */
    private var listener: VirtualHumanListener? = VirtualHumanListener()
    override fun getName(): String {
        return "VirtualHuman"
    }


    override fun onUnbind(isApplicationProcessDied: Boolean) {
        super.onUnbind(isApplicationProcessDied)
        TtsHub.getInstance().removeListener(listener)
    }

    override fun onBind() {
        super.onBind()
        TtsHub.getInstance().addListener(listener)
    }
}
