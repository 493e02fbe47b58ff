/*
 * Tone of a review: positive, neutral or negative.
 */
package com.norneno.data.dto.feedback

enum class FeedBackType { POSITIVE, NEUTRAL, NEGATIVE }
