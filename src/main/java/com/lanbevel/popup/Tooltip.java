package com.lanbevel.popup;

/**
 * Tooltip popup. SchoolDetailActivity only declares a field of this type.
 */
public class Tooltip {
}
