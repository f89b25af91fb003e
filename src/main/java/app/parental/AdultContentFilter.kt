/*
 * Flags channel and title names as adult content and guards access to them behind a numeric PIN
 * kept in SharedPreferences. Names are tested against two lazily built regexes: one over
 * accent-stripped, lowercased keywords and one over capitalized abbreviations matched against the
 * raw text. requirePin skips the prompt while a stored unlock window is still open. Otherwise
 * showPinDialog refuses during a lockout, or shows a dialog whose confirm button and keyboard Done
 * action both go through checkPin. checkPin and showPinDialog share the attempt counter and
 * lockout time through the same preferences file.
 */
package app.parental

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.example.unitv.R
import androidx.fragment.app.FragmentActivity
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.max

object AdultContentFilter {

    fun isAdultName(nome: String): Boolean = matchesAdultFilter(nome)

    /**
     * Accented and unaccented spellings such as "erotico" and "erótico" become the same pattern
     * alternative once normalized.
     */
    @JvmField val adultKeywords = listOf(
        "18+", "18 anos", "adult", "XXX OnlyFans", "OF", "adulto", "adultos", "amador", "anal",
        "babes", "bdsm", "boquete", "bunda", "bunduda", "cam boy", "camgirl", "dominatrix",
        "erotic", "erotico", "erótico", "fetish", "gay", "girls", "gostosa", "gostoso",
        "hardcore", "hentai", "hot", "lésbica", "lésbico", "masturba", "masturbando",
        "masturbação", "mature", "milf", "nua", "nu", "nude", "nud", "onlyfans", "oral",
        "orgasmo", "peit", "peitos", "pelada", "pelado", "penis", "playboy", "porn", "porno",
        "pornô", "putaria", "pênis", "rabo", "safada", "safado", "sex", "sexo", "sexo ao vivo",
        "strip", "striptease", "swing", "teen", "transa", "trio", "vagina", "webcam", "xxx", "sextreme"
    )
    /**
     * Holds every keyword except "OF", the only one here that is all capitals, in its
     * normalizeName form. It is built on the first use of adultMatcher.
     */
    @JvmField val normalizedKeywords = lazy {
        adultKeywords.filterNot(::isAbbreviation).map { normalizeName(it) }
    }
    val adultMatcher = lazy {
        // Each keyword is quoted literally and anchored only at its start, so it matches any word
        // that begins with it: "peit" matches "peitos", and "18+" matches "18+ Canal".
        Regex(normalizedKeywords.value.joinToString("|") { "\\b${Pattern.quote(it)}" })
    }
    /**
     * A keyword written in capitals ("OF", OnlyFans) is an abbreviation: it matches only as that
     * whole word in capitals, so the English "of" and words such as "office" do not.
     */
    fun isAbbreviation(keyword: String) = keyword.any(Char::isLetter) && keyword == keyword.uppercase()
    /**
     * Runs on the trimmed original text rather than the normalized one, because normalizing would
     * lowercase "OF" and lose the case this pattern relies on.
     */
    val abbreviationMatcher = lazy {
        Regex(adultKeywords.filter(::isAbbreviation).joinToString("|") { "\\b${Pattern.quote(it)}\\b" })
    }

    /**
     * One preferences file holds the PIN, the failed-attempt counter, the lockout end time and the
     * unlock-window end time.
     */
    const val PIN_PREFS = "parental_pin_prefs"
    const val PIN_KEY = "parental_pin_value"
    const val PIN_DEFAULT = "0000"
    private const val PIN_ATTEMPTS_KEY = "parental_pin_attempts"
    private const val PIN_LOCK_UNTIL_KEY = "parental_pin_lock_until"
    const val PIN_UNLOCK_UNTIL_KEY = "parental_pin_unlock_until"
    /**
     * Five wrong PINs in a row start a lockout of LOCK_MS (120000 ms, two minutes), and a
     * successful unlock lasts UNLOCK_WINDOW_MS (1800000 ms, thirty minutes).
     */
    private const val MAX_ATTEMPTS = 5
    private const val LOCK_MS = 2 * 60 * 1000L
    const val UNLOCK_WINDOW_MS = 30 * 60 * 1000L

    /**
     * NFD splits accented letters into base letters plus combining marks, which are then removed
     * before lowercasing with the default locale, so "Pornô" becomes "porno".
     */
    @JvmStatic fun normalizeName(value: String): String {
        var normalized = value
        normalized = Normalizer.normalize(normalized, Normalizer.Form.NFD)
        normalized = normalized.replace(
            Regex("\\p{InCombiningDiacriticalMarks}+"), ""
        )
        return normalized.lowercase(Locale.getDefault())
    }
    /**
     * Returns false for null, empty or whitespace-only input; otherwise it returns true if either
     * regex matches anywhere in the name.
     */
    fun matchesAdultFilter(value: String?): Boolean {
        val candidate = value?.trim().orEmpty()
        if (candidate.isBlank()) return false
        val normalized = normalizeName(candidate)
        return adultMatcher.value.containsMatchIn(normalized) || abbreviationMatcher.value.containsMatchIn(candidate)
    }

    /**
     * Reports true at once while the unlock-until time lies in the future. Otherwise it wraps
     * onResult in PinGateCallback kind 0, so a correct PIN also opens a new thirty-minute window.
     */
    fun requirePin(activity: FragmentActivity, onResult: (Boolean) -> Unit) {

        if (activity.getSharedPreferences(PIN_PREFS, Context.MODE_PRIVATE).getLong(
                PIN_UNLOCK_UNTIL_KEY, 0L
            ) > System.currentTimeMillis()) {
            onResult(true)
            return
        }
        showPinDialog(activity, PinGateCallback(0, activity, onResult))
    }

    fun showPinDialog(
        context: Context,
        onResult: (Boolean) -> Unit
    ) {

        val lockUntil =
            context.getSharedPreferences(PIN_PREFS, Context.MODE_PRIVATE).getLong(
                PIN_LOCK_UNTIL_KEY, 0L
            )
        val now = System.currentTimeMillis()

        // During a lockout no dialog is shown. The remaining time is rounded down to whole seconds
        // but never shown below 1, so 45500 ms reads as 45s and 300 ms as 1s.
        if (lockUntil - now > 0L) {
            Toast.makeText(context,
                "Tente novamente em ${max(1L, ((context.getSharedPreferences(
                    PIN_PREFS, Context.MODE_PRIVATE).getLong(
                        PIN_LOCK_UNTIL_KEY, 0L) - System.currentTimeMillis()) / 1000L))}s.",
                Toast.LENGTH_SHORT).show()
            onResult(false)
            return
        }

        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(
            R.layout.popup_pin, /* root = */ null, /* attachToRoot = */ false
        )
        dialog.setContentView(view)
        // Outside taps do nothing, and the back key is left to the key listener below, which
        // reports false.
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.92f).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.attributes = dialog.window?.attributes?.apply { gravity = Gravity.CENTER }
        val input = view.findViewById<EditText>(R.id.inputPin)
        val error = view.findViewById<TextView>(R.id.textPinError)
        // Accepts digits only, masks them and limits the entry to four characters.
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        input.filters = arrayOf(InputFilter.LengthFilter(4))
        input.imeOptions = EditorInfo.IME_ACTION_DONE
        input.isSingleLine = true

        view.findViewById<Button>(R.id.btnPinCancel).setOnClickListener {
            dialog.dismiss()
            onResult(false)
        }
        view.findViewById<Button>(R.id.btnPinConfirm).setOnClickListener {
            checkPin(input, context, dialog, onResult, error)
        }
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkPin(input, context, dialog, onResult, error)
                true
            } else false
        }

        // Acting only on ACTION_UP means one back press dismisses the dialog and reports once, not
        // once for the down event and again for the up event.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dialog.dismiss()
                onResult(false)
                true
            } else false
        }

        dialog.show()
        input.requestFocus()
    }

    /**
     * A correct entry resets the counter and lockout and reports true. A wrong entry keeps the
     * dialog open without calling onResult, unless it is the fifth failure, which sets the
     * lockout, resets the counter and reports false.
     */
    @JvmStatic fun checkPin(
        input: EditText,
        context: Context,
        dialog: Dialog,
        onResult: (Boolean) -> Unit,
        error: TextView
    ) {
        error.visibility = View.GONE

        val typed = input.text?.toString()?.trim().orEmpty()
        val prefs = context.getSharedPreferences(PIN_PREFS, Context.MODE_PRIVATE)
        val saved = prefs.getString(PIN_KEY, PIN_DEFAULT) ?: PIN_DEFAULT

        if (typed == saved) {
            prefs.edit().putInt(PIN_ATTEMPTS_KEY, 0).putLong(PIN_LOCK_UNTIL_KEY, 0L).apply()
            dialog.dismiss()
            onResult(true)
            return
        }

        // The counter persists across dialogs: three wrong tries, a cancel and two more wrong
        // tries in a new dialog still reach MAX_ATTEMPTS.
        val attempts = prefs.getInt(PIN_ATTEMPTS_KEY, 0) + 1
        val editor = prefs.edit().putInt(PIN_ATTEMPTS_KEY, attempts)
        if (attempts >= MAX_ATTEMPTS) {
            editor.putLong(PIN_LOCK_UNTIL_KEY, System.currentTimeMillis() + LOCK_MS)
            editor.putInt(PIN_ATTEMPTS_KEY, 0)
        }
        editor.apply()

        input.text?.clear()
        error.text = "PIN incorreto."
        error.visibility = View.VISIBLE

        // apply() updates the in-memory preferences immediately, so this read already sees a
        // lockout written just above.
        if (prefs.getLong(PIN_LOCK_UNTIL_KEY, 0L) - System.currentTimeMillis() > 0L) {
            dialog.dismiss()
            Toast.makeText(context, "Bloqueado por muitas tentativas.", Toast.LENGTH_SHORT).show()
            onResult(false)
        }
    }

    /**
     * Zeroes the unlock window so the next requirePin prompts again. The lockout and attempt count
     * stay as they are.
     */
    fun clearParentalUnlock(context: Context) {
        context.getSharedPreferences(PIN_PREFS, Context.MODE_PRIVATE)
            .edit().putLong(PIN_UNLOCK_UNTIL_KEY, 0L).apply()
    }
}
