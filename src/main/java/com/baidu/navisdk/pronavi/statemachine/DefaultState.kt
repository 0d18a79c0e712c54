/*
 * Default UI state on an RGUiFrame, which only overrides the name to report "RGDefaultState".
 */
package com.baidu.navisdk.pronavi.statemachine

import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.pronavi.ui.base.UiContext

/**
 * 默认状态
 */
class DefaultState<C: UiContext>(uiFrame: RGUiFrame<C>) : BaseState<C>(uiFrame) {
    override fun getName(): String {
        return "RGDefaultState"
    }
}
