/*
 * A FrameLayout that builds a banner carousel from images and links fetched from a focus-image
 * endpoint as soon as it is constructed. A status-200 response fills the icon and link lists from
 * the parsed bean. A failed request pairs three fixed links with local drawables, and the noIntent
 * field records which case applied. initUI then inflates the layout, adds one ImageView and one
 * dot per image, and wires the adapter, a page listener and a touch listener that opens the
 * current page's link. startPlay runs a timer task that advances currentItem and posts to the
 * handler, which moves the pager on its own thread; stopPlay shuts that timer down.
 */
package com.dalvetor.weixinjiafenwang.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weixinjiafenwang.bean.FocusBean;
import com.dalvetor.weixinjiafenwang.common.LinkJudge;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.common.NetWorkUtil;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

public class IndexOEM extends FrameLayout {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 图片轮播视图
     */
    private MyViewPager viewPager;

    /**
     * Set by instantiateItem; on the fallback path they hold the first three pages.
     */
    private ImageView image_oem, image_oem1, image_oem2;
    /**
     * 当前轮播页
     */
    private int currentItem = 0;
    /**
     * 定时任务
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 图片地址url集合
     */
    public static List<String> imageUrls = new ArrayList<>();
    public boolean isStartOEMChanged = false;
    /**
     * Base address; getLoginAndRegisterImage appends "/api/oem/focus_img/" to it.
     */
    private String api = "https://api.focus-service.example";
    /**
     * 一个轮播页的所有内容视图集合
     */
    private List<View> ADViewsList;
    /**
     * 轮播页图片集合
     */
    private List<ImageView> imageViewsList;
    /**
     * 轮播页底部小圆点的集合
     */
    private List<View> dotViewsList;
    /**
     * 切换时间：5秒
     */
    private static final int TIME_INTERVAL = 5;
    /**
     * 是否自动播放？true：是，false：无
     */
    private static final boolean isAutoPlay = true;
    /**
     * 轮播图片的固定轮播数量5
     */
    private static final int IMAGE_COUNT = 5;
    private String mark;
    /**
     * Link for each page, at the same index as imageUrls; the touch and click handlers read it by
     * pager position.
     */
    private List<String> UrlList;

    /**
     * Coordinates of the last ACTION_DOWN on the pager, compared on release to tell a tap from a
     * swipe.
     */
    private float Downx = 0;
    private float Downy = 0;
    /**
     * Set on release when the finger stayed within 10 pixels on that axis; a tap needs both.
     */
    private boolean ISx=false;
    private boolean ISY=false;
    public IndexOEM(Context context) {
        this(context, null);
    }

    public IndexOEM(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initData must run before the request, because the response callbacks clear and fill UrlList.
     * The request is asynchronous, so the carousel is built later, inside a callback.
     */
    public IndexOEM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initData();
        getLoginAndRegisterImage();
    }

    /**
     * "Intent" after a successful response, "noIntent" after a failure; the callbacks set it
     * before initUI attaches the adapter that reads it.
     */
    private String noIntent;

    /**
     * 开始轮播图切换
     */
    public void startPlay() {
        // The first advance comes after 1 second, then one every 4 seconds. SlideShowTask locks on
        // viewPager and divides by the page count, so this expects initUI to have run with at
        // least one image.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
                TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    public void stopPlay() {
        // Needs startPlay to have run first; a later startPlay creates a fresh executor rather
        // than reusing this one.
        scheduledExecutorService.shutdown();
    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        this.imageViewsList = new ArrayList<>();
        this.dotViewsList = new ArrayList<>();
        this.ADViewsList = new ArrayList<>();
        UrlList = new ArrayList<>();
    }

    /**
     * 初始化Views等UI
     */
    private void initUI(final Context context) {
        // Nothing is inflated while there are no URLs; the failure path always adds three, so it
        // always gets past this check.
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.layout_login_topimage, this, true);
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        // Old dots are removed before one dot is added per image below.
        dotLayout.removeAllViews();
        // 热点个数与图片特殊相等
        imageViewsList.clear();

        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView image = new ImageView(context);
            // The tag carries the image URL that instantiateItem reads back to load the picture.
            image.setTag(imageUrls.get(i));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViewsList.add(image);
            ImageView dotView = new ImageView(context);
            // Each dot is 14x14 pixels with 7 pixels of space on either side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14,14);
            params.leftMargin = 7;
            params.rightMargin = 7;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
        }
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Downx = event.getX();
                        ISx = false;
                        ISY = false;
                        System.out.println("down1:"+event.getX());
                        System.out.println("down2:"+event.getY());
                        Downy = event.getY();
                        break;
                }

                // 抬起时位置变化不超过10视为点击，打开当前页对应的链接
                if (event.getAction() == 1) {
                    System.out.println("down11:"+event.getX());
                    System.out.println("down22:"+event.getY());
                    // Both bounds are exclusive, so a move of exactly 10 pixels counts as a swipe.
                    if (event.getX() > Downx - 10 && event.getX() < Downx + 10) {
                        ISx = true;
                    }
                    if (event.getY() > Downy - 10 && event.getY() < Downy + 10) {
                        ISY = true;
                    }

                    // Both flags are reset on each finger-down and when a click fires.
                    if (ISx && ISY) {
                        ISx = false;
                        ISY = false;
                        Intent intent = new Intent(getContext(), KSYCoreWebViewActivity.class);
                        // The pager index is used directly on UrlList, which was filled in step
                        // with imageUrls.
                        int position = viewPager.getCurrentItem();
                        System.out.println("position;"+position);
                        String postUrl = null;
                        // Links containing "http" are used as given; any other link is appended to
                        // the application's base URL.
                        if(UrlList.get(position).contains("http")){
                            postUrl = UrlList.get(position);
                            System.out.println("dsns:"+postUrl);
                        }else{
                            postUrl = MyApplication.getInstance().getUrl() + UrlList.get(position);
                        }
                        Log.i("postUrl---", postUrl);
                        // The web view opens only when LinkJudge.judge accepts the URL.
                        if (LinkJudge.judge(postUrl)) {
                            intent.putExtra("posturl", postUrl);
                            context.startActivity(intent);
                        }
                    }
                }
                // Returning false leaves the event to the ViewPager, so swiping still works after
                // a tap is detected.
                return false;
            }
        });
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * 销毁ImageView资源，回收内存
     */
    private void destoryBitmaps() {

        // Walks the first IMAGE_COUNT pages and detaches each drawable's callback; imageViewsList
        // must hold at least that many views.
        for (int i = 0; i < IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // 解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }

    /**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Shadows the outer constant. It is true when the last scroll ended in settling (state 2)
         * and false after a drag (state 1).
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The states follow ViewPager: 0 idle, 1 dragging, 2 settling.
            switch (arg0) {
                case 1:// 手势滑动中
                    isAutoPlay = false;
                    break;
                case 2:// 界面切换中
                    isAutoPlay = true;
                    break;
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        // 当前为第一张，此时从左向右滑，则切换到最后一张
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(final int pos) {
            // Keeping currentItem in sync lets the timer continue from the page the user reached.
            currentItem = pos;
            // Only the index equal to pos does anything, so each selection replaces the click
            // listener on the selected page's view.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    View view = imageViewsList.get(pos);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), KSYCoreWebViewActivity.class);
                            String postUrl = null;
                            // The same link rule as in the touch listener.
                            if(UrlList.get(pos).contains("http")){
                                postUrl = UrlList.get(pos);
                            }else{
                                postUrl = MyApplication.getInstance().getUrl() + UrlList.get(pos);
                            }
                            Log.i("postUrl---", postUrl);
                            if (LinkJudge.judge(postUrl)) {
                                intent.putExtra("posturl", postUrl);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 填充ViewPager的页面适配器
     *
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(imageViewsList.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            // One page per image URL, which is three on the failure path.
            return imageViewsList.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // noIntent is non-null here, because both callbacks set it before initUI attaches this
            // adapter.
            if (!noIntent.equals("noIntent")) {
                image_oem = imageViewsList.get(position);
                String url1 = image_oem.getTag() + "";
                // Loads the URL stored in the view's tag.
                showImage.show(url1, image_oem, false, true, 0);
            } else {
                // 请求失败时使用本地的三张默认图片
                image_oem = imageViewsList.get(0);
                image_oem.setImageResource(R.drawable.tuiguanghongbaoscrollview);
                image_oem1 = imageViewsList.get(1);
                image_oem1.setImageResource(R.drawable.weishangscrollview);
                image_oem2 = imageViewsList.get(2);
                image_oem2.setImageResource(R.drawable.xiaoshipinscrollview);
            }

            // The view itself is returned as the page key, which isViewFromObject matches by
            // identity.
            ImageView view = imageViewsList.get(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ViewPager) container).addView(view);
            return imageViewsList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so the restored page is not kept across recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    /**
     * 执行轮播图切换任务
     *
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // The modulo wraps the index; with 3 pages, 2 becomes 0. The executor thread only
            // computes the index and leaves the view change to the handler.
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViewsList.size();
                Message message = new Message();
                // 100 is the only code the handler acts on.
                message.what = 100;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 接收任务执行结果，并更新UI视图
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:

                    // A Handler built with no Looper binds to the constructing thread's looper, so
                    // setCurrentItem runs there and not on the executor thread.
                    viewPager.setCurrentItem(currentItem);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends the app's mark together with its version name and code as query parameters.
     */
    public void getLoginAndRegisterImage() {
        String url = api + "/api/oem/focus_img/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("os", "2");
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("code", NetWorkUtil.getVersionCode(context));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                System.out.println("statusCode-------------------" + new String(responseBody));
                String data = new String(responseBody);
                Gson gson = new Gson();
                FocusBean bean = gson.fromJson(data, FocusBean.class);
                // Both lists are cleared before the status check, so a non-200 reply leaves them
                // empty and builds no carousel.
                imageUrls.clear();
                UrlList.clear();
                if (bean.getStatus() == 200) {
                    for (int i = 0; i < bean.getFocus_img().size(); i++) {
                        imageUrls.add(bean.getFocus_img().get(i).getIcon());
                        UrlList.add(bean.getFocus_img().get(i).getLink());
                    }
                    // Set before initUI, because the adapter reads it as soon as pages are
                    // created.
                    noIntent = "Intent";
                    initUI(context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // Three fixed links, in the same order as the local drawables that instantiateItem
                // sets for pages 0 to 2.
                String[] urls = {"https://h5.focus-service.example/invite/award2/", "https://h5.focus-service.example/vshang/story/list/?vl=1", "https://h5.focus-service.example/forward_video"};
                imageUrls.clear();
                UrlList.clear();
                for (int i = 0; i < 3; i++) {
                    // The placeholder URLs are never loaded because instantiateItem shows local
                    // drawables on this path. Both lists are cleared first.
                    imageUrls.add("noIntent");
                    UrlList.add(urls[i]);
                }
                noIntent = "noIntent";
                initUI(context);
            }
        });


    }

    class GetListTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            boolean isSucceed = true;
            try {

            } catch (Exception e) {
                e.printStackTrace();
                isSucceed = false;
            }
            return isSucceed;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            if (s) {

            }
        }
    }

}
