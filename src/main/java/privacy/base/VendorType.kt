/*
 * The vendors a VendorState can record a consent choice for, one constant each.
 */
package privacy.base

/** The services the user can consent to one by one. */
enum class VendorType {
    Crashlytics,
    Cxense,
    Firebase,
    GoogleAds,
    Mapp,
    MpsAnalytics,
    Oewa,
    Ivw,
    PianoAnalytics
}
