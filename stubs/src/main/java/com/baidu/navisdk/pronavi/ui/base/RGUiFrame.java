// Stand-in for the navigation SDK's RGUiFrame (Baidu Navigation SDK internal class; the SDK is not served): the route-guide UI frame.
package com.baidu.navisdk.pronavi.ui.base;

public class RGUiFrame<C extends UiContext> extends BaseUiFrame<C> {
}
