package app.search

import android.content.Intent
import com.google.gson.Gson

/**
 * Puts value into the intent as a JSON string extra under key (null becomes "null").
 */
fun Intent.putCollectionAsJson(key: String, value: Any?): Intent = putExtra(key, Gson().toJson(value))
