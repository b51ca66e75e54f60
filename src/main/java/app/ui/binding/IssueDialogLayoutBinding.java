/*
 * Inflates dialog_readerswitch and gathers its four interactive views into one object. The two
 * reader options are LinearLayout boxes rather than buttons, placed next to a CheckBox and a
 * cancel Button. bind checks them in a fixed order and builds the binding only when all four
 * exist, otherwise throwing with the id that was missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the views of the reader choice dialog: article view, PDF view, "remember" and cancel.
 */
public final class IssueDialogLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout articleButtonBox;

    public final LinearLayout pdfViewerButtonBox;

    public final CheckBox rememberReaderCheckbox;

    public final Button cancelButton;

    /**
     * Positional arguments with two LinearLayout parameters side by side; swapping
     * articleButtonBox and pdfViewerButtonBox at the call in bind would compile and wire the two
     * options the wrong way round.
     */
    private IssueDialogLayoutBinding(LinearLayout rootView,
            LinearLayout articleButtonBox,
            LinearLayout pdfViewerButtonBox,
            CheckBox rememberReaderCheckbox,
            Button cancelButton) {
        this.rootView = rootView;
        this.articleButtonBox = articleButtonBox;
        this.pdfViewerButtonBox = pdfViewerButtonBox;
        this.rememberReaderCheckbox = rememberReaderCheckbox;
        this.cancelButton = cancelButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static IssueDialogLayoutBinding inflate(LayoutInflater inflater) {
        // Null parent and no attach, so the root keeps no layout params from its XML until a
        // caller adds it to a parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static IssueDialogLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_readerswitch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static IssueDialogLayoutBinding bind(View rootView) {
        int id;
        // Order is readerswitch_article, readerswitch_pdf, readerswitch_remember,
        // readerswitch_cancel; if both the checkbox and the cancel button are missing, id still
        // equals R.id.readerswitch_remember at the break and only that name is reported.
        missingId: {
            id = R.id.readerswitch_article;
            LinearLayout articleButtonBox = ViewBindings.findChildViewById(rootView, id);
            if (articleButtonBox == null) {
                break missingId;
            }

            id = R.id.readerswitch_pdf;
            LinearLayout pdfViewerButtonBox = ViewBindings.findChildViewById(rootView, id);
            if (pdfViewerButtonBox == null) {
                break missingId;
            }

            id = R.id.readerswitch_remember;
            CheckBox rememberReaderCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (rememberReaderCheckbox == null) {
                break missingId;
            }

            id = R.id.readerswitch_cancel;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all four views are found.
            return new IssueDialogLayoutBinding((LinearLayout) rootView, articleButtonBox, pdfViewerButtonBox, rememberReaderCheckbox, cancelButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
