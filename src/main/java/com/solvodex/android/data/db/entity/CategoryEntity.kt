/*
 * Room row for the categories table, storing name, icon, colour and type as plain strings;
 * isDefault defaults to true.
 */
package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey val id: String,
    val name: String,
    val iconName: String,
    val colorHex: String,
    val type: String,
    val isDefault: Boolean = true
)
