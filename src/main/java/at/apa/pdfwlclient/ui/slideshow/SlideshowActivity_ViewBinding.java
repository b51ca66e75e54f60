/*
 * Binds a SlideshowActivity to its layout. After the base activity binding, it sets six activity
 * fields from the source view: the page-indicator and text containers, the page number and text
 * views, the close icon and the ViewPager.
 */
package at.apa.pdfwlclient.ui.slideshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;

import c2.c_2;

public class SlideshowActivity_ViewBinding extends BaseActivity_ViewBinding {
    @UiThread
    public SlideshowActivity_ViewBinding(SlideshowActivity target, View source) {
        super(target, source);

        target.pageNumberLayout = c_2.c(source, R.id.slideshow_pageindicatorlayout, "field 'pageNumberLayout'", ConstraintLayout.class);
        target.textLayout = c_2.c(source, R.id.slideshow_textlayout, "field 'textLayout'", LinearLayout.class);

        target.pageNumber = c_2.c(source, R.id.slideshow_pagenumber, "field 'pageNumber'", TextView.class);
        target.pageText = c_2.c(source, R.id.slideshow_textview, "field 'pageText'", TextView.class);

        // btnClose is requested as an ImageView class even though its name suggests a button, so
        // code using it can rely only on ImageView members.
        target.btnClose = c_2.c(source, R.id.btn_close, "field 'btnClose'", ImageView.class);

        target.viewPager = c_2.c(source, R.id.slideshow_view_pager, "field 'viewPager'", ViewPager.class);
    }
}
