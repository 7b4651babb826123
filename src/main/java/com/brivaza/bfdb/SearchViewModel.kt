/*
 * Declares the search field's contract: a readable text state, a callback for each edit and a
 * settable submit handler.
 */
package com.brivaza.bfdb

import androidx.compose.runtime.State

/**
 * The search field's model: the text typed so far, and what happens when it is submitted.
 */
interface SearchViewModel {
    val searchString: State<String>

    fun onValueChange(value: String)

    /**
     * Hands the current [searchString] to the function given to [setOnSubmit].
     */
    fun submit()

    fun setOnSubmit(onSubmit: (query: String) -> Unit)
}
