/*
 * Picks a column id and opens DiscloseListFragment with it.
 */
package org.quavetor.app.ui

import android.os.Bundle
import android.view.View
import org.quavetor.lib.ui.SingleFmActivity

/**
 * Opens the hot discloses of the column shown.
 */
class HotClick(private val fragment: DiscloseHomeFragment) : (View?) -> Unit {
    override fun invoke(view: View?) {
        // specID is used when it is not empty. Otherwise the id of the column at
        // currentSpecialColumnIndex is used. An index outside specialColumns opens nothing.
        val columnId = fragment.specID.takeUnless { it.isNullOrEmpty() }
                ?: fragment.specialColumns.getOrNull(fragment.currentSpecialColumnIndex)?.id?.toString() ?: return
        SingleFmActivity.start(fragment.activity!!, DiscloseListFragment::class.java, Bundle().apply { putString("special_column_id", columnId) })
    }
}
