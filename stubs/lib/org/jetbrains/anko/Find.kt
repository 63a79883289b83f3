// Stand-in for Anko's find (org.jetbrains.anko), which no registry serves.
package org.jetbrains.anko

import android.view.View

inline fun <reified T : View> View.find(id: Int): T = findViewById(id)
