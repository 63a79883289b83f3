/*
 * EventBus message naming the disliked Disclose; the detail screen matches it by instance.
 */
package org.quavetor.app.event

import org.quavetor.app.model.Disclose

class DislikedEvent(val disclose: Disclose)
