// Stand-in for the pay SDK's AuthTask (not served by any registry): only the lock on which the
// waiting auth call sleeps until H5AuthActivity finishes.
package com.alipay.sdk.app;

public class AuthTask {
    public static final Object a_3 = new Object();
}
