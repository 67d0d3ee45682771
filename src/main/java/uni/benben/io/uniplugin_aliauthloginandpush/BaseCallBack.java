/*
 * Receives the outcome of a `HttpImage` download on the main thread: the decoded bitmap, a non-200
 * status with its message, or an I/O exception.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import android.graphics.Bitmap;

import java.io.IOException;
import java.text.ParseException;

/**
 * 网络图片下载的回调，在主线程调用
 */
public interface BaseCallBack {

    void onSuccess(Bitmap bitmap) throws ParseException;

    void onError(int error, String msg);

    void onFailure(IOException error);
}
