/*
 * Maps one value according to kind. Most branches cast value to the type they need and throw
 * ClassCastException otherwise. Kinds 0 and 5 quote text for literal regex use, and kind 4 turns a
 * map entry into key=count, so key "S1" with three items gives "S1=3".
 */
package app.parental

import com.example.unitv.models.AppInfoModel
import com.example.unitv.models.GenreAsStringAdapter
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.google.gson.JsonElement
import java.util.regex.Pattern

class ValueMapper(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> Pattern.quote(value as String)
            1 -> {
                value as String
                Unit
            }
            2 -> value == null
            3 -> (value as AppInfoModel.UrlModel).id.toString()
            4 -> {
                val entry = value as Map.Entry<*, *>
                "${entry.key}=${(entry.value as Collection<*>).size}"
            }
            5 -> Pattern.quote(value as String)
            6 -> (value as VodStream).name
            7 -> (value as Series).name
            else -> GenreAsStringAdapter.elementToString(value as JsonElement)
        }
    }
}
