/*
 * Wraps the seven buttons of the activity_test_restapi layout in typed fields under a LinearLayout
 * root. inflate creates the view tree and delegates to bind. bind resolves each button by id in a
 * fixed order and passes them to the private constructor only when all seven are present. A
 * missing id ends binding with a NullPointerException that names that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the buttons of the REST API test screen.
 */
public final class ActivityTestRestApiBinding implements ViewBinding {
    /**
     * Root view. bind casts it to LinearLayout, so a layout with another root type fails with a
     * ClassCastException instead of the missing-view exception.
     */
    private final LinearLayout rootView;

    public final Button registerNormalButton;

    public final Button registerWithoutTypeButton;

    public final Button settingsButton;

    public final Button invalidTokenButton;

    public final Button regionsButton;

    public final Button spareButtonOne;

    public final Button spareButtonTwo;

    /**
     * All seven children are Buttons, so the compiler cannot catch two arguments given in the
     * wrong order; bind's call decides which view lands in which field.
     */
    private ActivityTestRestApiBinding(LinearLayout rootView,
            Button registerNormalButton,
            Button registerWithoutTypeButton,
            Button settingsButton,
            Button invalidTokenButton,
            Button regionsButton,
            Button spareButtonOne,
            Button spareButtonTwo) {
        this.rootView = rootView;
        this.registerNormalButton = registerNormalButton;
        this.registerWithoutTypeButton = registerWithoutTypeButton;
        this.settingsButton = settingsButton;
        this.invalidTokenButton = invalidTokenButton;
        this.regionsButton = regionsButton;
        this.spareButtonOne = spareButtonOne;
        this.spareButtonTwo = spareButtonTwo;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflating with no parent and no attach, so the root has no parent layout
     * params.
     */
    public static ActivityTestRestApiBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static ActivityTestRestApiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed with attach false so the inflater can size the root with the parent's
        // kind of layout params; attaching is done by hand below.
        View root = inflater.inflate(R.layout.activity_test_restapi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static ActivityTestRestApiBinding bind(View rootView) {
        int id;
        missingId: {
            // Lookups start here and follow field order; the first null ends the block with id
            // holding that lookup.
            id = R.id.btn_registerdevice;
            Button registerNormalButton = ViewBindings.findChildViewById(rootView, id);
            if (registerNormalButton == null) {
                break missingId;
            }

            id = R.id.btn_registerdevice_error;
            Button registerWithoutTypeButton = ViewBindings.findChildViewById(rootView, id);
            if (registerWithoutTypeButton == null) {
                break missingId;
            }

            id = R.id.btn_getSettings;
            Button settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }

            id = R.id.btn_getSettings_badtoken;
            Button invalidTokenButton = ViewBindings.findChildViewById(rootView, id);
            if (invalidTokenButton == null) {
                break missingId;
            }

            id = R.id.btn_getRegions;
            Button regionsButton = ViewBindings.findChildViewById(rootView, id);
            if (regionsButton == null) {
                break missingId;
            }

            // The field names and the ids differ here; the field receives whatever view carries
            // btn_getMultishelfIssues.
            id = R.id.btn_getMultishelfIssues;
            Button spareButtonOne = ViewBindings.findChildViewById(rootView, id);
            if (spareButtonOne == null) {
                break missingId;
            }

            id = R.id.btn_getMultishelfRowConfig;
            Button spareButtonTwo = ViewBindings.findChildViewById(rootView, id);
            if (spareButtonTwo == null) {
                break missingId;
            }

            // Reached only after all seven null checks have passed.
            return new ActivityTestRestApiBinding((LinearLayout) rootView, registerNormalButton, registerWithoutTypeButton, settingsButton, invalidTokenButton, regionsButton, spareButtonOne, spareButtonTwo);
        }
        // Only the break paths arrive here. For example, if the first four buttons exist but
        // btn_getRegions does not, id holds btn_getRegions and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
