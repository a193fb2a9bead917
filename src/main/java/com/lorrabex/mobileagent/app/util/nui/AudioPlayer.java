package com.lorrabex.mobileagent.app.util.nui;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Streams 16-bit mono PCM through an AudioTrack. Data queued with setAudioData is written by a play thread; once
 * isFinishSend(true) says no more comes and the queue is empty, playOver is reported. stop() drops what is queued and
 * reports playStop.
 */
public class AudioPlayer {
    private final AudioPlayerCallback callback;
    private final LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();
    private int sampleRate = 16000;
    private AudioTrack audioTrack;
    private volatile boolean playing;
    private volatile boolean paused;
    private volatile boolean finishSend;
    // each play thread keeps playing only while its own run is the current one
    private volatile int run;

    public AudioPlayer(AudioPlayerCallback callback) {
        this.callback = callback;
        audioTrack = newAudioTrack();
    }

    private AudioTrack newAudioTrack() {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    public synchronized void setSampleRate(int sampleRate) {
        if (this.sampleRate != sampleRate) {
            this.sampleRate = sampleRate;
            audioTrack.release();
            audioTrack = newAudioTrack();
        }
    }

    public void setAudioData(byte[] data) {
        audioQueue.offer(data);
    }

    public void isFinishSend(boolean finishSend) {
        this.finishSend = finishSend;
    }

    public synchronized void play() {
        if (playing) { // resumes after a pause
            paused = false;
            audioTrack.play();
            return;
        }
        playing = true;
        paused = false;
        finishSend = false;
        audioTrack.play();
        callback.playStart();
        int myRun = ++run;
        new Thread(() -> playLoop(myRun), "audio-player").start();
    }

    private void playLoop(int myRun) {
        while (playing && run == myRun) {
            if (paused) {
                sleep();
                continue;
            }
            byte[] data;
            try {
                data = audioQueue.poll(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (data != null) {
                audioTrack.write(data, 0, data.length);
            } else if (finishSend) {
                synchronized (this) {
                    if (run != myRun || !playing) return;
                    playing = false;
                }
                callback.playOver();
                return;
            }
        }
    }

    public synchronized void pause() {
        if (playing) {
            paused = true;
            audioTrack.pause();
        }
    }

    public void stop() {
        synchronized (this) {
            audioQueue.clear();
            if (!playing) return;
            playing = false;
            paused = false;
            run++;
            audioTrack.pause();
            audioTrack.flush();
        }
        callback.playStop();
    }

    public synchronized void releaseAudioTrack() {
        audioTrack.release();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
