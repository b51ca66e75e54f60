/*
 * createVendorList starts with every VendorType off; addVendor appends and never replaces.
 */
package vendor

import androidx.fragment.app.Fragment
import privacy.base.VendorState
import privacy.base.VendorType

/**
 * Builds the vendor states the privacy screen hands to PrivacyManager: every vendor off, then
 * the checked ones added as on (the last state of a vendor wins).
 */
object VendorListHelper {
    /**
     * The states follow VendorType's declaration order, and the list is mutable so states can be
     * appended.
     */
    fun createVendorList(fragment: Fragment): MutableList<VendorState> =
        VendorType.entries.map { VendorState(it, false) }.toMutableList()

    /**
     * A type can therefore appear twice.
     */
    fun addVendor(vendorList: MutableList<VendorState>, type: VendorType, enabled: Boolean) {
        vendorList.add(VendorState(type, enabled))
    }
}
