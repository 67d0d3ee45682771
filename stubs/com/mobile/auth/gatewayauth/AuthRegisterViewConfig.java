/*
 * Stand-in for the one-click number-auth SDK, a sign-in service that no registry reached here
 * serves: a plain page that lets the module run, with only the members the module calls.
 */
package com.mobile.auth.gatewayauth;

import android.view.View;

/** A view that the page adds to its body, with what its click calls. */
public class AuthRegisterViewConfig {
    final View view;
    final CustomInterface customInterface;

    private AuthRegisterViewConfig(View view, CustomInterface customInterface) {
        this.view = view;
        this.customInterface = customInterface;
    }

    public static class RootViewId {
        public static final int ROOT_VIEW_ID_BODY = 1;
    }

    public static class Builder {
        private View mView;
        private CustomInterface mCustomInterface;

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /** The page has a body alone, so every view goes there. */
        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            mCustomInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(mView, mCustomInterface);
        }
    }
}
