// Stand-in for the navigation SDK's BaseUiFrame (Baidu Navigation SDK internal class; the SDK is not served): a UI frame over a model context.
package com.baidu.navisdk.pronavi.ui.base;

import com.baidu.navisdk.pronavi.base.BaseModel;

public class BaseUiFrame<C extends BaseModel> {
}
