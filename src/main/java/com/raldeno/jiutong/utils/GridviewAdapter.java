/*
 * Holds no state or behaviour; the class body is empty.
 */
package com.raldeno.jiutong.utils;

public class GridviewAdapter {
}
