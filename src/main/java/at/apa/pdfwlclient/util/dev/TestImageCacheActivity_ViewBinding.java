/*
 * Binds the TestImageCacheActivity development screen to its layout. After the base activity
 * binding, it sets two ImageView fields and three Button fields from the source view using c_2.c.
 * The buttons are for refresh, clearing the disk cache and clearing the memory cache.
 */
package at.apa.pdfwlclient.util.dev;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;

import c2.c_2;

public class TestImageCacheActivity_ViewBinding extends BaseActivity_ViewBinding {
    @UiThread
    public TestImageCacheActivity_ViewBinding(TestImageCacheActivity target, View source) {
        super(target, source);

        // Both image views and buttons are assigned straight onto the activity, so these fields
        // cannot be private there.
        target.imageView1 = c_2.c(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
        target.imageView2 = c_2.c(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
        target.btnRefresh = c_2.c(source, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
        target.btnCleardiskcache = c_2.c(source, R.id.btn_cleardiskcache, "field 'btnCleardiskcache'", Button.class);
        target.btnClearmemorycache = c_2.c(source, R.id.btn_clearmemorycache, "field 'btnClearmemorycache'", Button.class);
    }
}
