/*
 * Runtime exception that carries the fragment it was raised for.
 */
package app.errors

import androidx.fragment.app.Fragment

class FragmentException(
    @JvmField val fragment: Fragment,
    message: String?
) : RuntimeException(message)
