package textutil

import java.text.Normalizer
import java.util.Locale

/**
 * Search text in one form: accents removed, lower case, outer spaces trimmed ("Ação " -> "acao").
 */
object TextNormalizer {
    private val marks = Regex("\\p{Mn}+")

    fun normalize(text: String): String =
        marks.replace(Normalizer.normalize(text, Normalizer.Form.NFD), "").lowercase(Locale.ROOT).trim()
}
