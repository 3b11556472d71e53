/*
 * Declares a response type that carries no fields of its own.
 */
package com.bridedor.qiantian.bean.beans

class UserEnterRoomRespBase
