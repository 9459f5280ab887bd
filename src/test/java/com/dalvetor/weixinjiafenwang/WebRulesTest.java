/*
 * Checks, under Robolectric, three rules the web container depends on. PayResult must split the
 * payment SDK's brace-delimited answer, SignUtils must produce RSA signatures that the matching
 * public key accepts, and LinkJudge must admit only the app's own hosts plus a white list held on
 * the MyApplication singleton.
 */
package com.dalvetor.weixinjiafenwang;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.weixinjiafenwang.alipaySDK.PayResult;
import com.dalvetor.weixinjiafenwang.alipaySDK.SignUtils;
import com.dalvetor.weixinjiafenwang.common.LinkJudge;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the web container's jobs rest on: pay result parsing, order signing, the link allow-list. */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {

    @Test
    public void payResultParsesTheSdkAnswer() {
        PayResult unpaid = new PayResult(PayTask.UNPAID);
        assertEquals("6001", unpaid.getResultStatus());
        assertEquals("用户取消", unpaid.getMemo());
        assertEquals("", unpaid.getResult());
        // Each value is taken from between the braces after its key, so memo={} gives an empty
        // memo and result keeps its inner quotes and ampersands.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"1\"&success=\"true\"", paid.getResult());
    }

    @Test
    public void signUtilsSignsWhatThePublicKeyVerifies() throws Exception {
        JsonObject conf = Store.object("web_payment_info");
        String order = "partner=\"2088\"&subject=\"会员\"&total_fee=\"98\"";
        String sign = SignUtils.sign(order, conf.get("private").getAsString());
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(conf.get("public").getAsString())));
        Signature verify = Signature.getInstance("SHA1withRSA");
        verify.initVerify(key);
        // Verifying over UTF-8 bytes succeeds only if SignUtils signed those same bytes, which
        // matters because the subject is not ASCII. The second pass, with one extra character,
        // must fail.
        verify.update(order.getBytes("UTF-8"));
        assertTrue(verify.verify(Base64.getDecoder().decode(sign)));
        verify.initVerify(key);
        verify.update((order + "x").getBytes("UTF-8"));
        assertFalse(verify.verify(Base64.getDecoder().decode(sign)));
        // A value that cannot be loaded as a private key makes sign return null instead of
        // throwing.
        assertNull(SignUtils.sign(order, "bm90IGEga2V5"));
    }

    @Test
    public void linkJudgeAllowsOwnPagesAndTheServersWhiteList() {
        assertTrue(LinkJudge.judge("https://h5.service.example/help/?vl=1"));
        assertTrue(LinkJudge.judge("http://h5.m.showcase.example/brand/show/"));
        assertFalse(LinkJudge.judge("https://phish.example/help/?vl=1"));
        // A host that merely begins with an allowed name is refused, so matching is not a plain
        // prefix test on the host string.
        assertFalse(LinkJudge.judge("https://h5.service.example.phish.example/"));
        assertFalse(LinkJudge.judge("javascript:alert(1)"));
        assertFalse(LinkJudge.judge(null));
        // Adding partner.example admits its subdomains, such as m.partner.example, but not a host
        // that only ends in the same letters without a dot before them.
        MyApplication.getInstance().setWhiteUrl(new ArrayList<String>(Arrays.asList("partner.example")));
        assertTrue(LinkJudge.judge("https://m.partner.example/shop/"));
        assertFalse(LinkJudge.judge("https://notpartner.example/"));
    }
}
