// Stand-in for RxAndroid's io.reactivex.android.schedulers.AndroidSchedulers (an AAR, not on a Maven
// class path): mainThread() runs work on the main Looper through RxJava's Schedulers.from.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        // A new scheduler per call; RxAndroid returns one shared main-thread scheduler.
        return Schedulers.from(handler::post);
    }
}
