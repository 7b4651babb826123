/*
 * Holds snackbar messages in a state flow list. Callers append from anywhere, and the collector
 * removes each message by id after showing it.
 */
package com.brivaza.bfandroid.compose.ui

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.util.concurrent.atomic.AtomicLong

/**
 * The app's queue of snackbar messages. AppState shows the first pending message and then marks it
 * shown, which removes it from the queue.
 */
object BlueFrameSnackBarManager {

    data class Message(val id: Long, val message: String)

    /**
     * Ids come from an atomic counter starting at 1. Two identical texts still get distinct ids,
     * so removing one leaves the other queued.
     */
    private val nextId = AtomicLong(0)
    private val pending = MutableStateFlow<List<Message>>(emptyList())

    /**
     * The messages not shown yet, oldest first.
     */
    val messages: StateFlow<List<Message>> = pending.asStateFlow()

    fun showMessage(message: String) {
        /**
         * update retries its lambda when another thread changed the list meanwhile, so concurrent
         * appends are not lost.
         */
        pending.update { it + Message(nextId.incrementAndGet(), message) }
    }

    fun setMessageShown(messageId: Long) {
        pending.update { messages -> messages.filterNot { it.id == messageId } }
    }
}
