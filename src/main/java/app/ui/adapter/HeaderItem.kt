/*
 * An immutable value holding a header's title; two instances are equal when their titles are
 * equal.
 */
package app.ui.adapter

data class HeaderItem(val title: String)
