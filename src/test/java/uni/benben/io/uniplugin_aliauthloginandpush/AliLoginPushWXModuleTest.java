/*
 * Robolectric tests that drive `AliLoginPushWXModule` as JS would. `show` opens the loading dialog
 * and a login page, views are clicked, and every result sent to JS is collected in `sent`. Pages
 * are found through `HostExample.page` and views through `view()`, using the same tag or id names
 * that `HostExample` prints. Work posted to the main looper runs only in `idle()`, so each test
 * idles after a show or click before checking anything. The assertions fix the JSON of each
 * result: a `type` plus a `ret` containing the result code, or a picked contact's name and phone.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uni.benben.io.uniplugin_aliauthloginandpush.HostExample.page;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.providers.contacts.ContactsProvider;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliLoginPushWXModuleTest {
    /**
     * Opens the dialog page and carries a key and both agreement addresses; `FULL` carries only
     * the command for the full-screen page.
     */
    private static final String LOGIN = "{\"command\":\"login\",\"key\":\"k\",\"userAgreement\":\"https://a.test/u\",\"privacyAgreement\":\"https://a.test/p\"}";
    private static final String FULL = "{\"command\":\"loginActivity\"}";

    /**
     * Every object JS receives, in order; `invoke` casts to `JSONObject`, so results of any other
     * type would fail the test.
     */
    private final List<JSONObject> sent = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            sent.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    };
    private Activity activity;
    private AliLoginPushWXModule module;

    @Before
    public void setUp() {
        // Each test gets a fresh activity and module; the display-metrics test calls `setUp` again
        // to rebuild them under a forced SDK level.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new AliLoginPushWXModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    // The dialog page, the loading dialog and the login token.
    @Test
    public void loginShowsDialogPageAndLoginTokenClosesIt() {
        module.show(JSON.parseObject(LOGIN), callback);
        // Taken before idling, the latest dialog is the loading dialog, because the page only
        // appears once the main looper runs.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("检测本机号码...", shadowOf(loading).getMessage().toString());
        // One idle both hides the loading dialog and opens the page, with the first result already
        // sent.
        idle();
        assertFalse(loading.isShowing());
        assertEquals("── 其他登录方式 ──", ((TextView) view("phone")).getText().toString());
        // `getCreatedFromResId` checks which drawable resource the image was built from.
        assertEquals(R.drawable.icon_phone, shadowOf(((ImageView) view("switch_acc_tv")).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_wechat, shadowOf(((ImageView) view("ivWechat")).getDrawable()).getCreatedFromResId());
        assertNotNull(page().findViewById(R.id.btn_close));
        // 600001 is a success without 600000: it reaches JS and the page stays.
        assertSent(0, "quickLogin", "600001");

        // Expects a second result with 600000, and the page closed afterwards.
        view("login").performClick();
        idle();
        assertSent(1, "quickLogin", "600000");
        assertNull(page());
    }

    // Each choice on the dialog page.
    @Test
    public void dialogChoicesReportThenClose() {
        // Each pair is a view name and the result type its click must send; null marks the close
        // button, which must send nothing.
        String[][] choices = {{"tv_regist", "register"}, {"switch_acc_tv", "accountLogin"}, {"ivWechat", "wechatLogin"}, {"btn_close", null}};
        for (String[] choice : choices) {
            module.show(JSON.parseObject(LOGIN), callback);
            idle();
            // Drops the result of `show`, so only the click's result is counted.
            sent.clear();
            view(choice[0]).performClick();
            idle();
            // The view name is the assertion message, so a failure names the choice that broke.
            assertEquals(choice[0], choice[1] == null ? 0 : 1, sent.size());
            if (choice[1] != null) {
                assertEquals(JSON.parseObject("{\"type\":\"" + choice[1] + "\"}"), sent.get(0));
            }
            assertNull(choice[0], page());
        }
    }

    // The full-screen page and its choices.
    @Test
    public void fullScreenPageChoices() {
        module.show(JSON.parseObject(FULL), callback);
        idle();
        ImageView logo = page().findViewById(R.id.image_logo);
        assertEquals(R.drawable.icon_tb_login, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // The logo is placed at 200 by 200 in layout units.
        assertEquals(200, logo.getLayoutParams().width);
        assertEquals(200, logo.getLayoutParams().height);
        ImageView tbLogin = page().findViewById(R.id.im_tblogin);
        assertEquals(R.drawable.login_btn_bg, shadowOf(tbLogin.getDrawable()).getCreatedFromResId());
        sent.clear();

        // Two clicks before one idle: both results arrive in click order, and the page stays open
        // afterwards.
        view("btn_back").performClick();
        view("tvCodeLog").performClick();
        idle();
        assertEquals("Close", sent.get(0).getString("type"));
        assertEquals("phoneCodeLogin", sent.get(1).getString("type"));
        assertNotNull(page());

        view("tvWXLog").performClick();
        idle();
        // Index 2 is the third result after `Close` and `phoneCodeLogin`; this click closes the
        // page.
        assertSent(2, "wechatLogin", "600000");

        // This `show` sends one more result at index 3, so the Taobao result is expected at index
        // 4.
        module.show(JSON.parseObject(FULL), callback);
        idle();
        view("im_tblogin").performClick();
        idle();
        assertSent(4, "TBLogin", "600000");
        assertNull(page());
    }

    // Failures: no key, no cellular network, a failed token on an open page.
    @Test
    public void failuresReachJsAndClosePage() {
        // Without a key, `show` sends one result containing 600017 and leaves no page open.
        module.show(JSON.parseObject("{\"command\":\"login\"}"), callback);
        idle();
        assertSent(0, "quickLogin", "600017");
        assertNull(page());

        // This `show` adds the result at index 1; wifi is switched on only after the page is open,
        // so the WeChat click fails with 600008 at index 2.
        module.show(JSON.parseObject(FULL), callback);
        idle();
        useWifi();
        view("tvWXLog").performClick();
        idle();
        assertSent(2, "wechatLogin", "600008");
        assertNull(page());

        // With wifi still active, the dialog page shows a toast and sends 600008 as the fourth
        // result.
        module.show(JSON.parseObject(LOGIN), callback);
        idle();
        assertEquals("当前网络不支持，请检测蜂窝网络后重试", ShadowToast.getTextOfLatestToast());
        assertSent(3, "quickLogin", "600008");
    }

    // Close.
    @Test
    public void closeQuitsOpenPageAndDoesNothingBeforeAnyShow() {
        // A `close` before any `show` must neither throw nor send anything.
        module.close(new JSONObject(), callback);
        module.show(JSON.parseObject(LOGIN), callback);
        idle();
        assertNotNull(page());
        module.close(new JSONObject(), callback);
        assertNull(page());
        // Only the `show` result was sent; `close` adds nothing.
        assertEquals(1, sent.size());
    }

    // Permission asked, granted, contact picked.
    @Test
    public void getPhoneAsksPermissionThenReturnsPickedContact() {
        // Needed so that the picked row's uri resolves to a name and number.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        module.getPhone(new JSONObject(), callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The array is longer than needed and only its first entry grants; the test expects the
        // picker to start because of that first entry.
        module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult picker = nextPicker();
        // The picker is asked for phone rows.
        assertEquals(Phone.CONTENT_URI, picker.intent.getData());

        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, "张三");
        values.put(Phone.NUMBER, "13800138000");
        Uri picked = activity.getContentResolver().insert(Phone.CONTENT_URI, values);
        // The result data is the inserted row's uri, and the module sends back that row's name and
        // number.
        module.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(JSON.parseObject("{\"name\":\"张三\",\"phone\":\"13800138000\"}"), sent.get(0));
    }

    @Test
    public void getPhoneBranches() {
        // Refused.
        module.getPhone(new JSONObject(), callback);
        // No toast is shown before the permission has been answered.
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The reverse of the granted case: the first entry is refused, so a refusal toast appears
        // and no picker starts.
        module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("授权被拒绝！无法打开通讯录", ShadowToast.getTextOfLatestToast());
        assertNull(nextPicker());

        // Asked again after a refusal: the rationale toast.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        module.getPhone(new JSONObject(), callback);
        assertEquals("请开通相关权限，否则无法正常使用本应用！", ShadowToast.getTextOfLatestToast());

        // Granted already: the picker starts at once; a cancelled pick calls nothing back.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        module.getPhone(new JSONObject(), callback);
        ShadowActivity.IntentForResult picker = nextPicker();
        // A cancelled pick is expected to send nothing to JS.
        module.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(sent.isEmpty());
    }

    // The public showAliAuthLogin with an http logo address.
    @Test
    public void showAliAuthLoginDownloadsHttpLogo() throws Exception {
        // Serves the app's own launcher png; the test expects it to decode 16 pixels wide.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/mytel_app_launcher.png"));
        // Port 0 lets the system choose a free port, which is read back for the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            // The full-screen page is opened first, then `showAliAuthLogin` is called with the
            // local logo address.
            module.show(JSON.parseObject(FULL), callback);
            idle();
            module.showAliAuthLogin(callback, activity, "u", "p", "k",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png", "login_btn_bg", 200, 200, true);
            idle();
            ImageView logo = page().findViewById(R.id.image_logo);
            // Waits up to 500 rounds of 10 ms, about five seconds, for the download thread; each
            // round idles so the posted bitmap is applied.
            for (int i = 0; i < 500 && logo.getDrawable() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            assertEquals(16, logo.getDrawable().getIntrinsicWidth());
        } finally {
            server.stop(0);
        }
    }

    // Nothing happens for an unknown command or a context that is not an Activity.
    @Test
    public void unknownCommandOrNonActivityContextDoesNothing() {
        // An unknown command is expected to do nothing; after that, the Application context makes
        // `show` and `getPhone` do nothing too.
        module.show(JSON.parseObject("{\"command\":\"other\"}"), callback);
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.show(JSON.parseObject(LOGIN), callback);
        module.getPhone(new JSONObject(), callback);
        idle();
        // Neither a dialog, nor a permission request, nor any result may come from these calls.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(sent.isEmpty());
    }

    // Taobao is checked before WeChat, each flag tags only the next result, an empty one sends nothing.
    @Test
    public void resultTagsFollowTheFlags() {
        module.show(JSON.parseObject(FULL), callback);
        idle();
        sent.clear();
        // WeChat is clicked before Taobao, yet the first result is tagged `TBLogin` and the second
        // `wechatLogin`. The empty token then adds nothing, and the next token is plain
        // `quickLogin`: three results in all.
        view("tvWXLog").performClick();
        view("im_tblogin").performClick();
        idle();
        module.mTokenListener.onTokenSuccess("");
        module.mTokenListener.onTokenSuccess("{\"code\":\"600001\"}");
        idle();
        assertEquals(3, sent.size());
        assertEquals("TBLogin", sent.get(0).getString("type"));
        assertEquals("wechatLogin", sent.get(1).getString("type"));
        assertEquals("quickLogin", sent.get(2).getString("type"));
    }

    // The page's views are placed in dp from the display's size and density.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fullScreenPageIsPlacedFromTheDisplayMetrics() {
        module.show(JSON.parseObject(FULL), callback);
        idle();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view("tvCodeLog").getLayoutParams();
        // 149 dp becomes 298 px and 218 dp becomes 436 px.
        assertEquals(2 * 149, lp.leftMargin);
        assertEquals(2 * 218, lp.topMargin);

        // API 26 follows the activity's unspecified orientation, at the display's natural rotation.
        int sdk = Build.VERSION.SDK_INT;
        // `SDK_INT` is a static value shared with later tests, so it is restored in `finally` even
        // when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            // Rebuilds the activity and module so the page is laid out under the forced level.
            setUp();
            module.show(JSON.parseObject(FULL), callback);
            idle();
            assertEquals(2 * 218, ((RelativeLayout.LayoutParams) view("tvCodeLog").getLayoutParams()).topMargin);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Runs only what is queued on the main looper right now; posts from background threads need
     * the extra waiting loops.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the open page by its tag, or else by its id's name. */
    private View view(String name) {
        // Needs an open page; with none, `page()` returns null and this line throws.
        View decor = page().getWindow().getDecorView();
        View tagged = decor.findViewWithTag(name);
        return tagged != null ? tagged : decor.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Checks that exactly `index + 1` results have arrived, then the type, and that `ret` contains
     * the code; `ret` itself is the failure message.
     */
    private void assertSent(int index, String type, String code) {
        assertEquals(index + 1, sent.size());
        assertEquals(type, sent.get(index).getString("type"));
        assertTrue(sent.get(index).getString("ret"), sent.get(index).getString("ret").contains(code));
    }

    private void useWifi() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Consumes started activities up to and including the first pick, skipping the others; returns
     * null when there is none.
     */
    private ShadowActivity.IntentForResult nextPicker() {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_PICK.equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }
}
