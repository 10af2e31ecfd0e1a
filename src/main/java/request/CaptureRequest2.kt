package request

class CaptureRequest2(val id: Int)
