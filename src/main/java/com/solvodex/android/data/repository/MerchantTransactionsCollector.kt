package com.solvodex.android.data.repository
