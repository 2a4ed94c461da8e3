/*
 * Declares a class with no fields or methods.
 */
package com.priberia.app.Adapter;

public class CategorySwipeDetailAdapter {

}
