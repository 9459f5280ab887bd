/*
 * Serves as the JavaScript bridge for the app's WebViews. Methods marked @JavascriptInterface run
 * on the WebView's background bridge thread. Most of them save their arguments in the default
 * SharedPreferences or in fields, then hand UI work to the handler as a numbered Message, or run
 * it through runOnUiThread. Photo and upload flows start activities for a result on mActivity, so
 * the host activity must pass its results to onActivityResult here. That method decodes the image,
 * Base64-encodes it, uploads it, and calls back into the page with the server's msg. The class
 * also listens for share results, so it can close whichever share window is open.
 */
package com.dalvetor.weixinjiafenwang.shareJs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalvetor.weixinjiafenwang.ImageEdit.FileUtils;
import com.dalvetor.weixinjiafenwang.NewArticleAds.AdsListActivity;
import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.WeiShangTrain.RecordingActivity;
import com.dalvetor.weixinjiafenwang.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weixinjiafenwang.activitys.EditTopAdActivity;
import com.dalvetor.weixinjiafenwang.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weixinjiafenwang.activitys.KSYCropPhotoActivity;
import com.dalvetor.weixinjiafenwang.activitys.MainActivity;
import com.dalvetor.weixinjiafenwang.alipaySDK.AliPay;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.common.NetWorkUtil;
import com.dalvetor.weixinjiafenwang.community.HomePageActivity;
import com.dalvetor.weixinjiafenwang.helpDialog.NewShareHelpDialog;
import com.dalvetor.weixinjiafenwang.homepage.LoginAndRegisterActivity;
import com.dalvetor.weixinjiafenwang.homepage.PayDialog;
import com.dalvetor.weixinjiafenwang.shareAction.NewShareAction;
import com.dalvetor.weixinjiafenwang.shareAction.shareActivity;
import com.dalvetor.weixinjiafenwang.socialShare.ShareModel;
import com.dalvetor.weixinjiafenwang.socialShare.SharePopupWindow;
import com.dalvetor.weixinjiafenwang.ui.IndividualizationVideo_Windows;
import com.dalvetor.weixinjiafenwang.ui.MoreWindow;
import com.dalvetor.weixinjiafenwang.util.BitmapUtil;
import com.dalvetor.weixinjiafenwang.util.ClipBoradUtil;
import com.dalvetor.weixinjiafenwang.util.Common;
import com.dalvetor.weixinjiafenwang.util.DownloadUtils;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.dalvetor.weixinjiafenwang.util.LiveUtil;
import com.dalvetor.weixinjiafenwang.util.ScreenShotView;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.dalvetor.weixinjiafenwang.wxPay.WxPay;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsOperation implements PlatformActionListener {

    /**
     * ALIPAY and WX_PAY are 'what' codes for the handler's switch. They must stay distinct from
     * the other codes it handles: 12, 22, 23, 24, 112, 120, 1212, 1213 and 1214.
     */
    public static final int ALIPAY = 50;
    public static final int WX_PAY = 34;
    /**
     * context is used for toasts, dialogs, intents and instanceof checks against particular
     * activities, while mActivity is used for startActivityForResult and findViewById; both
     * constructors set the two separately.
     */
    private Context context;
    /**
     * webView_index is assigned only by the five-argument constructor; handler case 12 calls it
     * whenever the context's toString contains KSYCoreWebViewActivity, so that context needs the
     * five-argument form.
     */
    private WebView webView, webView_index;
    /**
     * Written by getVersion on the bridge thread and read later by handler case 12, which places
     * it inside single quotes in a setVersion call.
     */
    private String version;

    /**
     * The share fields are filled before a Runnable is posted to the UI thread, and the Runnable
     * reads them only when it runs, so the latest call's values are the ones shared.
     */
    private String shareUrl;
    MoreWindow mMoreWindow;
    private Boolean showShare = false;
    /**
     * Base address to which share_fail, uploadEditImg and uploadEditImageByAsyncHttpClientGet
     * append their API paths.
     */
    private String api = "https://api.alpha.example";
    private int data;
    /**
     * Key of the intent extra that carries the picked image Uri to KSYCropPhotoActivity; the key
     * string is used exactly as written.
     */
    public static final String IMAGE_URI = "iamge_uri";  // 剪切图像Uri
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM) + "/Camera";

    // startActivityForResult的requestCode
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * REQ_CODE_GALLERY and REQ_CODE_CAMERA are the vhome picker's request codes, and
     * REQ_CODE_CROPPhOTO comes back from the crop activity; onActivityResult tells the three flows
     * apart by these values.
     */
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Scale string from takePhotoForVhome, passed unchanged to the crop activity as the "scale"
     * extra.
     */
    private String proportion;
    public static final int REQ_CODE_PHOTO_CROP = 102;

    /**
     * startCapture tells the camera to write to this name under the external storage root, and the
     * CAMERA_WITH_DATA branch reads "/clip_temp.jpg" from the same root, so the two must stay in
     * step.
     */
    public static final String TMP_PATH = "clip_temp.jpg"; //拍照临时文件名

    /**
     * Same value as Activity.RESULT_OK, compared against the resultCode passed into
     * onActivityResult.
     */
    public static final int RESULT_OK = -1;

    private SharePopupWindow share;
    private String ShareText, shareImageurl, shareTitle;
    private String base64;
    private View alipay_view;
    /**
     * Path of the file the camera should write in the vhome flow; readLocalImage passes it to the
     * crop activity as the "path" extra.
     */
    private String tempPhotoPath;
    /**
     * Set by both takePhotoForVhome overloads; getBitmap's parameters of the same names shadow
     * these fields inside that method.
     */
    private int width, height;//截图的宽高
    private SharedPreferences sp;
    /**
     * A single editor is reused, and every writer calls commit, so each value is on disk before
     * the message or intent that depends on it.
     */
    private SharedPreferences.Editor editor;

    private ACache mCache;
    private String url;
    private IndividualizationVideo_Windows windows;

    /**
     * The handler field is created with the no-argument Handler constructor during this
     * construction, so it binds to the constructing thread's Looper. Construct on the main thread,
     * where handler cases touch views.
     */
    public BaseJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
        mActivity = activity;
        this.context = context;
        this.webView = webView;
        this.webView_index = webView_index;
        this.webUrl = webUrl;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    /**
     * Leaves webView_index null; use this form only where handler case 12 takes its single-WebView
     * branch.
     */
    public BaseJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
        mActivity = activity;
        this.context = context;
        this.webView = webView;
        this.webUrl = webUrl;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

    }

    /**
     * Stores the order fields and posts ALIPAY. The handler reads only "ali_pay_type", which this
     * overload does not write, so the value from an earlier call or "" is used.
     */
    @JavascriptInterface
    public void alipay(String ali_subject, String ali_body, String ali_price) {
        Log.i("222", "222");
        editor.putString("ali_price", ali_price);
        editor.putString("ali_subject", ali_subject);
        editor.putString("ali_body", ali_body);
        editor.commit();
        Message message = new Message();
        message.what = ALIPAY;
        handler.sendMessage(message);
    }

    /**
     * Writes "alipay_url" and "alipay_type", which are separate keys from the "ali_pay_type" key
     * that handler case ALIPAY reads.
     */
    @JavascriptInterface
    public void alipay(String ali_subject, String ali_body, String ali_price, String url, String type) {
        editor.putString("ali_price", ali_price);
        editor.putString("ali_subject", ali_subject);
        editor.putString("ali_body", ali_body);
        editor.putString("alipay_url", url);
        editor.putString("alipay_type", type);
        editor.commit();

        Message message = new Message();
        message.what = ALIPAY;
        handler.sendMessage(message);

    }

    private static int editRequestCode = 1;
    private static final int DOWN_LOAD_VIDEO = 1001;
    /**
     * Request code for EditTopAdActivity; on its return, onActivityResult reloads webView whatever
     * the result code.
     */
    public static final int TOP_EDIT = 13;
    /**
     * Chooses the upload target in decodeUri: 1 goes to uploadEditImg and 3 goes to
     * uploadEditImageByAsyncHttpClientGet. The camera branch acts only on 1.
     */
    private int takePhotoType = 1;
    /**
     * webUrl is the page address given to the constructor, which the share methods test by
     * substring; attachs keeps the last attach passed to zfbPayAction.
     */
    private String webUrl, attachs;

    /**
     * 支付宝支付
     *
     * @param subject 商品名
     * @param body    描述
     * @param price   价格
     * @param type    支付类型
     * @param attach  attach
     */

    @JavascriptInterface
    public void zfbPayAction(String subject, String body, String price, String type, String attach) {
        // Unlike the alipay overloads, this writes "ali_pay_type", the key handler case ALIPAY
        // passes to get_alipay_account.
        attachs = attach;
        Log.i("subject---", subject);
        Log.i("body---", body);
        Log.i("price---", price);
        Log.i("type---", type);
        Log.i("attach---", attach);
        editor.putString("ali_subject", subject);
        editor.putString("ali_body", body);
        editor.putString("ali_price", price);
        editor.putString("ali_pay_type", type);
        editor.putString("ali_attach", attach);
        editor.commit();
        Message message = new Message();
        message.what = BaseJsOperation.ALIPAY;
        handler.sendMessage(message);
    }

    /**
     * 微信支付
     *
     * @param subject 商品名
     * @param body    描述
     * @param price   价格
     * @param type    支付类型
     * @param attach  attach
     */

    @JavascriptInterface
    public void wxpayAction(String subject, String body, String price, String type, String attach) {
        // All five wx_ values are committed before the message is handled, so anything that reads
        // these keys afterwards sees this order.
        editor.putString("wx_subject", subject);
        editor.putString("wx_body", body);
        editor.putString("wx_price", price);
        editor.putString("wx_pay_type", type);
        editor.putString("wx_attach", attach);
        Log.i("wx_subject", subject);
        Log.i("wx_body", body);
        Log.i("wx_price", price);
        Log.i("wx_pay_type", type);
        Log.i("wx_attach", attach);
        editor.commit();
        Message message = new Message();
        message.what = BaseJsOperation.WX_PAY;
        // handleMessage is called directly rather than sent, so WxPay is built and run
        // synchronously on the calling bridge thread instead of the handler's thread.
        handler.handleMessage(message);
    }

    /**
     * 换头像上传base64Image
     */
    @JavascriptInterface
    public void takePhoto() {
        Log.e("takePhoto", "takePhoto");
        Message message = new Message();
        // Code 22 makes the handler run doPickPhotoAction, which builds the camera/album dialog on
        // the handler's thread rather than the bridge thread.
        message.what = 22;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void takePhotoForVhome(String scale) {
        Log.e("takePhotoForVhome", "takePhtoForVhome");
        proportion = scale;
        editor.putString("proportion", scale);
        editor.commit();
        if (proportion.equals("1")) {
            width = 400;
            height = 400;
        } else if (proportion.equals("2")) {
            width = 400;
            height = 200;
        } else if (proportion.equals("0.5")) {
            width = 200;
            height = 400;
        } else {
            width = 200;
            height = 200;
        }
        Message message = new Message();
        message.what = 23;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void takePhotoForVhome(String scale, String _width, String _height) {
        Log.e("takePhotoForVhome", "takePhtoForVhome");
        Log.i("scale---", scale);
        Log.i("width---", _width);
        Log.i("height---", _height);
        proportion = scale;
        editor.putString("proportion", scale);
        editor.commit();
        width = Integer.parseInt(_width);
        height = Integer.parseInt(_height);
        Message message = new Message();
        message.what = 23;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void shareAritcle(String url, String title, String descption, String imageUrl) {
        Log.i("shareAritcle", "shareAritcle");
        Log.i("url", url);
        Log.i("title", title);
        Log.i("descption", descption);
        Log.i("imageUrl", imageUrl);
        if (imageUrl.contains("?")) {
            imageUrl = imageUrl.substring(0, imageUrl.indexOf("?"));
        }
        Log.i("imageUrl", imageUrl);
        ClipBoradUtil.setInfo(context, title, descption, url);
        NewShareAction shareAction = new NewShareAction(context, mActivity);
        Log.i("AAA", "shareAritcle: 0");
        if (webUrl.contains("/vhome/")) {
            Log.i("AAA", "shareAritcle: vhome");
            shareAction.getPicWithBlurAndMinor(1002, imageUrl, url, title, descption);
        } else {
            Log.i("AAA", "shareAritcle: other");
            shareAction.getPicWithBlurAndMinor(1000, imageUrl, url, title, descption);
        }

    }

    @JavascriptInterface
    public void shareAritcle(String url, String title, String descption, String imageUrl, String type) {
        Log.d("shareAritcle", "shareAritcle");
        if (imageUrl.contains("?")) {
            imageUrl = imageUrl.substring(0, imageUrl.indexOf("?"));
        }
        Log.i("imageUrl", imageUrl);
        ClipBoradUtil.setInfo(context, title, descption, url);
        NewShareAction shareAction = new NewShareAction(context, mActivity);
        Log.i("AAA", "shareAritcle: 1");
        shareAction.getPicWithBlurAndMinor(1000, imageUrl, url, title, descption);
    }

    @JavascriptInterface
    public void shareDirectAritcle(String url, String title, String descption, String imageUrl) {
        Log.d("shareDirectAritcle", "shareDirectAritcle");
        if (webUrl.contains("index") || webUrl.contains("games")) {
            Intent intent = new Intent(context, shareActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("descption", descption);
            intent.putExtra("imageUrl", imageUrl);
            mActivity.startActivity(intent);
        } else {
            shareUrl = url;
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
            // SharePopupWindow is a UI object, so it is built inside runOnUiThread rather than on
            // the bridge thread that called this method.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share = new SharePopupWindow(mActivity);
                    // Registering this object means onComplete, onError and onCancel later dismiss
                    // this popup through the share field.
                    share.setPlatformActionListener(BaseJsOperation.this);
                    ShareModel model = new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(ShareText);
                    model.setTitle(shareTitle);
                    model.setShareType(4);
                    model.setUrl(shareUrl);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.sendTimelineMsg();
                }
            });
        }
    }

    @JavascriptInterface
    public void shareDirectAritcle(String url, String title, String descption, String imageUrl, String type) {
        Log.d("shareDirectAritcle", "shareDirectAritcle");
        shareUrl = url;
        ShareText = descption;
        shareImageurl = imageUrl;
        shareTitle = title;
        Log.i("descption", ShareText);
        Log.i("shareImageurl", shareImageurl);
        Log.i("shareTitle", shareTitle);
        Log.i("shareUrl", shareUrl);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                share = new SharePopupWindow(mActivity);
                share.setPlatformActionListener(BaseJsOperation.this);
                ShareModel model = new ShareModel();
                model.setImageUrl(shareImageurl);
                model.setText(ShareText);
                model.setTitle(shareTitle);
                model.setShareType(6);
                model.setUrl(shareUrl);
                share.initShareParams(model);
                share.setCopyUrl(shareUrl);
                share.sendTimelineMsg();
            }
        });

    }

    /**
     * 分享商品推广
     */
    @JavascriptInterface
    public void goodsFxShare(final String link, String _uid, String id) {
        if (context instanceof KSYCoreWebViewActivity) {
            KSYCoreWebViewActivity ksyCoreWebViewActivity = (KSYCoreWebViewActivity) context;
            ksyCoreWebViewActivity.showLoading();
        }
        startShareAction(link, _uid, id);
    }

    /**
     * 发送分享连接请求
     *
     * @param link 分享的链接
     */
    public void startShareAction(final String link, String uid, String id) {
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        String url = "https://api.beta.example/api/share/fx_goods/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", uid);
        requestParams.put("mark", id);
        requestParams.put("url", link);
        Log.i("share_uid", uid);
        Log.i("mark", id);
        Log.i("url", link);
        // Sends uid, mark (the id) and url (the link) as GET parameters. A response with any
        // status other than 200 is ignored, and a missing JSON key throws JSONException, which is
        // caught and only printed.
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("status-------" + statusCode);
                String data = new String(responseBody);
                Log.i("share_datas", data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        // qrcode_size, share_pic, qrcode_x, qrcode_y and share_doc come from the
                        // nested share_info object, but share_url comes from the top-level object.
                        JSONObject jsonObject = object.getJSONObject("share_info");
                        String qrcode_size = jsonObject.getString("qrcode_size");
                        String share_pic = jsonObject.getString("share_pic");
                        String qrcode_y = jsonObject.getString("qrcode_y");
                        String qrcode_x = jsonObject.getString("qrcode_x");
                        String share_doc = jsonObject.getString("share_doc");
                        String share_url = object.getString("share_url");
                        ClipBoradUtil.setInfo(context, share_doc, share_url);
                        NewShareAction newShareAction = new NewShareAction(context, mActivity);
                        // The share text is share_doc with share_url appended to it; the same two
                        // values were copied to the clipboard just before.
                        newShareAction.getPicWithBack(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
            }
        });

    }

    //分享网页
    @JavascriptInterface
    public void shareUrl(String url, String title, String descption, String imageUrl) {
        ShareText = descption;
        shareImageurl = imageUrl;
        shareTitle = title;
        shareUrl = url;
        Log.i("shareUrl descption", descption);
        Log.i("shareImageurl", shareImageurl);
        Log.i("shareTitle", shareTitle);
        Log.i("shareUrl", shareUrl);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built with context rather than mActivity; the dismiss listener only logs.
                share = new SharePopupWindow(context);
                share.setPlatformActionListener(BaseJsOperation.this);
                ShareModel model = new ShareModel();
                model.setImageUrl(shareImageurl);
                model.setText(ShareText);
                model.setTitle(shareTitle);
                model.setUrl(shareUrl);
                model.setShareType(4);
                share.initShareParams(model);
                share.setCopyUrl(shareUrl);
                share.setShareListner(new SharePopupWindow.OnShareDismissListener() {
                    public void onShareDismiss() {
                        Log.d("share shareListner", "onShareDismiss");
                    }
                });
                share.showShareWindow();
                share.showAtLocation((View) mActivity.findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * 编辑顶部广告
     */
    @JavascriptInterface
    public void top_edit() {
        // Code 24 makes the handler start EditTopAdActivity for TOP_EDIT; the page reloads when
        // that activity returns.
        Log.i("top_photo", "top_photo");
        Message message = new Message();
        message.what = 24;
        handler.sendMessage(message);
        Log.e("top_edit", "top_edit");
    }

    //进入夺宝
    @JavascriptInterface
    public void intoIndiana(String url, String id) {
        // Prefixes url with a fixed host, so url is expected to be a path starting with "/"; id is
        // not used.
        Log.i("into_url--", url);
        Intent intent = new Intent(mActivity, KSYCoreWebViewActivity.class);
        intent.putExtra("posturl", "https://h5.m.alpha.example" + url);
        mActivity.startActivity(intent);
    }

    /**
     * Creates and initialises MoreWindow only once and reuses it afterwards. Each call registers
     * this object as listener on the window and on the application singleton again.
     */
    public void showMoreWindow(View view) {
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow(mActivity);
            mMoreWindow.init();
        }
        mMoreWindow.setPlatformActionListener(this);
        MyApplication.getInstance().setPlatformActionListener(this);
    }

    /**
     * 设置版本
     */
    @JavascriptInterface
    public void getVersion() {
        // Reads the mark from the application singleton and posts code 12, so the setVersion
        // JavaScript calls run on the handler's thread.
        version = MyApplication.getInstance().getMark();
        Message message = new Message();
        message.what = 12;
        handler.sendMessage(message);
        Log.e("getversion", "getversion");
        Log.e("version", version);
        Log.i("top_edit", "top_edit");
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Log.i("platform", platform.toString());
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        if (mMoreWindow != null) {
            mMoreWindow.hideHUD();
        }
        if (share != null) {
            showShare = false;
            share.dismiss();
            share.hideHUD();
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        share_fail(5);
        if (mMoreWindow != null) {
            mMoreWindow.hideHUD();
        }
        if (share != null) {
            showShare = false;
            share.dismiss();
            share.hideHUD();
        }
    }

    @Override

    public void onCancel(Platform platform, int i) {
        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
        if (mMoreWindow != null) {
            mMoreWindow.hideHUD();
        }
        if (share != null) {
            showShare = false;
            share.dismiss();
            share.hideHUD();
        }
    }

    //统计分享失败
    public void share_fail(int reason) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/record/fetch/fail/";
        String version = NetWorkUtil.getVersionName(context);
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));
        params.put("os", "android");
        params.put("app_version", version);
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("net_status", NetWorkUtil.GetNetworkType(context));
        params.put("reason", reason);
        params.put("url", "");
        params.put("type", 2);
        Log.i("uid---", sp.getString("userId", ""));
        Log.i("os---", "android");
        Log.i("app_version----", "" + version);
        Log.i("system_version---", Build.VERSION.RELEASE);
        Log.i("device---", Build.MODEL);
        Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
        Log.i("reason---", "" + reason);
        Log.i("url---", "");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("status") == 200) {
                        Log.i("success", "200");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private static int REQUEST_VIDEO_CODE = 10;
    Activity mActivity;

    public Uri mCameraImageUri;
    private final int START_ALBUM_REQUESTCODE = 0x4;
    private final int CAMERA_WITH_DATA = 0x2;
    private final int CROP_RESULT_CODE = 0x3;
    private String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

    private Handler handler = new Handler() {
        // Turns bridge calls into work on the Looper thread captured at construction. The default
        // Handler.handleMessage called at the end does nothing.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    doPickPhotoAction();
                    break;
                case 23:
                    vhomePickPhotoAction();
                    break;
                case 24:
                    Log.i("top_edit", "top_edit");
                    Intent intent = new Intent(context, EditTopAdActivity.class);
                    mActivity.startActivityForResult(intent, TOP_EDIT);
                    break;
                case WX_PAY:
                    Log.i("WX_PAY", "WX_PAY");
                    WxPay wxPay = new WxPay(context);
                    wxPay.wxPay();
                    break;
                case ALIPAY:
                    // The host layout must contain R.id.alipay_view. It is made visible before
                    // AliPay receives it, and the account lookup uses "ali_pay_type" from prefs,
                    // defaulting to "".
                    alipay_view = mActivity.findViewById(R.id.alipay_view);
                    alipay_view.setVisibility(View.VISIBLE);
                    AliPay pay = new AliPay(context, alipay_view, mActivity, webView);
                    Log.i("alipaytype---", sp.getString("ali_pay_type", ""));
                    pay.get_alipay_account(sp.getString("ali_pay_type", ""));
                    break;
                case 112:
                    Toast.makeText(context, "下载失败，请重试！", Toast.LENGTH_SHORT).show();
                    break;
                case 1214:
                    // screenShotView was assigned by screenShot or ShotWholeScreen before they
                    // posted 1214, so the handler attaches the instance just created.
                    mActivity.addContentView(screenShotView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // 无 break，继续提示已保存
                case 120:
                    String mag = "已经保存到相册";
                    // The page's statusTips function gets the fixed message; both 1214 and 120
                    // reach this line.
                    webView.loadUrl("javascript:statusTips('" + mag + "')");
                    break;
                case 12:
                    // Relies on context's toString containing the class name, which holds for the
                    // default Object.toString.
                    if (context.toString().contains("KSYCoreWebViewActivity")) {
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                        webView_index.loadUrl("javascript:setVersion('" + version + "')");
                    } else {
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                    }
                    break;
                case 1212:
                    Toast.makeText(context, "已存入相册中", Toast.LENGTH_SHORT).show();
                    break;
                case 1213:
                    Toast.makeText(context, "已存入相册中", Toast.LENGTH_SHORT).show();
                    NewShareAction newShareAction = new NewShareAction(context, mActivity);
                    // For 1213, msg.obj carries the saved image path set in
                    // downloadPictureWithVideoShare.
                    newShareAction.setImgPath((String) msg.obj);
                    newShareAction.shareAndroid();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @JavascriptInterface
    public void screenShot(String url, String title, String description, String x, String y, String w, String h) {
        Log.i("screenShot", "BJscreenShot");
        Log.i("url", url);
        Log.i("title", title);
        Log.i("description", description);
        Log.i("x", x);
        Log.i("y", y);
        Log.i("w", w);
        Log.i("h", h);
        ClipBoradUtil.setInfo(context, title, description, url);
        screenShotView = new ScreenShotView(context);
        Message msg = new Message();
        msg.what = 1214;
        handler.sendMessage(msg);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The page sends the rectangle as x, y, w, h; they are reordered here into
                // getBitmap's (width, height, x, y) order. A non-integer string makes parseInt
                // throw and ends the thread with nothing shared.
                String fileName = getBitmap(mActivity, Integer.parseInt(w), Integer.parseInt(h), Integer
                        .parseInt(x), Integer.parseInt(y));
                shareStart(fileName);
            }
        }).start();
    }

    /**
     * Hands the saved image to NewShareAction, then broadcasts a media scan so the gallery lists
     * the file.
     */
    public void shareStart(String fileName) {
        NewShareAction newShareAction = new NewShareAction(context, mActivity);
        newShareAction.setImgPath(fileName);
        newShareAction.shareAndroid();
        scannerScanFile(fileName);
    }

    @JavascriptInterface
    public void ShotWholeScreen() {
        screenShotView = new ScreenShotView(context);
        Message msg = new Message();
        msg.what = 1214;
        handler.sendMessage(msg);
        String file = wholeScreen(mActivity);
        scannerScanFile(file);
        String uri = "android.resource://" + context.getPackageName() + "/" + R.drawable.qrcode_bg;
        NewShareHelpDialog dialog = new NewShareHelpDialog(context, uri);
        dialog.show();
    }

    public void scannerScanFile(String file) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri makes the media scanner index that one
        // path.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file);
        Log.i("f---", "" + f);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Copies the decor view's drawing cache, crops it from (0,0) to the display's width and
     * height, and writes a PNG to fileName plus "screenShoot.png", replacing the previous capture.
     * For PNG, the 80 quality value has no effect.
     */
    public String wholeScreen(Activity activity) {
        String file = fileName + "screenShoot.png";
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Log.i("width", "" + wm.getDefaultDisplay().getWidth());
        Log.i("height", "" + wm.getDefaultDisplay().getHeight());
        // Bitmap.createBitmap throws IllegalArgumentException if the display size is larger than
        // the cached decor bitmap.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());

        FileOutputStream fout;
        try {
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The cache is turned off only after compress has written the pixels; the cropped bitmap
        // is then recycled, and only the path is returned.
        view.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return file;

    }

    /**
     * 截取屏幕指定区域，加水印后保存
     */
    private String getBitmap(Activity activity, int width, int height, int x, int y) {
        String file = fileName + "invite_friend.png";
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int toHeight = frame.top;

        int p = sp.getInt("device_proportion", 3);
        float p2 = sp.getFloat("proportionsFloat", 3f);
        Log.i("AAA", "getBitmap: p= " + p + " p2= " + p2);
        Log.i("AAA", "getBitmap: bitmapHight" + bitmap.getHeight() + " y=" + y + " p=" + p + " toHeight=" + toHeight + "   dip2px = " + BitmapUtil.dip2px(context, 50) + " calculateDpToPx(50)=" + calculateDpToPx(50) + "  height * p = " + height * p);
        // Example with p2=3, x=10, y=20, width=100, height=50, frame.top=72 and dip2px(50)
        // returning 150: left 30, top 60+72+150=282, width 300, height 150-36=114.
        bitmap = Bitmap.createBitmap(bitmap, (int) (x * p2), (int) ((y * p2 + toHeight + BitmapUtil.dip2px(context, 50))), (int) (width * p2), (int) (height * p2 - toHeight / 2));
        // Adds the prefs "wm_text" string (default "") as a watermark, then saves to fileName plus
        // "invite_friend.png", replacing the previous image.
        bitmap = showImage.wordBitmap(context, bitmap, sp.getString("wm_text", ""));
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        view.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return file;
    }

    /**
     * Converts dp to pixels, rounding half up: 50 dp at density 2.75 gives 137.5+0.5, which
     * truncates to 138.
     */
    private int calculateDpToPx(int padding_in_dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
        return padding_in_px;
    }

    private void threadTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Message msg = Message.obtain();
                    try {
                        Thread.sleep(5000);
                        msg.what = 99;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Progress dialog created anew by each downLoadMovie call and passed to DownloadUtils to show
     * progress.
     */
    private ProgressDialog dialog;
    /**
     * Assigned by screenShot and ShotWholeScreen before they post 1214; handler case 1214 adds it
     * to the activity's content.
     */
    private ScreenShotView screenShotView;

    /**
     * 提示要签名认证
     */
    @JavascriptInterface
    public void toastPayDialog() {
        new PayDialog(context).show();
    }

    /**
     * 提示要签名认证
     */
    @JavascriptInterface
    public void tip_authentic() {
        // Shows the same PayDialog as toastPayDialog and also hides the loading indicator when
        // context is an AdsListActivity.
        new PayDialog(context).show();
        if (context instanceof AdsListActivity) {
            AdsListActivity adsListActivity = (AdsListActivity) context;
            adsListActivity.hideLoading();
        }
    }

    /**
     * 视频下载
     *
     * @param urlString 视频地址
     */
    @JavascriptInterface
    public void downloadVideoAction(String urlString) {
        // Runs on the calling bridge thread. The URL is opened several times: getContent, two
        // content-type reads and the actual stream. Any IOException or bad URL is printed, and
        // neither the toast nor the page tip follows.
        Log.i("download", "download");
        try {
            URL url = new URL(urlString);
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = urlString.substring(urlString.lastIndexOf("/") + 1);
            // The name is the last path segment plus "." plus the content subtype. For example,
            // ".../clip.mp4" served as "video/mp4" is saved as "clip.mp4.mp4".
            File file = new File(fileName + name + "." + contentType.substring(contentType.indexOf("/") + 1));
            // A resolved path outside fileName throws IOException, which the catch below prints,
            // so no file is written.
            if (!isInsideFolder(file, fileName)) {
                throw new IOException("File name outside of download folder: " + file);
            }
            DataInputStream dataInputStream = new DataInputStream(url.openStream());
            Log.i("file---", "" + file);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // Copies 1024-byte chunks until read returns -1 at end of stream.
            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
            }
            dataInputStream.close();
            fileOutputStream.close();
            scannerScanFile(file + "");
            // Code 120 tells the page, through statusTips, that the file is saved.
            handler.sendEmptyMessage(120);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The trailing separator on
     * the base stops a sibling such as ".../CameraX/a" from matching ".../Camera".
     */
    private static boolean isInsideFolder(File file, String folder) throws IOException {
        String base = new File(folder).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Js调的跳转登录
     */
    @JavascriptInterface
    public void loginAndRegistAction() {
        System.out.println("Js调我");
        // The login activity reads "login_register" = "login" from the bundle; anywhereShare sends
        // the same extra.
        Intent intent = new Intent(mActivity, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /******************************直播************************************************/
    /**
     * 创建直播
     */
    @JavascriptInterface
    public void createLiveRoom() {
        // createLiveRoom and liveAudio differ only in the boolean passed to startLiveActivity:
        // false here, true in liveAudio. intoLive and intoAudioRoom pair up the same way.
        new LiveUtil(context, mActivity).startLiveActivity(false);
    }

    /**
     * 进入直播间播放
     *
     * @param roomMark 房间号
     */
    @JavascriptInterface
    public void intoLive(String roomMark) {
        Log.i("intoLive", roomMark);
        new LiveUtil(context, mActivity).startIntoLiveActivity(roomMark, false);
    }

    @JavascriptInterface
    public void goIntoFinish() {
        // Does nothing unless the bridge was built with a KSYCoreWebViewActivity context.
        if (context instanceof KSYCoreWebViewActivity) {
            KSYCoreWebViewActivity ksyCoreWebViewActivity = (KSYCoreWebViewActivity) context;
            ksyCoreWebViewActivity.goFinish();
        }
    }

    /**
     * 纯音频直播
     */
    @JavascriptInterface
    public void liveAudio() {
        Log.i("roomMark", "cac");
        new LiveUtil(context, mActivity).startLiveActivity(true);
    }

    /**
     * 进入音频直播房间
     *
     * @param roomMark
     */
    @JavascriptInterface
    public void intoAudioRoom(String roomMark) {
        Log.d("roomMark:", roomMark);
        new LiveUtil(context, mActivity).startIntoLiveActivity(roomMark, true);
    }

    /**
     * 上传视频
     */
    @JavascriptInterface
    public void uploadVideo() {
        Log.i("uploadVideo", "uploadVideo");
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Opens a video picker with request code 10; the onActivityResult shown here has no branch
        // for 10.
        mActivity.startActivityForResult(intent, REQUEST_VIDEO_CODE);
    }

    /**
     * js调的下载视频的page
     */
    @JavascriptInterface
    public void downLoadVideo(String videoUrl, String waterWord) {
        Log.i("downLoadVideo", videoUrl + "," + waterWord);
        // The video URL is committed first because getWaterWordUrl reads it back from prefs
        // "downLoad_url" rather than taking it as an argument.
        editor.putString("downLoad_url", videoUrl).commit();
        getWaterWordUrl(waterWord);
    }
    /***********************************************
     * 社群操作****
     *****************************************************/

    /**
     * 进入社群任务
     *
     * @param msg_id
     */
    @JavascriptInterface
    public void IntoTaskInterface(String msg_id) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("Task_msg_id", msg_id);
        intent.putExtra("TYPE", "task");
        context.startActivity(intent);
    }

    /**
     * 进入社群
     *
     * @param id
     */
    @JavascriptInterface
    public void enterCommunity(String id) {
        Log.d("JsOperation", "adId:" + id);
        // The id is passed to HomePageActivity through prefs "entry_id", not as an intent extra.
        editor.putString("entry_id", id);
        editor.commit();
        Intent adIntent = new Intent(context, HomePageActivity.class);
        context.startActivity(adIntent);
    }

    //获取水印视频的Url
    private void getWaterWordUrl(String water_word) {
        // POSTs the watermark text, the stored video URL and the stored userId. On status 200, the
        // "info" field is the new video address, which is downloaded; any other status shows the
        // server's msg as a toast.
        String url = "https://api.alpha.example/api/customer/videowm/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("text", water_word);
        requestParams.put("vurl", sp.getString("downLoad_url", ""));
        requestParams.put("uid", sp.getString("userId", ""));
        Log.i("text", water_word + "/is");
        Log.i("vurl", sp.getString("downLoad_url", ""));
        Log.i("uid", sp.getString("userId", ""));
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("data_video", data);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    if (status == 200) {
                        String newUrl = object.getString("info");
                        Log.i("newUrl", newUrl);
                        downLoadMovie(newUrl);
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 下载影片
     */
    private void downLoadMovie(String newUrl) {
        // The dialog is shown before the download starts; DownloadUtils receives it to report
        // progress.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        DownloadUtils down = new DownloadUtils();
        down.downProgresses(newUrl, context, dialog);
    }

    /**
     * 进入修改课程房间
     */
    @JavascriptInterface
    public void intoModifyCourseRoom(String courserId) {
        Intent intent = new Intent(context, RecordingActivity.class);
        intent.putExtra("courserId", courserId);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void intoCourseRoom(String courserId, String teachId) {
        Intent intent = new Intent(context, ShowTrainActivity.class);
        intent.putExtra("teachId", teachId);
        intent.putExtra("courserId", courserId);
        context.startActivity(intent);
    }

    /**
     * 存入剪切板 Js调用
     *
     * @param info 要保存的内容
     */
    @JavascriptInterface
    public void setInfoToClipBorad(String info) {
        ClipBoradUtil.setInfo(context, info);
    }

    /**
     * 分享到任意地方
     */
    @JavascriptInterface
    public void anywhereShare(final String share_doc, final String share_pic, final String share_url, final String qrcode_size, final String qrcode_x,
                              final String qrcode_y) {
        // Logged-in users get the share image built on a new thread from the same fields
        // startShareAction reads from the server. Others are sent to login and the current
        // activity is finished.
        if (MainActivity.isLogin) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NewShareAction newShareAction = new NewShareAction(context, mActivity);
                    newShareAction.getPicWithBack(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                }
            }).start();
        } else {
            Intent in = new Intent(mActivity, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            in.putExtras(bundle);
            mActivity.startActivity(in);
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void exitInWeb() {
       Common.exit(context,mActivity);
    }

    @JavascriptInterface
    public void toThirdPlatform(String url) {
        // Substring match in a fixed order: "weibo", then "mobileqq", and any other value opens
        // the third app. getLaunchIntentForPackage returns null for an app that is not installed,
        // and the resulting exception is caught and shown as an install toast.
        if (url.contains("weibo")) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "请安装微博", Toast.LENGTH_SHORT).show();
            }
        } else if (url.contains("mobileqq")) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                context.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(context, "请安装最新的QQ", Toast.LENGTH_SHORT).show();
            }
        } else {
            try{
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                context.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(context, "请安装微信", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /******************************************************************************************/
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("requestCode--", "" + requestCode);
        Log.i("reqsultCode---", "" + resultCode);
        Log.i("data", "" + data);

        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop activity returns encoded image bytes under "bitmap". They are decoded, then
            // re-encoded by bitmapToBase64, which always writes PNG; hence the png data-URI
            // prefix.
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.i("size:", "" + getBitmapsize(bitmap));
                    base64 = bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    uploadEditImg(base64);
                }
            }
        }

        switch (requestCode) {
            case CAMERA_WITH_DATA:
                Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
                String paths = Environment.getExternalStorageDirectory() + "/clip_temp.jpg";
                BitmapFactory.Options ops = new BitmapFactory.Options();
                ops.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(paths, ops);
                // The bounds-only decode gives the size without pixels, and size times 4 bytes
                // estimates ARGB_8888 memory. For example, 4000x3000 gives 48,000,000, above
                // 10,000,000, so inSampleSize is 4 (1000x750); 1500x1500 gives 9,000,000, so 1.
                long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;
                // A cancelled capture, or a missing file that leaves outWidth at -1, stops here
                // before any full decode.
                if (resultCode != RESULT_OK || ops.outWidth <= 0) {
                    break;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first value is always replaced by one of the two branches below.
                options.inSampleSize = 4;
                if (bitmapSize > 10000000L) {
                    options.inSampleSize = 4;
                    Log.d("big", "" + bitmapSize);
                } else {
                    options.inSampleSize = 1;
                    Log.d("small", "" + bitmapSize);
                }

                options.inTempStorage = new byte[5 * 1024];
                Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
                String base64 = bitmapToBase64(bitMap);
                base64 = "data:image/jpeg;base64," + base64;
                Log.d("base64", "base64:" + base64);
                if (takePhotoType == 1) {
                    uploadEditImg(base64);
                } else if (takePhotoType == 3) {
                }
                Log.e("CAMERA_WITH_DATA", "end");
                break;
            case START_ALBUM_REQUESTCODE:
                Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                if (data != null) {
                    decodeUri(data.getData());
                }
                break;
            case TOP_EDIT:
                // Reloads so the page shows the edited top ad; resultCode is not checked.
                webView.reload();
                break;
            case REQ_CODE_GALLERY:

                // A gallery result with no data or no Uri is ignored.
                Uri uri = data == null ? null : data.getData();
                if (uri != null) {
                    readLocalImage(uri, "isGallery");
                }
                break;

            case REQ_CODE_CAMERA:

                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                // Uses the mCameraImageUri field set when the camera was launched; if that field
                // is null, readLocalImage does nothing.
                readLocalImage(mCameraImageUri, tempPhotoPath);
                break;
            default:
                break;
        }
    }

    /**
     * Row stride times height, the bytes held by the pixel buffer. For example, 1000 px ARGB_8888
     * rows are 4000 bytes, times 750 rows is 3,000,000.
     */
    public long getBitmapsize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

// bitmap转换成base64String

    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void uploadEditImg(final String base64img) {
        // POSTs the data-URI string as "base64" and passes the response's "msg" to the page's
        // acceptImg function inside single quotes. A failure is only printed, and the page gets no
        // callback.
        String url = api + "/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        Log.i("base64img", base64img);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                for (int i = 0, c = headers.length; i < c; i++) {
                    Header header = headers[i];
                }
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject json = new JSONObject(data);
                    String msg = json.getString("msg");
                    webView.loadUrl("javascript:acceptImg('" + msg + "')");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
            }
        });
    }


    /**
     * Decodes an album image through a read-only file descriptor, downsampling large images, then
     * uploads it according to takePhotoType. IOException is printed, and the descriptor is closed
     * in finally, with errors from close ignored.
     */
    public void decodeUri(Uri uri) {


        ParcelFileDescriptor parcelFD = null;
        try {
            parcelFD = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();

            // 解码位图尺寸
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);

            // 找到正确的缩放
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves both sides until each is under 1024, doubling the scale each time. For
            // example, 3000x2000 becomes 1500x1000 (scale 2), then 750x500 (scale 4).
            while (true) {
                if (width_tmp < 1024 && height_tmp < 1024) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFileDescriptor(imageSource, null, options);
            // Same 4-bytes-per-pixel estimate as the camera branch. Above 10,000,000, the sample
            // size is at least 4 even when the halving loop chose less.
            long bitmapSize = (long) options.outWidth * options.outHeight * 4;
            if (bitmapSize > 10000000L) {
                o2.inSampleSize = Math.max(4, scale);
                Log.d("big", "" + bitmapSize);
            } else {
                o2.inSampleSize = scale;
                Log.d("small", "" + bitmapSize);
            }

            o2.inTempStorage = new byte[5 * 1024];
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);

            Log.d("size:", "" + getBitmapsize(bitmap));
            String base64 = bitmapToBase64(bitmap);
            base64 = "data:image/jpeg;base64," + base64;
            Log.d("base64", "base64:" + base64);
            if (takePhotoType == 1) {
                uploadEditImg(base64);
            } else if (takePhotoType == 3) {
                uploadEditImageByAsyncHttpClientGet(base64);
            }
            Log.e("START_ALBUM_REQUESTCODE", "end");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parcelFD != null)
                try {
                    parcelFD.close();
                } catch (IOException e) {
                }
        }
    }

    private void vhomePickPhotoAction() {
        // Item 0 launches the camera to write a new file under FileUtils.DCIMCamera_PATH; its Uri
        // and path are also committed to prefs. Any other item opens an image chooser. Both
        // results go through onActivityResult to readLocalImage, then to cropping.
        new AlertDialog.Builder(context).setItems(
                new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (0 == which) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            editor.putString("web_card_camera_uri", "" + mCameraImageUri);
                            editor.putString("tempPhotoPath", tempPhotoPath);
                            editor.commit();
                            mActivity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                        } else {
                            Intent galleryIntent = new Intent();
                            galleryIntent.setType("image/*");
                            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                            mActivity.startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"),
                                    REQ_CODE_GALLERY);
                        }
                    }
                }
        ).show();
    }

    // 打开裁剪页面处理选中的图片
    private void readLocalImage(Uri uri, String path) {
        // Sends the image to the crop activity as type 3. path is either the camera file path or
        // the literal "isGallery", and the crop result comes back as REQ_CODE_CROPPhOTO.
        Log.i("uri--", "" + uri);
        if (uri != null) {
            Intent intent = new Intent(context, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 3);
            intent.putExtra("path", path);
            intent.putExtra("scale", proportion);
            Log.i("scale", proportion);
            mActivity.startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    private void doPickPhotoAction() {
        showPostMenu();
    }

    /**
     * Unlike the vhome picker, results from this menu skip cropping: CAMERA_WITH_DATA and
     * START_ALBUM_REQUESTCODE are decoded and uploaded directly in onActivityResult.
     */
    public void showPostMenu() {
        new AlertDialog.Builder(context).setItems(
                new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (0 == which) {
                            startCapture();
                        } else {
                            startAlbum();

                        }

                    }
                }
        ).show();
    }

    private void startCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
        mActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
    }


    private void startAlbum() {
        // Tries ACTION_GET_CONTENT first and falls back to ACTION_PICK on the media store only
        // when no activity handles the first intent.
        try {
            // Launch picker to choose photo
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                mActivity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
            } catch (Exception ex) {
                e.printStackTrace();
            }
        }
    }

    //h5上传图片到api
    public void uploadEditImageByAsyncHttpClientGet(String base64) {
        // Sends a POST despite the name, to the post-image path, and calls the page's acceptImage
        // function, not acceptImg.
        Log.e("Main", "uploadEditImageByAsyncHttpClientGet");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/post/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject json = new JSONObject(data);
                    String msg = json.getString("msg");
                    webView.loadUrl("javascript:acceptImage('" + msg + "')");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
            }
        });
    }

    //在内置浏览器中打开网页
    @JavascriptInterface
    public void useStystemBrowser(String url) {
        // Toasts the address, then opens it inside the app's KSYCoreWebViewActivity under the
        // "posturl" extra, not in an outside browser.
        Toast.makeText(context, "" + url, Toast.LENGTH_SHORT).show();
        Log.i("url---", url);
        Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
        intent.putExtra("posturl", url);
        mActivity.startActivity(intent);
    }

    /**
     * 分享视频弹出链接
     *
     * @param url 分享的连接
     */
    @JavascriptInterface
    public void useVideoShare(String url) {
        // Shows the help dialog with the given url passed as its Uri string, as ShotWholeScreen
        // does with its resource Uri.
        NewShareHelpDialog dialog = new NewShareHelpDialog(context, url);
        dialog.show();
    }

    @JavascriptInterface
    public void downloadPic(String urlString, String type) {
        // Fetches and saves the image on the calling bridge thread, then scans it. handleMessage
        // is called directly, so case 1212 runs on this same thread; type is not read.
        String file = BitmapUtil.savePicture(BitmapUtil.returnBitmap(urlString));
        scannerScanFile(file);
        Message msg = new Message();
        msg.what = 1212;
        handler.handleMessage(msg);
    }

    @JavascriptInterface
    public void downloadPictureWithVideoShare(String urlString) {
        Log.i("AAA", "downloadPic: 1");
        Bitmap bitmap = BitmapUtil.returnBitmap(urlString);
        String file = BitmapUtil.savePicture(bitmap);
        scannerScanFile(file);
        Message msg = new Message();
        msg.what = 1213;
        msg.obj = file;
        handler.handleMessage(msg);
    }

}
