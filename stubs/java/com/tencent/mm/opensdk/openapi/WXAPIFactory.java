// Stand-in for the WeChat Open SDK's WXAPIFactory (WeChat Pay, a billing service no registry serves). The IWXAPI it
// makes records each order sent and, as WeChat does when the user leaves its pay page, opens the app's
// <package>.wxapi.WXPayEntryActivity with the outcome, which handleIntent hands to the IWXAPIEventHandler.
// The outcome is UNPAID (ERR_USER_CANCEL) unless a test's own call sets it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<BaseReq> orders = new ArrayList<BaseReq>();
    private static int answer = BaseResp.ERR_USER_CANCEL;

    /** For tests only: the errCode the next payments get. */
    public static void setAnswer(int errCode) {
        answer = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                synchronized (orders) {
                    orders.add(req);
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra("_wxapi_baseresp_errcode", answer);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                // The real SDK picks the response class by the intent's command type (PayResp for
                // payments) and fills errStr; here a plain BaseResp gets only errCode, and onReq
                // is never called.
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
