package app.camera2

import kotlinx.coroutines.Job

/** Holds the root job of the camera pipe; shutdown cancels whichever job it holds then. */
class RootJobHolder(@Volatile var rootJob: Job)
