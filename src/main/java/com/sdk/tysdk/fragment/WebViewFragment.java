/*
 * Shows one URL under a given title. Both travel in the fragment's arguments, so the fragment must
 * come from newInstance, which sets the arguments that onCreateView reads.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.interfaces.OnFragJumpListener;

/**
 * A web page inside the SDK: a title bar with back, and the page.
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends NewBaseF {
    public static final String TAG = WebViewFragment.class.getSimpleName();

    public WebViewFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    public static WebViewFragment newInstance(String url, String title, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        WebViewFragment fragment = new WebViewFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_webview_f, container, false);
        ((TextView) view.findViewById(R.id.tysdkn_web_title)).setText(getArguments().getString("title"));
        view.findViewById(R.id.tysdkn_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the page through the host; it does not step back through the
                // WebView's own history.
                onBack();
            }
        });
        WebView webView = (WebView) view.findViewById(R.id.tysdkn_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        // A clickable root keeps touches from falling through to the page beneath.
        view.setClickable(true);
        return view;
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {
    }
}
