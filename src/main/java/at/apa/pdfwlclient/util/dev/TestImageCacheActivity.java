/*
 * Developer screen for the image cache. It loads a fixed image through the injected ImageLoader
 * and reports the result to its own listener methods. Reload repeats the load, close finishes the
 * screen, and clear-cache finishes it and empties Glide's disk cache. Glide's memory cache is
 * emptied whenever the activity is destroyed.
 */
package at.apa.pdfwlclient.util.dev;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import at.apa.pdfwlclient.ui.BaseActivity;

import com.bumptech.glide.Glide;

import app.ui.binding.ActivityTestImageCacheBinding;

import app.ui.ImageLoader;

import androidx.lifecycle.LifecycleOwnerKt;

import javax.inject.Inject;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import timber.log.Timber;

public class TestImageCacheActivity extends BaseActivity implements ImageLoader.ImageLoadListener {

    @Inject ImageLoader imageLoader;

    ActivityTestImageCacheBinding binding;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityTestImageCacheBinding.inflate(getLayoutInflater());

        // Injection must come before loadTestImage, which needs imageLoader.
        getActivityComponent().inject(this);

        setContentView(binding.getRoot());

        loadTestImage();

        binding.reloadButton.setOnClickListener(this::onReloadClick);
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.clearCacheButton.setOnClickListener(this::onClearCacheClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, including rotation, so images are read again from disk or the
        // network afterwards.
        Glide.get(this).clearMemory();
    }

    private void onReloadClick(View v) {

        loadTestImage();
    }

    private void onCloseClick(View v) {

        finish();
    }

    private void onClearCacheClick(View v) {

        finish();
        // Glide's clearDiskCache must not run on the main thread, so it gets its own thread. That
        // thread outlives the finished activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(TestImageCacheActivity.this).clearDiskCache();
            }
        }).start();
    }

    private void loadTestImage() {
        // The coroutine runs in the activity's lifecycle scope, so it is cancelled on destroy. The
        // lambda passes its continuation c to the suspending loadImage, and this activity is the
        // result listener.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, c) -> imageLoader.loadImage(
                        binding.imageView,
                        "https://test-server.example/_ANDROID_TESTING/images/dog.jpeg",
                        false,
                        this,
                        c
                ));
    }

    /**
     * Called by ImageLoader on success. It only logs.
     */
    @Override
    public void onImageLoaded(ImageView imageView) {
        Timber.d("onImageLoaded imageView: %s", imageView);
    }

    /**
     * Called by ImageLoader on failure. It only logs.
     */
    @Override
    public void onImageLoadFailed(ImageView imageView) {
        Timber.w("onImageLoadFailed imageView: %s", imageView);
    }
}
