package com.minolio.ecommerce.gravity.register

import androidx.lifecycle.MutableLiveData

import unnamed.MessageViewType

/** What the caller sets to drive a RegisterView. */
class RegisterViewModel {
    val stateLiveData = MutableLiveData<RegisterViewState?>()
    val messageViewLiveData = MutableLiveData<MessageViewType?>()
    val spannablePairLiveData = MutableLiveData<Pair<String, List<SpanData>>?>()
    val remoteSitePropertiesLiveData = MutableLiveData<Map<String, String>?>()
}

/** A keyword of the terms text that runs [onClick] when tapped. */
class SpanData(val keyword: String, val onClick: () -> Unit)
