// Stand-in for the navigation SDK's LogicContext (Baidu Navigation SDK internal class; the SDK is not served): the context type of the logic functions.
package com.baidu.navisdk.logicframe;

public class LogicContext {
}
