/*
 * Returns a WebView as the whole page and loads the URL that
 * FortuneBoxSharedPreferences.getInAppDocsUrl gives for the key "news".
 */
package app.free.fun.lucky.game.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences;

/** The game news page from the login result's in-app docs ("news"). */
public class GameNewsFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView web = new WebView(getActivity());
        // A plain WebViewClient keeps followed links inside this WebView rather than opening a
        // browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(FortuneBoxSharedPreferences.getInAppDocsUrl(getActivity(), "news"));
        return web;
    }
}
