/*
 * Stacks an optional search bar above caller-supplied content inside a box. SearchableContent
 * shows the bar only when a view model is passed. SearchBar binds a full-width text field to the
 * view model's search string, sends each edit to onValueChange and calls submit when the
 * keyboard's Done action fires.
 */
package com.brivaza.bfandroid.compose.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.brivaza.bfdb.SearchViewModel

@Composable
fun SearchableContent(
    modifier: Modifier = Modifier,
    searchViewModel: SearchViewModel?,
    content: @Composable () -> Unit
) {
    Box(modifier = modifier) {
        // Puts a 20dp gap between the 55dp search bar and the content below it. Without a search
        // view model there is no search bar, only the content.
        Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
            searchViewModel?.let {
                SearchBar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(55.dp),
                    searchViewModel = it
                )
            }
            content()
        }
    }
}

@Composable
private fun SearchBar(modifier: Modifier = Modifier, searchViewModel: SearchViewModel) {
    Box(modifier = modifier.background(MaterialTheme.colors.background)) {
        // Reading the delegated state during composition subscribes this bar, so it recomposes
        // whenever the view model changes searchString; the field displays only that stored value,
        // so typed text appears only once onValueChange writes it back.
        val searchString by searchViewModel.searchString
        // ImeAction.Done makes the keyboard show a Done key, and pressing it is the only path here
        // that calls submit; ordinary edits only reach onValueChange.
        TextField(
            value = searchString,
            onValueChange = searchViewModel::onValueChange,
            modifier = Modifier
                .fillMaxSize(),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = {
                    searchViewModel.submit()
                }
            )
        )
    }
}
