package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.listeners.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** Plays a film's trailer (the "videoId" extra) in YouTube's embedded player. */
public class YoutubeVideoPlayer extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player);
        WebView player = findViewById(R.id.youtube_webview);
        player.getSettings().setJavaScriptEnabled(true);
        player.setWebChromeClient(new WebChromeClient());
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId") + "?autoplay=1");
    }
}
