/*
 * These are instance fields, not constants, so callers need a MyConstants object to read them.
 * Each value is case-sensitive, as stRegId's "StRegID" shows.
 */
package isp.asimjunaid.ispmultanportal.Util;

/**
 * Keys for intent extras and fragment arguments. Each value equals the literal the other side
 * of the extra or argument uses.
 */
public class MyConstants {
    public String myIP = "myIP";
    public String regId = "regId";
    public String stRegId = "StRegID";
    public String iListSub = "iListSub";
    public String name = "name";
    public String password = "password";
}
