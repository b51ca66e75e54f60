/*
 * Wraps the views of the activity_animated_progress layout in one object with a typed field per
 * view. Callers build it either with inflate, which creates the view tree and then calls bind, or
 * with bind on an already inflated tree. bind looks up each required child by id in a fixed order
 * and passes the results to the private constructor, so a returned instance never holds a null
 * field. getRoot hands back the root view, typically for use as the activity's content view.
 * Fields are final, so the references never change after binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.CircularProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the views of the animated progress test screen: two circular progress bars, an issue
 * item and the buttons.
 */
public final class ActivityAnimatedProgressBinding implements ViewBinding {
    /**
     * Root of the inflated layout. bind casts it to LinearLayout, so a layout whose root is
     * another type fails there with a ClassCastException instead of the missing-view exception.
     */
    private final LinearLayout rootView;

    public final CircularProgressBar animatedProgressSlow;

    public final CircularProgressBar animatedProgressFast;

    /**
     * Nested binding for the included issue item, built by IssueItemBinding.bind from the view
     * found under issue_view, so its own child views are resolved at the same time.
     */
    public final IssueItemBinding issueView;

    public final Button toggleAutoProgressButton;

    public final Button addProgressButton;

    /**
     * Private so that bind is the only way to build an instance, which guarantees every argument
     * has already passed its null check.
     */
    private ActivityAnimatedProgressBinding(LinearLayout rootView,
            CircularProgressBar animatedProgressSlow,
            CircularProgressBar animatedProgressFast,
            IssueItemBinding issueView,
            Button toggleAutoProgressButton,
            Button addProgressButton) {
        this.rootView = rootView;
        this.animatedProgressSlow = animatedProgressSlow;
        this.animatedProgressFast = animatedProgressFast;
        this.issueView = issueView;
        this.toggleAutoProgressButton = toggleAutoProgressButton;
        this.addProgressButton = addProgressButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attach, so the root gets no layout params from a parent until it
     * is added somewhere.
     */
    public static ActivityAnimatedProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static ActivityAnimatedProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach false only so that LayoutInflater can create layout
        // params matching the parent's type; attaching happens on the next lines.
        View root = inflater.inflate(R.layout.activity_animated_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static ActivityAnimatedProgressBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.progressbar1000;
            // findChildViewById is generic and searches below rootView, so the assignment casts; a
            // view with this id but another class raises ClassCastException, not the missing-view
            // exception.
            CircularProgressBar animatedProgressSlow = ViewBindings.findChildViewById(rootView, id);
            if (animatedProgressSlow == null) {
                break missingId;
            }

            id = R.id.progressbar10000;
            CircularProgressBar animatedProgressFast = ViewBindings.findChildViewById(rootView, id);
            if (animatedProgressFast == null) {
                break missingId;
            }

            id = R.id.issue_view;
            View issueViewView = ViewBindings.findChildViewById(rootView, id);
            if (issueViewView == null) {
                break missingId;
            }
            // Runs only after the null check above, so IssueItemBinding.bind never receives null;
            // a missing child inside the item is reported by that nested bind.
            IssueItemBinding issueView = IssueItemBinding.bind(issueViewView);

            id = R.id.btn_automate;
            Button toggleAutoProgressButton = ViewBindings.findChildViewById(rootView, id);
            if (toggleAutoProgressButton == null) {
                break missingId;
            }

            id = R.id.btn;
            Button addProgressButton = ViewBindings.findChildViewById(rootView, id);
            if (addProgressButton == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the root cast is the last step that
            // can still fail.
            return new ActivityAnimatedProgressBinding((LinearLayout) rootView, animatedProgressSlow, animatedProgressFast, issueView, toggleAutoProgressButton, addProgressButton);
        }
        // Reached only through a break, with id holding the lookup that failed. For example, if
        // progressbar1000 is found but progressbar10000 is not, id still holds progressbar10000
        // when the break happens, and getResourceName turns it into the full resource name used in
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
