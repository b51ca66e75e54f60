/*
 * Five stages, Overall first; ordinals follow this declaration order.
 */
package app.ui;

public enum ProgressStage {

    Overall,

    Parsing,

    Download,

    Database,

    Zip;
}
