package app.camera

/** Gets the outcome of a request a RequestDispatcher ran. */
interface ResponseListener {
    fun onResponse(response: Any?)

    fun onFailure(error: Exception)
}
