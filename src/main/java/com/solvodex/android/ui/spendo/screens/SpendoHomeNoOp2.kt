package com.solvodex.android.ui.spendo.screens

/** No-op callback. */
internal object SpendoHomeNoOp2 : () -> Unit { override fun invoke() {} }
