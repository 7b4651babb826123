/*
 * Shows an about page as one scrolling column: the title in the header style, then the description
 * and any contact lines in the item style.
 */
package com.brivaza.bfandroid.compose.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brivaza.bfcompose.styles.columnHeaderStyle
import com.brivaza.bfcompose.styles.columnItemStyle
import com.brivaza.bfsdk.models.appconfig.BFAbout

/**
 * The about page: its title, description and the contact lines it has.
 */
@Composable
fun About(
    modifier: Modifier = Modifier,
    about: BFAbout,
) {
    // The column scrolls by itself, so a long description or many contact lines are never cut off.
    Column(
        modifier = modifier
            .background(MaterialTheme.colors.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(modifier = Modifier.fillMaxWidth(), text = about.title, style = columnHeaderStyle())
        Text(modifier = Modifier.fillMaxWidth(), text = about.description, style = columnItemStyle())
        // Null fields are dropped and so are empty strings, keeping the order website, phone,
        // email, address. With phone null and email "", only the website and address lines are
        // shown.
        listOfNotNull(about.website, about.phone, about.email, about.address)
            .filter { it.isNotEmpty() }
            .forEach { line ->
                Text(modifier = Modifier.fillMaxWidth(), text = line, style = columnItemStyle())
            }
    }
}
