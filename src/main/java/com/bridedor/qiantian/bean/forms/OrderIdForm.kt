package com.bridedor.qiantian.bean.forms

class OrderIdForm(val orderId: String)
