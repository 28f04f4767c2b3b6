/*
 * Declares an empty public class with no fields or methods.
 */
package com.bo.migration;

public class BOUMPServiceProxy {

}
