/*
 * Declares an empty marker interface for dialog actions, with no methods to implement.
 */
package com.bytedance.labcv.bytedcertsdk.dialog

interface DialogActionListener
