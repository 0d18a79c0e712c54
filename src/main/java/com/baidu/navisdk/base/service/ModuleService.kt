/*
 * Abstract base for module services. Each of its create, start, resume, pause, stop and destroy
 * callbacks only writes the callback name to the F_BASE log channel, and only when that channel is
 * enabled. It passes null to the LogicService constructor. Subclasses such as BNModuleBaseService
 * override these callbacks to add behaviour.
 */
package com.baidu.navisdk.base.service

import com.baidu.navisdk.logicframe.LogicService
import com.baidu.navisdk.pageframe.logic.PageLogic
import com.baidu.navisdk.util.common.LogHelper

abstract class ModuleService<C : PageLogic?> protected constructor() : LogicService<C>(null) {
    override fun onCreate() {
        if (LogHelper.F_BASE.isEnabled()) {
            LogHelper.F_BASE.e(TAG, "onCreate")
        }
    }

    override fun onDestroy() {
        if (LogHelper.F_BASE.isEnabled()) {
            LogHelper.F_BASE.e(TAG, "onDestroy")
        }
    }

    override fun onPause() {
        if (LogHelper.F_BASE.isEnabled()) {
            LogHelper.F_BASE.e(TAG, "onPause")
        }
    }

    override fun onResume() {
        if (LogHelper.F_BASE.isEnabled()) {
            LogHelper.F_BASE.e(TAG, "onResume")
        }
    }

    override fun onStart() {
        if (LogHelper.F_BASE.isEnabled()) {
            LogHelper.F_BASE.e(TAG, "onStart")
        }
    }

    override fun onStop() {
        if (LogHelper.F_BASE.isEnabled()) {
            LogHelper.F_BASE.e(TAG, "onStop")
        }
    }
}
