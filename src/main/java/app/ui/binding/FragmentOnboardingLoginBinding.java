/*
 * Inflates fragment_onboarding_login and resolves the login page's container, email and password
 * inputs, three text views and the included no-connection block. bind walks the ids in a fixed
 * order, hands the included view to NoConnectionLayoutBinding.bind for its own child lookups, and
 * constructs this binding only when every step succeeds. Callers get an all-or-nothing result:
 * either every public field is non-null or an exception is thrown.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Typed references to the views of the onboarding login page.
 */
public final class FragmentOnboardingLoginBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LinearLayout preloginContainer;

    public final TextInputEditText emailTxtInput;

    public final TextInputEditText passwordTxtInput;

    public final TextView consumedDaysTxt;

    public final TextView freeDays;

    public final TextView terms;

    public final NoConnectionLayoutBinding noconnection;

    /**
     * Arguments are positional and several share a type (two TextInputEditText, three TextView),
     * so swapping them at the call in bind compiles but wires the wrong views to the fields.
     */
    private FragmentOnboardingLoginBinding(FrameLayout rootView,
            LinearLayout preloginContainer,
            TextInputEditText emailTxtInput,
            TextInputEditText passwordTxtInput,
            TextView consumedDaysTxt,
            TextView freeDays,
            TextView terms,
            NoConnectionLayoutBinding noconnection) {
        this.rootView = rootView;
        this.preloginContainer = preloginContainer;
        this.emailTxtInput = emailTxtInput;
        this.passwordTxtInput = passwordTxtInput;
        this.consumedDaysTxt = consumedDaysTxt;
        this.freeDays = freeDays;
        this.terms = terms;
        this.noconnection = noconnection;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentOnboardingLoginBinding inflate(LayoutInflater inflater) {
        // The root is inflated without a parent, so layout attributes on the root are not turned
        // into layout params until it is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static FragmentOnboardingLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_onboarding_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static FragmentOnboardingLoginBinding bind(View rootView) {
        int id;
        // On break, id holds the first id not found; for example, if only onboarding_login_terms
        // is missing, the five earlier lookups succeed and the message names
        // onboarding_login_terms.
        missingId: {
            id = R.id.onboarding_login_prelogin;
            LinearLayout preloginContainer = ViewBindings.findChildViewById(rootView, id);
            if (preloginContainer == null) {
                break missingId;
            }

            id = R.id.onboarding_login_email;
            TextInputEditText emailTxtInput = ViewBindings.findChildViewById(rootView, id);
            if (emailTxtInput == null) {
                break missingId;
            }

            id = R.id.onboarding_login_password;
            TextInputEditText passwordTxtInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordTxtInput == null) {
                break missingId;
            }

            id = R.id.onboarding_login_consumeddays;
            TextView consumedDaysTxt = ViewBindings.findChildViewById(rootView, id);
            if (consumedDaysTxt == null) {
                break missingId;
            }

            id = R.id.onboarding_login_freedays;
            TextView freeDays = ViewBindings.findChildViewById(rootView, id);
            if (freeDays == null) {
                break missingId;
            }

            id = R.id.onboarding_login_terms;
            TextView terms = ViewBindings.findChildViewById(rootView, id);
            if (terms == null) {
                break missingId;
            }

            id = R.id.noconnection;
            // Only the include root is checked here; problems inside it surface from
            // NoConnectionLayoutBinding.bind, which casts it to ConstraintLayout first and then
            // throws with the inner id, such as tv_noconnection_text, if a child is missing.
            View noconnectionView = ViewBindings.findChildViewById(rootView, id);
            if (noconnectionView == null) {
                break missingId;
            }
            NoConnectionLayoutBinding noconnection = NoConnectionLayoutBinding.bind(noconnectionView);

            // The FrameLayout cast of the root runs last, after the nested binding has been built.
            return new FragmentOnboardingLoginBinding((FrameLayout) rootView, preloginContainer, emailTxtInput, passwordTxtInput, consumedDaysTxt, freeDays, terms, noconnection);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
