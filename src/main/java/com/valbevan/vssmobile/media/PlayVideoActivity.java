/*
 * Plays one local video file full-screen in a VideoView with standard MediaController controls.
 * The left navigation button, with tag 1, closes the screen.
 */
package com.valbevan.vssmobile.media;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;

import java.io.File;

public class PlayVideoActivity extends Activity {
	
	private UINavigationBar m_navigationBar = null;
	private VideoView       m_videoView = null;
	
	String m_videoPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_playvideo);
		
		// The starting intent must carry a "Path" extra with a capital P, since that is the key
		// read here.
		m_videoPath = (String) getIntent().getExtras().get("Path");
		m_navigationBar = (UINavigationBar) findViewById(R.id.navigation_playvideo);
		m_videoView = (VideoView) findViewById(R.id.playvideo_videoview);
		
		m_navigationBar.getBtn_left().setOnClickListener(new NavigationClickListener());
		
		MediaController media = new MediaController(this);

		File file = new File(m_videoPath);
		// If the file does not exist, the video view is left empty and nothing plays.
		if (file.exists())
		{
			m_videoView.setVideoPath(file.getAbsolutePath());
			m_videoView.setMediaController(media);
			// The controller and the view are linked both ways so that the on-screen controls
			// drive playback.
			media.setMediaPlayer(m_videoView);
			m_videoView.requestFocus();
			m_videoView.start();
		}
	}
	
	private class NavigationClickListener implements OnClickListener {
		@Override
		public void onClick(View v) 
		{
			switch (Integer.parseInt(v.getTag().toString())) {
			case 1:
				PlayVideoActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

}
