/*
 * Downloads an image on a new thread and delivers the outcome to a `BaseCallBack` on the main
 * looper. Both public methods call the same `download`, so the url's scheme alone decides between
 * http and https. A non-200 status goes to `onError` with the status and message, and an
 * `IOException` goes to `onFailure`. Otherwise `onSuccess` receives the decoded bitmap, which is
 * null when the bytes do not decode.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

/**
 * 下载网络图片：在子线程下载并解码，结果回到主线程。http 与 https 由地址本身决定
 */
public class HttpImage {
    private static final String TAG = "HttpImage";

    /**
     * Bound to the main looper when the object is constructed, so callbacks run there whichever
     * thread does the download.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    //网络图片（http）
    public void GetImageInputStream(String imageurl, BaseCallBack callBack) {
        download(imageurl, callBack);
    }

    //网络图片（https）
    public void GetImageInputStreams(String imageurl, BaseCallBack callBack) {
        download(imageurl, callBack);
    }

    private void download(final String imageurl, final BaseCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(imageurl).openConnection();
                    // Each limit is five seconds; a timeout is an `IOException` and ends in
                    // `onFailure`.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    try {
                        // Sends the request and waits for the status line.
                        final int code = connection.getResponseCode();
                        if (code != HttpURLConnection.HTTP_OK) {
                            // The message is read on the worker thread before posting, because the
                            // connection is disconnected in `finally` before the post runs.
                            final String msg = connection.getResponseMessage();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onError(code, msg);
                                }
                            });
                            // The `finally` block still disconnects after this early return.
                            return;
                        }
                        InputStream inputStream = connection.getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callBack.onSuccess(bitmap);
                                } catch (ParseException e) {
                                    Log.e(TAG, "图片处理失败", e);
                                }
                            }
                        });
                    } finally {
                        connection.disconnect();
                    }
                } catch (final IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }
}
