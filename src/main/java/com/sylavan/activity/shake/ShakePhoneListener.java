/*
 * Detects phone shakes from the accelerometer and reacts with a vibration, a sound and a callback.
 * register looks up the accelerometer and subscribes at game rate, and unregisger unsubscribes and
 * releases the sound pool, which register reloads next time. onSensorChanged checks only the x and
 * y axes against a threshold and allows at most one shake per interval. The callback must be set
 * through setOnShakeListener before a shake is detected.
 */
package com.sylavan.activity.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.WindowManager;

import java.io.IOException;

public class ShakePhoneListener implements SensorEventListener {
    WindowManager mWindowManager;
    WindowManager.LayoutParams windowParams;
    
    SensorManager sensorManager;
    Sensor sensor;
    ShakeEventListener shakeLisener;
    
    /**
     * Time of the last accepted shake in milliseconds; it starts at 0, so the first shake always
     * passes the interval check.
     */
    long lastUpdateTime;
    
    SoundPool mSoundPool;
    Vibrator mVibrator;
    Context mContext;
    
    private static final int medumValue = 19;// 阀值
    
    /**
     * Milliseconds that must pass between two accepted shakes.
     */
    private static final int UPTATE_INTERVAL_TIME = 3000;
    
    public ShakePhoneListener(Context context) {
        this.mContext = context;
        loadSound();
    }
    
    public void register() {
        // The constructor has already loaded the sound, so this reload happens only after
        // unregisger has released the pool.
        if (mSoundPool == null) {
            loadSound();
        }
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {// 注册监听器
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// TYPE_ACCELEROMETER
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }
    
    /**
     * 加载声音
     */
    private void loadSound() {
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // The pool plays at most one stream at a time.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            mSoundPool.load(mContext.getAssets().openFd("shake_sound_male.mp3"), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    public void unregisger() {
        sensorManager.unregisterListener(this);
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }
    
    public void setOnShakeListener(ShakeEventListener listener) {
        this.shakeLisener = listener;
    }
    
    private void startVibrate() {
        // The pattern alternates off and on times starting with a delay: wait 500 ms, vibrate 200,
        // wait 500, vibrate 200; -1 means it does not repeat.
        mVibrator.vibrate(new long[] { 500L, 200L, 500L, 200L }, -1);
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        
        // Either horizontal axis above 19 triggers, for example x = 20; gravity alone, about 9.8,
        // stays below it, and the z axis is ignored.
        if ((Math.abs(x) > medumValue || Math.abs(y) > medumValue)) {
            long currentUpdateTime = System.currentTimeMillis();
            // A second shake within 3000 ms is dropped; at 1000 and 2500 ms only the first fires,
            // while one at 4000 ms fires again.
            if ((currentUpdateTime - lastUpdateTime) >= UPTATE_INTERVAL_TIME) {
                lastUpdateTime = currentUpdateTime;
                startVibrate();
                mSoundPool.play(1, 1, 1, 0, 0, 1);
                shakeLisener.onShake();
            }
        }
    }
    
    public interface ShakeEventListener {
        public void onShake();
    }
}
