// Stand-in for the navigation SDK's StyleItem (Baidu Navigation SDK internal class; the SDK is not served): the value type of ChangeNewStyleItem's style map.
package com.baidu.navisdk.pronavi.style;

public class StyleItem {
}
