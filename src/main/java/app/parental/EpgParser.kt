/*
 * Extracts up to four current or upcoming programme entries for one channel from XMLTV text with
 * pull parsing. parseEpgListings first settles the channel id: the given xmltv id or, when that is
 * blank, an id found in an extra pass that matches the normalized channel name against channel
 * display-name elements. A second pass walks programme elements, converts their start and stop
 * attributes with parseTimestamp and keeps those for that id that are running or still ahead,
 * formatting times with formatTimestamp.
 */
package app.parental

import android.util.Xml
import com.example.unitv.models.EpgListing
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Parser XMLTV streaming de baixo consumo de memória. */
object EpgParser {
    /**
     * Tried in order, first with a numeric zone offset and then without one. Both instances are
     * shared by every call and get their zone set to UTC on each parse.
     */
    val dateFormats = listOf(
        SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US),
        SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
    )

    /**
     * Converte XMLTV para uma lista (max 4 slots). Usa streaming XmlPullParser
     * sem alocar a árvore inteira. Para ao reunir 4 programas.
     */
    fun parseEpgListings(xmlData: String?, channelName: String, xmltvId: String?): ArrayList<EpgListing> {
        // Epoch seconds, read once so every programme is judged against the same instant.
        val currentTimeSeconds = System.currentTimeMillis() / 1000
        val normalizedChannelName = normalizeName(channelName)
        // A null, empty or whitespace-only id counts as missing and triggers the name lookup pass.
        var targetId = xmltvId?.trim()?.takeIf { it.isNotEmpty() }
        if (targetId == null) {
            // Normalized display name to channel id; when two channels share a name, the later one
            // wins.
            val nameToIdMap = HashMap<String, String>()
            val idParser = Xml.newPullParser()
            idParser.setInput(StringReader(xmlData))
            var event = idParser.next()
            var currentChannelId = ""
            var insideChannel = false
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    when (idParser.name) {
                        "channel" -> {
                            // A channel without an id attribute maps its names to the empty
                            // string, and an empty target later matches no programme.
                            currentChannelId = idParser.getAttributeValue(null, "id") ?: ""
                            insideChannel = true
                        }
                        "display-name" -> {
                            // display-name elements outside a channel element are ignored.
                            if (insideChannel) {
                                val name = idParser.nextText() ?: ""
                                nameToIdMap[normalizeName(name)] = currentChannelId
                            }
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && idParser.name == "channel") {
                    currentChannelId = ""
                    insideChannel = false
                }
                event = idParser.next()
            }
            // Exact normalized match first; otherwise the first entry, in HashMap order, whose
            // name contains the channel name or is contained in it, so 'news' matches 'news hd'.
            // If both fail the id stays null and the result is empty.
            targetId = nameToIdMap[normalizedChannelName] ?:
            nameToIdMap.entries.find { it.key.contains(normalizedChannelName, false) || normalizedChannelName.contains(it.key, false) }?.value
        }
        val results = ArrayList<EpgListing>(4)
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(xmlData))
        var event = parser.next()
        var currentChannelId = ""
        var currentTitle = ""
        var currentDesc = ""
        var currentStartStr: String? = null
        var currentStopStr: String? = null
        // Entries are kept in document order, not sorted by time.
        while (event != XmlPullParser.END_DOCUMENT && results.size < 4) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        "programme" -> {
                            // Attributes are captured at the start tag; title and desc come from
                            // child elements read before the matching end tag.
                            currentChannelId = parser.getAttributeValue(null, "channel") ?: ""
                            currentStartStr = parser.getAttributeValue(null, "start")
                            currentStopStr = parser.getAttributeValue(null, "stop")
                            currentTitle = ""
                            currentDesc = ""
                        }
                        "title" -> currentTitle = (parser.nextText() ?: "").trim()
                        "desc" -> currentDesc = (parser.nextText() ?: "").trim()
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name == "programme") {
                        // Missing or unparseable times come back as 0: a zero start drops the
                        // programme, and a zero stop is treated as open-ended.
                        val startTs = parseTimestamp(currentStartStr)
                        val stopTs = parseTimestamp(currentStopStr)
                        val finalId = targetId
                        if (!finalId.isNullOrEmpty() && currentChannelId == finalId && startTs > 0) {
                            // With now = 1000: start 900 and stop 1100 is current, start 1200 is
                            // upcoming, and start 800 with stop 950 is skipped.
                            val isCurrent = startTs <= currentTimeSeconds && (stopTs == 0L || stopTs >= currentTimeSeconds)
                            val isUpcoming = startTs >= currentTimeSeconds
                            if (isCurrent || isUpcoming) {
                                val humanStartTime = formatTimestamp(startTs)
                                val humanStopTime = if (stopTs > 0) formatTimestamp(stopTs) else ""
                                // The id joins channel id and start seconds, such as 'ch1_900'.
                                results.add(EpgListing(
                                    id = "${finalId}_$startTs",
                                    title = currentTitle,
                                    startTimeDisplay = humanStartTime,
                                    endTimeDisplay = humanStopTime,
                                    description = currentDesc,
                                    startTimestamp = startTs,
                                    stopTimestamp = stopTs
                                ))
                            }
                        }
                        // Reset so the values of one programme never carry into the next.
                        currentChannelId = ""
                        currentTitle = ""
                        currentDesc = ""
                        currentStartStr = null
                        currentStopStr = null
                    }
                }
            }
            // Leaves right after the fourth entry without reading further.
            if (results.size >= 4) break
            event = parser.next()
        }
        return results
    }
    /**
     * Lowercases with the default locale, collapses whitespace runs to one space and trims: '
     * News\tOne ' becomes 'news one'.
     */
    fun normalizeName(name: String): String {
        return "\\s+".toPattern().matcher(name.lowercase(Locale.getDefault())).replaceAll(" ").trim()
    }
    /**
     * Returns epoch seconds, or 0 for null, blank or unparseable input.
     */
    fun parseTimestamp(dateStr: String?): Long {
        if (dateStr.isNullOrBlank()) return 0
        val cleanDate = dateStr.trim()
        for (format in dateFormats) {
            try {
                // Sem deslocamento de fuso na data, o formato com " Z" não se aplica
                if (!cleanDate.contains("+", false) && !cleanDate.contains("-", false) && format.toPattern().contains(" Z", false)) {
                    continue
                }
                // Strings without an offset are read as UTC; a string with an offset is converted
                // by that offset.
                format.timeZone = TimeZone.getTimeZone("UTC")
                // parse reads from the start of the string and can stop before its end, so the
                // first format that reads a valid prefix wins.
                format.parse(cleanDate)?.let { return it.time / 1000 }
            } catch (e: Exception) {}
        }
        // Last resort: the first 14 characters, read as UTC, or 0 if even that fails.
        return try {
            SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.parse(cleanDate.take(14))?.let { it.time / 1000 } ?: 0L
        } catch (e: Exception) { 0L }
    }

    /**
     * Renders epoch seconds as yyyy-MM-dd HH:mm:ss in the device's default zone, or an empty
     * string if formatting throws.
     */
    fun formatTimestamp(seconds: Long): String {
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
                timeZone = TimeZone.getDefault()
            }.format(Date(seconds * 1000))
        } catch (e: Exception) { "" }
    }
}
