package pigeon

/** The identifier of an instance that Dart is asked about. */
class InstanceRef(@JvmField val identifier: Long)
