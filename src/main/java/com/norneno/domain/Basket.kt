package com.norneno.domain

class Basket
