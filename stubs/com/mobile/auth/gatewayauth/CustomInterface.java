/*
 * Stand-in for the one-click number-auth SDK, a sign-in service that no registry reached here
 * serves: a plain page that lets the module run, with only the members the module calls.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

/** Called when a view registered on the page is clicked. */
public interface CustomInterface {
    void onClick(Context context);
}
