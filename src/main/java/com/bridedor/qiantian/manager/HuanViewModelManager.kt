/*
 * Keeps app-wide view models in a ViewModelStore owned by this object rather than by a screen.
 * Every getter goes through provider, which builds a ViewModelProvider on the current store with
 * NewInstanceFactory. Each class is therefore created once with its no-argument constructor and
 * then returned again.
 */
package com.bridedor.qiantian.manager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.blankj.utilcode.util.Utils
import com.bridedor.qiantian.bean.beans.LoveCertBean
import com.bridedor.qiantian.core.ui.video_match.VideoMatchViewModel

/**
 * App-wide view models: one store per running Application, usable before any screen attaches.
 */
object HuanViewModelManager {
    private var app: Any? = null
    private var store = ViewModelStore()

    private fun provider(): ViewModelProvider {
        // Compares by identity. On the first call, or after Utils.getApp() returns a different
        // Application, the old store is cleared, which calls each view model's onCleared, and a
        // new empty store replaces it.
        if (app !== Utils.getApp()) {
            store.clear()
            store = ViewModelStore()
            app = Utils.getApp()
        }
        // NewInstanceFactory needs public no-argument constructors, which all three view models
        // have.
        return ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())
    }

    val huanQueViewModel: HuanQueViewModel
        get() = provider().get(HuanQueViewModel::class.java)

    fun getFateMatchViewModel(): FateMatchViewModel = provider().get(FateMatchViewModel::class.java)

    val videoMatchViewModel: VideoMatchViewModel
        get() = provider().get(VideoMatchViewModel::class.java)
}

/**
 * A plain holder of shared data. Only refreshVisitorFlag and conversationListData are observable;
 * list is an ordinary mutable list.
 */
class HuanQueViewModel : ViewModel() {
    /**
     * Raised when the visitor count may have changed.
     */
    val refreshVisitorFlag = MutableLiveData<Boolean?>()

    /**
     * Love certificates waiting to be announced.
     */
    val list = ArrayList<LoveCertBean>()

    val conversationListData = MutableLiveData<List<*>?>()
}
