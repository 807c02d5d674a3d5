/*
 * Shared constants: the base web-service address and two request parameter keys, "username" and
 * "name".
 */
package com.acme.rms.Function;

public class WsConfig {

    //CONSTANT VARIABLE

    public static final String DATA_URL = "https://api.vendor-portal.example/api/";

    public static final String TAG_WS_USERNAME = "username";
    public static final String TAG_WS_PASSWORD = "name";
}
