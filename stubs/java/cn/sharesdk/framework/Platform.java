// Stand-in for ShareSDK's Platform (not served by any registry): records the share and reports completion.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    /** Action code ShareSDK reports for a share. */
    private static final int ACTION_SHARE = 9;

    /** Every share made, oldest first. */
    public static final List<Shared> SHARES = new CopyOnWriteArrayList<Shared>();

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Records the share, then reports completion to the listener on the main thread. */
    public void share(ShareParams params) {
        // Unlike ShareSDK, which hands the content to the platform and can report onError or
        // onCancel, this stub only records the share and always posts onComplete with an empty
        // result map; with no listener set, nothing is reported.
        SHARES.add(new Shared(name, params));
        Log.i("ShareSDK", "share on " + name + ": " + params);
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            });
        }
    }

    /** One recorded share: the platform name and the parameters passed. */
    public static class Shared {
        public final String platform;
        public final ShareParams params;

        public Shared(String platform, ShareParams params) {
            this.platform = platform;
            this.params = params;
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private String titleUrl;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        @Override
        public String toString() {
            return "ShareParams{type=" + shareType + ", title=" + title + ", text=" + text
                    + ", url=" + url + ", imageUrl=" + imageUrl + ", imagePath=" + imagePath
                    + ", titleUrl=" + titleUrl + "}";
        }
    }
}
