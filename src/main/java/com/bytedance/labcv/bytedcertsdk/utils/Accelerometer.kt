/*
 * Listens to the default accelerometer between start and stop and replaces values with a copy of
 * each new reading, so readers always get the latest three-axis sample.
 */
package com.bytedance.labcv.bytedcertsdk.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Keeps the latest accelerometer reading while started.
 */
class Accelerometer(context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    var values = FloatArray(3)
        private set

    fun start() {
        // On a device with no accelerometer start returns without registering, and values stays at
        // three zeros.
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun stop() {
        // Unregisters this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // The system may reuse an event's array, so it is copied; a reader holding the previous
        // array keeps an unchanged snapshot.
        values = event.values.clone()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
