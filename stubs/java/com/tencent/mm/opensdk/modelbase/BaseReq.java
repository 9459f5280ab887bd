// Stand-in for the WeChat Open SDK's BaseReq (see openapi.WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty here, while the real class carries transaction and openId and declares the type and
 * argument checks that each request implements.
 */
public abstract class BaseReq {
}
