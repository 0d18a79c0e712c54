/*
 * Base for UI states whose frame is a BaseUiFrame over the same model type C.
 */
package com.baidu.navisdk.pronavi.statemachine

import com.baidu.navisdk.pronavi.base.BaseModel
import com.baidu.navisdk.pronavi.ui.base.BaseUiFrame
import com.baidu.navisdk.uiframe.state.BaseUiState

abstract class BaseState<C : BaseModel>(uiFrame: BaseUiFrame<C>) : BaseUiState<C, BaseUiFrame<C>>(uiFrame)
