// Stand-in for the host app's sign-in service (not rebuilt): signed out until signIn is called.
package com.sydator.tech.service;

public class AccountInfoService {
    private static String id;
    private static String session;
    private static String aesId;
    private static String aesKey;

    /** The host's sign-in, done by hand here: a null session signs out. */
    public static void signIn(String id, String session, String aesId, String aesKey) {
        AccountInfoService.id = id;
        AccountInfoService.session = session;
        AccountInfoService.aesId = aesId;
        AccountInfoService.aesKey = aesKey;
    }

    public static boolean isLogin() {
        return session != null;
    }

    public static String getId() {
        return id;
    }

    public static String getSession() {
        return session;
    }

    public static String getAESId() {
        return aesId;
    }

    public static String getAESKey() {
        return aesKey;
    }
}
