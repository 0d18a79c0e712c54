/*
 * Base module service that, in onCreate, asks the subclass for event ids through getRequiredIds
 * and registers a binding for them with EventBus2. The binding is unregistered in onDestroy.
 * Subclasses choose the binding type through usesDefaultBinding. They may also override
 * handleRouteGuideMsg, whose default only logs the message fields when the traffic-light cruise
 * channel is enabled.
 */
package com.baidu.navisdk.base.service

import android.os.Message
import com.baidu.navisdk.comapi.base.ServiceBinding
import com.baidu.navisdk.pageframe.logic.PageLogic
import com.baidu.navisdk.util.common.LogHelper
import com.baidu.navisdk.vi.EventBus2

open class BNModuleBaseService<C : PageLogic?> : ModuleService<C>() {

    /**
     * Stays null when the subclass reports no ids. In that case onDestroy has nothing to
     * unregister.
     */
    private var binding: ServiceBinding? = null


    private fun bindRequiredIds(requiredIds: IntArray?) {
        if (requiredIds == null || requiredIds.size == 0) {
            return
        }

        // An existing binding is reused rather than rebuilt. The choice between DefaultBinding and
        // TaggedBinding is therefore made only the first time ids are bound.
        if (binding == null) {
            binding = if (usesDefaultBinding()) {
                DefaultBinding(requiredIds, this)
            } else {
                TaggedBinding(requiredIds, this, TAG)
            }
        }
        EventBus2.register(binding)
    }

    open fun getRequiredIds(): IntArray? {
        return null
    }

    open fun usesDefaultBinding(): Boolean {
        return true
    }


    open fun handleRouteGuideMsg(msg: Message) {
        if (LogHelper.TRAFFIC_LIGHT_CRUISE.isEnabled()) {
            LogHelper.TRAFFIC_LIGHT_CRUISE.e(
                TAG,
                "handleRouteGuideMsg:" + msg.what + "," + msg.arg1 + "," + msg.arg2 + "," + msg.obj
            )
        }
    }

    override fun getName(): String {
        return "BNModuleBaseService"
    }

    override fun onCreate() {
        if (LogHelper.TRAFFIC_LIGHT_CRUISE.isEnabled()) {
            LogHelper.TRAFFIC_LIGHT_CRUISE.e(TAG, "onCreate")
        }
        // 绑定关注的事件
        val requiredIds = getRequiredIds()
        bindRequiredIds(requiredIds)
    }

    override fun onDestroy() {
        binding?.let { EventBus2.unregister(it) }
        // Cleared before super.onDestroy, so a later onCreate builds a fresh binding.
        binding = null
        super.onDestroy()
    }

}
