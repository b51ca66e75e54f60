/*
 * Inflates fragment_audioplayer_wrapper, a FrameLayout root around one FragmentContainerView, and
 * exposes that container by a typed field. The inflate overloads feed bind, which resolves the
 * single required child or throws. The binding only keeps the references it was built with; it
 * holds no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed reference to the container that holds the player, playlist and settings fragments of the audio player.
 */
public final class FragmentAudioSharedWrapperBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final FragmentContainerView fragmentContainer;

    private FragmentAudioSharedWrapperBinding(FrameLayout rootView,
            FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentAudioSharedWrapperBinding inflate(LayoutInflater inflater) {
        // Detached inflate: with a null parent the root gets no layout params from its XML
        // attributes until some caller attaches it.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static FragmentAudioSharedWrapperBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_audioplayer_wrapper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static FragmentAudioSharedWrapperBinding bind(View rootView) {
        int id;
        // With a single lookup, a break always leaves R.id.fragmentContainer in id, so the
        // exception below names that id.
        missingId: {
            id = R.id.fragmentContainer;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The FrameLayout cast comes after the lookup, so a root of another type throws
            // ClassCastException instead of the missing-view message.
            return new FragmentAudioSharedWrapperBinding((FrameLayout) rootView, fragmentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
