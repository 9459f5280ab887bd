/*
 * Lists a course's questions and answers as rows, each built from a map of string fields. Each row
 * shows delete and answer controls by comparing the viewer's uid with the asker and teacher ids,
 * and can play its answer audio from its link. getView recycles row views through ViewHolder tags
 * and hands each row to init, which fills in text, sets visibility and attaches listeners.
 * Playback state is shared across rows: one MediaPlayer, one Timer, the last tapped index p and
 * the playing row's view. A timer posts a tick each second to the handler, which ends the
 * animation once the counted seconds reach the clip's length.
 */
package com.dalvetor.weixinjiafenwang.WeiShangTrain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WSTrainAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing rows. init reads the qName, aName, qBody, qUid, aUid, duration, qID and link keys
     * directly and calls equals on several of them, so each map must hold those keys.
     */
    private List<Map<String, String>> list;
    /**
     * Id of the viewer. It is compared with teachId and each row's qUid to choose which controls
     * show, and it is sent with delete requests.
     */
    private String uid;
    private SharedPreferences sp;
    private String courseId;
    private String teachId;
    private LayoutInflater listContainer;
    /**
     * Length string of the clip being played. It is copied when a new clip starts and parsed by
     * the handler at every tick.
     */
    private String voiceTime;
    private Timer timer2;
    private MediaPlayer mPlayer;
    private AnimationDrawable animationDrawable;
    /**
     * Index of the row last tapped for playback. The starting value -1 matches no position, so the
     * first tap always starts a player.
     */
    private int p = -1;
    /**
     * Shared holder that getView overwrites for each row, so it may point at a row other than the
     * one playing; the playback code reads the playing row's views from views instead.
     */
    ViewHolder listItemView = null;
    /**
     * Row view of the clip being played, used to reset its icons when the clip ends or another row
     * starts.
     */
    private View views;
    /**
     * Seconds counted by the timer for the current clip; reset to 0 when the clip ends or is
     * replaced.
     */
    private int TIME2;
    /**
     * Message code the playback timer sends once per second.
     */
    public static final int PLAY_VOICE = 0x03;

    public WSTrainAdapter(Context context, List<Map<String, String>> list, String uid, String courseId, String teachId) {
        this.context = context;
        this.list = list;
        this.uid = uid;
        this.courseId = courseId;
        this.teachId = teachId;
        listContainer = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after a row is deleted.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        // A new row inflates the item layout and stores its subviews in a fresh holder set as the
        // view's tag. A recycled row reads the holder back, which avoids repeated findViewById
        // calls.
        if (view == null) {
            listItemView = new ViewHolder();
            view = listContainer.inflate(R.layout.layout_ws_train_list_item, null);
            listItemView.s_name = (TextView) view.findViewById(R.id.student_name);
            listItemView.time = (TextView) view.findViewById(R.id.time);
            listItemView.t_name = (TextView) view.findViewById(R.id.teacher_name);
            listItemView.description = (TextView) view.findViewById(R.id.description);
            listItemView.to_answer = (ImageView) view.findViewById(R.id.to_answer);
            listItemView.close = (ImageView) view.findViewById(R.id.close);
            listItemView.bot_layout = (RelativeLayout) view.findViewById(R.id.bot_layout);
            listItemView.voice_play_layout = (RelativeLayout) view.findViewById(R.id.voice_play_layout);
            listItemView.voice_play = (ImageView) view.findViewById(R.id.voice_play);
            listItemView.animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
            view.setTag(listItemView);
        } else {
            listItemView = (ViewHolder) view.getTag();
        }
        // Every call rebinds the row fully, since a recycled view may still show another row's
        // data and listeners.
        init(view, i, listItemView, listItemView.voice_play, listItemView.animation_voice);
        return view;
    }

    public void init(final View view, final int i, ViewHolder viewHolder, final ImageView voice_play, final ImageView animation_voice) {
        final String studentName = list.get(i).get("qName");
        String teacherName = list.get(i).get("aName");
        final String description = list.get(i).get("qBody");
        String qUid = list.get(i).get("qUid");
        String aUid = list.get(i).get("aUid");
        String duration;
        // An empty duration becomes "0" so the handler can later parse it as an int.
        if (list.get(i).get("duration").equals("")) {
            duration = "0";
        } else {
            duration = list.get(i).get("duration");
        }
        final String qId = list.get(i).get("qID");
        final String link = list.get(i).get("link");
        viewHolder.s_name.setText(studentName);
        viewHolder.t_name.setText(teacherName);
        viewHolder.description.setText(description);
        viewHolder.time.setText(duration);
        // An answered row (non-empty link) can be closed only by the teacher, while an unanswered
        // one can also be closed by its asker. For example, with uid equal to qUid but not
        // teachId, close shows only while link is empty.
        if (!link.equals("")) {
            if (teachId.equals(uid)) {
                viewHolder.close.setVisibility(View.VISIBLE);
            } else {
                viewHolder.close.setVisibility(View.GONE);
            }
        } else {
            if (qUid.equals(uid) || teachId.equals(uid)) {
                viewHolder.close.setVisibility(View.VISIBLE);
            } else {
                viewHolder.close.setVisibility(View.GONE);
            }
        }
        // Answered rows show the audio bar and hide the answer button. Unanswered rows hide the
        // bar and offer the answer button only to the teacher.
        if (!link.equals("")) {
            viewHolder.bot_layout.setVisibility(View.VISIBLE);
            viewHolder.to_answer.setVisibility(View.GONE);
        } else {
            if (teachId.equals(uid)) {
                viewHolder.to_answer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.to_answer.setVisibility(View.GONE);
            }
            viewHolder.bot_layout.setVisibility(View.GONE);
        }
        // Listeners are reassigned on every bind, replacing those of the row this view showed
        // before; each captures this row's values and position.
        viewHolder.to_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored userName at click time and opens the answer dialog with this
                // row's question id and the course id.
                sp = PreferenceManager.getDefaultSharedPreferences(context);
                new WSTrainDialog(context, studentName, sp.getString("userName", ""), description, qId, courseId).show();
            }
        });
        viewHolder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示")
                        .setMessage("确定删除吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i1) {
                                // Passes the question id and the position captured at bind time;
                                // delQuestion removes that position from the list on success.
                                delQuestion(qId, i);
                            }
                        }).show();
            }
        });
        // Copied into a final local so the click listener can capture the length chosen above.
        final String voiceDuration = duration;
        viewHolder.voice_play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Tapping the same row as last time does nothing here; only a different row starts
                // playback.
                if (p != i) {
                    // Stops and releases the old player, whether still playing or ended, cancels its
                    // timer and resets the old row's icons through the saved view before playing
                    // the new clip.
                    if (mPlayer != null) {
                        //关闭音频
                        if (mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                        mPlayer.release();
                        //关闭计时器和动画
                        if (timer2 != null) {
                            timer2.cancel();
                        }
                        TIME2 = 0;
                        ImageView playingAnimation = (ImageView) views.findViewById(R.id.animation_voice);
                        ImageView playingVoice = (ImageView) views.findViewById(R.id.voice_play);
                        animationDrawable = (AnimationDrawable) playingAnimation.getDrawable();
                        animationDrawable.stop();

                        playingVoice.setVisibility(View.VISIBLE);
                        playingAnimation.setVisibility(View.GONE);
                    }
                    // Saved before the player is built, so whenever mPlayer is non-null, views
                    // refers to the row that started it, and the reset above can rely on it.
                    views = view;
                    try {
                        mPlayer = new MediaPlayer();
                        voiceTime = voiceDuration;
                        //开始播放音频和下面计时器和动画
                        mPlayer.setDataSource(link);
                        // Preparation runs in the background and the clip starts once it is ready;
                        // an IOException from the source leaves the icons unchanged.
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                        mPlayer.prepareAsync();
                        // The icons switch to the animation at once, before preparation finishes,
                        // so the animation also runs while the clip loads.
                        voice_play.setVisibility(View.GONE);
                        animation_voice.setVisibility(View.VISIBLE);
                        animation_voice.setImageResource(R.drawable.voice_fc_animation); // 把动画资源文件添加到imageview中
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.start();
                        //启动播放计时器
                        timer2 = new Timer();
                        // Fires immediately and then every 1000 ms on the Timer's own thread. The
                        // message carries the tick to the handler, which touches views on its own
                        // thread.
                        timer2.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = PLAY_VOICE;
                                handler.sendMessage(message);
                            }
                        }, 0, 1000);
                    } catch (IOException e) {
                    }
                }
                // Set even when the source could not be set, so a second tap on the same row will
                // not retry.
                p = i;
            }
        });
    }

    public void delQuestion(String qId, final int i) {
        // Sends the viewer id, question id and course id. The reply body is parsed as JSON with a
        // status field.
        String url = "https://api.service.example/app/del/qa/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("qaid", qId);
        params.put("courseID", courseId);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int status = jsonObject.getInt("status");
                    // Only status 200 removes the row; any other status shows the server's msg
                    // text. A reply that is not JSON or lacks status is logged and changes
                    // nothing.
                    if (status == 200) {
                        // Removes by the index captured at bind time, then notifyDataSetChanged
                        // rebuilds the rows, so each later row moves up one position.
                        list.remove(i);
                        notifyDataSetChanged();
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any HTTP failure only shows a retry toast and leaves the list as it is.
                Toast.makeText(context, "网络不好  请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Subviews of one row, cached in that row's tag by getView.
     */
    public static class ViewHolder {
        TextView s_name;
        TextView time;
        TextView t_name;
        TextView description;
        ImageView to_answer;
        ImageView close;
        RelativeLayout bot_layout;
        RelativeLayout voice_play_layout;
        ImageView voice_play;
        ImageView animation_voice;
    }

    /**
     * Created with no explicit looper, so it runs on the thread that built the adapter, and timer
     * ticks posted from the Timer thread update views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x01:
                    animationDrawable = (AnimationDrawable) listItemView.animation_voice.getDrawable();
                    animationDrawable.stop();
                    listItemView.voice_play.setVisibility(View.VISIBLE);
                    listItemView.animation_voice.setVisibility(View.GONE);
                    break;
                case PLAY_VOICE:
                    // Counts one second per tick and compares it with the clip length; with a
                    // duration of 5 the fifth tick sends the count to 5 and the animation stops.
                    TIME2++;
                    // Parsed on every tick from voiceTime, the length saved when the current clip
                    // started.
                    int VoiceTime = Integer.parseInt(voiceTime);
                    // A length of 0 stops at the first tick (count 1).
                    if (TIME2 >= VoiceTime) {
                        // Cancelling stops further ticks. The player itself is not stopped here;
                        // it is released only when another row is tapped.
                        timer2.cancel();
                        TIME2 = 0;
                        ImageView playingAnimation = (ImageView) views.findViewById(R.id.animation_voice);
                        ImageView playingVoice = (ImageView) views.findViewById(R.id.voice_play);
                        animationDrawable = (AnimationDrawable) playingAnimation.getDrawable();
                        animationDrawable.stop();
                        playingVoice.setVisibility(View.VISIBLE);
                        playingAnimation.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
