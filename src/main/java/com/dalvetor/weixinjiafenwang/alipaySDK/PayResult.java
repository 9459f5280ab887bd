/*
 * Parses the raw string PayTask returns into its status, memo and result parts. The string is
 * split on ';' and each part is matched by its key. A null or empty input leaves all three null,
 * and toString prints them back in the same layout.
 */
package com.dalvetor.weixinjiafenwang.alipaySDK;

import android.text.TextUtils;

/** 支付结果: resultStatus={..};memo={..};result={..} */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            // Matches "result=" rather than "result", since a "resultStatus=..." part also starts
            // with "result".
            if (resultParam.startsWith("result=")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * Takes the text between "key={" and the last '}'. For example, "memo={ok}" with key "memo"
     * gives "ok".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
