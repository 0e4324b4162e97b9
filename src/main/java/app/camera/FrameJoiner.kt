/*
 * Groups buffers that share a capture timestamp, one slot per stream plus a capture result, and
 * hands each complete group to the consumer. Callers fill entries in pending. emitIfComplete
 * delivers an entry only once its result and every slot are set, and it releases all older entries
 * first. flush releases everything still held.
 */
package app.camera

import androidx.activity.j0_2
import java.util.TreeMap

internal class FrameJoiner(
  @JvmField val streamCount: Int,
  @JvmField val releaser: j0_2,
  private val consumer: StreamCallback,
) {

  init {
    if (streamCount < 1) {
      throw IllegalArgumentException("streamCount must be at least 1")
    }
  }

  /**
   * Sorted by timestamp, so headMap can find every entry older than the one being emitted.
   */
  @JvmField val pending = TreeMap<Long, FrameSlot>()

  fun flush() {
    for (entry in pending.values) {
      releaseSlot(entry)
    }
    pending.clear()
  }

  fun releaseSlot(entry: FrameSlot) {
    for (i in entry.slots.indices) {
      val buffer = entry.slots[i]
      if (buffer != null) {
        releaser.invoke(buffer)
      }
      entry.slots[i] = null
    }
    entry.result = null
  }

  /** Emits [timestamp]'s entry for the consumer if it is complete, draining earlier timestamps. */
  fun emitIfComplete(timestamp: Long): Boolean {
    val entry = pending[timestamp] ?: return false
    val slots = entry.slots
    val result = entry.result ?: return false
    for (buffer in slots) {
      if (buffer == null) return false
    }
    // Removed first, so later flushes or stale sweeps do not release the buffers again after they
    // are handed over.
    pending.remove(timestamp)
    // Release every entry older than this timestamp.
    val stale = pending.headMap(timestamp, /* inclusive= */ false)
    for (old in stale.values) {
      releaseSlot(old)
    }
    stale.clear()
    val frames: MutableList<Any> =
      ArrayList<Any>(slots.size).apply {
        for (buffer in slots) {
          add(requireNotNull(buffer))
        }
      }
    // The releaser runs on every delivered buffer even if the consumer throws, so the consumer
    // must not keep them after the call.
    try {
      consumer.onCaptureResult(timestamp, frames, result)
    } finally {
      for (frame in frames) {
        releaser.invoke(frame)
      }
    }
    return true
  }
}
