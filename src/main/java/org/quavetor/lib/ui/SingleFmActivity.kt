/*
 * Shows one Fragment chosen by class name: start packs the class name and an optional argument
 * Bundle into the intent, and onCreate instantiates that fragment with those arguments and adds it
 * over the content view.
 */
package org.quavetor.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * Hosts one Fragment, named in the intent, with the given arguments.
 */
class SingleFmActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = Fragment.instantiate(this, intent.getStringExtra(FRAGMENT), intent.getBundleExtra(ARGS))
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    companion object {
        private const val FRAGMENT = "fragment"
        private const val ARGS = "args"

        fun start(context: Context, fragment: Class<out Fragment>, args: Bundle? = null) {
            context.startActivity(Intent(context, SingleFmActivity::class.java).putExtra(FRAGMENT, fragment.name).putExtra(ARGS, args))
        }
    }
}
