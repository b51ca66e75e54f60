/*
 * Wraps the views of the activity_onboarding layout, with typed fields for the gesture overlay,
 * the pager, the container for the page dots and the two buttons. inflate creates the view tree
 * and then calls bind. bind resolves each child by id, in field order, before the private
 * constructor runs. If any id is absent, bind throws a NullPointerException that names that id
 * rather than returning a partly filled binding.
 */
package app.ui.binding;

import android.gesture.GestureOverlayView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the views of the onboarding screen: the page pager under a gesture overlay, the page
 * dots and the two buttons.
 */
public final class ActivityOnboardingBinding implements ViewBinding {
    /**
     * Root view of the layout. bind casts it to ConstraintLayout, so a layout with a different
     * root type fails with a ClassCastException.
     */
    private final ConstraintLayout rootView;

    public final GestureOverlayView gestureOverlay;

    public final ViewPager2 viewPager;

    public final LinearLayout dotsContainer;

    public final Button laterButton;

    public final Button nextButton;

    /**
     * Private, so every instance comes from bind with all five views already checked for null.
     */
    private ActivityOnboardingBinding(ConstraintLayout rootView,
            GestureOverlayView gestureOverlay,
            ViewPager2 viewPager,
            LinearLayout dotsContainer,
            Button laterButton,
            Button nextButton) {
        this.rootView = rootView;
        this.gestureOverlay = gestureOverlay;
        this.viewPager = viewPager;
        this.dotsContainer = dotsContainer;
        this.laterButton = laterButton;
        this.nextButton = nextButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent the inflated root has no parent layout params; a caller that needs them
     * uses the three-argument overload.
     */
    public static ActivityOnboardingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static ActivityOnboardingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater derive layout params from the parent
        // without adding the view twice when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static ActivityOnboardingBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.onboarding_gesture_overlay;
            // The lookup searches the descendants of rootView, so the overlay and the pager are
            // found by id whatever their nesting depth.
            GestureOverlayView gestureOverlay = ViewBindings.findChildViewById(rootView, id);
            if (gestureOverlay == null) {
                break missingId;
            }

            id = R.id.onboarding_viewpager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.onboarding_dots;
            LinearLayout dotsContainer = ViewBindings.findChildViewById(rootView, id);
            if (dotsContainer == null) {
                break missingId;
            }

            id = R.id.onboarding_later;
            Button laterButton = ViewBindings.findChildViewById(rootView, id);
            if (laterButton == null) {
                break missingId;
            }

            id = R.id.onboarding_next;
            Button nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            // The constructor receives the fields in the same order as its parameters; swapping
            // two views of the same type, such as the two buttons, would still compile.
            return new ActivityOnboardingBinding((ConstraintLayout) rootView, gestureOverlay, viewPager, dotsContainer, laterButton, nextButton);
        }
        // Only the break paths reach here, so id is always the first lookup that returned null.
        // getResourceName builds the resource name that the exception message reports.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
