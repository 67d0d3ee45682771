/*
 * Drives the plugin module by hand on a Robolectric Activity and prints what a user would see,
 * with system properties choosing what runs. `run` builds the activity and the contacts provider
 * and can switch the network to wifi. It then calls each named module method with the same JSON
 * params. Next, `answerActivity` answers any permission request and contact pick, and finally the
 * named views are tapped. After each step, `report` drains the main looper and prints the loading
 * dialog, the open page's named views and any new toasts. `page`, `name`, `print` and `find` share
 * one rule: a view is named by its String tag, or else by its id's entry name in the app's
 * package.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.providers.contacts.ContactsProvider;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The start: does the host's part and no more, on Robolectric's Activity.
 * <pre>
 * mvn -q test -Dtest=HostExample -Dmethod=show -Dparams='{"command":"login","key":"k"}' -Dtap=tv_regist
 * </pre>
 * -Dmethod names the module's @JSMethods (show, close, getPhone) to call in turn, or the public
 * showAliAuthLogin, whose arguments come from -Dparams by name. -Dtap names views of the open
 * login page, by id name or tag. For getPhone, -Dgrant=true|false answers the permission request
 * and -Dcontact=Name,Number is the contact picked (none: the pick is cancelled). -Dnetwork=wifi
 * takes the phone off its cellular network.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * `name` uses it for resource lookups, and `answerActivity` inspects its started activities
     * and permission requests through its shadow.
     */
    private Activity activity;
    /**
     * Count of toasts already printed; `report` moves it forward, so each toast is printed once
     * across all reports.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // `setup()` takes the activity through create, start and resume, so dialogs can be shown
        // on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the contacts provider under the contacts authority, so the row inserted for
        // `-Dcontact` can be read back through the content resolver.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Only the exact value `wifi` replaces the active network with a connected wifi one; any
        // other value leaves Robolectric's default network.
        if ("wifi".equals(System.getProperty("network"))) {
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        AliLoginPushWXModule module = new AliLoginPushWXModule();
        // The module reaches its context through this instance; the tests show that an Application
        // context here makes `show` and `getPhone` do nothing.
        module.mWXSDKInstance = new WXSDKInstance(activity);
        // Prints every result JS would receive; `invokeAndKeepAlive` forwards to `invoke`, so both
        // kinds print the same way.
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("JS <- " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };

        // Defaults to an empty object, and the one object is passed to every method named, in
        // order.
        JSONObject params = JSON.parseObject(System.getProperty("params", "{}"));
        // Methods run left to right, so `-Dmethod=show,close` opens the page and then closes it,
        // with a report after each call.
        for (String method : System.getProperty("method", "show").split(",")) {
            System.out.println("call " + method + " " + params);
            if ("showAliAuthLogin".equals(method)) {
                // fastjson gives null for a missing string key, 0 for a missing int and false for
                // a missing boolean, so absent params arrive as those values.
                module.showAliAuthLogin(callback, activity, params.getString("userAgreement"), params.getString("privacyAgreement"),
                        params.getString("key"), params.getString("imageurl"), params.getString("bottombg"),
                        params.getIntValue("height"), params.getIntValue("width"), params.getBooleanValue("fullScreen"));
            } else {
                // Finds only public methods taking exactly `(JSONObject, JSCallback)`; any other
                // name throws `NoSuchMethodException` and ends the run.
                Method jsMethod = AliLoginPushWXModule.class.getMethod(method, JSONObject.class, JSCallback.class);
                // Keeps the reflective call to methods marked as callable from JS, even when a
                // public method has the same signature.
                if (!jsMethod.isAnnotationPresent(JSMethod.class)) {
                    throw new IllegalArgumentException(method + " is not a @JSMethod");
                }
                jsMethod.invoke(module, params, callback);
            }
            report();
        }
        // Permission and picker answers are given once, after every named method has run, and
        // before any tap.
        answerActivity(module);
        // An absent `-Dtap` splits into one empty string, which the `isEmpty` check skips.
        for (String name : System.getProperty("tap", "").split(",")) {
            if (!name.isEmpty()) {
                // The page is looked up again for each tap, because a click may close it; a name
                // not found prints a note and nothing is clicked.
                View view = page() == null ? null : find(page().getWindow().getDecorView(), name);
                System.out.println("tap " + name + (view == null ? ": not on the page" : ""));
                if (view != null) {
                    view.performClick();
                    report();
                }
            }
        }
    }

    /** Forwards the Activity's results to the module, as the host does. */
    private void answerActivity(AliLoginPushWXModule module) throws InterruptedException {
        ShadowActivity shadowActivity = shadowOf(activity);
        // Only the most recent permission request is answered.
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        if (request != null) {
            // True only when the property is `true`, ignoring case; an absent property counts as a
            // refusal.
            boolean grant = Boolean.getBoolean("grant");
            System.out.println("permission asked " + Arrays.toString(request.requestedPermissions) + (grant ? ", granted" : ", refused"));
            // Every requested permission gets the same answer, e.g. two permissions with
            // `-Dgrant=true` give `{GRANTED, GRANTED}`.
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                // Granting on the application as well makes later permission checks see the grant,
                // not only the result array.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            report();
        }
        ShadowActivity.IntentForResult picker;
        // Drains every activity started for a result; only `ACTION_PICK` intents are answered, and
        // the rest are dropped.
        while ((picker = shadowActivity.getNextStartedActivityForResult()) != null) {
            if (!Intent.ACTION_PICK.equals(picker.intent.getAction())) {
                continue;
            }
            System.out.println("started " + picker.intent.getAction() + " " + picker.intent.getData());
            // The value needs both parts: `Ann,123` inserts the name Ann with the number 123; a
            // value without a comma fails on the second part.
            String contact = System.getProperty("contact", "");
            if (contact.isEmpty()) {
                System.out.println("pick cancelled");
                module.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, null);
            } else {
                ContentValues values = new ContentValues();
                values.put(Phone.DISPLAY_NAME, contact.split(",")[0]);
                values.put(Phone.NUMBER, contact.split(",")[1]);
                // The uri of the inserted row becomes the result's data, just as a real contact
                // picker would return the chosen row.
                Uri picked = activity.getContentResolver().insert(Phone.CONTENT_URI, values);
                System.out.println("picked " + picked);
                module.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
            }
            report();
        }
    }

    /** Lets the main looper and any download run, then prints the loading dialog, the page and new toasts. */
    private void report() throws InterruptedException {
        // The loading dialog is found before idling, so that its hiding during the idle can be
        // reported afterwards.
        ProgressDialog loading = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                loading = (ProgressDialog) dialog;
            }
        }
        if (loading != null) {
            System.out.println("loading: " + shadowOf(loading).getMessage());
        }
        // Ten rounds of idle plus 50 ms sleep give background threads such as the image download
        // about half a second to post back.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Runs anything posted during the last sleep before the state is printed.
        shadowOf(Looper.getMainLooper()).idle();
        if (loading != null && !loading.isShowing()) {
            System.out.println("loading: hidden");
        }
        Dialog page = page();
        if (page == null) {
            System.out.println("page: none open");
        } else {
            System.out.println("page:");
            print(page.getWindow().getDecorView());
        }
        // Prints one line for each toast shown since the previous report.
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The login page: the newest dialog still showing that is not the loading dialog. */
    static Dialog page() {
        // Dialogs are scanned in the order shown, so the last one still showing wins; the result
        // is null when none is open.
        Dialog page = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                page = dialog;
            }
        }
        return page;
    }

    /**
     * A String tag takes precedence over the id; a view with neither gives null and is treated as
     * unnamed.
     */
    private String name(View view) {
        if (view.getTag() instanceof String) {
            return (String) view.getTag();
        }
        // `View.NO_ID` is -1 and framework ids belong to the `android` package, so only ids from
        // the app's own resources are used.
        if (view.getId() > 0 && activity.getPackageName().equals(activity.getResources().getResourcePackageName(view.getId()))) {
            return activity.getResources().getResourceEntryName(view.getId());
        }
        return null;
    }

    /**
     * Walks the tree depth first and prints only named views, but still descends into unnamed
     * groups.
     */
    private void print(View view) {
        String name = name(view);
        if (name != null) {
            String line = "  " + name;
            if (view instanceof TextView) {
                line += " \"" + ((TextView) view).getText() + "\"";
            }
            if (view instanceof ImageView) {
                Drawable drawable = ((ImageView) view).getDrawable();
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // The drawable's intrinsic size is printed next to the layout size; a layout size
                // of -1 or -2 means `MATCH_PARENT` or `WRAP_CONTENT`.
                line += " image " + (drawable == null ? "none" : drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight())
                        + " in " + lp.width + "x" + lp.height;
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Depth-first, pre-order search; when two views share a name, the first in tree order is
     * returned.
     */
    private View find(View view, String name) {
        if (name.equals(name(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
