package com.solvodex.android.ui.spendo.screens

/** No-op callback. */
internal object SpendoHomeNoOp : () -> Unit { override fun invoke() {} }
