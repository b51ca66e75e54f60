/*
 * Names Android as the platform for the statistics tracker's model.
 */
package util

import at.apa.statistictracker.data.model.Platform

fun getPlatform(): Platform = Platform.Android
