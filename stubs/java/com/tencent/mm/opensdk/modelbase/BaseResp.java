// Stand-in for the WeChat Open SDK's BaseResp (see openapi.WXAPIFactory): the outcome WeChat hands back.
package com.tencent.mm.opensdk.modelbase;

/**
 * Concrete here so handleIntent can create it; the real class is abstract, and a payment's outcome
 * arrives as its PayResp subclass.
 */
public class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
}
