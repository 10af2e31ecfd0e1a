package pigeon

import app.plugin.CameraApis

/** The callback handed to the camera API by setCallback; it belongs to the channels of [apis]. */
class PigeonCallback(@JvmField val apis: CameraApis)
