/*
 * Records a short microphone clip, plays it back with an animation, lets the user take or pick a
 * cover picture that is cropped and Base64-encoded, and submits audio, picture, link and duration
 * to the server as an ad. User actions arrive through onClick, and a main-thread Handler receives
 * three kinds of message: recording ticks (1), the upload outcome (2) and playback ticks (3). A
 * broadcast carrying an ad id makes the matching fragment run saveAd. FileName is shared state: it
 * holds either an audio URL taken from the ad's description or the local recording path, and
 * saveAd picks its upload route from it. Create instances with newInstance, so that userAd and
 * context are set before onCreate and onCreateView use them.
 */
package com.dalvetor.weidianjin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weidianjin.R;
import com.dalvetor.weidianjin.activitys.Common;
import com.dalvetor.weidianjin.activitys.KSYCropPhotoActivity;
import com.dalvetor.weidianjin.bean.AdsBean;
import com.dalvetor.weidianjin.ui.CircleImageView;
import com.dalvetor.weidianjin.util.FormFile;
import com.dalvetor.weidianjin.util.SocketHttpRequester;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传语音
 * Use the {@link KSYVoiceAudioFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class KSYVoiceAudioFragment extends KSYAdBaseFragment implements View.OnClickListener {
    /**
     * Keys under which newInstance stores the two string parameters in the arguments Bundle, read
     * back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String TAG = "KSYVoiceAudioFragment---";
    private Button del_btn;//删除按钮
    private CircleImageView head;//头像
    private TextView time;//时间
    private RelativeLayout play;//开始
    private RelativeLayout stop;//结束
    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * True from a successful start of recording until stop is pressed or the tenth tick ends it;
     * playback is refused while it is set.
     */
    private boolean isRecording = false;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    /**
     * Either the ad's description (treated as an uploaded audio URL when it contains "http") or
     * the local file path set when recording starts.
     */
    private String FileName = "";
    private boolean isSDCardExit;//sdcard是否存在
    private File SDPathDir;//sdcard默认路径
    private Button _head;//头像按钮
    private TextView textView1;
    private TextView textView2;
    private RelativeLayout voice_play;
    private EditText edt_link;
    private TextView bot_textview;
    /**
     * Form fields for the multipart upload; saveAd fills them before the background thread reads
     * them.
     */
    private Map<String, String> params = new HashMap<String, String>();
    File uploadFile;
    private FormFile formfile;
    /**
     * Recording tick counter shown in the time view; the timer fires at once and then every 1500
     * ms, so the tenth tick, which ends recording, comes about 13.5 s after start.
     */
    private int TIME = 0;//时间----
    /**
     * Playback tick counter, compared in message 3 against the shown duration minus one.
     */
    private int TIME2 = 0;//时间----
    private String ad_imag;
    private ImageView animation_voice;//语音动画
    private AnimationDrawable animationDrawable;
    private ImageView default_voice;//默认语音图标


    /**
     * Drives recording ticks (message 1); cancelled by stop, by saveAd and by the tenth tick.
     */
    private Timer timer;//定时任务
    /**
     * Drives playback ticks (message 3); cancelled when the playback count reaches its limit.
     */
    private Timer timer2;//定时任务


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * 广播监听广告保存，然后通过广播发送数据给对应的广告，广告执行保存
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        // The ad id arrives as a string extra and is parsed as an int, so a non-numeric id throws;
        // only the fragment whose ad id matches saves.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYMarqueeFragment", "adid:KSYMarqueeAdFragment");
            String adId = intent.getExtras().get("adid").toString();
            if (Integer.parseInt(adId) == userAd.getAdvertising_id()) {
                saveAd();
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment KSYVoiceAudioFragment.
     */
    public static KSYVoiceAudioFragment newInstance(String param1, String param2, AdsBean.Ads userAd, Context context) {
        // userAd and context are assigned straight to fields, not put in the Bundle, so they exist
        // only on this instance.
        KSYVoiceAudioFragment fragment = new KSYVoiceAudioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.userAd = userAd;
        fragment.context = context;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate on the same context; the receiver stays live
        // until here, even while the view is gone.
        context.unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    public KSYVoiceAudioFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        /**
         * 广播启动---
         */
        IntentFilter filter = new IntentFilter("android.provider.userad.savead");
        // Registration happens in onCreate, so context must already be set by newInstance at this
        // point.
        context.registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "oncreateView");
        View view = inflater.inflate(R.layout.fragment_ksyvoice_audio, container, false);
        // The image loader is set up here because loadImage is called further down in this method.
        Common.initImageLoader(context);
        init(view);
        initItem();
        /**
         * 判断Sdcard是否存在--
         */
        isSDCardExit = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // 取得根目录路径:
        if (isSDCardExit) {
            // SDPathDir is only assigned when external storage is mounted; otherwise it stays
            // null.
            SDPathDir = Environment.getExternalStorageDirectory()
                    .getAbsoluteFile();
        }
        Log.i("userAd----", "" + userAd.getDescription());
        // Seeding FileName with the description lets an ad that already has uploaded audio be
        // played and saved again without a new recording.
        if (userAd.getDescription() != null) {
            FileName = userAd.getDescription();
        }
        // The show image is kept as a fallback for base64 in saveAd when the user picks no new
        // picture.
        ad_imag = userAd.getShow_image();
        ImageLoader.getInstance().loadImage(userAd.getShow_image(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // A null or empty image URI falls back to the default head picture.
                if (imageUri != null) {
                    if (imageUri.length() != 0) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // 服务端返回的图片真实路径
                        head.setImageBitmap(loadedImage);
                    } else {
                        head.setImageResource(R.drawable.voice_default_head);
                    }
                } else {
                    head.setImageResource(R.drawable.voice_default_head);
                }
            }
        });
        edt_link.setText("" + userAd.getLink_to());
        // The time view shows the saved title in place of the recording counter, and saveAd later
        // sends that text as the duration.
        if (!(userAd.getTitle().equals(""))) {
            time.setText("" + userAd.getTitle());
        }
        return view;
    }

    /**
     * 控件初始化实例化---
     *
     * @param view
     */
    public void init(View view) {
        // Binds every view this fragment uses; it must run before initItem and before any handler
        // or click touches the views.
        del_btn = (Button) view.findViewById(R.id.btn_delAd);
        head = (CircleImageView) view.findViewById(R.id.imageview);
        play = (RelativeLayout) view.findViewById(R.id.play);
        play.setEnabled(true);
        stop = (RelativeLayout) view.findViewById(R.id.stop);
        _head = (Button) view.findViewById(R.id.button);
        voice_play = (RelativeLayout) view.findViewById(R.id.voice_play);
        time = (TextView) view.findViewById(R.id.time);
        edt_link = (EditText) view.findViewById(R.id.car_edt_link);
        textView1 = (TextView) view.findViewById(R.id.bot_textview1);
        textView2 = (TextView) view.findViewById(R.id.bot_textview2);
        animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
        default_voice = (ImageView) view.findViewById(R.id.default_voice);
    }

    /**
     * 控件的点击事件----
     */
    public void initItem() {
        // All six clickable views share onClick, which dispatches on the view id.
        del_btn.setOnClickListener(this);
        head.setOnClickListener(this);
        play.setOnClickListener(this);
        stop.setOnClickListener(this);
        _head.setOnClickListener(this);
        voice_play.setOnClickListener(this);
    }

    @Override
    public void onButtonPressed(Uri uri) {
        // Forwards to the host only while a listener is set; onDetach clears it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * 保存广告
     */
    public void saveAd() {
        // Ends any recording still in progress before submitting, so the recorded file is
        // complete.
        if (timer != null) {
            timer.cancel();           //结束停止
        }
        // At a count of "10" the handler has already stopped and released the recorder, so it is
        // only stopped here when the count is lower and mRecorder is still set.
        if (mRecorder != null && !(time.getText().toString().equals("10"))) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            stop.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
        }
        // An empty base64 means no new picture was cropped; the ad's existing show image is sent
        // in its place.
        if (base64.length() == 0) {
            if (ad_imag.length() == 0) {
                base64 = "";
            } else {
                base64 = ad_imag;
            }
        }
        // A count of "0" means nothing was recorded, so the user is asked to record and nothing is
        // sent.
        if (time.getText().equals("0")) {
            Toast.makeText(context, "请录音", Toast.LENGTH_SHORT).show();
        } else {
            // The user id comes from default shared preferences under "userId", with an empty
            // string when it is absent.
            final SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(context);
            params.put("img", base64);
            params.put("uid", sp.getString("userId", ""));
            params.put("ad_type", userAd.getAdvertising_type() + "");
            params.put("ad_id", userAd.getAdvertising_id() + "");
            Log.i("ad_type", userAd.getAdvertising_type() + "");
            Log.i("ad_id", userAd.getAdvertising_id() + "");
            Log.i("img", base64 + "");
            params.put("link_to", edt_link.getText().toString());
            params.put("time", time.getText().toString());
            Log.i("link_to--", edt_link.getText().toString());
            Log.i("time--", time.getText().toString());
            Log.i("FileName--", FileName);

            // 音频已上传过，直接提交音频的url--
            if (FileName.contains("http")) {
                final AsyncHttpClient client = new AsyncHttpClient();
                final String url = "https://api.adhost.example/api/model/up/";
                RequestParams param = new RequestParams();
                param.put("img", base64);
                param.put("uid", sp.getString("userId", ""));
                param.put("ad_type", userAd.getAdvertising_type() + "");
                param.put("ad_id", userAd.getAdvertising_id() + "");
                Log.i("img", base64);
                Log.i("user_id", sp.getString("userId", ""));
                Log.i("ad_type", userAd.getAdvertising_type() + "");
                Log.i("ad_id", userAd.getAdvertising_id() + "");
                Log.i("img", base64 + "");
                param.put("link_to", edt_link.getText().toString());
                param.put("time", time.getText().toString());
                param.put("audio_url", FileName);
                Log.i("link_to", edt_link.getText().toString());
                Log.i("time", time.getText().toString());
                Log.i("audio_url--", FileName);
                // Asynchronous POST; the save is reported only when the JSON body has status 200,
                // and any other status or a parse error only logs.
                client.post(url, param, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("statusCode-------------------" + statusCode);
                        String str = new String(responseBody);
                        Log.e("dsdsdsd", str);
                        try {
                            JSONObject obj = new JSONObject(str);
                            if (obj.getInt("status") == 200) {
                                Toast.makeText(context,
                                        "保存成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // Tells other parts of the app, through the deletead action with
                                // type saveAd, that this ad id was saved.
                                intent.setAction("android.provider.userad.deletead");
                                intent.putExtra("adid", userAd.getAdvertising_id() + "");
                                intent.putExtra("type", "saveAd");
                                context.sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                    }
                });
            } else {
                // 产生新的语音文件了，所以音频文件是一个新的url--
                Log.i("new Filename--", FileName);
                // Local recording route: the file at FileName is sent as form field "audio" named
                // audiorecordtest.amr, together with the params map.
                uploadFile = new File(FileName);
                Log.i("uploadFile---", uploadFile + "");
                formfile = new FormFile("audiorecordtest.amr", uploadFile, "audio", "audio/mpeg");
                // The blocking socket upload runs on its own thread, and its outcome goes back
                // through the handler, because views and toasts must be touched on the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String target = "https://api.adhost.example/api/model/up/";
                            boolean flag = SocketHttpRequester.post(target, params, formfile);
                            Log.i("flag---", flag + "");
                            if (flag != true) {
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the head button and head image both open the
        // picture menu.
        switch (v.getId()) {
            case R.id.button:
                // 点击左上角头像按钮
                showPostMenu();
                break;
            case R.id.btn_delAd:
                // 点击删除按钮
                delUserAd();
                break;
            case R.id.imageview:
                // 点击头像
                showPostMenu();
                break;
            case R.id.voice_play:
                // 点击显示播放动画
                if (!isRecording) {
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(FileName);
                        mPlayer.prepare();
                        mPlayer.start();
                        default_voice.setVisibility(View.GONE);
                        animation_voice.setVisibility(View.VISIBLE);
                        animation_voice.setImageResource(R.drawable.voice_animation);
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.start();

                        // Playback ticks start at once and then come every 1500 ms; message 3 uses
                        // them to stop the animation after about the recorded duration.
                        timer2 = new Timer();
                        timer2.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 3;
                                handler.sendMessage(msg);
                            }
                        }, 0, 1500);


                    } catch (IOException e) {
                        // A failed data source or prepare only logs; the animation and the tick
                        // timer are then never started.
                        Log.e(LOG_TAG, "播放失败");
                    }
                } else {
                    Toast.makeText(context, "请点击结束录音", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.play:
                // 点击开始按钮
                isRecording = true;
                FileName = "";
                // Each recording goes to the same file at the root of external storage; any older
                // file is deleted first, so a new recording replaces the last one.
                FileName = Environment.getExternalStorageDirectory()
                        .getAbsolutePath().toString();
                FileName += "/audiorecordtest.amr";
                File file = new File(FileName);
                if (file.exists()) {
                    Log.i("file.exists---", "true");
                    file.delete();
                }
                Log.i("file.exists---", "false");
                // MediaRecorder needs this order: source, output format, output file, encoder,
                // then prepare and start.
                mRecorder = new MediaRecorder();
                // 设置麦克风
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setOutputFile(FileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                try {
                    // A prepare failure is only logged; start then throws, and the catch below
                    // handles it.
                    mRecorder.prepare();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "prepare() failed");
                }
                try {
                    mRecorder.start();
                    Toast.makeText(context, "录制时间为10秒", Toast.LENGTH_SHORT).show();
                    // Resets the counter and the shown time so that the count starts from zero for
                    // the new recording.
                    TIME = 0;
                    time.setText("0");
                    timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }, 0, 1500);
                    play.setVisibility(View.GONE);
                    stop.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    // Any exception from start is reported as a missing microphone permission; the
                    // recorder is released and isRecording is cleared so that playback is allowed
                    // again.
                    mRecorder.release();
                    mRecorder = null;
                    isRecording = false;
                    Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.stop:

                // 点击结束按钮
                timer.cancel();           //结束停止
                // At "10" the handler has already stopped and released the recorder and set
                // mRecorder to null, so stopping it again here is skipped.
                if (!(time.getText().toString().equals("10"))) {
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }

                stop.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                isRecording = false;
                break;

        }
    }

    /**
     * A Handler made with no Looper argument is bound to the thread that builds the fragment, so
     * the timer and upload-thread messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each recording tick adds one and shows it; for example, the tenth message
                    // sets the view to "10" and ends recording.
                    TIME++;
                    time.setText("" + TIME);
                    time.setEnabled(false);
                    // 只能录制10秒，执行结束录制方法
                    if (TIME == 10) {
                        timer.cancel();
                        TIME = 0;
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                        stop.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);
                        isRecording = false;
                    }
                    break;
                case 2:
                    // Upload-thread outcome: shows the save toast and broadcasts the same deletead
                    // intent as the URL route.
                    Intent intent = new Intent();
                    // 设置你这个广播的action，只有和这个action一样的接受者才能接受者才能接收广播
                    intent.setAction("android.provider.userad.deletead");
                    intent.putExtra("adid", userAd.getAdvertising_id() + "");
                    intent.putExtra("type", "saveAd");
                    Toast.makeText(context,
                            "保存成功", Toast.LENGTH_SHORT).show();
                    // 发送广播
                    context.sendBroadcast(intent);
                    break;
                case 3:
                    Log.i("mins---", "" + null);
                    String mins = "";
                    // TIME2 grows by one per tick and is compared with the shown duration minus
                    // one; for a shown "5" the fourth tick, at 4.5 s, stops the animation.
                    mins = "" + (++TIME2);
                    Log.i("mins222---", "" + mins);
                    // The shown text is cast to String and parsed, so the time view must hold a
                    // plain whole number here.
                    int Format = Integer.parseInt((String) time.getText());
                    if (mins.equals("" + (Format - 1))) {
                        // Stopping resets TIME2 for the next playback and swaps the animated icon
                        // back to the default one.
                        timer2.cancel();
                        TIME2 = 0;
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        default_voice.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 获取资源--
     */
    public void showPostMenu() {
        // Offers camera or gallery; the camera result comes back as request 203 and the gallery
        // result as 201, and both then go to the crop screen.
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "相册"}, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                if (which == 0) {
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // 设定拍照后存储路径
                                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                                            "yyyyMMdd-HHmmss");
                                    // The photo path sits under IMAGE_SAVE and is named with a
                                    // yyyyMMdd-HHmmss timestamp plus .jpg; it is kept in
                                    // mCameraImageUri because the camera result carries no data.
                                    mCameraImageUri = Uri.fromFile(new File(
                                            IMAGE_SAVE, dateFormat
                                            .format(new Date()) + ".jpg"));
                                    // "output" is the value of MediaStore.EXTRA_OUTPUT, so the
                                    // camera writes the full image to that file.
                                    intent.putExtra("output", mCameraImageUri);
                                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                    startActivityForResult(intent,
                                            203);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(intent, "选择照片"),
                                            201);
                                }
                            }
                        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picture flow: 201 or 203 leads through readLocalImage to the crop screen, whose result
        // returns as 204 with the cropped bytes.
        Log.e("QRCodeTalkFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");
        switch (requestCode) {
            // The crop result is handled whatever the result code is; missing data or a missing
            // "bitmap" extra leaves the picture unchanged.
            case 204:
                Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
                byte[] b = data == null ? null : data.getByteArrayExtra("bitmap");
                if (b != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                    if (null != bitmap) {
                        // The decoded image is scaled and cropped to 300×300 before being shown
                        // and encoded, which keeps the upload small.
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
                        head.setImageBitmap(bitmap);
                        Log.d("size:", "" + getBitmapsize(bitmap));
                        base64 = bitmapToBase64(bitmap);
                        // The data-URI prefix makes base64 ready for saveAd to send as the img
                        // field.
                        base64 = "data:image/png;base64," + base64;
                        Log.d("base64", "base64:" + base64);
                    }
                }
                break;
        }

        // 结果码为成功时
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 201:
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    if (uri != null) {
                        readLocalImage(uri);
                    }
                    break;
                case 203:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // The camera gives no URI back, so the path chosen in showPostMenu is used.
                    readLocalImage(mCameraImageUri);
                    break;
            }
        }

    }

    private void readLocalImage(Uri uri) {
        // The crop screen gets the image URI under the key "iamge_uri" and type 1, and its result
        // comes back as request 204.
        if (uri != null) {
            Intent intent = new Intent
                    (context, KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 204);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called through onButtonPressed while a host listener is attached.
         */
        public void onFragmentInteraction(Uri uri);
    }
}
