package com.norneno.data.dto

/**
 * An image address; ImageSerializer reads it from a plain string or from an object with "url".
 */
class Image(val url: String?)
