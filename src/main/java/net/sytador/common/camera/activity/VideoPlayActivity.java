/*
 * Plays one video file with the platform player controls and returns the user's choice. The path
 * it was given is handed back unchanged, so the caller uploads exactly the file that was played.
 */
package net.sytador.common.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import net.sytador.common.R;
import net.sytador.common.camera.fragment.VideoGalleryFragment;

/**
 * Plays a gallery video (extra "videoUri", a file path). Its OK button picks the video: the
 * screen goes back with RESULT_OK and the same "videoUri"; cancel goes back with nothing picked.
 */
public class VideoPlayActivity extends Activity {

    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        mVideoPath = getIntent().getStringExtra(VideoGalleryFragment.VIDEO_URI_KEY);
        // With no path there is nothing to play, so the screen closes and the caller gets the
        // default RESULT_CANCELED.
        if (TextUtils.isEmpty(mVideoPath)) {
            finish();
            return;
        }

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(mVideoPath);
        videoView.start();

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setText(R.string.cancel_text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without calling setResult leaves RESULT_CANCELED, so nothing is picked.
                finish();
            }
        });

        Button okButton = (Button) findViewById(R.id.btnOk);
        okButton.setText(R.string.ok_text);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // CameraActivity reads this key in onActivityResult and uploads that single path
                // as a video.
                data.putExtra(VideoGalleryFragment.VIDEO_URI_KEY, mVideoPath);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
