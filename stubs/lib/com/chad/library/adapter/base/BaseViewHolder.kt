// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder, which no registry serves.
package com.chad.library.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.View

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
