/*
 * Static, mutable agent settings: a token and the local user's id and name.
 */
package com.lorrabex.mobileagent;

public class Config {

    public static String AGENT_TOKEN = "";
    public static String LOCAL_USER_ID = "0";
    public static String LOCAL_USER_NAME = "default";

}
