/*
 * Binds a PDFReaderNavigationView root to its two RecyclerView lists, one for pages and one for
 * ressorts. bind treats the view it is given as the navigation view itself and finds the two lists
 * beneath it. If either list is missing, it fails with a NullPointerException naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.pdfreader.pdfreadernavigation.PDFReaderNavigationView;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binding for the PDF reader navigation view with its page and ressort lists.
 */
public final class PdfNavigationBinding implements ViewBinding {

    @NonNull
    private final PDFReaderNavigationView root;

    /**
     * The same object as root; bind passes the one cast view for both.
     */
    @NonNull
    public final PDFReaderNavigationView navigationView;

    @NonNull
    public final RecyclerView pagesList;

    @NonNull
    public final RecyclerView ressortsList;

    private PdfNavigationBinding(@NonNull PDFReaderNavigationView root,
            @NonNull PDFReaderNavigationView navigationView,
            @NonNull RecyclerView pagesList,
            @NonNull RecyclerView ressortsList) {
        this.root = root;
        this.navigationView = navigationView;
        this.pagesList = pagesList;
        this.ressortsList = ressortsList;
    }

    @Override
    @NonNull
    public PDFReaderNavigationView getRoot() {
        return root;
    }

    @NonNull
    public static PdfNavigationBinding bind(@NonNull View rootView) {
        // The cast comes before any lookup, so a root of another class throws ClassCastException
        // even if both lists exist.
        PDFReaderNavigationView navigationView = (PDFReaderNavigationView) rootView;
        // Holds the pending id; pages are checked before ressorts, so a layout missing both
        // reports pdf_navigation_recyclerview_pages.
        int id;
        missingId: {
            id = R.id.pdf_navigation_recyclerview_pages;
            RecyclerView pagesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (pagesList == null) {
                break missingId;
            }

            id = R.id.pdf_navigation_recyclerview_ressorts;
            RecyclerView ressortsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (ressortsList == null) {
                break missingId;
            }

            return new PdfNavigationBinding(navigationView, navigationView, pagesList, ressortsList);
        }
        // Reached only by a break, with id naming the list that was not found.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}
