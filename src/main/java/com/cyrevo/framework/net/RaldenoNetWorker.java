/*
 * Abstract NetWorker subclass whose constructor only passes the Context to its parent.
 */
package com.cyrevo.framework.net;

import android.content.Context;

/**
 * 数据网络
 */
public abstract class RaldenoNetWorker extends NetWorker {

	public RaldenoNetWorker(Context context) {
		super(context);
	}
	
}
