/*
 * Declares an empty marker interface for view actions, with no methods to implement.
 */
package com.bytedance.labcv.bytedcertsdk.view

interface ViewActionListener
