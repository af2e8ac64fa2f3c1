/*
 * Value pair of a contact name and number; equality compares both.
 */
package com.obdevex.aizo.sdk.bean

data class ContactInfo(val name: String, val number: String)
