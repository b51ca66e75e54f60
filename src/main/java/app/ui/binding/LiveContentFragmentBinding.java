/*
 * Binds the live-content fragment layout, whose FrameLayout root holds a ViewPager2, a
 * no-connection panel and a progress bar. inflate builds the tree from fragment_livecontent and
 * passes it to bind. bind finds the pager first, then the panel (wrapping it in its own binding),
 * then the progress bar. It constructs the binding only when all three are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class LiveContentFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager2 viewPagerLivecontent;
    @NonNull
    public final NoConnectionLayoutBinding noConnection;
    @NonNull
    public final TintedProgressBar progressLoading;

    private LiveContentFragmentBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 viewPagerLivecontent, @NonNull NoConnectionLayoutBinding noConnection, @NonNull TintedProgressBar progressLoading) {
        this.rootView = rootView;
        this.viewPagerLivecontent = viewPagerLivecontent;
        this.noConnection = noConnection;
        this.progressLoading = progressLoading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LiveContentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent requires a non-null parent, since the unattached view is then
        // added to it directly.
        View root = inflater.inflate(R.layout.fragment_livecontent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LiveContentFragmentBinding bind(@NonNull View rootView) {
        // The id tracked here is the one the throw reports. For example, with the pager and panel
        // present but no progress bar, the message names progress_loading.
        int id = R.id.livecontent_viewpager;
        ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, R.id.livecontent_viewpager);
        if (viewPager2 != null) {
            id = R.id.no_connection;
            View noConnView = ViewBindings.findChildViewById(rootView, R.id.no_connection);
            if (noConnView != null) {
                NoConnectionLayoutBinding noConnectionLayoutBinding = NoConnectionLayoutBinding.bind(noConnView);

                id = R.id.progress_loading;
                TintedProgressBar pLoading = ViewBindings.findChildViewById(rootView, R.id.progress_loading);
                if (pLoading != null) {
                    return new LiveContentFragmentBinding((FrameLayout) rootView, viewPager2, noConnectionLayoutBinding, pLoading);
                }
            }
        }

        // getResourceName turns the numeric id into its resource name, so the message shows a
        // readable id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
