// Stand-in for the host app's http library (can't be had): the host's server addresses.
package com.dradelia.tech.http;

public class DataRequest {
    public static final String apiHostWithScheme = "https://api.hostapp.example";
    public static final String ucHostWithScheme = "https://uc.hostapp.example";
    public static final String wapHostWithScheme = "https://m.hostapp.example";
    public static final String imgHostWithScheme = "https://img.hostcdn.example";
    public static final String srvHostWithScheme = "https://srv.hostapp.example";
}
