/*
 * Fills list rows for topic items, picking one of four row layouts from each item's numeric type:
 * 1 is text with a large first word, 2 is one image, 3 is three images, and 4 is one image taken
 * from the item itself. getView builds or reuses a row and binds the header fields shared by every
 * layout: avatar, VIP badge, title, read and reply counts, and time. It then hands off to
 * initViewData for the type-specific parts. Rows are cached in lmap by position instead of reusing
 * the view passed in. Image URLs from the content go through urlOrDefault and showPicture, which
 * rewrites them with the prefix, suffix and replace entries of the application's image map before
 * Glide loads them.
 */
package com.dalvetor.weixinjiafenwang.tabFragment.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.WeiShangTrain.FullRoundAngleImageView;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.ui.CircleImageView;
import com.dalvetor.weixinjiafenwang.util.TimeShowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the caller's list object itself, not a copy, so getCount and getItem read whatever that
 * list holds at the time of the call.
 */
public class IndexTopicAdapter extends BaseAdapter {


    private Context context;
    /**
     * This initial empty list is replaced by the constructor's list.
     */
    private List<IndexTopicBean.InfoBean> topicBean = new ArrayList<>();
    /**
     * Row views keyed by adapter position. Entries are overwritten but never removed, so the row
     * built for a position lives as long as the adapter does.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();


    private int textWidth = 0;
    /**
     * Characters per line of first_line, set in initFirstView's size listener. It is a single
     * field shared by all rows, so the last row measured wins.
     */
    int size = 0;
    /**
     * Four ideographic spaces plus one space, put in front of main_text in type 1 rows so the body
     * text starts indented.
     */
    String indent = "\u3000\u3000\u3000\u3000 ";
    /**
     * Pixel text size of first_line's paint, read before the size listener runs and used to turn a
     * width into a character count.
     */
    float textSize = 0;

    private String TAG = "IndexTopicAdapter";

    public IndexTopicAdapter(Context context, List<IndexTopicBean.InfoBean> bean) {
        this.context = context;
        this.topicBean = bean;
    }

    @Override
    public int getCount() {
        return topicBean.size();
    }

    @Override
    public Object getItem(int position) {
        return topicBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions rather than items when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        IndexTopicBean.InfoBean info = topicBean.get(position);
        // The type arrives as a string. A non-numeric value throws NumberFormatException here, and
        // only types 1 to 4 have a layout.
        int type = Integer.parseInt(info.getType());

        String title = info.getTitle();
        String read_num = info.getPv();
        String topic_num = info.getComment();
        String time = info.getTime();

        // A cached row is keyed by position and is rebuilt when the item now at that position
        // has another type.
        if (lmap.get(position) == null || ((ViewHolder) lmap.get(position).getTag()).type != type) {
            holder = new ViewHolder();
            holder.type = type;
            //根据不同的类型创建不同的View
            view = initViewType(type);
            //通用 View 初始化
            holder.head_img = (CircleImageView) view.findViewById(R.id.title_img);
            holder.vip = (ImageView) view.findViewById(R.id.vip);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.read_num = (TextView) view.findViewById(R.id.read_num);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.topic_num = (TextView) view.findViewById(R.id.topic_num);
            holder.main_text = (TextView) view.findViewById(R.id.main_text);

            // Looks up the views that only this type's layout has, after the shared header views
            // above.
            initView(type, view, holder);

            // The holder is stored as the tag so that the cache check above can read the row's
            // type back later.
            view.setTag(holder);
            lmap.put(position, view);

        } else {
            view = lmap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // The avatar is loaded on every call, including cached rows, so the row shows the current
        // item's image.
        Glide.with(context)
                .load(info.getAvatar())

                .into(holder.head_img);

        isVip(holder.vip, info.getVip());

        holder.title.setText("       :  " + title);
        holder.read_num.setText(read_num + "  阅读");
        holder.topic_num.setText(topic_num + "  跟帖");
        TimeShowUtil.loadTime(time, holder.time);

        // Type-specific content is bound last, after the shared header fields.
        initViewData(type, holder, info);

        return view;
    }

    /**
     * Inflates the layout without a parent for types 1 to 4. Any other type returns null.
     */
    public View initViewType(int type) {
        View v = null;
        switch (type) {
            case 1:
                v = View.inflate(context, R.layout.index_topic_bot_1, null);
                break;
            case 2:
                v = View.inflate(context, R.layout.index_topic_bot_2, null);
                break;
            case 3:
                v = View.inflate(context, R.layout.index_topic_bot_3, null);
                break;
            case 4:
                v = View.inflate(context, R.layout.index_topic_bot_4, null);
                break;
            default:
                break;
        }
        return v;
    }

    /**
     * Holder fields for views in other layouts stay null, so each case of initViewData must use
     * only the fields that its matching case here set.
     */
    public void initView(int type, View v, ViewHolder vh) {
        switch (type) {
            case 1:
                vh.first_word = (TextView) v.findViewById(R.id.first_word);
                vh.first_line = (MyTextView) v.findViewById(R.id.first_line);


                break;
            case 2:
                vh.first_photo = (FullRoundAngleImageView) v.findViewById(R.id.first_photo);

                break;
            case 3:
                vh.first_photo = (FullRoundAngleImageView) v.findViewById(R.id.first_photo);
                vh.second_photo = (FullRoundAngleImageView) v.findViewById(R.id.second_photo);
                vh.third_photo = (FullRoundAngleImageView) v.findViewById(R.id.third_photo);

                break;
            case 4:
                vh.first_photo = (FullRoundAngleImageView) v.findViewById(R.id.first_photo);
                break;

            default:
                break;
        }
    }

    /**
     * type records which layout the row was inflated from; getView compares it with the current
     * item's type.
     */
    class ViewHolder {
        private int type;
        //头像+名字
        private CircleImageView head_img;
        private ImageView vip;
        private TextView title;
        //阅读数+跟帖数
        private TextView read_num;
        private TextView topic_num;
        //时间
        private TextView time;

        //主题内容
        private TextView main_text;
        //类型1 的首字
        private TextView first_word;
        //类型1 的首行
        private MyTextView first_line;
        //第一张图
        private FullRoundAngleImageView first_photo;
        //第二张图
        private FullRoundAngleImageView second_photo;
        //第三张图
        private FullRoundAngleImageView third_photo;

    }

    public void initViewData(int type, ViewHolder vh, final IndexTopicBean.InfoBean info) {

        switch (type) {
            case 1:
                // Type 1 does not set its text here. initFirstView waits for first_line's size
                // before splitting the text.
                Log.i(TAG, "FirstView: " + info.getContent().getText());
                initFirstView(vh, textOrEmpty(info.getContent().getText()));
                break;
            case 2:
                // For type 2 only the first image is used; urlOrDefault supplies the default image
                // when the list is missing or too short.
                showPicture(urlOrDefault(info.getContent().getImg(), 0), vh.first_photo);
                vh.main_text.setText(textOrEmpty(info.getContent().getText()));

                break;
            case 3:

                showPicture(urlOrDefault(info.getContent().getImg(), 0), vh.first_photo);
                showPicture(urlOrDefault(info.getContent().getImg(), 1), vh.second_photo);
                showPicture(urlOrDefault(info.getContent().getImg(), 2), vh.third_photo);
                vh.main_text.setText(textOrEmpty(info.getContent().getText()));

                break;
            // Type 4 loads the item's own img field, not the content's image list, and skips
            // showPicture's URL rewriting. kongbai shows while loading and on error.
            case 4:
                Glide.with(context)
                        .load(info.getImg())
                        .error(R.drawable.kongbai)
                        .placeholder(R.drawable.kongbai)
                        .into(vh.first_photo);
                vh.main_text.setText(textOrEmpty(info.getContent().getText()));
                break;
            default:
                break;
        }
    }


    //vip判断
    public void isVip(ImageView view, String vip) {
        // TextUtils.equals accepts null. Only the exact string "1" shows the badge, and null or
        // any other value hides it with GONE.
        if (TextUtils.equals(vip, "1")) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the entry at num when the list is long enough and that entry is non-null; otherwise
     * it returns the default image URL. For example, a two-item list with num 2 gives the default.
     */
    public String urlOrDefault(List<String> list, int num) {

        String url = "";
        if (list != null) {
            if (list.size() > num && list.get(num) != null) {
                url = list.get(num);
            } else {
                url = "https://media.example/o_1b6dikl9s1jqi1obhmkeghb1evl9.png";
            }
        } else {
            url = "https://media.example/o_1b6dikl9s1jqi1obhmkeghb1evl9.png";
        }
        return url;
    }

    /**
     * Turns null into "" so that setText never receives null. Non-empty text is returned
     * unchanged.
     */
    public String textOrEmpty(String text) {

        String s = "";

        if (TextUtils.isEmpty(text)) {
            s = "";
        } else {

            s = text;
        }
        return s;
    }


    /**
     * A non-empty url that contains the map's prefix has every occurrence of that prefix replaced
     * by replace, with "?" plus suffix appended. For example, prefix "a/", replace "b/" and suffix
     * "s" turn "a/x.png" into "b/x.png?s". An empty url falls back to the default image.
     */
    public void showPicture(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // Concatenating with "" turns a missing map entry into the text "null", and that text
            // is then what contains and replace look for.
            String prefix = "" + MyApplication.getInstance().getImageMap().get("prefix");
            String suffix = "" + MyApplication.getInstance().getImageMap().get("suffix");
            String replace = "" + MyApplication.getInstance().getImageMap().get("replace");
            if (url.contains(prefix)) {
                url = url.replace(prefix, replace) + "?" + suffix;
            }
        } else {
            url = "https://media.example/o_1b6dikl9s1jqi1obhmkeghb1evl9.png";
        }
        Glide.with(context)
                .load(url)
                .error(R.drawable.kongbai)
                .placeholder(R.drawable.kongbai)
                .into(imageView);
    }

    /**
     * 大首字的数据初始化
     * @param vh
     * @param info
     */
    public void initFirstView(final ViewHolder vh, final String info) {

        // The split waits for first_line to report its width, because characters per line cannot
        // be known before layout.
        textSize = vh.first_line.getPaint().getTextSize();
        vh.first_line.setSizeChangeListener(new MyTextView.SizeChangeListener() {
            @Override
            public void sizeChanged(int w, int h, int oldw, int oldh) {

                // For example, a width of 600 px with a text size of 40 px gives (int)(600 / 40f)
                // = 15 characters.
                size = (int) (w / textSize);
                //大首字
                initFirst(info, vh, size, indent);
            }
        });


    }


    /**
     * Splits info into a two-character first word, a first line up to size characters long, and a
     * body in main_text that starts with indent. Empty info leaves all three views untouched.
     */
    public void initFirst(String info, ViewHolder vh, int size, String indent) {
        if (info.length() > 0) {
            // The text fits on one line. A single character goes to first_word alone; longer text
            // puts characters 0 to 2 in first_word and the rest in first_line.
            if (info.length() <= size) {
                if (info.length() <= 1) {
                    vh.first_word.setText(info);
                    vh.first_line.setText("");
                    vh.main_text.setText("");
                } else {
                    vh.first_word.setText(info.substring(0, 2));
                    vh.first_line.setText(info.substring(2, info.length()));
                    vh.main_text.setText("");
                }
            } else if (info.length() > size && info.length() <= size * 2) {
                vh.first_word.setText(info.substring(0, 2));
                vh.first_line.setText(info.substring(2, size));
                String c = info.substring(2, size);
                if (c.contains("\n")) {
                    vh.first_line.setText(info.substring(2, info.indexOf("\n", 2)));
                    // The substring starts at the newline itself, so the body begins with that
                    // line break after the indent.
                    vh.main_text.setText(indent + info.substring(info.indexOf("\n", 2), info.length()));
                } else {
                    vh.first_line.setText(info.substring(2, size));
                    vh.main_text.setText(indent + info.substring(size, info.length()));
                }

            } else {

                vh.first_word.setText(info.substring(0, 2));
                String c = info.substring(2, size);
                if (c.contains("\n")) {
                    vh.first_line.setText(info.substring(2, info.indexOf("\n", 2)));
                    vh.main_text.setText(indent + info.substring(info.indexOf("\n", 2), info.length()));
                } else {
                    vh.first_line.setText(info.substring(2, size));
                    vh.main_text.setText(indent + info.substring(size, info.length()));
                }

            }
        }


    }
}
