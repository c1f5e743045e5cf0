/*
 * Records mono microphone audio and streams it to native code. init stores the user data passed
 * back in every native callback. start notifies native code, opens an AudioRecord and launches a
 * reader thread. stop ends recording, and the thread then releases the recorder and sends the stop
 * callback.
 */
package com.braravik.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

public class AndroidRecorder {

    private AudioRecord mAudioRecord;
    private long        mUserData;
    private int         mSampleRate;
    private int         mSampleBitSize;
    private static final String TAG = "ege_" + AndroidRecorder.class.getSimpleName();
    private int mBufferSize;
    
    public void init(long userData){
        mUserData = userData;
    }
    
    public void start(int sampleRate, int sampleBitSize){
        
        OnSoundRecorderStart(sampleRate, sampleBitSize, mUserData);
        
        mSampleRate    = sampleRate;
        mSampleBitSize = sampleBitSize;
        
        // A sample size of 1 selects 8-bit PCM; any other value, such as 2, selects 16-bit.
        int encoding = (sampleBitSize == 1) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        
        // Minimum buffer size in bytes for this rate, mono and encoding; it is used both as the
        // recorder's buffer and to size the read array.
        mBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                encoding);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, encoding,
                mBufferSize);
 
        // Recording must already have started before the thread launches, because the thread's
        // loop exits as soon as the state is not recording.
        mAudioRecord.startRecording();
        
        new Thread(new AudioRecordThread()).start();
        
    }
    
    /**
     * Needs a prior start, since mAudioRecord is null before start and after the thread finishes.
     * Stopping changes the recording state, which ends the reader loop.
     */
    public void stop(){
        mAudioRecord.stop();
    }
    
    private class AudioRecordThread implements Runnable {

        // The recorder of the start that made this thread, so a later start's one is left alone.
        private final AudioRecord mRecord = mAudioRecord;

        @Override
        public void run() {

            // Half the byte size in shorts, so one read fills the same number of bytes; for
            // example, 1280 bytes gives 640 shorts.
            short[] datas = new short[mBufferSize/2];
            
            try {

                while (mRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    int bufferReadResult = mRecord.read(datas, 0, datas.length);
                    // Only the samples read are sent; an error code sends nothing.
                    if (bufferReadResult > 0) {
                        // A copy is sent because datas is overwritten by the next read.
                        OnSoundRecorderRecv(Arrays.copyOf(datas, bufferReadResult), mUserData);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mRecord.release();
                // Clears the field only if no later start has replaced it.
                if (mAudioRecord == mRecord) mAudioRecord = null;
                
                OnSoundRecorderStop(mUserData);
            }
        }
    }

    
    protected static native void OnSoundRecorderRecv(short[] pcm, long userData);
    
    protected static native void OnSoundRecorderStart(int sampleRate, int sampleBitSize, long userData);
    
    protected static native void OnSoundRecorderStop(long userData);
}
