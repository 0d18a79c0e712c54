// Stand-in for the navigation SDK's BaseUiState (Baidu Navigation SDK internal class; the SDK is not served): a named state of a UI frame.
package com.baidu.navisdk.uiframe.state;

public abstract class BaseUiState<C, F> {

    protected final F mUiFrame;

    public BaseUiState(F uiFrame) {
        mUiFrame = uiFrame;
    }

    public abstract String getName();
}
