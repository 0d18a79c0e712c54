/*
 * Empty Serializable root for data objects, pinning its own serialVersionUID to 1.
 */
package com.cyrevo.framework;

import java.io.Serializable;

/**
 * 数据对象基类：所有可序列化的数据对象（如 BaseBean）由此派生，自身不带字段。
 */
public class BaseObject implements Serializable {

    private static final long serialVersionUID = 1L;

}
