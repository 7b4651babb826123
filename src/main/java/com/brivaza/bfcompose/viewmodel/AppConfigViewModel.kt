/*
 * Loads an app configuration into Compose-observable UI state, either from a config the repository
 * already holds or by fetching a URL over the network. The id-based load tries the stored config
 * first, then resolves a ContentViewModelKey and passes its URL to the URL-based load, which
 * fetches inside viewModelScope. Both paths call onFetched before publishing Loaded, and a failed
 * lookup or fetch publishes Error with FAILED_TO_LOAD.
 */
package com.brivaza.bfcompose.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import com.brivaza.bfdb.repository.AppConfigRepository
import com.brivaza.bfdb.util.toContentViewModelKey
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelConfigureType
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey
import kotlinx.coroutines.launch

/**
 * onFetched fires for a config the repository already holds and after each successful network fetch.
 */
class AppConfigViewModel( private val repository: AppConfigRepository,  private val onFetched: ((BFAppConfig) -> Unit)? = null ) : ViewModel() {
    /**
     * State starts as Loading and is only ever moved to Loaded or Error; a later load does not
     * reset it to Loading.
     */
    sealed class UiState {
        object Loading: UiState()
        data  class Loaded(val appConfig: BFAppConfig): UiState()
        data class Error(val code: Int, val message: String): UiState()
    }

    /**
     * Kept in Compose snapshot state so composables that read uiState recompose when a load
     * finishes; setUiState is the only writer.
     */
    private val uiStateState = mutableStateOf<UiState>(UiState.Loading)
    private fun setUiState( newUiState: UiState ) {
        uiStateState.value = newUiState
    }
    val uiState: UiState get() = uiStateState.value

    fun load(appConfigId: String, context: Context) {
        val foundConfig = repository.getAppConfig(context, appConfigId)
        if (foundConfig != null) {
            onFetched?.invoke(foundConfig)
            setUiState(UiState.Loaded(foundConfig))
        } else  {
            // Fall back to a key derived from the id when the repository has none stored
            val configKey = repository.keys()[ appConfigId ] ?: toContentViewModelKey(appConfigId)
            // A key from either the repository's map or the id conversion starts the key-based
            // load; only when both give null does the id path fail synchronously.
            if (configKey != null) {
                load(configKey, context)
            } else {
                setUiState(UiState.Error(FAILED_TO_LOAD,"Failed to load appConfig data!"))
            }
        }
    }

    companion object {
        const val KEY_DOES_NOT_EXIST_ERROR: Int = -100
        const val FAILED_TO_LOAD: Int = -101
    }

    fun load(key: ContentViewModelKey, context: Context) {
        load( key.appConfigUrl,  key.configurationType, context)
    }

    fun load(
        url: String,
        configureType: ContentViewModelConfigureType = ContentViewModelConfigureType.Normal,
        context: Context
    ) {
        // The fetch is tied to the ViewModel's lifetime, and runCatching turns any exception from
        // fetchAppConfig into the Error state instead of letting it escape the coroutine.
        viewModelScope.launch {
            runCatching {
                repository.fetchAppConfig(url, null)
            }.onSuccess { appConfig ->
                onFetched?.invoke(appConfig)
                setUiState(UiState.Loaded(appConfig))
            }.onFailure {
                setUiState(UiState.Error(FAILED_TO_LOAD, "Failed to load appConfig"))
            }
        }
    }

    class Factory(
        private val repository: AppConfigRepository,
        private val onFetched: ((BFAppConfig) -> Unit)? = null
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts AppConfigViewModel or any supertype of it that the provider asks for; any
            // other class throws.
            if (modelClass.isAssignableFrom(AppConfigViewModel::class.java)) {
                return AppConfigViewModel(repository, onFetched) as T
            }
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }

}
