/*
 * Gives each SDK page its host's jump and back actions, a TYEvent subscription for the life of the
 * fragment, and a landscape flag on each configuration change.
 */
package com.sdk.tysdk.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.utils.AppUtils;

/**
 * The SDK's pages: they jump and go back through their host, receive TYEvent events while they
 * exist, and hear of orientation changes.
 */
public abstract class NewBaseF extends Fragment {
    protected OnFragJumpListener onFragJumpListener;

    public NewBaseF(OnFragJumpListener onFragJumpListener) {
        this.onFragJumpListener = onFragJumpListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered from onCreate to onDestroy, so its @Subscribe methods also
        // run while its view is not shown, as long as the fragment is not destroyed.
        TYEvent.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        TYEvent.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Subclasses get true for landscape and false for any other orientation, portrait or
        // undefined.
        onScreenOrientationChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    abstract void onScreenOrientationChange(boolean isLand);

    /** Support-v4 r7's Fragment has no getContext(). */
    public Context getContext() {
        return getActivity();
    }

    public void onJump(Fragment fragment, String tag, String title) {
        // The host listener must have been passed in non-null, because jump and back both go
        // straight to it.
        onFragJumpListener.onJump(fragment, tag, title);
    }

    public void onBack() {
        onFragJumpListener.onBack();
    }

    public void show(String msg) {
        AppUtils.show(getActivity(), msg);
    }
}
