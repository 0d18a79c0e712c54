/*
 * Declares no fields or methods, so its instances hold no state.
 */
package com.raldeno.jiutong.bean;

public class LocationBean {
}
