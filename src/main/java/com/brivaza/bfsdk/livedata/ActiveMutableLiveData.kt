/*
 * Counts every setValue and wraps each observer so that it passes on only values set after it
 * subscribed. The map from each given observer to its wrapper lets removeObserver find the wrapper
 * that LiveData actually holds.
 */
package com.brivaza.bfsdk.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A [MutableLiveData] for events: an observer gets only the values set after it started observing,
 * not the last value set before.
 */
class ActiveMutableLiveData<T> : MutableLiveData<T>() {
    /**
     * Incremented on each setValue; each wrapper compares it with the count it captured at
     * subscribe time.
     */
    private var version = 0
    private val wrappers = mutableMapOf<Observer<in T>, Observer<T>>()

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData itself removes the wrapper when the owner is destroyed.
        wrappers.entries.removeAll { it.value === observer }
        val wrapper = wrappers.remove(observer)
        // A caller's own observer is found in the map and its wrapper is removed. Anything else,
        // such as a wrapper handed back by LiveData, is removed as given.
        if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        val startVersion = version
        // Example: an observer that subscribes at version 3 while a value is held gets that value
        // from LiveData at once, but 3 > 3 fails, so it is dropped. The next setValue makes the
        // version 4, and that value passes.
        val wrapper = Observer<T> { value -> if (version > startVersion) observer.onChanged(value) }
        wrappers[observer] = wrapper
        return wrapper
    }
}
