package app.parental

import com.example.unitv.models.AppInfoModel
import com.example.unitv.models.GenreAsStringAdapter
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.google.gson.JsonElement
import java.util.regex.Pattern

/**
 * Maps one value by kind; the caller must pass the argument type that kind casts to, or the cast
 * throws.
 */
class ValueMapper(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            // Quotes the string so regex metacharacters such as "+" match literally.
            0 -> Pattern.quote(p0 as String)
            1 -> {
                val it = p0 as String
                Unit
            }
            // Yields true only for a null argument.
            2 -> p0 == null
            3 -> {
                val it = p0 as AppInfoModel.UrlModel
                it.id.toString()
            }
            4 -> {
                val it = p0 as Map.Entry<*, *>
                "${it.key}=${(it.value as Collection<*>).size}"
            }
            5 -> Pattern.quote(p0 as String)
            6 -> (p0 as VodStream).name
            7 -> (p0 as Series).name
            else -> GenreAsStringAdapter.elementToString(p0 as JsonElement)
        }
    }
}
