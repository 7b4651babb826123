/*
 * Palette view model whose light and dark states each default to a fresh state of
 * team1SportsColors, so both modes start identical.
 */
package com.brivaza.bfcompose.color

import androidx.compose.material.Colors
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.brivaza.bfcompose.working.team1SportsColors

class Team1SportsColorPaletteViewModel(
    override val light : MutableState<Colors> = mutableStateOf(team1SportsColors()),
    override val dark : MutableState<Colors> = mutableStateOf(team1SportsColors())
) : ColorPaletteViewModel()
