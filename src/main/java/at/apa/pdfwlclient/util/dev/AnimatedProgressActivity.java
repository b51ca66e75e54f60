/*
 * Developer screen for trying the animated progress views and the play/pause icon. progressValue
 * (0 to 99 between updates) is the shared state. The auto mode pushes it toward 100 with an Rx
 * stream that emits one value every 50 ms. The manual button adds 5 at a time. Reaching 100 stops
 * the auto mode and resets everything to 0. One toggle listener on three views starts or stops the
 * auto mode, switching the button text, the progress container visibility and the animated icon.
 * When the device is online, a thumbnail is also loaded with Glide.
 */
package at.apa.pdfwlclient.util.dev;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.ui.binding.ActivityAnimatedProgressBinding;

import app.ui.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@SuppressLint("SetTextI18n")
public class AnimatedProgressActivity extends BaseActivity {

    /**
     * Kept below 100 after every update, because updateProgressViews resets it to 0 on reaching
     * 100.
     */
    int progressValue = 0;
    boolean animating = false;

    AnimatedVectorDrawableCompat playToPauseDrawable;
    AnimatedVectorDrawableCompat pauseToPlayDrawable;

    ActivityAnimatedProgressBinding binding;

    Disposable progressSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAnimatedProgressBinding.inflate(getLayoutInflater());
        getActivityComponent().inject(this);
        setContentView(binding.getRoot());

        playToPauseDrawable =
                AnimatedVectorDrawableCompat.create(
                        this, R.drawable.play_to_pause_animation);


        pauseToPlayDrawable =
                AnimatedVectorDrawableCompat.create(
                        this, R.drawable.pause_to_play_animation);

        // animating is false here, so the first icon shown is the play-to-pause drawable, matching
        // updateAnimationIcon.
        binding.issueView.playPauseIcon.setImageDrawable(!animating ? playToPauseDrawable : pauseToPlayDrawable);

        // One listener serves the button, the icon and the whole item, so each of them toggles the
        // same state.
        View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating) {
                    stopAutoProgress();
                } else {
                    startAutoProgress();
                }
            }
        };

        binding.toggleAutoProgressButton.setOnClickListener(toggleListener);
        binding.issueView.playPauseButton.setOnClickListener(toggleListener);
        binding.issueView.itemRoot.setOnClickListener(toggleListener);

        binding.addProgressButton.setOnClickListener(this::advanceProgress);

        // Without a connection no load is attempted and the image view keeps its current content.
        if (AppUtils.isOnline(binding.issueView.thumbnailImage.getContext())) {
            Glide.with(
                    binding.issueView.thumbnailImage.getContext())
                    .load("https://test-server.example/_ANDROID_TESTING/images/AndroidNormal_THUMBNAIL_280x408.jpg")
                    .apply(new RequestOptions().override((int) 560.0F, (int) 816.0F)
                            .centerCrop())
                    .listener(new RequestListener<Drawable>() {
                        // Returning false lets Glide continue its normal handling of the failure.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Timber.w("MultishelfHorizontalAdapter onLoadFailed");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Timber.d("MultishelfHorizontalAdapter onResourceReady");
                            // Returning false lets Glide set the drawable on the target itself.
                            return false;
                        }
                    })
                    .into(binding.issueView.thumbnailImage);
        }
    }

    /**
     * Delays each value by 50 ms on the main thread. Since concatMap waits for each timer, values
     * arrive in order, 50 ms apart.
     */
    private static ObservableSource<Integer> createTimer(Integer n) throws Exception {
        return Observable.timer(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(tick -> identityValue(n, tick));
    }

    /**
     * The timer's tick is dropped so the stream emits the progress value again.
     */
    private static Integer identityValue(Integer n, Long tick) throws Exception {
        return n;
    }

    /**
     * Runs on the main thread, because the timers emit there.
     */
    private void onProgressValue(Integer value) throws Exception {
        progressValue = value;
        Timber.d("onAnimationUpdate: progressValue %s", progressValue);

        updateProgressViews();
    }

    /**
     * At 100 or more, auto mode stops and progress returns to 0. The lines below then write 0
     * again. Below 100, the slow view gets value*10 and the other two get value*100; for example,
     * 37 gives 370 and 3700.
     */
    private void updateProgressViews() {
        if (progressValue >= 100) {
            // Called from inside the stream's own emission, it disposes the subscription, so no
            // further values arrive.
            stopAutoProgress();
            progressValue = 0;
            binding.animatedProgressSlow.setAnimatedProgress(0);
            binding.animatedProgressFast.setAnimatedProgress(0);
            binding.issueView.downloadProgress.setAnimatedProgress(0);
        }
        binding.animatedProgressSlow.setAnimatedProgress(progressValue * 10);
        binding.animatedProgressFast.setAnimatedProgress(progressValue * 100);
        binding.issueView.downloadProgress.setAnimatedProgress(progressValue * 100);
    }

    /**
     * Called only when auto mode starts or stops, not on each value.
     */
    private void updateProgressVisibility() {
        if (progressValue >= 0 && progressValue < 100) {
            binding.issueView.progressContainer.setVisibility(View.VISIBLE);
        } else {
            binding.issueView.progressContainer.setVisibility(View.GONE);
        }
    }

    private void startAutoProgress() {
        animating = true;
        binding.toggleAutoProgressButton.setText("stop adding automatically");
        updateProgressVisibility();
        updateAnimationIcon();

        // Emits progressValue up to 100 inclusive. For example, 40 gives 61 values, which take
        // about 3 s. A start from 0 gives 101 values over about 5 s.
        progressSubscription = Observable.range(progressValue, 101 - progressValue)
                .concatMap(AnimatedProgressActivity::createTimer)
                .subscribe(this::onProgressValue);
    }

    private void stopAutoProgress() {
        animating = false;
        binding.toggleAutoProgressButton.setText("start adding automatically");
        updateProgressVisibility();
        updateAnimationIcon();
        // the subscription only exists once automatic adding was started
        if (progressSubscription != null) {
            progressSubscription.dispose();
        }
    }

    private void updateAnimationIcon() {
        // The chosen drawable is started right away, so each toggle plays the transition once.
        binding.issueView.playPauseIcon.setImageDrawable(animating ? playToPauseDrawable : pauseToPlayDrawable);
        ((AnimatedVectorDrawableCompat) binding.issueView.playPauseIcon.getDrawable()).start();
    }

    private void advanceProgress(View v) {
        // 95 plus 5 reaches 100, which updateProgressViews turns into a stop and reset to 0. If
        // auto mode is running, its next value overwrites this step.
        progressValue += 5;
        updateProgressViews();
    }
}
