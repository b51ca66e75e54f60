/*
 * RequestManager subclass that hands out GlideRequestBuilder instances and makes sure every
 * options object given to w reaches super as a GlideRequestOptions.
 */
package app.ui;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import y3.j_2;
import y3.p_2;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, j_2 lifecycle, p_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder h(@NonNull Class resourceClass) {
        // Builds the subclass directly instead of going through super. The inherited fields e and
        // f fill the Glide and Context slots of the builder constructor.
        return new GlideRequestBuilder(e, this, resourceClass, f);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder i() {
        return (GlideRequestBuilder) super.i();
    }
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder k() {
        return (GlideRequestBuilder) super.k();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder q(@Nullable Object model) {
        return (GlideRequestBuilder) super.q(model);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder r(@Nullable String string) {
        return (GlideRequestBuilder) super.r(string);
    }

    @Override
    protected void w(@NonNull b4.f_2 options) {
        // Options already of the subclass pass through untouched. Any other options are passed to
        // a on a fresh GlideRequestOptions, and that result goes to super.w, so super only
        // receives the subclass.
        if (options instanceof GlideRequestOptions) {
            super.w(options);
        } else {
            super.w(new GlideRequestOptions().a(options));
        }
    }
}
