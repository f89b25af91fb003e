package app.common

/**
 * Channel name as shown to the user: drops a leading country/group tag ("BR:", "BR |") and bracketed
 * parts ("[ALT]", "(H265)"), then collapses spaces. A name that would become empty is kept as it was.
 */
fun cleanName(name: String?): String {
    val raw = name?.trim().orEmpty()
    val cleaned = raw.replace(Regex("^[A-Za-z]{2,3}\\s*[:|]\\s*"), "")
        .replace(Regex("\\[.*?]|\\(.*?\\)"), " ")
        .replace(Regex("\\s+"), " ")
        .trim()
    return cleaned.ifBlank { raw }
}
