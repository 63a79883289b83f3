// Stand-in for Anko's sdk25 onClick, which no registry serves: the handler runs on the main thread.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

fun View.onClick(handler: (View?) -> Unit) = setOnClickListener(handler)
