/*
 * Full-screen activity that plays a local video file named by the intent extra "path" in a
 * VideoView driven by a MediaController. onCreate sets the window features, inflates the layout,
 * records whether the screen is horizontal and opens the file. Later orientation changes update
 * that flag and show or hide the navigation bar through InitView.
 */
package com.valbevan.vssmobile.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;

import java.io.File;
import java.io.Serializable;

public class MediaPlayer extends Activity {
    VideoView videoView;
    MediaController mediaController;
    private UINavigationBar m_navigationBar = null;
    private boolean m_IsHorizontalScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws; the
        // full-screen and translucent settings are therefore applied first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.activity_mediaplayer);

        videoView = (VideoView) findViewById(R.id.videoView);
        mediaController = new MediaController(this);
        // The view and controller are linked both ways, so the controller's buttons drive playback
        // and the view shows the controller.
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);

        // 获取屏幕方向
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        // Any orientation other than portrait, including undefined, counts as horizontal.
        if (ori != Configuration.ORIENTATION_PORTRAIT) {
            m_IsHorizontalScreen = true;
        } else {
            m_IsHorizontalScreen = false;
        }

        // The extra is read as Serializable and turned into a path with toString; if it is absent,
        // nothing plays and the view stays idle.
        Serializable playvideoPath = getIntent().getSerializableExtra("path");
        if(playvideoPath !=null){
            String strPlayVideoPath = playvideoPath.toString();
            //播放文件
            OpenMedia(strPlayVideoPath);
        }
    }

    /**
     * Only changes visibility when it is the opposite state: a horizontal screen hides a visible
     * bar, a portrait one shows a gone bar, and an INVISIBLE bar is left as it is in both cases.
     */
    private void InitView(boolean blnIsHorizontalScreen) {
        /////横竖屏全屏
        if (blnIsHorizontalScreen) {
            //隐藏标题栏
            if (m_navigationBar.getVisibility() == View.VISIBLE) {
                m_navigationBar.setVisibility(View.GONE);
            }
        } else {
            //显示非全屏显示
            if (m_navigationBar.getVisibility() == View.GONE) {
                m_navigationBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            m_IsHorizontalScreen = true;
        } else {
            m_IsHorizontalScreen = false;
        }
        InitView(m_IsHorizontalScreen);
    }

    /**
     * Returns false without touching the view when the file does not exist; onCreate ignores this
     * result.
     */
    public boolean OpenMedia(String strMediaFilePath) {
        boolean blnRet = false;
        File vFile = new File(strMediaFilePath);
        if (vFile.exists()) {
            // getAbsolutePath resolves a relative path against the process's working directory
            // before it is handed to the player.
            videoView.setVideoPath(vFile.getAbsolutePath());
            videoView.requestFocus();
            videoView.start();
            blnRet = true;
        }
        return blnRet;
    }
}
