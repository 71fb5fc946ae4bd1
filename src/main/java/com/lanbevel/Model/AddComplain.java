package com.lanbevel.Model;

/**
 * A complaint to add. Admin_ComplainActivity only declares a list of it.
 */
public class AddComplain {
}
