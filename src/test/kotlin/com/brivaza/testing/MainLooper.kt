/*
 * Helpers for waiting on the Robolectric main looper and for reading the items out of a
 * PagingData.
 */
package com.brivaza.testing

import android.os.Looper
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import org.robolectric.Shadows.shadowOf
import kotlin.coroutines.EmptyCoroutineContext

/** Runs the main looper until [value] is not null (view models get their HTTP results there); at most 10 s. */
fun <T : Any> awaitMain(value: () -> T?): T {
    // Each round runs the queued main-looper tasks, checks the value, then sleeps 20 ms so other
    // threads can post. 500 rounds make the 10 s.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("no result on the main looper")
}

/** The items of a PagingData whose events end (PagingData.from). */
suspend fun <T : Any> PagingData<T>.items(): List<T> {
    val presenter = object : PagingDataPresenter<T>(EmptyCoroutineContext) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {}
    }
    // The presenter ignores each event. Only the final snapshot, read after collection ends, is
    // used.
    presenter.collectFrom(this)
    return presenter.snapshot().items
}
