/*
 * A column a disclose can be filed under; its title fills the publish spinner.
 */
package org.quavetor.app.model

class SpecialColumn {
    var id = 0
    var title: String? = null
    var short_title = ""
    var logo: String? = null
    var intro: String? = null
}
