package pigeon

/** The callback of a pigeon_newInstance call; it gets the outcome of Dart's reply. */
class CameraInfoHolder(@JvmField val callback: (Result<Unit>) -> Unit)
