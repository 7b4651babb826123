/*
 * Keeps the search text in Compose state, which the UI reads through the read-only searchString.
 * On submit it passes the current text to the handler that was set last.
 */
package com.brivaza.bfcompose.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.brivaza.bfdb.SearchViewModel

/**
 * The search bar's model: keeps the typed text as Compose state and hands it to the submit handler
 * when the search is submitted.
 */
class SearchBarViewModelImpl : ViewModel(), SearchViewModel {

    private val text: MutableState<String> = mutableStateOf("")
    override val searchString: State<String> = text

    /**
     * A no-op until setOnSubmit is called, so a submit before that does nothing.
     */
    private var onSubmit: (query: String) -> Unit = { }

    override fun onValueChange(value: String) {
        text.value = value
    }

    override fun submit() {
        onSubmit(text.value)
    }

    override fun setOnSubmit(onSubmit: (query: String) -> Unit) {
        this.onSubmit = onSubmit
    }
}
