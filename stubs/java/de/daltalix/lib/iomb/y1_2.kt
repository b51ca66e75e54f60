// Stand-in for the measurement SDK's setter check (de.daltalix.lib.iomb), which no registry here
// serves: a fixed setup value can't be reassigned, so a different value is reported and ignored.
package de.daltalix.lib.iomb

import android.util.Log

object y1_2 {
    object e {
        fun a(value: Any?, current: Any?) {
            if (value != current) Log.w("IOMb", "read-only setup value $current kept, $value ignored")
        }
    }
}
