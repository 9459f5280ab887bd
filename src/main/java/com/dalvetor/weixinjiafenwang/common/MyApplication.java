/*
 * Application object that every screen reaches through the static instance set in onCreate;
 * getInstance returns null before that. It sets up the image loader and keeps the user's rights in
 * the default shared preferences, so they outlive the process. It also holds the white list, the
 * home page data and a list of added activities in memory. Nothing here is synchronized;
 * loadWm_img is the only method that works on another thread, and it writes only to the cache.
 */
package com.dalvetor.weixinjiafenwang.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application: the app's mark and h5 address, the user's rights that MainActivity saves, and
 * what the screens hand each other.
 */
public class MyApplication extends Application {
    /**
     * Evaluated once when the class loads: true on API level 21 and above.
     */
    public static boolean IS_ANDROID_21 = Build.VERSION.SDK_INT >= 21;
    private static final String MARK = "weixinjiafenwang";
    private static final String URL = "https://h5.service.example";
    private static MyApplication instance;

    private List<String> prompts = new ArrayList<String>();
    private List<String> homePageImageUrls = new ArrayList<String>();
    private List<String> homePageImageLinks = new ArrayList<String>();
    private Map<String, String> imageMap;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The image loader needs this init before any display call, so it runs at start, before
        // any screen exists.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public String getMark() {
        return MARK;
    }

    public String getUrl() {
        return URL;
    }

    /**
     * Returns the same constant as getUrl.
     */
    public String getDomain() {
        return URL;
    }

    /**
     * Every getter reads the stored value afresh, so a value committed by one screen is seen at
     * once by the rest.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public int getTop_ad_edit() {
        return prefs().getInt("top_ad_edit", 0);
    }

    public void setTop_ad_edit(int top_ad_edit) {
        // commit writes synchronously before returning; a right that was never saved reads as 0.
        prefs().edit().putInt("top_ad_edit", top_ad_edit).commit();
    }

    public int getArticle_edit() {
        return prefs().getInt("article_edit", 0);
    }

    public void setArticle_edit(int article_edit) {
        prefs().edit().putInt("article_edit", article_edit).commit();
    }

    public int getIs_member() {
        return prefs().getInt("is_member", 0);
    }

    public void setPrompts(List<String> prompts) {
        this.prompts = prompts;
    }

    public void setHomePageImageUrls(List<String> homePageImageUrls) {
        this.homePageImageUrls = homePageImageUrls;
    }

    public void setHomePageImageLinks(List<String> homePageImageLinks) {
        this.homePageImageLinks = homePageImageLinks;
    }

    public Map<String, String> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, String> imageMap) {
        this.imageMap = imageMap;
    }

    /**
     * Null until setWhiteUrl is called; LinkJudge then lets only its fixed hosts through.
     */
    private ArrayList<String> whiteUrl;
    private com.dalvetor.weixinjiafenwang.ui.MoreWindow moreWindow;
    private cn.sharesdk.framework.PlatformActionListener platformActionListener;

    public ArrayList<String> getWhiteUrl() {
        return whiteUrl;
    }

    public void setWhiteUrl(ArrayList<String> whiteUrl) {
        this.whiteUrl = whiteUrl;
    }

    /** 圆形分享面板是否正在显示"加载中" */
    public boolean isloading() {
        // False while no MoreWindow has been registered.
        return moreWindow != null && moreWindow.isloading;
    }

    public void setMoreWindow(com.dalvetor.weixinjiafenwang.ui.MoreWindow moreWindow) {
        this.moreWindow = moreWindow;
    }

    public void setPlatformActionListener(cn.sharesdk.framework.PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    private List<Activity> activities = new ArrayList<Activity>();
    private int densityDpi;
    private String appName;

    public void addActivity(Activity activity) {
        // Duplicates are not filtered, so adding one activity twice keeps two entries.
        activities.add(activity);
    }

    /** Closes the screens opened before the last added one (the main screen, which stays). */
    public void endActivitys() {
        // With [A, B, Main] it finishes A and B and keeps Main; with one entry or none it does
        // nothing.
        while (activities.size() > 1) {
            activities.remove(0).finish();
        }
    }

    /** Leaves the app: closes every added screen. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clearing drops the references to the finished activities.
        activities.clear();
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** Keeps the watermark picture in the cache ("wm_img"). */
    public void loadWm_img(final Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download runs off the main thread; a null bitmap leaves any earlier "wm_img"
                // entry in the cache untouched.
                android.graphics.Bitmap bitmap = com.dalvetor.weixinjiafenwang.redRain.util.GetBitmapUtil.getBitmap(url);
                if (bitmap != null) {
                    org.afinal.simplecache.ACache.get(context).put("wm_img", bitmap);
                }
            }
        }).start();
    }
}
