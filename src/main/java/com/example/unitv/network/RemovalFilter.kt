package com.example.unitv.network

import java.util.function.Predicate

/** A test for `List.removeIf` (AppUtils.removeMatchingFromList / removeMatchingFromAll). */
fun interface RemovalFilter : Predicate<Any?>
