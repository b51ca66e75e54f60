/*
 * Binds a VideoActivity to its layout. After the base activity binding, it sets the close icon,
 * the progress bar and the VideoView fields on the activity from the source view, with one c_2.c
 * call per field.
 */
package at.apa.pdfwlclient.ui.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;

import c2.c_2;

public class VideoActivity_ViewBinding extends BaseActivity_ViewBinding {
    @UiThread
    public VideoActivity_ViewBinding(VideoActivity target, View source) {
        super(target, source);

        target.btnClose = c_2.c(source, R.id.video_btn_close, "field 'btnClose'", ImageView.class);
        target.progress = c_2.c(source, R.id.dialog_progress, "field 'progress'", ProgressBar.class);
        target.videoView = c_2.c(source, R.id.video_videoview, "field 'videoView'", VideoView.class);
    }
}
