// Stand-in for the navigation SDK's BaseModel (Baidu Navigation SDK internal class; the SDK is not served): the type bound of the pronavi UI frames and states.
package com.baidu.navisdk.pronavi.base;

public class BaseModel {
}
