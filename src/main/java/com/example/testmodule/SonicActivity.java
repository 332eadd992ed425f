/*
 * Listens for a sound code through SoundSdk and returns the decoded sid to the activity that
 * started it. onCreate sets the SDK parameters, initializes the SDK and installs the listener.
 * onResume then asks for RECORD_AUDIO permission and starts listening. While recording, a
 * one-second timer counts ticks and gives up after ten without a result. When a valid code
 * arrives, the activity stops listening, sets its result and finishes. onStop and onDestroy stop
 * the SDK and clear pending callbacks.
 */
package com.example.testmodule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.swsdk.SoundSdk;
import com.miterix.swsdk.bean.SoundData;
import com.miterix.swsdk.callback.OnInitListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class SonicActivity extends Activity {
    private static SoundSdk sdkInstance;
    private static RxPermissions rxPermissionsInstance;
    /**
     * Static, so the SDK handle outlives any single activity instance; it is assigned through
     * getSdkInstance when the class loads.
     */
    private static SoundSdk mSoundSdk = getSdkInstance();
    private static RxPermissions mRxPermissions;
    String sdkPid = "YOUR_SDK_PID";
    String sdkPKey = "YOUR_SDK_KEY";
    TextView tvStatus;
    private String TAG = "SonicActivity";
    private boolean isGot = false;
    private boolean mIsRecording = false;
    private boolean mIsDelay = false;
    private int mCount = 0;
    private Handler timerHandler = new Handler();
    /**
     * Ticks once a second while recording. Because startTimer posts it immediately, mCount reaches
     * 10 after about nine seconds; if no code has arrived by then, it stops listening and tells
     * the user.
     */
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            mCount++;
            Log.d(TAG, mCount + "");
            if (mCount == 10 && !isGot) {
                Toast.makeText(SonicActivity.this, "获取声码失败，请重试！", Toast.LENGTH_LONG).show();
                Log.d(TAG, "提示用户");
                mSoundSdk.stop();
                mIsRecording = false;
                updateStatus();
            } else {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };
    private Handler mHandler = new Handler();
    private Runnable mRecordRunnable = new Runnable() {
        @Override
        public void run() {
            startRecord();
        }
    };

    public static SoundSdk getSdkInstance() {
        if (sdkInstance == null) {
            sdkInstance = SoundSdk.getInstance();
        }
        return sdkInstance;
    }

    /**
     * Cached statically; onDestroy clears it so the next activity builds its own instead of
     * reusing one tied to a destroyed activity.
     */
    public static RxPermissions getRxPermissions(Activity activity) {
        if (rxPermissionsInstance == null) {
            rxPermissionsInstance = new RxPermissions(activity);
        }
        return rxPermissionsInstance;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SonicActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sonic);
        mRxPermissions = getRxPermissions(this);
        tvStatus = findViewById(R.id.tvStatus);
        // The SDK parameters and init run before init() installs the listener and the click
        // handler.
        initOifi();
        init();


    }

    private void init() {
        initSonic();
        findViewById(R.id.ivLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed start falls into the else branch, so the state is reset to not
                // recording.
                if (!mIsRecording && mSoundSdk.start(false) == 0) {
                    mIsRecording = true;
                } else {
                    mSoundSdk.stop();
                    mIsRecording = false;
                }
                updateStatus();
            }
        });
    }

    void initSonic() {
        mSoundSdk.setSoundListener(new SoundSdk.onSoundListener() {
            @Override
            public void onReceive(String data, SoundData sound) {
                // A data error restarts listening. A good result stops recording, returns the sid
                // under "respond" with StepCounterWXModule.REQUEST_CODE as the result code, and
                // closes the activity.
                if (sound != null) {
                    if (sound.isDataError()) {
                        mSoundSdk.start(false);
                    } else {
                        // Tells onResume to wait before listening again.
                        mIsDelay = true;
                        Log.v(TAG, sound.getOriginalContent());
                        mSoundSdk.stop();
                        mIsRecording = false;
                        updateStatus();
                        isGot = true;

                        Intent intent = new Intent();
                        intent.putExtra("respond", sound.getSid());
                        setResult(StepCounterWXModule.REQUEST_CODE, intent);
                        finish();

                    }
                }
            }

            @Override
            public void onUpdateResFinish() {

            }
        });
    }

    private void startTimer() {
        timerHandler.post(timerRunnable);
    }

    private void endTimer() {
        mCount = 0;
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Keeps the status text and the timeout timer in step with mIsRecording; stopping also resets
     * the tick counter.
     */
    private void updateStatus() {
        if (mIsRecording) {
            tvStatus.setText("正在接收声码...");
            startTimer();
        } else {
            tvStatus.setText("点击图标开始接收声码");
            endTimer();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a received code, the next listen starts 5000 ms later; otherwise listening starts
        // at once.
        if (mIsDelay) {
            tvStatus.setText("正在接收声码...");
            mIsDelay = false;
            mHandler.postDelayed(mRecordRunnable, 5000);
        } else {
            startRecord();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSoundSdk.stop();
        mIsRecording = false;
        updateStatus();
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rxPermissionsInstance = null;
        // Drops any pending delayed start and detaches the listener, so the static SDK no longer
        // refers to this activity.
        mHandler.removeCallbacks(mRecordRunnable);
        mSoundSdk.stop();
        mSoundSdk.setSoundListener(null);
    }

    private void startRecord() {
        mRxPermissions
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // Recording counts as started only when start returns 0.
                            mIsRecording = mSoundSdk.start(false) == 0;
                            updateStatus();
                        } else {
                            showToast("请开启录音权限");
                        }
                    }
                });
    }


    void initOifi() {
        SoundSdk.params
                .setEnableLocation(true)
                .setNeedToUploadLog(true)// 是否上报Log信息
                .setKeepStart(true)
                .setMetaMsg("test_android");

        SoundSdk.init(getApplication(), sdkPid, sdkPKey, new OnInitListener() {

            @Override
            public void onFinish(int i) {
                // The init result is only logged; nothing waits for it before listening starts.
                Log.d("MyApp", "SoundSdk 初始化结果" + i);
            }

        });
    }
}
