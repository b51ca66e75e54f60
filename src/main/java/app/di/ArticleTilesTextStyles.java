/*
 * Supplies the text styles for the article tiles screen from resources, read inside an active
 * composition through the Composer passed in. INSTANCE is the only instance, and each method takes
 * a Composer plus an int that is passed only to the trace call. Each method opens a replace group,
 * optionally starts a trace event, and reads a dimension and usually a color resource. It then
 * builds a sans-serif TextStyle, closes the trace and the group in reverse order, and returns the
 * style. Every call builds a new TextStyle, and nothing is cached between calls.
 */
package app.di;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.PrimitiveResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import at.apa.pdfwlclient.whitelabel.R$color;
import at.apa.pdfwlclient.whitelabel.R$dimen;

public final class ArticleTilesTextStyles {
    /**
     * Shared entry point; the private constructor means callers always go through this field.
     */
    public static final ArticleTilesTextStyles INSTANCE = new ArticleTilesTextStyles();

    private ArticleTilesTextStyles() { }

    /**
     * Bold sans-serif in the shared title color, sized by article_tiles_large_title.
     */
    public TextStyle articleTilesLargeTitleStyle(Composer composer, int i) {
        // This group is closed by endReplaceGroup just before the return. Any new early return in
        // between would leave the composer's group stack unbalanced.
        composer.startReplaceGroup(345619385);
        // Tracing costs nothing unless a trace is running; the matching end call below is guarded
        // by the same check so each started event is closed.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(345619385, i, -1, "at.apa.pdfwlclient.ArticleTilesTextStyles.articleTilesLargeTitleStyle (ArticleTilesFonts.kt:16)");
        }

        // The dimension resource is read before the color resource
        long sp = TextUnitKt.getSp(PrimitiveResources_androidKt.dimensionResource(R$dimen.article_tiles_large_title, composer, 0));
        // The color comes back as a packed long and is passed straight into the TextStyle
        // constructor's first argument.
        long color = ColorResources_androidKt.colorResource(R$color.article_tiles_title, composer, 0);
        // The size is the resource's dp number reused as sp: a 20dp resource gives 20.sp, so the
        // text follows the user's font scale.
        TextStyle textStyleInvoke = new TextStyle(color, sp, FontWeight.Companion.getBold(), null, null, FontFamily.Companion.getSansSerif(), null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);


        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // The group closes after the trace ends, mirroring the order in which they were opened.
        composer.endReplaceGroup();
        return textStyleInvoke;
    }

    /**
     * Same as the large title except for the dimension resource, so the three title sizes can
     * change independently while sharing one color.
     */
    public TextStyle articleTilesMediumTitleStyle(Composer composer, int i) {
        composer.startReplaceGroup(37701413);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(37701413, i, -1, "at.apa.pdfwlclient.ArticleTilesTextStyles.articleTilesMediumTitleStyle (ArticleTilesFonts.kt:24)");
        }

        // Like every style here, the resource is looked up on each call, so a configuration change
        // that alters the dimension is picked up on the next composition.
        long sp = TextUnitKt.getSp(PrimitiveResources_androidKt.dimensionResource(R$dimen.article_tiles_medium_title, composer, 0));
        long color = ColorResources_androidKt.colorResource(R$color.article_tiles_title, composer, 0);
        TextStyle textStyleInvoke = new TextStyle(color, sp, FontWeight.Companion.getBold(), null, null, FontFamily.Companion.getSansSerif(), null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);


        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return textStyleInvoke;
    }

    /**
     * Smallest of the three title styles; it differs from them only in article_tiles_small_title.
     */
    public TextStyle articleTilesSmallTitleStyle(Composer composer, int i) {
        composer.startReplaceGroup(-636711315);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-636711315, i, -1, "at.apa.pdfwlclient.ArticleTilesTextStyles.articleTilesSmallTitleStyle (ArticleTilesFonts.kt:32)");
        }

        long sp = TextUnitKt.getSp(PrimitiveResources_androidKt.dimensionResource(R$dimen.article_tiles_small_title, composer, 0));
        long color = ColorResources_androidKt.colorResource(R$color.article_tiles_title, composer, 0);
        TextStyle textStyleInvoke = new TextStyle(color, sp, FontWeight.Companion.getBold(), null, null, FontFamily.Companion.getSansSerif(), null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);


        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return textStyleInvoke;
    }

    /**
     * Lead text uses its own color resource and passes null for the weight, so it is not bold,
     * unlike the title styles.
     */
    public TextStyle articleTilesLeadStyle(Composer composer, int i) {
        composer.startReplaceGroup(576970936);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(576970936, i, -1, "at.apa.pdfwlclient.ArticleTilesTextStyles.articleTilesLeadStyle (ArticleTilesFonts.kt:40)");
        }

        long sp = TextUnitKt.getSp(PrimitiveResources_androidKt.dimensionResource(R$dimen.article_tiles_lead, composer, 0));
        long color = ColorResources_androidKt.colorResource(R$color.article_tiles_lead, composer, 0);
        // The final argument differs from the bold styles because the weight is left unset here.
        TextStyle textStyleInvoke = new TextStyle(color, sp, null, null, null, FontFamily.Companion.getSansSerif(), null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777180, null);


        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return textStyleInvoke;
    }

    /**
     * Unlike the others, this style reads no color resource. Its color argument is 0L, and only
     * the chip size comes from resources.
     */
    public TextStyle articleTilesSectionChipStyle(Composer composer, int i) {
        composer.startReplaceGroup(527534995);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(527534995, i, -1, "at.apa.pdfwlclient.ArticleTilesTextStyles.articleTilesSectionChipStyle (ArticleTilesFonts.kt:47)");
        }

        // The dimension is read inline, so this is the only resource lookup made inside this
        // group.
        TextStyle textStyleInvoke = new TextStyle(0L, TextUnitKt.getSp(PrimitiveResources_androidKt.dimensionResource(R$dimen.article_tiles_section_chip, composer, 0)), null, null, null, FontFamily.Companion.getSansSerif(), null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777181, null);


        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return textStyleInvoke;
    }

    /**
     * Section headers are bold, with their own color and size resources, independent of the tile
     * titles.
     */
    public TextStyle articleTilesSectionHeaderStyle(Composer composer, int i) {
        composer.startReplaceGroup(-1691310060);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1691310060, i, -1, "at.apa.pdfwlclient.ArticleTilesTextStyles.articleTilesSectionHeaderStyle (ArticleTilesFonts.kt:53)");
        }

        long sp = TextUnitKt.getSp(PrimitiveResources_androidKt.dimensionResource(R$dimen.article_tiles_section_header, composer, 0));
        long color = ColorResources_androidKt.colorResource(R$color.article_tiles_section_header, composer, 0);
        TextStyle textStyleInvoke = new TextStyle(color, sp, FontWeight.Companion.getBold(), null, null, FontFamily.Companion.getSansSerif(), null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);


        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return textStyleInvoke;
    }

    /**
     * Bold heading for the other-articles block; it changes only through its own two resources.
     */
    public TextStyle articleTilesOtherArticlesTitleStyle(Composer composer, int i) {
        composer.startReplaceGroup(1414854471);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1414854471, i, -1, "at.apa.pdfwlclient.ArticleTilesTextStyles.articleTilesOtherArticlesTitleStyle (ArticleTilesFonts.kt:61)");
        }

        long sp = TextUnitKt.getSp(PrimitiveResources_androidKt.dimensionResource(R$dimen.article_tiles_other_articles_title, composer, 0));
        long color = ColorResources_androidKt.colorResource(R$color.article_tiles_other_articles_title, composer, 0);
        TextStyle textStyleInvoke = new TextStyle(color, sp, FontWeight.Companion.getBold(), null, null, FontFamily.Companion.getSansSerif(), null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);


        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return textStyleInvoke;
    }

    /**
     * Not bold, like the lead style, with a separate color and size for the end-of-issue text.
     */
    public TextStyle articleTilesEndOfIssueStyle(Composer composer, int i) {
        composer.startReplaceGroup(-201185725);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-201185725, i, -1, "at.apa.pdfwlclient.ArticleTilesTextStyles.articleTilesEndOfIssueStyle (ArticleTilesFonts.kt:69)");
        }

        long sp = TextUnitKt.getSp(PrimitiveResources_androidKt.dimensionResource(R$dimen.article_tiles_end_of_issue, composer, 0));
        long color = ColorResources_androidKt.colorResource(R$color.article_tiles_end_of_issue, composer, 0);
        TextStyle textStyleInvoke = new TextStyle(color, sp, null, null, null, FontFamily.Companion.getSansSerif(), null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777180, null);


        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        // Returned after the group is closed, so the caller gets the style only once composer
        // bookkeeping is complete.
        return textStyleInvoke;
    }
}
