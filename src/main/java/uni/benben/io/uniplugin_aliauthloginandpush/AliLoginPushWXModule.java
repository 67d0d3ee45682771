/*
 * Bridges a JS page to a phone-number one-click login page and to the system contact picker. show
 * builds a PhoneNumberAuthHelper with a TokenResultListener, lays out a dialog or full-screen page
 * with custom views, then requests a login token; results and custom-view clicks are posted to the
 * JS callback as objects with a "type" field through sendAuthInfo and the show* helpers. The
 * isTaobao and isWeChat flags are set just before a verify-token request and consumed by the next
 * result, and the helper field is shared by every handler and by close. getPhone must run first on
 * the contacts path, because it stores the activity and callback that checkPermission,
 * onRequestPermissionsResult and onActivityResult read.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import uni.benben.io.uniplugin_aliauthloginandpush.Info.Constants;

import java.io.IOException;
import java.text.ParseException;

/**
 * @Description: 阿里登录插件使用
 */
public class AliLoginPushWXModule extends WXSDKEngine.DestroyableModule {
    /**
     * Log tag shared by every Log.e call in the login flow.
     */
    private static final String TAG = "Init";

    /**
     * Created lazily by the first showLoadingDialog and reused afterwards; dismissed by
     * hideLoadingDialog from either token callback.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Replaced on every showAliAuthLogin call; the listener, each custom-view handler and close
     * all act on whichever instance is current, so close does nothing before the first show.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * Set by showTBLogin right before getVerifyToken and cleared by sendAuthInfo, so it labels
     * only the next non-empty result as TBLogin; it is checked before isWeChat.
     */
    private boolean isTaobao = false;//是否是淘宝登录
    /**
     * Set by showWechatLogin and cleared by sendAuthInfo the same way, labelling the next
     * non-empty result wechatLogin unless isTaobao is also set.
     */
    private boolean isWeChat = false;//是否是微信登录


    /**
     * Screen size in dp, written only by updateScreenSize when its rotation check passes, so it
     * stays 0 until then; both layouts derive dialog size, margins and offsets from these two
     * fields.
     */
    private int mScreenWidthDp;
    private int mScreenHeightDp;
    /**
     * Drawable name for the full-screen page's bottom icon; only the loginActivity command sets
     * it, before the layout that reads it is built.
     */
    private String bottomimg;
    /**
     * Color string for the change-number text and the second privacy link; an empty string falls
     * back to #666666.
     */
    private String tvcolor;
    private ImageView ivWechat;
    /**
     * When true the change-number text is added with visibility GONE, so it takes no space and
     * cannot be clicked.
     */
    private boolean isPhoneGone = false;
    /**
     * Built anew on each showAliAuthLogin call and handed to getInstance together with the helper.
     */
    TokenResultListener mTokenListener;

    private ImageView switchTV;
    private TextView tvphone;

    /**
     * Stored by getPhone and read by checkPermission, onRequestPermissionsResult and
     * onActivityResult, so the contacts path needs getPhone to run first.
     */
    private Activity activity;
    /**
     * Callback for the contact result only; the login flow passes its own callback through
     * parameters and closures instead of this field.
     */
    private JSCallback jsCallback;
    /**
     * Shares the value 1 with REQUEST_READ_CONTACTS, which causes no clash because one is checked
     * in onActivityResult and the other in onRequestPermissionsResult.
     */
    private int PICK_CONTACT = 1;   // 选择联系人的请求码

    // 申请权限的请求码
    private static final int REQUEST_READ_CONTACTS = 1;

    /**
     * Acts only when the module context is an Activity; otherwise, or for any command other than
     * "login" and "loginActivity", nothing happens and the callback is never invoked.
     */
    @JSMethod(uiThread = true)
    public void show(JSONObject params, JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            String command = params.getString("command");
            // The "login" command takes both agreement links and the SDK key from params and opens
            // the dialog layout without logo or bottom images; missing keys arrive as null.
            if ("login".equals(command)) {
                String userAgreement = params.getString("userAgreement");
                String privacyAgreement = params.getString("privacyAgreement");
                String key = params.getString("key");

                showAliAuthLogin(callback, (Activity) mWXSDKInstance.getContext(), userAgreement, privacyAgreement, key, "", "", 0, 0,false);
            } else if ("loginActivity".equals(command)) {
                // Both fields must be set before showAliAuthLogin, because the full-screen
                // layout's onViewCreated reads bottomimg and its text and privacy colors read
                // tvcolor.
                bottomimg = "login_btn_bg";
                tvcolor = "#FF375F";
                String userAgreement = "https://home.firefoxchina.cn/";
                String privacyAgreement = "https://home.firefoxchina.cn/";
                String key = Constants.ALI_AUTH_INFO_KEY;

                // "icon_tb_login" contains no "http", so it is resolved as a drawable name; the
                // 200 by 200 size goes straight into LayoutParams, so it is in pixels, not dp.
                showAliAuthLogin(callback, (Activity) mWXSDKInstance.getContext(), userAgreement, privacyAgreement, key, "icon_tb_login", "login_btn_bg", 200, 200,true);
            }
        }
    }

    /**
     * Closes the login page if a helper exists; params and callback are ignored and no message is
     * posted to JS.
     */
    @JSMethod(uiThread = true)
    public void close(JSONObject params, JSCallback callback) {
        if (mAlicomAuthHelper != null) {
            mAlicomAuthHelper.quitLoginPage();
        }
    }

    /**
     * Order matters: the listener must exist before getInstance, the key is set before the
     * environment check, and all custom views and UI config are registered before getLoginToken
     * shows the page.
     */
    public void showAliAuthLogin(JSCallback jsCallback, final Activity context, String userAgreement, String privacyAgreement, String key, String imageurl, String bottombg, int height, int width,boolean fullScreen) {
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                // Each callback first hides the spinner, then hops to the UI thread, where it
                // forwards the result and may close the page.
                Log.e(TAG, "成功");
                hideLoadingDialog();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendAuthInfo(ret, jsCallback);
                        // On success the page is closed only when the result string contains
                        // "600000"; any other success result is forwarded but leaves the page
                        // open.
                        if (ret.contains("600000")) {
                            mAlicomAuthHelper.quitLoginPage();
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(String ret) {
                // Every failure result is forwarded to JS and then always closes the page.
                Log.e(TAG, "失败 ret = " + ret);
                hideLoadingDialog();

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendAuthInfo(ret, jsCallback);
                        mAlicomAuthHelper.quitLoginPage();
                    }
                });
            }
        };

        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenListener);

        mAlicomAuthHelper.setAuthSDKInfo(key);
        // 检测当前网络环境是否支持一键登录
        if (!mAlicomAuthHelper.checkEnvAvailable()) {
            Toast.makeText(context, "当前网络不支持，请检测蜂窝网络后重试", Toast.LENGTH_SHORT).show();
        }

        // fullScreen is true only for the loginActivity command, so "login" always gets the dialog
        // layout.
        if (fullScreen){
            configLoginTokenPort(jsCallback, context, userAgreement, privacyAgreement, imageurl, bottombg, height, width);
        }else {
            configLoginTokenPortDialog(jsCallback, context, userAgreement, privacyAgreement);
        }
        // Requests the token with a 5000 ms timeout.
        getLoginToken(context, 5000);
    }


    /**
     * Starts the token request and then shows the spinner, which stays up until one of the
     * listener callbacks calls hideLoadingDialog.
     */
    public void getLoginToken(Context context, int timeOut) {
        mAlicomAuthHelper.getLoginToken(context, timeOut);
        showLoadingDialog("检测本机号码...");
    }


    /**
     * 向JS端发送消息
     */
    private void sendAuthInfo(String ret, JSCallback callback) {
        try {
            // A null or empty result sends nothing and leaves both flags untouched. Otherwise the
            // type is picked in order isTaobao, isWeChat, quickLogin, and the flag used is reset;
            // for example, after showTBLogin the next result posts {type: "TBLogin", ret} and the
            // one after it posts quickLogin.
            if (!isEmpty(ret)) {
                JSONObject paramsObj = new JSONObject();
                if (isTaobao) {
                    isTaobao = false;
                    paramsObj.put("type", "TBLogin");
                    paramsObj.put("ret", ret);
                    if (callback != null) {
                        Log.e(TAG, "发送信息");
                        // invokeAndKeepAlive keeps the callback usable, so later results and
                        // clicks can reuse it.
                        callback.invokeAndKeepAlive(paramsObj);
                    }
                } else if (isWeChat) {
                    isWeChat = false;
                    paramsObj.put("type", "wechatLogin");
                    paramsObj.put("ret", ret);
                    if (callback != null) {
                        Log.e(TAG, "发送信息");
                        callback.invokeAndKeepAlive(paramsObj);
                    }
                } else {
                    paramsObj.put("type", "quickLogin");
                    paramsObj.put("ret", ret);
                    if (callback != null) {
                        Log.e(TAG, "发送信息");
                        callback.invokeAndKeepAlive(paramsObj);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building or sending the message is only printed; JS receives
            // nothing for that result.
            e.printStackTrace();
        }
    }


    //注册
    private void showRegister(JSCallback jsCallback) {
        try {
            // Posts only {type: "register"}; like the other show* messages, a null callback skips
            // sending without error.
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("type", "register");
            if (jsCallback != null) {
                jsCallback.invokeAndKeepAlive(paramsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //手机登录
    private void showPhoneLogin(JSCallback jsCallback) {
        try {
            JSONObject paramsObj = new JSONObject();
            // Posts {type: "accountLogin"} for the dialog's phone icon; the click handler closes
            // the page afterwards.
            paramsObj.put("type", "accountLogin");
            if (jsCallback != null) {
                jsCallback.invokeAndKeepAlive(paramsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //普通微信登录
    private void showWechatLogin(JSCallback jsCallback) {
        // The flag must be set before getVerifyToken, because the result arrives later through
        // mTokenListener and sendAuthInfo uses the flag to label it wechatLogin. Nothing is posted
        // here and the page stays open.
        isWeChat = true;
        // Verify-token request with a 5000 ms timeout, the same as the login token request.
        mAlicomAuthHelper.getVerifyToken(5000);

    }

    //弹窗微信登录
    private void showDialogWechatLogin(JSCallback jsCallback) {
        try {
            JSONObject paramsObj = new JSONObject();
            // Unlike showWechatLogin this requests no token: it posts {type: "wechatLogin"} at
            // once with no "ret" field.
            paramsObj.put("type", "wechatLogin");
            if (jsCallback != null) {
                jsCallback.invokeAndKeepAlive(paramsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //手机登录
    private void showCodeLogin(JSCallback jsCallback) {
        try {
            JSONObject paramsObj = new JSONObject();
            // Posts {type: "phoneCodeLogin"} for the full-screen change-number text; the page is
            // left open.
            paramsObj.put("type", "phoneCodeLogin");
            if (jsCallback != null) {
                jsCallback.invokeAndKeepAlive(paramsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭登录
    private void showCloseLogin(JSCallback jsCallback) {
        try {
            JSONObject paramsObj = new JSONObject();
            // Posts {type: "Close"} only; it does not call quitLoginPage, so the page itself stays
            // open.
            paramsObj.put("type", "Close");
            if (jsCallback != null) {
                jsCallback.invokeAndKeepAlive(paramsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //淘宝登录
    private void showTBLogin(JSCallback jsCallback) {
        // Same pattern as showWechatLogin: set isTaobao, then request a verify token whose result
        // sendAuthInfo labels TBLogin.
        isTaobao = true;
        mAlicomAuthHelper.getVerifyToken(5000);
    }

    /**
     * 判断是否空字符串
     */
    public boolean isEmpty(String data) {
        // True for null or zero length; whitespace counts as content.
        return data == null || data.length() == 0;
    }

    /**
     * 弹窗的样式
     */
    private void configLoginTokenPortDialog(JSCallback jsCallback, final Activity context, String userAgreement, String privacyAgreement) {
        // Clearing first makes the layout start from nothing, so custom views registered by an
        // earlier show call, in either layout, are not carried over.
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();

        // Exactly on API level 26 the page requests SCREEN_ORIENTATION_BEHIND; on every other
        // level it requests SENSOR_PORTRAIT, and updateScreenSize resolves BEHIND from the
        // activity's own requested orientation.
        int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                ? ActivityInfo.SCREEN_ORIENTATION_BEHIND
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        updateScreenSize(context,screenOrientation);

        //屏幕宽度
        int screenWidth = mScreenWidthDp;
        //屏幕高度
        int screenHeight = mScreenHeightDp;
        //弹窗宽度，单位dp
        int dialogWidth = (int) (screenWidth * 0.8f);
        //弹窗高度，单位dp
        int dialogHeight = (int) (screenHeight * 0.5f);

        int dialogHeightThird = dialogHeight / 3;
        // The XML layout's close button just closes the page; the register link posts "register"
        // and then closes it.
        mAlicomAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder()
                        .setLayout(R.layout.custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mAlicomAuthHelper.quitLoginPage();
                                    }
                                });
                                findViewById(R.id.tv_regist).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showRegister(jsCallback);
                                        mAlicomAuthHelper.quitLoginPage();

                                    }
                                });
                            }
                        })
                        .build()
        );

        //添加其他登录方式
        tvphone = new TextView(context);
        RelativeLayout.LayoutParams layoutParamsTv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(context, 30));
        layoutParamsTv.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // With a 288 dp dialog the label sits 74 dp from the left and 246 dp from the top (106 +
        // 140).
        int mWidth = (dialogWidth / 2) - 70;
        layoutParamsTv.setMargins(AppUtils.dp2px(context, mWidth), AppUtils.dp2px(context, dialogHeightThird + 140),0,0);
        tvphone.setText("── 其他登录方式 ──");
        tvphone.setTextColor(Color.parseColor("#ffbfbfbf"));
        tvphone.setGravity(Gravity.CENTER_VERTICAL);
        tvphone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvphone.setLayoutParams(layoutParamsTv);
        mAlicomAuthHelper.addAuthRegistViewConfig("phone", new AuthRegisterViewConfig.Builder()
                .setView(tvphone)
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .build());


        //手机号登录
        switchTV = new ImageView(context);
        RelativeLayout.LayoutParams layoutParamsSwitch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(context, 30));
        layoutParamsSwitch.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The phone icon sits 79 dp from the left (144 - 65) and 151 dp from the top (106 + 45).
        int iwidth = (dialogWidth / 2) - 65;
        layoutParamsSwitch.setMargins(AppUtils.dp2px(context, iwidth), AppUtils.dp2px(context, dialogHeightThird + 45),0,0);
        switchTV.setImageResource(R.drawable.icon_phone);
        switchTV.setLayoutParams(layoutParamsSwitch);
        mAlicomAuthHelper.addAuthRegistViewConfig("switch_acc_tv", new AuthRegisterViewConfig.Builder()
                .setView(switchTV)
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // Posts accountLogin before closing, so JS receives the message even
                        // though the page goes away.
                        showPhoneLogin(jsCallback);
                        mAlicomAuthHelper.quitLoginPage();
                    }
                })
                .build());


        // 微信登录按钮
        ivWechat = new ImageView(context);
        RelativeLayout.LayoutParams wechatImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wechatImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The wechat icon sits 174 dp from the left (144 + 30) and 154 dp from the top (106 + 48),
        // with 30 dp on the right.
        int wwidth = (dialogWidth / 2) + 30;
        wechatImg.setMargins(AppUtils.dp2px(context, wwidth), AppUtils.dp2px(context, dialogHeightThird + 48),
            AppUtils.dp2px(context, 30), 0);
        ivWechat.setImageResource(R.drawable.icon_wechat);
        ivWechat.setLayoutParams(wechatImg);
        mAlicomAuthHelper.addAuthRegistViewConfig("ivWechat", new AuthRegisterViewConfig.Builder()
                .setView(ivWechat)
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // The dialog's wechat icon uses the immediate-message variant, not the
                        // token request, and then closes the page.
                        showDialogWechatLogin(jsCallback);
                        mAlicomAuthHelper.quitLoginPage();
                    }
                })
                .build());



        // The offsets are measured from dialogHeightThird. With dialogHeightThird = 106, the number
        // sits at 16 dp, the login button at 66 dp and the slogan at 186 dp.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setAppPrivacyOne("《用户协议》", userAgreement)
                        .setAppPrivacyTwo("《隐私政策》", privacyAgreement)
                        .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#3f5a8f"))
                        .setPrivacyState(false)
                        .setCheckboxHidden(true)
                        .setNavHidden(true)
                        .setNavColor(Color.TRANSPARENT)
                    .setWebViewStatusBarColor(Color.BLACK)
                    .setWebNavColor(Color.WHITE)
                    .setWebNavReturnImgPath("icon_close")
                    .setCheckboxHidden(false)
                    .setWebNavTextColor(Color.parseColor("#333333"))
                    .setWebNavTextSize(18)
                    .setNavTextColor(Color.parseColor("#333333"))
                    .setAuthPageActIn("in_activity", "out_activity")
                    .setAuthPageActOut("in_activity", "out_activity")
                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")
                        .setLogoHidden(true)
                    .setLogBtnWidth(dialogWidth-30)
                    .setLogBtnMarginLeftAndRight(26)
                    .setNavReturnHidden(true)

                    .setSloganOffsetY(dialogHeightThird + 80)
                    .setSloganTextSize(11)
                    .setNumFieldOffsetY(dialogHeightThird - 90)
                    .setPageBackgroundPath("dialog_page_background")

                        .setNumberSize(18)
                        .setNumberColor(Color.parseColor("#333333"))
                    .setLogBtnOffsetY(dialogHeightThird - 40)
                    .setLogBtnHeight(48)
                        .setLogBtnTextSize(14)
                        .setSwitchAccHidden(true)
                    .setLogBtnBackgroundPath("dialog_btn_bk")
                    .setPageBackgroundPath("dialog_page_background")


                    .setDialogWidth(dialogWidth)
                    .setDialogHeight(dialogHeight)
                    .setDialogBottom(false)

                    .setScreenOrientation(screenOrientation)
                        .create()
        );
    }

    /**
     * Same clear-then-register order as the dialog layout; it reads bottomimg and tvcolor from
     * fields, so show must set them first.
     */
    void configLoginTokenPort(JSCallback jsCallback, final Activity context, String userAgreement, String privacyAgreement, String imageurl, String bottombg, int height, int width) {

        int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                ? ActivityInfo.SCREEN_ORIENTATION_BEHIND
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();

        updateScreenSize(context,screenOrientation);

        //自定义一钥登录的View
        mAlicomAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder()
                        .setLayout(R.layout.custom_full_port, new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                //返回
                                findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The back button only posts "Close" to JS; it does not
                                        // close the login page.
                                        showCloseLogin(jsCallback);
                                    }
                                });

                                //自定义topView
                                ImageView imageView = (ImageView) findViewById(R.id.image_logo);
                                // The cast requires image_logo's parent to give
                                // RelativeLayout.LayoutParams; height and width are applied in
                                // pixels.
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                lp.height = height;
                                lp.width = width;
                                imageView.setLayoutParams(lp);

                                if (!TextUtils.isEmpty(imageurl)) {
                                    if (imageurl.contains("https")) {
                                        httpsImage(imageurl, imageView);
                                    } else if (imageurl.contains("http")) {
                                        httpImage(imageurl, imageView);
                                    } else {
                                        int imageId = getDrawableId(context, imageurl);
                                        imageView.setImageResource(imageId);
                                    }
                                }

                                //自定义底部图标
                                ImageView imageView1 = (ImageView) findViewById(R.id.im_tblogin);
                                // An unknown drawable name gives id 0 from getDrawableId.
                                int imageId1 = getDrawableId(context, bottomimg);
                                imageView1.setImageResource(imageId1);
                                findViewById(R.id.im_tblogin).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the bottom icon starts a verify-token request
                                        // whose result is sent as TBLogin; the page stays open.
                                        showTBLogin(jsCallback);
                                    }
                                });
                            }
                        })
                        .build()
        );

        // 微信登录按钮
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(context, 44));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // For a 640 dp tall screen the button's top margin is 256 + 60 = 316 dp, 60 dp below the
        // login button's 256 dp offset, with 36 dp side margins and a 44 dp height.
        layoutParams3.setMargins(AppUtils.dp2px(context, 36), AppUtils.dp2px(context, (int) (mScreenHeightDp * 0.4f) + 60),
                AppUtils.dp2px(context, 36), 0);
        imageView.setImageResource(getDrawableId(context, bottombg));
        imageView.setLayoutParams(layoutParams3);
        mAlicomAuthHelper.addAuthRegistViewConfig("tvWXLog", new AuthRegisterViewConfig.Builder()
                .setView(imageView)
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // Tapping starts the token-based wechat flow and leaves the page open.
                        showWechatLogin(jsCallback);
                    }
                })
                .build());


        //自定义手机号更换按钮
        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For a 360 x 640 dp screen the label sits 149 dp from the left (180 - 31) and 218 dp from
        // the top (192 + 26), 26 dp below the slogan's offset.
        int mWidth = (mScreenWidthDp / 2) - 31;
        layoutParams2.setMargins(AppUtils.dp2px(context, mWidth), AppUtils.dp2px(context, (int) (mScreenHeightDp * 0.3f) + 26), 0, 0);
        tv.setTextColor(Color.parseColor(tvcolor.isEmpty() ? "#666666" : tvcolor));
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText("更换手机号");
        tv.setLayoutParams(layoutParams2);
        if (isPhoneGone) {
            tv.setVisibility(View.GONE);
        }
        mAlicomAuthHelper.addAuthRegistViewConfig("tvCodeLog", new AuthRegisterViewConfig.Builder()
                .setView(tv)
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        showCodeLogin(jsCallback);
                    }
                })
                .build());


        // 设置授权界面样式
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setAppPrivacyOne("《用户协议》", userAgreement)
                        .setAppPrivacyTwo("《隐私政策》", privacyAgreement)
                        .setAppPrivacyColor(
                                Color.parseColor("#666666"),
                                Color.parseColor(tvcolor.isEmpty() ? "#666666" : tvcolor))
                        .setNavHidden(true)
                        .setLogoHidden(true)
                        .setSloganHidden(false)
                        .setSloganOffsetY(
                                (int) (mScreenHeightDp * 0.3f))
                        .setSloganTextSize(10)
                        .setSloganTextColor(Color.parseColor("#999999"))
                        .setSwitchAccHidden(true)


                        .setPrivacyState(false)
                        .setCheckboxHidden(true)
                        .setLightColor(true)

                        .setStatusBarColor(Color.TRANSPARENT)
                        .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

                        .setWebNavTextSize(20)
                        .setNumberSize(20)
                        .setNumFieldOffsetY(
                                (int) (mScreenHeightDp * 0.25f))
                        .setNumberColor(Color.BLACK)

                        .setAuthPageActIn("in_activity", "out_activity")
                        .setAuthPageActOut("in_activity", "out_activity")
                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")


                        .setPrivacyBefore("登录即代表同意")
                        .setPrivacyEnd("，并使用本机号码登录")

                        .setPageBackgroundPath("page_background_color")
                        .setLogBtnOffsetY(
                                (int) (mScreenHeightDp * 0.4f))
                        .setLogBtnText("手机号码一键登录")
                        .setLogBtnHeight(44)
                        .setLogBtnWidth(mScreenWidthDp)
                        .setLogBtnMarginLeftAndRight(36)
                        .setPrivacyOffsetY(
                                (int) (mScreenHeightDp * 0.6f))

                        .setLogoImgPath("mytel_app_launcher")
                        .setLogBtnBackgroundPath("login_btn_bg")

                        .setScreenOrientation(screenOrientation)
                        .create()
        );
    }

    //网络图片（https）
    private void httpsImage(String imageurl, ImageView imageView) {
        // Sets the bitmap when the download succeeds; onError and onFailure do nothing, so a
        // failed download leaves the view as it was.
        HttpImage httpImage = new HttpImage();
        httpImage.GetImageInputStreams(imageurl, new BaseCallBack() {
            @Override
            public void onSuccess(final Bitmap bitmap) throws ParseException {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(int error, String msg) {

            }

            @Override
            public void onFailure(IOException error) {

            }
        });
    }

    //网络图片（http）
    private void httpImage(String imageurl, ImageView imageView) {
        // Same as httpsImage but through GetImageInputStream, which the "http" branch uses.
        HttpImage httpImage = new HttpImage();
        httpImage.GetImageInputStream(imageurl, new BaseCallBack() {
            @Override
            public void onSuccess(final Bitmap bitmap) throws ParseException {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(int error, String msg) {

            }

            @Override
            public void onFailure(IOException error) {

            }
        });
    }

    //获取本地图片
    private int getDrawableId(Context context, String name) {
        try {
            // getIdentifier returns 0 when no drawable has that name; any exception also yields 0,
            // so callers always receive an int.
            int imageId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            Log.e("getDrawableId", "imageId=" + imageId);
            return imageId;
        } catch (Exception e) {
            return 0;
        }
    }

    //更新屏幕尺寸
    private void updateScreenSize(Activity activity,int screenOrientation) {
        // Both sizes are read in pixels and converted to dp before the rotation check decides
        // whether to store them.
        int screenHeightDp = AppUtils.px2dp(activity, AppUtils.getPhoneHeightPixels(activity));
        int screenWidthDp = AppUtils.px2dp(activity, AppUtils.getPhoneWidthPixels(activity));
        // The current display rotation is overridden to ROTATION_180 for the portrait and USER
        // orientations, so sizes are always refreshed for those. For any other orientation, sizes
        // are refreshed only when the display is upright, at 0 or 180 degrees.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // SCREEN_ORIENTATION_BEHIND is replaced by the activity's requested orientation; any other
        // value is used as passed.
        int currentOrientation = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND ? activity.getRequestedOrientation() : screenOrientation;

        // 这些方向按 ROTATION_180 处理，此时才更新尺寸
        switch (currentOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER:
                rotation = Surface.ROTATION_180;
                break;
        }

        // Example: a landscape activity on API 26 with the display at ROTATION_90 stores nothing,
        // so the fields keep earlier values, or 0 on the first call.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            mScreenWidthDp = screenWidthDp;
            mScreenHeightDp = screenHeightDp;
        }

    }

    //弹窗
    public void showLoadingDialog(String msg) {
        // The dialog uses the module instance's context and is reused, so only its message changes
        // on later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mWXSDKInstance.getContext());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(msg);
        // Cancelable, so the user can dismiss the spinner before a token result arrives.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing before the first showLoadingDialog call.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * 权限检查的方法
     */
    private void checkPermission() {
        // 检查该权限是否有已经获取
        int contactsPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        // 如果没有授予该权限，就去提示用户请求
        if (contactsPermission != PackageManager.PERMISSION_GRANTED) {
            // 如果用户曾经拒绝过，给用户提示，此时方法返回值为true
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                // The rationale toast appears only after the user has denied once; the permission
                // request is then made for both permissions in REQUIRED_PERMISSIONS.
                Toast.makeText(activity, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            //申请权限
            ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, REQUEST_READ_CONTACTS);
        } else {
            // With permission already granted the picker opens at once; its result arrives in
            // onActivityResult under PICK_CONTACT.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            activity.startActivityForResult(intent, PICK_CONTACT);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores every other request code; on a grant it opens the same phone picker as
        // checkPermission, otherwise it shows a toast and JS receives no reply.
        if (requestCode == REQUEST_READ_CONTACTS) {
            // Only the first grant result decides the outcome. That is READ_CONTACTS, the first
            // entry of REQUIRED_PERMISSIONS; the READ_PHONE_STATE result is ignored.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);// 启动联系人列表
                activity.startActivityForResult(intent, PICK_CONTACT);
            } else {
                Toast.makeText(activity, "授权被拒绝！无法打开通讯录", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 权限的相关代码
     */

    private static String[] REQUIRED_PERMISSIONS = {//需要申请的权限数组
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE
    };

    @JSMethod(uiThread = true)
    public void getPhone(JSONObject params, JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            // Calling getPhone again overwrites both fields, so a pending contact result goes to
            // the most recent callback.
            activity = (Activity) mWXSDKInstance.getContext();
            jsCallback = callback;
            checkPermission();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PICK_CONTACT results are handled; the base class still receives every result first.
        super.onActivityResult(requestCode, resultCode, data);
        Cursor cursor = null;
        if (requestCode == PICK_CONTACT) {
            try {
                //获得通信录的联系人信息
                Uri uri = data.getData();
                ContentResolver contentResolver = activity.getContentResolver();
                cursor = contentResolver.query(uri, null, null, null, null);
                // Only the first row is read, giving the chosen contact's display name and number.
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    JSONObject paramsObj = new JSONObject();
                    paramsObj.put("name", name);
                    paramsObj.put("phone", phone);
                    // Uses invoke rather than invokeAndKeepAlive, so this is a single reply for
                    // this getPhone call.
                    jsCallback.invoke(paramsObj);
                } else {
                    new Throwable("数据库游标不存在");
                }

            } catch (Throwable e) {
                new Throwable("未知错误");
            } finally {
                // The cursor is closed in finally, whether the read succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Empty: module teardown does nothing here, and the helper, dialog and callbacks stay as they
     * are.
     */
    @Override
    public void destroy() {

    }
}
