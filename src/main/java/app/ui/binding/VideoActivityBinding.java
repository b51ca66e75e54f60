/*
 * Binds the video activity layout: a ConstraintLayout root with a pictureInPicture ImageView, a
 * progress bar, a close button, an extra UI wrapper and a media3 PlayerView. Both inflate
 * overloads read activity_video and pass the result to bind; the one-argument form uses no parent
 * and no attachment. bind checks the five children in a fixed order and either returns the full
 * binding or throws, naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class VideoActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView pictureInPicture;

    @NonNull
    public final TintedProgressBar progressLoading;

    @NonNull
    public final ImageView videoBtnClose;

    @NonNull
    public final LinearLayout videoExtraUiWrapper;

    @NonNull
    public final PlayerView videoPlayerView;

    private VideoActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView pictureInPicture, @NonNull TintedProgressBar progressLoading, @NonNull ImageView videoBtnClose, @NonNull LinearLayout videoExtraUiWrapper, @NonNull PlayerView videoPlayerView) {
        this.rootView = rootView;
        this.pictureInPicture = pictureInPicture;
        this.progressLoading = progressLoading;
        this.videoBtnClose = videoBtnClose;
        this.videoExtraUiWrapper = videoExtraUiWrapper;
        this.videoPlayerView = videoPlayerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static VideoActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent, so no layout params are generated for the root and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached, then added by hand only when attachToParent is true;
        // that case needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoActivityBinding bind(@NonNull View rootView) {
        // i is reassigned before each lookup so the throw reports the first missing view. A layout
        // with the other four children but without video_player_view reports that id.
        int i = R.id.picture_in_picture;
        ImageView pictureInPic = ViewBindings.findChildViewById(rootView, R.id.picture_in_picture);

        if (pictureInPic != null) {

            i = R.id.progress_loading;
            TintedProgressBar pLoading = ViewBindings.findChildViewById(rootView, R.id.progress_loading);

            if (pLoading != null) {

                i = R.id.video_btn_close;
                ImageView videoBtnClose = ViewBindings.findChildViewById(rootView, R.id.video_btn_close);

                if (videoBtnClose != null) {

                    i = R.id.video_extra_ui_wrapper;
                    // Despite its local name, this view fills the videoExtraUiWrapper field.
                    LinearLayout removedLayout = ViewBindings.findChildViewById(rootView, R.id.video_extra_ui_wrapper);

                    if (removedLayout != null) {

                        i = R.id.video_player_view;
                        PlayerView pView = ViewBindings.findChildViewById(rootView, R.id.video_player_view);

                        if (pView != null) {
                            // The root cast happens only here, after all five lookups, and
                            // requires a ConstraintLayout.
                            return new VideoActivityBinding((ConstraintLayout) rootView, pictureInPic, pLoading, videoBtnClose, removedLayout, pView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
