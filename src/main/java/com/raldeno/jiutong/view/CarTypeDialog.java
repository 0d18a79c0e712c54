/*
 * Declares an empty class with no fields or methods.
 */
package com.raldeno.jiutong.view;

public class CarTypeDialog {
}
