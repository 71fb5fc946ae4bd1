/*
 * Holds one mutable static string, empty until some code assigns it.
 */
package com.lanbevel.Utility;

public class URL_DATA {
    public static String GET_DISTRICT_URL="";
}
