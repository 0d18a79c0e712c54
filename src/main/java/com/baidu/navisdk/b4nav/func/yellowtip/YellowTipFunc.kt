/*
 * Registers four rp message ids when the function is created. Each id is paired with an anonymous
 * tag object whose getTag returns this class's TAG. Registration happens once, from onCreate,
 * after the base onCreate has run.
 */
package com.baidu.navisdk.b4nav.func.yellowtip

import com.baidu.navisdk.b4nav.framework.func.CoreFunc
import com.baidu.navisdk.b4nav.framework.repository.FuncRepository
import com.baidu.navisdk.b4nav.service.rpmsg.RpMsgTagProvider
import com.baidu.navisdk.b4nav.service.rpmsg.RpMsgTagSource

class YellowTipFunc : CoreFunc<FuncRepository>() {

    override fun getName(): String {
        return "YellowTipFunc"
    }

    override fun onCreate() {
        super.onCreate()
        registerRpMessageHandlers()
    }

    private fun registerRpMessageHandlers() {
        // Id 1000 is the only one registered with an RpMsgTagProvider. Ids 4001, 4007 and 1054
        // each get an RpMsgTagSource.
        registerRpMsg(1000, object : RpMsgTagProvider() {
            override fun getTag(): String {
                return TAG
            }
        })
        registerRpMsg(4001, object : RpMsgTagSource() {
            override fun getTag(): String {
                return TAG
            }
        })
        registerRpMsg(4007, object : RpMsgTagSource() {
            override fun getTag(): String {
                return TAG
            }
        })
        registerRpMsg(1054, object : RpMsgTagSource() {
            override fun getTag(): String {
                return TAG
            }
        })
    }

}
