/*
 * Stand-in for the one-click number-auth SDK, a sign-in service that no registry reached here
 * serves: a plain page that lets the module run, with only the members the module calls.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers token requests later on the main looper, as the real SDK answers asynchronously. A
 * login token request shows the page as a Dialog over the calling Activity.
 */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, AuthRegisterViewConfig> mViewConfigs = new LinkedHashMap<>();
    private Context mContext;
    private TokenResultListener mListener;
    private String mKey;
    private AuthRegisterXmlConfig mXmlConfig;
    private AuthUIConfig mUIConfig = new AuthUIConfig.Builder().create();
    private Dialog mPage;

    /** One shared helper for the application; each call sets its listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PhoneNumberAuthHelper();
            sInstance.mContext = context.getApplicationContext();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public void setAuthSDKInfo(String key) {
        mKey = key;
    }

    /** One-click login goes through the operator, so it needs a cellular network. */
    public boolean checkEnvAvailable() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        mXmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        mXmlConfig = null;
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        mViewConfigs.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        mViewConfigs.clear();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    /**
     * The timeout is ignored here, so the answer always comes on the next pass of the main looper,
     * whereas the real SDK reports a failure once that many milliseconds pass without a token.
     */
    public void getLoginToken(Context context, int timeout) {
        answer((Activity) context);
    }

    /**
     * The token answered here is a random UUID, not one issued through the operator that a server
     * could exchange for the phone number.
     */
    public void getVerifyToken(int timeout) {
        answer(null);
    }

    public void quitLoginPage() {
        if (mPage != null) {
            mPage.dismiss();
            mPage = null;
        }
    }

    /** With a page to show, shows it and answers 600001; else answers a new token. */
    private void answer(final Activity page) {
        final TokenResultListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String failure = checkFailure();
                if (failure != null) {
                    listener.onTokenFailed(failure);
                } else if (page != null) {
                    showPage(page, listener);
                    listener.onTokenSuccess("{\"code\":\"600001\",\"msg\":\"授权页已显示\"}");
                } else {
                    listener.onTokenSuccess(newToken());
                }
            }
        });
    }

    private String checkFailure() {
        if (TextUtils.isEmpty(mKey)) {
            return "{\"code\":\"600017\",\"msg\":\"缺少一键登录的密钥\"}";
        }
        if (!checkEnvAvailable()) {
            return "{\"code\":\"600008\",\"msg\":\"当前不是蜂窝网络\"}";
        }
        return null;
    }

    private static String newToken() {
        return "{\"code\":\"600000\",\"token\":\"" + UUID.randomUUID() + "\"}";
    }

    private void showPage(final Activity activity, final TokenResultListener listener) {
        quitLoginPage();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(drawableId(activity, mUIConfig.pageBackgroundPath));
        if (mXmlConfig != null) {
            View top = LayoutInflater.from(activity).inflate(mXmlConfig.layoutId, root, false);
            root.addView(top);
            mXmlConfig.delegate.bind(top);
        }
        RelativeLayout body = new RelativeLayout(activity);
        Button login = new Button(activity);
        login.setTag("login");
        login.setText(mUIConfig.logBtnText);
        login.setBackgroundResource(drawableId(activity, mUIConfig.logBtnBackgroundPath));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTokenSuccess(newToken());
            }
        });
        body.addView(login, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (Map.Entry<String, AuthRegisterViewConfig> entry : mViewConfigs.entrySet()) {
            View view = entry.getValue().view;
            final CustomInterface customInterface = entry.getValue().customInterface;
            view.setTag(entry.getKey());
            if (customInterface != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customInterface.onClick(activity);
                    }
                });
            }
            body.addView(view);
        }
        root.addView(body);
        mPage = new Dialog(activity);
        mPage.setContentView(root);
        mPage.show();
    }

    private static int drawableId(Context context, String name) {
        return TextUtils.isEmpty(name) ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
