/*
 * Stand-in for the one-click number-auth SDK, a sign-in service that no registry reached here
 * serves: a plain page that lets the module run, with only the members the module calls.
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** Binds the views of a layout that the page inflates. */
public abstract class AbstractPnsViewDelegate {
    private View mRootView;

    public abstract void onViewCreated(View view);

    /** Called by the page once it has inflated the layout. */
    public void bind(View view) {
        mRootView = view;
        onViewCreated(view);
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
