/*
 * Five MPS_ keys; declaration order fixes each ordinal and values() order.
 */
package app.ui;

public enum MpsParameter {
    MPS_PLATFORM,
    MPS_PAGENR,
    MPS_MUTATIONSHORTCUT,
    MPS_ISSUEDATE,
    MPS_RESSORT;
}
