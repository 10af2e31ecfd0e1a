/*
 * Wraps the integer id of one capture request.
 */
package request

class CaptureRequest(val id: Int)
