package com.solvodex.android.ui.spendo.screens

// Content type used for list items when none is given
private val DefaultItemContentType: (Any?) -> Nothing? = { null }
