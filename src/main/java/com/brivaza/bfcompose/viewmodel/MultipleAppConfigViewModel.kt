package com.brivaza.bfcompose.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.util.id
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelConfigureType
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey

import kotlinx.coroutines.launch

/**
 * ViewModel that loads the appConfigs for a list of keys and tracks their content ids.
 * Removes the complexity of handling the coroutine side of the repository's fetch method.
 * Error handling is minimal
 */

class MultipleAppConfigViewModel(
    private val repository: AppConfigRepository,
    private val keys: ArrayList<ContentViewModelKey>
) : ViewModel() {

    sealed class UiState {
        object Loading : UiState()
        data class Error(val code: Int, val message: String) : UiState()
        data class Loaded(val contentIds: ArrayList<String>) : UiState()
    }

    var uiState: UiState by mutableStateOf(UiState.Loading)
        private set

    private var loadedContentIds = arrayListOf<String>()

    fun load() {
        // Each key loads in its own coroutine, so ids arrive in completion order, not key order.
        keys.forEach { load(it) }
    }

    fun load(key: ContentViewModelKey) {
        load(key.appConfigUrl, key.configurationType)
    }

    fun load(url: String, configureType: ContentViewModelConfigureType = ContentViewModelConfigureType.Normal) {
        // Built from url and type so its id matches the same entry in keys.
        val key = ContentViewModelKey(url, configureType)
        viewModelScope.launch {
            runCatching { repository.fetchAppConfig(url, null) }
                .onSuccess { addContentId(key.id) }
                .onFailure { uiState = UiState.Error(AppConfigViewModel.FAILED_TO_LOAD, "Failed to load appConfig") }
        }
    }

    // Switches to Loaded once every key has been loaded
    private fun addContentId(contentId: String) {
        // An id loaded again (load() retried after a failure) is counted once.
        if (contentId !in loadedContentIds) loadedContentIds.add(contentId)
        // Loaded comes only when the count equals keys.size exactly, so one failed key keeps the
        // state at Error. Ids from extra load(url) calls count toward that total.
        if (loadedContentIds.size == keys.size) {
            uiState = UiState.Loaded(loadedContentIds)
        }
    }
}
