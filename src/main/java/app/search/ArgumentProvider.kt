/*
 * A function object whose kind picks one value: the fragment's two adapters joined into one, or an
 * argument value with a fallback when the arguments are missing.
 */
package app.search

import androidx.recyclerview.widget.ConcatAdapter

// Supplies lazily computed values for VodSearchFragment, chosen by [kind].
class ArgumentProvider(
    private val fragment: VodSearchFragment,
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        // Any kind other than 0, 1 or 2 returns the logo int, which is 0 when the arguments or the
        // key are missing.
        when (kind) {
            0 -> return ConcatAdapter(fragment.vodAdapter, fragment.seriesAdapter)
            1 -> return fragment.arguments?.getStringArrayList("arg_keywords")?.toList() ?: emptyList<String>()
            2 -> return fragment.arguments?.getString("arg_title") ?: "Streaming"
            else -> return fragment.arguments?.getInt("arg_logo", 0) ?: 0
        }
    }
}
