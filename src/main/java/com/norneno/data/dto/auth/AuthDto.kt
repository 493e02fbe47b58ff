/*
 * Mutable holder of sign-in data, with every field null until set; it is Serializable so it can be
 * kept as a Java-serialised value.
 */
package com.norneno.data.dto.auth

import java.io.Serializable

class AuthDto(var phone: String? = null,
              var name: String? = null,
              var birthday: String? = null,
              var captcha: String? = null,
              var code: String? = null,
              var referralCode: String? = null) : Serializable
