// Stand-in for the pay SDK's result holder (not served by any registry): the result string of the
// last auth, in the SDK's "resultStatus={..};memo={..};result={..}" form.
package com.alipay.sdk.app;

final class p {
    static String a;

    static String a(int status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    static String a() {
        return a(q.CANCELED.a(), q.CANCELED.b(), "");
    }

    static String b() {
        return a(q.PARAMS_ERROR.a(), q.PARAMS_ERROR.b(), "");
    }
}
