/*
 * A singleton that exposes a java.util.logging logger named TopDialogManager.
 */
package com.bridedor.qiantian.manager

import java.util.logging.Logger

/**
 * Shows the top banners.
 */
object TopDialogManager {
    val logger: Logger = Logger.getLogger("TopDialogManager")
}
