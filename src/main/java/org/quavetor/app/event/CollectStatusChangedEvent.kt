/*
 * EventBus message carrying the Disclose whose collectionStatus has just flipped after a collect
 * or an uncollect.
 */
package org.quavetor.app.event

import org.quavetor.app.model.Disclose

class CollectStatusChangedEvent(val disclose: Disclose)
