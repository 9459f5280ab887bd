/*
 * Lets a user edit one voice ad by recording a microphone clip, replaying it, choosing and
 * cropping a picture, and uploading the result. Recording and playback are each paced by a Timer
 * whose ticks are posted to the handler, which counts them in `time` or TIME2 and stops the
 * recorder or the playback animation. saveAd runs when a broadcast names this ad's id. It
 * form-posts the existing audio address when FileName contains "http", and otherwise uploads the
 * local file on a worker thread that reports back through the handler. The picture reaches base64
 * through a camera or gallery result, then a crop screen.
 */
package com.dalvetor.ezhongchuanbo.fragment;

import android.annotation.SuppressLint;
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

import com.dalvetor.ezhongchuanbo.R;
import com.dalvetor.ezhongchuanbo.activitys.Common;
import com.dalvetor.ezhongchuanbo.activitys.KSYCropPhotoActivity;
import com.dalvetor.ezhongchuanbo.bean.AdsBean;
import com.dalvetor.ezhongchuanbo.ui.CircleImageView;
import com.dalvetor.ezhongchuanbo.util.FormFile;
import com.dalvetor.ezhongchuanbo.util.SocketHttpRequester;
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
 * Fragment for a single ad. The fields userAd, context, base64, mCameraImageUri and IMAGE_SAVE are
 * inherited rather than declared here, and they are shared by the record, pick-image and save
 * paths.
 */
@SuppressLint("SdCardPath")
public class KSYVoiceAudioFragment extends KSYAdBaseFragment implements View.OnClickListener {

    private String TAG = "KSYVoiceAudioFragment---";
    private Button del_btn;
    private ImageView animation_voice,default_voice;
    private AnimationDrawable animationDrawable;
    /**
     * timer paces recording ticks (message 1) and timer2 paces playback ticks (message 3). Each is
     * replaced by a new Timer on every start.
     */
    private Timer timer,timer2;

    /**
     * Assigned only when external storage reports MEDIA_MOUNTED, so it stays null otherwise.
     */
    private File SDPathDir;
    private boolean isSDCardExit;

    // UI
    private CircleImageView head;
    /**
     * play and stop swap visibility, so exactly one of the record and stop controls is visible at
     * a time. voice_play starts playback.
     */
    private RelativeLayout play, stop, voice_play;
    private Button _head;
    /**
     * time shows the tick count of the current recording. saveAd later sends it as the "time"
     * field, and playback parses it back as the clip length.
     */
    private TextView time,textView1,textView2;
    private EditText edt_link;

    /**
     * Image address of the existing ad, used as the upload image when no new picture was cropped.
     */
    private String ad_imag;


    /**
     * Set while the recorder runs, and checked by voice_play so that playback cannot start during
     * recording.
     */
    private boolean isRecording = false;
    private static final String LOG_TAG = "AudioRecordTest";
    private MediaPlayer mPlayer = null;
    // 录音功能
    private MediaRecorder mRecorder = null;
    /**
     * Audio source, which is either the ad's stored description (a remote address) or, after
     * recording, the fixed local .amr path. The branch taken in saveAd depends on which one it
     * holds.
     */
    private String FileName = "";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    File uploadFile ;
    // 传文件
    private FormFile formfile;

    // 存储所有信息
    private Map<String, String> params = new HashMap<>();


    private File tempFile;
    private File target;
    private File source;

    /**
     * Only the two strings go into the arguments Bundle. The ad and the context are assigned
     * straight to fields on the new instance.
     */
    public static KSYVoiceAudioFragment newInstance(String param1, String param2,AdsBean.Ads ad,Context context) {
        KSYVoiceAudioFragment fragment = new KSYVoiceAudioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.userAd=ad;
        fragment.context=context;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Undoes the registration made in onCreate, so the two calls must stay paired.
     */
    @Override
    public void onDestroy() {
        context.unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    public KSYVoiceAudioFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Listens for the savead action. Every open fragment of this type receives it, and the
        // receiver itself filters by ad id.
        IntentFilter intentFilter = new IntentFilter("android.provider.userad.savead");
        context.registerReceiver(myBroadcastReceiver, intentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "oncreateView");
        // init must run before initItem, because initItem attaches listeners to the views that
        // init looks up. The image loader is initialised before loadImage is called below.
        View view = inflater.inflate(R.layout.fragment_ksyvoice_audio, container, false);
        Common.initImageLoader(context);
        init(view);
        initItem();
        //手机是否有内存
        isSDCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExit) {
            SDPathDir = Environment.getExternalStorageDirectory().getAbsoluteFile();
        }
        Log.i("userAd----",""+userAd.getDescription());
        // An existing ad's stored audio address becomes the initial FileName, so playback and
        // saving work without a new recording.
        if (userAd.getDescription()!=null) {
            FileName = userAd.getDescription();
        }
        ad_imag=userAd.getShow_image();

        // A null or empty URL leaves the default head drawable in place, and only a non-empty one
        // shows the loaded bitmap.
        ImageLoader.getInstance().loadImage(userAd.getShow_image(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String back_url, View view, Bitmap loadedImage) {
                if (back_url!=null) {
                    if (back_url.length()!=0) {
                        super.onLoadingComplete(back_url, view, loadedImage);
                        head.setImageBitmap(loadedImage);
                    }else {
                        head.setImageResource(R.drawable.voice_default_head);
                    }
                }else {
                    head.setImageResource(R.drawable.voice_default_head);
                }
            }
        });
        edt_link.setText(""+userAd.getLink_to());
        // A non-empty title is shown in `time`, so it also serves as the duration for saving and
        // playback.
        if (!userAd.getTitle().equals("")) {
            time.setText("" + userAd.getTitle());
        }
        return view;
    }

    public void init(View view) {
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
        animation_voice= (ImageView) view.findViewById(R.id.animation_voice);
        default_voice= (ImageView) view.findViewById(R.id.default_voice);
    }

    /**
     * All six views are routed to the single onClick switch.
     */
    public void initItem(){
        del_btn.setOnClickListener(this);
        head.setOnClickListener(this);
        play.setOnClickListener(this);
        stop.setOnClickListener(this);
        _head.setOnClickListener(this);
        voice_play.setOnClickListener(this);
    }

    @Override
    public void onButtonPressed(Uri uri) {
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
     * Cancels the recording timer and, if recording is still in progress, stops it before
     * uploading. When `time` reads "10", the handler has already stopped and released the
     * recorder, so it is not stopped a second time.
     */
    public void saveAd(){
        if (timer!=null) {
            timer.cancel();
        }
        if (mRecorder != null && !time.getText().toString().equals("10")) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            stop.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
        }


        // An empty base64 means no new crop was made. In that case the existing ad image address
        // is sent instead, or an empty string if the ad has none.
        if (base64.length() == 0) {
            if (ad_imag.length()==0){
                base64 = "";
            }else {
                base64=ad_imag;
            }
        }
        // A count of "0" means nothing was recorded, so only a toast is shown and nothing is sent.
        if (time.getText().equals("0")) {
            Toast.makeText(context, "请录音", Toast.LENGTH_SHORT).show();
        }else {
            // params is filled before the branch, but only the local-file upload below sends it.
            // The URL branch builds its own RequestParams with the same fields plus audio_url.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            params.put("img", base64);
            params.put("uid", sp.getString("userId", ""));
            params.put("ad_type", "" + userAd.getAdvertising_type());
            params.put("ad_id", "" + userAd.getAdvertising_id());
            Log.i("ad_type", "" + userAd.getAdvertising_type());
            Log.i("ad_id", "" + userAd.getAdvertising_id());
            Log.i("img", "" + base64);
            params.put("link_to", edt_link.getText().toString());
            params.put("time", time.getText().toString());
            Log.i("link_to--", edt_link.getText().toString());
            Log.i("time--", time.getText().toString());
            Log.i("FileName--", FileName);
            // The audio already lives on the server, so only its address is posted, as the
            // audio_url form field, with no file attached.
            if (FileName.contains("http")) {
                AsyncHttpClient client = new AsyncHttpClient();
                String url = "https://api.voiceads.example/api/model/up/";
                RequestParams param = new RequestParams();
                param.put("img", base64);
                param.put("uid", sp.getString("userId", ""));
                param.put("ad_type", "" + userAd.getAdvertising_type());
                param.put("ad_id", "" + userAd.getAdvertising_id());
                Log.i("img", base64);
                Log.i("user_id", sp.getString("userId", ""));
                Log.i("ad_type", "" + userAd.getAdvertising_type());
                Log.i("ad_id", "" + userAd.getAdvertising_id());
                Log.i("img", "" + base64);
                param.put("link_to", edt_link.getText().toString());
                param.put("time", time.getText().toString());
                param.put("audio_url", FileName);
                Log.i("link_to", edt_link.getText().toString());
                Log.i("time", time.getText().toString());
                Log.i("audio_url--", FileName);

                client.post(url, param,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                System.out.println("statusCode-------------------" + statusCode);
                                String data = new String(bytes);
                                Log.e("dsdsdsd", data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // Success is judged by the JSON "status" field, not the HTTP
                                    // code. On 200 a deletead broadcast with type saveAd and this
                                    // ad's id is sent. A malformed body is only printed.
                                    if (jsonObject.getInt("status") == 200) {
                                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        intent.setAction("android.provider.userad.deletead");
                                        intent.putExtra("adid", "" + userAd.getAdvertising_id());
                                        intent.putExtra("type", "saveAd");
                                        context.sendBroadcast(intent);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            } else {
                // Local-recording branch. The recorded file is wrapped as a form part named
                // "audio", with the fixed name audiorecordtest.amr.
                Log.i("new Filename--", FileName);
                uploadFile = new File(FileName);
                Log.i("uploadFile---", "" + uploadFile);
                String fileName = "audiorecordtest.amr";
                formfile = new FormFile(fileName, uploadFile, "audio", "audio/mpeg");
                // The blocking socket post runs off the main thread. A false return from post
                // sends message 2, so the broadcast and toast happen on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean flag = SocketHttpRequester.post("https://api.voiceads.example/api/model/up/", params, formfile);
                            Log.i("flag---", "" + flag);
                            if (!flag) {
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play:
                // Each recording reuses one fixed path on external storage, and any previous file
                // there is deleted first.
                isRecording = true;
                FileName = "";
                FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
                FileName += "/audiorecordtest.amr";
                File file = new File(FileName);
                if (file.exists()) {
                    Log.i("file.exists---", "true");
                    //如果文件存在，删除它
                    file.delete();
                }
                Log.i("file.exists---","false");

                // Sets up the MIC source, AMR_NB format and encoder, and the output file before
                // prepare, as MediaRecorder expects.
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setOutputFile(FileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // A failed prepare is only logged. The following start then throws, and that
                // failure shows the permission toast.
                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "prepare() failed");
                }
                try {
                    mRecorder.start();
                    Toast.makeText(context, "录制时间为10秒", Toast.LENGTH_SHORT).show();
                    // The counter restarts from 0 and ticks every 1500 ms from the start. The
                    // first tick fires at once, so the count reaches 10 after nine periods, about
                    // 13.5 s.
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
                    Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
                }
                break;
            // Stops the recorder only if the handler has not already done so at the tenth tick.
            case R.id.stop:
                timer.cancel();
                if (!time.getText().toString().equals("10")) {
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }
                stop.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                isRecording = false;
                break;
            case R.id.button:
                showPostMenu();
                break;
            case R.id.btn_delAd:
                delUserAd();
                break;
            case R.id.imageview:
                showPostMenu();
                break;
            // Releases any earlier player and cancels its timer, so that only one playback runs at
            // a time. FileName may be a local path or an http address, and setDataSource accepts
            // either.
            case R.id.voice_play:
                if (!isRecording) {
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    if (timer2 != null) {
                        timer2.cancel();
                    }
                    // TIME2 restarts so that the tick count in message 3 measures this playback
                    // only.
                    TIME2 = 0;
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(FileName);
                        mPlayer.prepare();
                        mPlayer.start();
                        default_voice.setVisibility(View.GONE);
                        animation_voice.setVisibility(View.VISIBLE);
                        animation_voice.setImageResource(R.drawable.voice_animation);
                        animationDrawable = (AnimationDrawable)animation_voice.getDrawable();
                        animationDrawable.start();
                        timer2 = new Timer();
                        timer2.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        }, 0, 1500);
                    } catch (IOException e) {
                        mPlayer.release();
                        mPlayer = null;
                        Log.e(LOG_TAG, "播放失败");
                    }
                } else {
                    Toast.makeText(context, "请点击结束录音", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Item 0 opens the camera, which writes to a timestamped .jpg in IMAGE_SAVE under request 203.
     * Any other item opens an image chooser under request 201.
     */
    public void showPostMenu() {
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mCameraImageUri=Uri.fromFile(new File(IMAGE_SAVE,
                            new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(cameraIntent, 203);
                } else {
                    Intent innerIntent = new Intent();
                    innerIntent.setType("image/*");
                    innerIntent.setAction("android.intent.action.GET_CONTENT");
                    Intent wrapperIntent = Intent.createChooser(innerIntent, "选择照片");
                    startActivityForResult(wrapperIntent, 201);
                }
            }
        }).show();
    }

    /**
     * Image flow: a 201 or 203 result goes to readLocalImage, which opens the crop screen. Its 204
     * result carries the cropped image as a byte array.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeTalkFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");
        // The 204 case checks only that data is non-null, not resultCode. The bitmap is reduced to
        // 300x300, shown in head, and stored as base64 with a data-URI PNG prefix.
        if (requestCode == 204 && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] bitmapbyte = data.getByteArrayExtra("bitmap");
            if (bitmapbyte != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapbyte, 0, bitmapbyte.length);
                if (null != bitmap) {
                    Bitmap bmCropped = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
                    head.setImageBitmap(bmCropped);
                    Log.d("size:", "" + getBitmapsize(bmCropped));
                    base64 = bitmapToBase64(bmCropped);
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                }
            }
        }
        // -1 is Activity.RESULT_OK. A camera result uses the URI chosen before launch, because the
        // saved photo is written there.
        if (resultCode == -1) {
            if (requestCode == 201) {
                Uri localUri = data.getData();
                if (localUri != null) {
                    readLocalImage(localUri);
                }
            } else if (requestCode == 203) {
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                readLocalImage(mCameraImageUri);
            }
        }
    }

    private void readLocalImage(Uri uri) {
        if (uri != null) {
            Intent cropIntent = new Intent(context, KSYCropPhotoActivity.class);
            // The extra key is spelled "iamge_uri" and must match whatever the crop activity
            // reads. type 1 is passed through unchanged.
            cropIntent.putExtra("iamge_uri", uri);
            cropIntent.putExtra("type", 1);
            startActivityForResult(cropIntent, 204);
        }
    }


    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment. Timer
     * and upload threads post here so that view changes happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Each tick adds one to TIME and shows it. The tenth tick finishes the
                    // recording exactly as the stop button would, then restores the record
                    // control.
                    time.setText("" + (++TIME));
                    time.setEnabled(false);
                    if (TIME == 10) {
                        timer.cancel();
                        TIME = 0;
                        //完成录音
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                        stop.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);
                        isRecording = false;
                    }
                    break;
                case 2:
                    // Sent from the upload thread when SocketHttpRequester.post returns false. It
                    // broadcasts the same saveAd notice as the URL branch.
                    Intent intent = new Intent();
                    intent.setAction("android.provider.userad.deletead");
                    intent.putExtra("adid", "" + userAd.getAdvertising_id());
                    intent.putExtra("type", "saveAd");
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    context.sendBroadcast(intent);
                    break;
                case 3:
                    String mins = null;
                    Log.i("mins---",""+mins);
                    mins = "" + (++TIME2);
                    Log.i("mins222---",""+mins);
                    // The text in `time` must parse as an integer. With "10", the animation stops
                    // when TIME2 reaches 9, which is eight 1500 ms periods after the first tick,
                    // about 12 s.
                    int maxTime = Integer.parseInt((String) time.getText());
                    if (TIME2 >= maxTime - 1) {
                        timer2.cancel();
                        TIME2 = 0;
                        animationDrawable = (AnimationDrawable)animation_voice.getDrawable();
                        animationDrawable.stop();
                        default_voice.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * Tick counters for recording and playback. Both are written only by onClick and the handler.
     */
    private int TIME = 0;
    private int TIME2=0;

    /**
     * The "adid" extra must be present and numeric. Only the fragment whose ad id matches calls
     * saveAd, so one broadcast saves a single ad.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYMarqueeFragment", "adid:KSYMarqueeAdFragment");
            String adid = intent.getExtras().get("adid").toString();
            if (Integer.parseInt(adid) == userAd.getAdvertising_id()) {
                saveAd();
            }
        }
    };

    /**
     * Callback contract for the host. onButtonPressed forwards a URI through it when a listener is
     * set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
