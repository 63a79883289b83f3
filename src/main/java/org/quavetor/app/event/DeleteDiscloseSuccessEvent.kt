/*
 * Posted on EventBus with the Disclose its owner deleted, just before the detail screen closes.
 */
package org.quavetor.app.event

import org.quavetor.app.model.Disclose

class DeleteDiscloseSuccessEvent(val disclose: Disclose)
