/*
 * EventBus message naming the liked Disclose; DiscloseDetailFragment reacts only to its own
 * instance.
 */
package org.quavetor.app.event

import org.quavetor.app.model.Disclose

class LikedEvent(val disclose: Disclose)
