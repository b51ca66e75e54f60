/*
 * Identifies a consent framework; Native is the only one here.
 */
package privacy.base

/** Which consent framework a PrivacyProvider belongs to. */
enum class PrivacyType {
    Native
}
