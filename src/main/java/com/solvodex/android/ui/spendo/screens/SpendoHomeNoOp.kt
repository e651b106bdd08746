package com.solvodex.android.ui.spendo.screens

/** No-op callback. */
internal object SpendoHomeNoOp1 : () -> Unit { override fun invoke() {} }
