// Stand-in for the Baidu Navigation SDK's route plan manager (not served on Maven Central): plans a route through the
// given nodes and reports its progress to the given Handler with the message codes below.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public interface IBNRoutePlanManager {

    /** Route planning has started. */
    int MSG_NAVI_ROUTE_PLAN_START = 1000;
    /** Route planning succeeded. */
    int MSG_NAVI_ROUTE_PLAN_SUCCESS = 1002;
    /** Route planning failed. */
    int MSG_NAVI_ROUTE_PLAN_FAILED = 1003;
    /** The planned route is ready: the guidance screen may be opened. */
    int MSG_NAVI_ROUTE_PLAN_TO_NAVI = 8000;

    /**
     * Plans a route from the first node to the last; {@code preference} is the route preference,
     * {@code extras} may be null. Progress is sent to {@code handler}.
     */
    void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler);
}
